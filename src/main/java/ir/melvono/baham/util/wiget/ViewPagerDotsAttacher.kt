/*
 * Connects a dots page indicator to an androidx ViewPager by implementing BaseAttacher's three
 * hooks, which take an untyped attachable. getPagerAdapter reads the ViewPager's adapter, and
 * attachPager wraps the pager in a ViewPagerDotsPager. observeAdapter hands the adapter an
 * AdapterDataObserver that runs the given Callback on each data change. An attachable that is not
 * a ViewPager, or an adapter that is not a PagerAdapter, fails with ClassCastException.
 */
package ir.melvono.baham.util.wiget

import android.database.DataSetObserver
import android.view.View
import androidx.viewpager.widget.ViewPager
import c9.PagerAdapter
import kv.Callback
import app.ui.viewext.hasPages
import pu.PageChangeHelper

class ViewPagerDotsAttacher : BaseAttacher() {

    /**
     * Delegates paging, position and layout-direction queries straight to the wrapped ViewPager.
     */
    private class ViewPagerDotsPager(private val pager: ViewPager) : BaseDotsIndicator.Pager {

        private var pageListener: ViewPager.OnPageChangeListener? = null

        override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
            pager.setCurrentItem(item, smoothScroll)
        }

        override fun getCurrentItem(): Int {
            return pager.currentItem
        }

        override fun isRtl(): Boolean {
            // Reports whether the pager is laid out right-to-left.
            return pager.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }

        override fun addPageChangeListener(onPageChangeListenerHelper: PageChangeHelper) {
            // The forwarder is kept in pageListener so removePageChangeListener can pass the same
            // instance back to the pager; a second call replaces the stored reference.
            pageListener = PageChangeForwarder(onPageChangeListenerHelper)
            pageListener!!.apply {
                pager.c(this)
            }
        }

        override fun removePageChangeListener() {
            // Does nothing if no listener was ever added.
            pageListener?.let {
                pager.K(it)
            }
        }

        /**
         * Reports zero pages while the pager has no adapter.
         */
        override fun getCount() = pager.adapter?.count ?: 0

        /**
         * Only position and fractional scroll progress reach the helper; the pixel offset,
         * selection and scroll-state events are ignored.
         */
        private class PageChangeForwarder(private val helper: PageChangeHelper) : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                helper.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        }

    }

    private class AdapterDataObserver(private val onChanged: Callback) : DataSetObserver() {

        /**
         * Runs the superclass hook first, then the supplied callback, once per data-change
         * notification.
         */
        override fun onChanged() {
            super.onChanged()
            onChanged.invoke()
        }
    }

    override fun getPagerAdapter(attachable: Any): PagerAdapter? {
        return getAdapter(attachable as ViewPager)
    }

    override fun attachPager(attachable: Any, adapter: Any): BaseDotsIndicator.Pager {
        return createPagerHost(attachable as ViewPager, adapter as PagerAdapter)
    }

    override fun observeAdapter(attachable: Any, adapter: Any, onChanged: Callback) {
        registerAdapterObserver(attachable as ViewPager, adapter as PagerAdapter, onChanged)
    }

    /**
     * The adapter argument is unused; the wrapper reads the count from the ViewPager's current
     * adapter on every call.
     */
    fun createPagerHost(attachable: ViewPager, adapter: PagerAdapter): BaseDotsIndicator.Pager {
        return ViewPagerDotsPager(attachable)
    }

    fun getAdapter(attachable: ViewPager): PagerAdapter? {
        return attachable.adapter
    }

    fun registerAdapterObserver(attachable: ViewPager, adapter: PagerAdapter, onChanged: Callback) {
        adapter.k(AdapterDataObserver(onChanged))
    }
}
