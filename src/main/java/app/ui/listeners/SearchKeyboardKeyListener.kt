package app.ui.listeners

import app.listeners.CallbackRouter
import androidx.leanback.widget.BaseGridView

/** id 7: the on-screen keyboard of the live search, the VOD search screen's keyboard (CallbackRouter). */
class SearchKeyboardKeyListener(target: Any, id: Int) : BaseGridView.OnKeyInterceptListener by CallbackRouter(target, id)
