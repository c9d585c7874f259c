/*
 * Base fragment whose onCreateView only inflates getLayoutId; onViewCreated then runs initView,
 * initData, initObserve and onPostViewCreated in that order. A per-fragment cache map is emptied
 * when the view is destroyed, and full-screen with hidden bars is reapplied on resume and on every
 * hide or show.
 */
package com.google.chuangke.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)
    abstract fun initData()

    /** Registers the LiveData observers; runs right after initData. */
    open fun initObserve() {
    }

    open fun onPostViewCreated() {
    }

    /**
     * Called from onDestroyView, so an override that skips cache.clear() keeps entries across view
     * recreation.
     */
    open fun clearCache() {
        cache.clear()
    }

    val cache = LinkedHashMap<Any, Any?>()
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清除掉所有的缓存信息
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initObserve()
        onPostViewCreated()
    }
}
