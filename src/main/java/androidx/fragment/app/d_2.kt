package androidx.fragment.app

import androidx.activity.result.CallbackRouter
import androidx.leanback.widget.BaseGridView

/** id 7: the on-screen keyboard of the live search, the VOD search screen's keyboard (CallbackRouter). */
class d_2(target: Any, id: Int) : BaseGridView.OnKeyInterceptListener by CallbackRouter(target, id)
