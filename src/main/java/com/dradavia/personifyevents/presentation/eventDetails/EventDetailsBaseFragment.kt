/*
 * Base bottom-sheet fragment for pages hosted by EventDetailsActivity, which owns an app bar, a
 * tab layout, a search view and a clear action that all pages share. onAttach casts the context to
 * that activity and looks up these views. Each onStart then puts them back into a default state
 * and calls onPageActivated on the activity, so every page begins from the same chrome. Subclasses
 * show, fill or hide the shared search view and clear action through the helpers below. The
 * lifecycle callbacks log through Logger.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.utils.KeyboardHelper
import com.dradavia.personifyevents.utils.redux.Logger

open class EventDetailsBaseFragment : BottomSheetDialogFragment() {
    /**
     * Set in onAttach along with the view fields below, so no helper here may run before the
     * fragment is attached.
     */
    lateinit var rootActivity: EventDetailsActivity
    lateinit var appBarLayout: AppBarLayout
    lateinit var tabLayout: TabLayout
    lateinit var searchView: SearchView
    lateinit var clear: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        rootActivity = context as EventDetailsActivity
        appBarLayout = rootActivity.findViewById<AppBarLayout>(R.id.app_bar_layout)
        tabLayout = rootActivity.findViewById<TabLayout>(R.id.tab_layout)
        searchView = rootActivity.findViewById<SearchView>(R.id.search_input)
        clear = rootActivity.findViewById(R.id.clearAction)

        Logger.logMsg(this, "onAttach")
    }

    override fun onStart() {
        super.onStart()
        // The reset runs before onPageActivated, so the activity's handling of the new page
        // applies to hidden tabs, a hidden clear action and a fixed elevation rather than to the
        // previous page's leftovers.
        hideClear()
        resetAppBarLayout()
        resetTabBar()

        rootActivity.onPageActivated()
        Logger.logMsg(this, "onStart")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.logMsg(this, "onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        Logger.logMsg(this, "onResume")
    }

    override fun onPause() {
        super.onPause()
        Logger.logMsg(this, "onPause")
    }

    override fun onStop() {
        super.onStop()
        Logger.logMsg(this, "onStop")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.logMsg(this, "onDetach")
    }

    private fun resetTabBar() {
        tabLayout.visibility = View.GONE
        // Tabs are removed as well as hidden, so a page that shows the layout again has to add its
        // own tabs.
        tabLayout.removeAllTabs()
    }

    private fun resetAppBarLayout() {
        appBarLayout.elevation = 14F
    }

    /** ***********************/
    /** BEGIN SEARCH LOGIC  **/
    /** ********************/

    fun setupSearch(query: String) {
        // A non-empty query is submitted (the second setQuery argument) and the view is expanded.
        // An empty query leaves the view collapsed, for example setupSearch("") shows it iconified
        // with no query set.
        searchView.visibility = View.VISIBLE
        searchView.clearFocus()

        val hasSearch = query.isNotEmpty()

        if (hasSearch) {
            searchView.setQuery(query, true)
            searchView.isIconified = false
        } else if (!hasSearch) {
            searchView.isIconified = true
            searchView.isIconified = true
        }
    }

    fun hideSearchKeyboard() {
        // Copied to a local so the null check holds. It is null while detached, and in that case
        // the keyboard is left as it is.
        val context = context
        if (context != null) {
            // The inner text field of the search view, found by id, is what KeyboardHelper works
            // from.
            val text = searchView.findViewById<View>(R.id.search_src_text)
            KeyboardHelper.hideSearchKeyboard(context, text)
        }
    }

    fun hideSearch() {
        searchView.visibility = View.GONE
        searchView.clearFocus()
    }

    private fun hideClear() {
        clear.visibility = View.GONE
        clear.clearFocus()
    }

    fun showClear() {
        clear.visibility = View.VISIBLE
        clear.clearFocus()
    }

    /** ***********************/
    /** END SEARCH LOGIC  **/
    /** ********************/
}
