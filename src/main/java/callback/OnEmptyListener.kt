/*
 * Carries two unrelated signals: onEmpty with no data, and onItemClick with the chosen VodBean.
 */
package callback

import com.google.chuangke.entity.VodBean

/**
 * Told when a list became empty, and when one of its vods was clicked.
 */
interface OnEmptyListener {
    fun onEmpty()
    fun onItemClick(data: VodBean)
}
