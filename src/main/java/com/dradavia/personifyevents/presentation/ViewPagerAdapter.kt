/*
 * Attaches a page view to the pager when its position is shown and detaches it when the page is
 * destroyed.
 */
package com.dradavia.personifyevents.presentation

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** Shows the given views as the pages of a ViewPager. */
class ViewPagerAdapter(private val pages: ArrayList<View>) : PagerAdapter() {
    override fun getCount(): Int = pages.size

    /**
     * instantiateItem returns the page view itself as the page's key, so this check compares
     * against that same view.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
