/*
 * Handles the MENU key on a leanback row of watched vods. The focused vod is taken out of the
 * adapter and its history rows are deleted from the store. The rest of the row is then redrawn,
 * and the presenter's listener hears when the row is empty. The adapter is read through a Ref on
 * every event, so a replaced adapter is picked up.
 */
package app.history

import android.view.KeyEvent
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView
import app.data.ContentStore
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodHistoryBean_
import com.google.chuangke.page.vod.presenter.VodHistoryItemPresenter
import kotlin.jvm.internal.Ref

internal class VodHistoryKeyListener(
    private val adapterRef: Ref.ObjectRef<ArrayObjectAdapter>,
    private val gridView: HorizontalGridView,
    private val presenter: VodHistoryItemPresenter
) : BaseGridView.OnKeyInterceptListener {

    override fun onInterceptKeyEvent(keyEvent: KeyEvent): Boolean {
        // Anything other than a non-up MENU event returns false and passes on to the grid.
        if (keyEvent.action == KeyEvent.ACTION_UP || keyEvent.keyCode != KeyEvent.KEYCODE_MENU) {
            return false
        }

        // index is read before removal, so the later range notification starts at the slot the
        // remaining items shift into.
        val adapter = adapterRef.element
        val index = adapter.indexOf(gridView.focusedChild.tag)
        adapter.remove(gridView.focusedChild.tag)

        if (ContentStore.instance == null) {
            synchronized(ContentStore::class.java) {
                if (ContentStore.instance == null) {
                    ContentStore.instance = ContentStore()
                }
            }
        }
        val contentStore = ContentStore.instance!!
        val vodId = (gridView.focusedChild.tag as VodBean).id
        if (vodId != null) {
            val historyBeans = contentStore.vodHistoryBox
                .query(VodHistoryBean_.vodId.equal(vodId.toLong())).build().find()
            if (historyBeans.isNotEmpty()) {
                contentStore.vodHistoryBox.remove(historyBeans)
            }
        }

        // Returning true consumes the MENU event so the grid does not handle it again.
        adapterRef.element.notifyArrayItemRangeChanged(index, adapterRef.element.size() - index)
        if (adapterRef.element.size() == 0) {
            presenter.historyListener?.onEmpty()
        }
        return true
    }
}
