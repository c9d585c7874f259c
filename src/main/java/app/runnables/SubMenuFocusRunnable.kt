/*
 * Looks up the holder at index in a SubMenuAdapter's RecyclerView, hands it back through a shared
 * ObjectRef and focuses its item view.
 */
package app.runnables

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.SubMenuAdapter
import kotlin.jvm.internal.Ref

/**
 * The constructor sets kind. With kind 1, it focuses the SubMenuAdapter row at index.
 */
class SubMenuFocusRunnable : Runnable {

    /**
     * Only the one constructor sets these, so kind is always 1. first holds the ObjectRef and
     * second the adapter, both typed Any? and cast back in run.
     */
    val kind: Int
    val first: Any?
    val index: Int
    val second: Any?

    constructor(selMVHolder: Ref.ObjectRef<*>, adapter: SubMenuAdapter, index: Int) {
        this.kind = 1
        this.first = selMVHolder
        this.second = adapter
        this.index = index
    }

    override fun run() {
        // Every kind takes this branch; the casts throw if first or second hold other types.
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                val selMVHolder = first as Ref.ObjectRef<BaseViewHolder?>;
                val adapter = second as SubMenuAdapter;
                // The holder is stored in the shared ObjectRef so the caller can read it. It is
                // null when no holder is laid out for index, and then focus does not change.
                selMVHolder.element = adapter.recyclerView.findViewHolderForAdapterPosition(index) as BaseViewHolder?
                if (selMVHolder.element != null) {
                    (selMVHolder.element as BaseViewHolder).itemView?.requestFocus()
                }
            }
        }
    }
}

/* Library lambda kept with this group (DeviceProfileWriter result callback of profileinstaller); no app code reaches it, so it stays out of the compile:
    constructor(writer: DeviceProfileWriter, index: Int, data: Any?) {
        this.kind = 0
        this.first = writer
        this.index = index
        this.second = data
    }

            0 -> {
                DeviceProfileWriter.a(
                    first as DeviceProfileWriter,
                    index,
                    second
                );
            }
*/
