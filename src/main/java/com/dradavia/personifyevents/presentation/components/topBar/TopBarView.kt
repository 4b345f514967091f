/*
 * Builds a row of equal-width tab cells from props and rebuilds all of them on each applyProps.
 * bindView must run first to find the inner row. applyProps then colours the row, empties it and
 * adds one text cell per tab, with a thin grey divider before any tab that asks for one. Each
 * cell's tap runs the action from the props it was built from.
 */
package com.dradavia.personifyevents.presentation.components.topBar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.topBar.tab.TopBarTabViewProps

/** A row of tabs, each an icon and a title that runs its action when tapped. */
class TopBarView : LinearLayout, ICustomView<TopBarViewProps> {
    private lateinit var tabs: LinearLayout

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.c_top_bar_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.c_top_bar_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.c_top_bar_view, this)
    }

    override fun bindView() {
        tabs = findViewById(R.id.c_top_bar_view_tabs)
    }

    override fun applyProps(newProps: TopBarViewProps) {
        // With no background colour given, the primary_indigo_500 colour resource is used.
        tabs.setBackgroundColor(newProps.backgroundColor ?: ContextCompat.getColor(context, R.color.primary_indigo_500))
        // Emptying first keeps a second applyProps from appending a second set of tabs.
        tabs.removeAllViews()
        newProps.tabs.forEach { addTab(it) }
    }

    private fun addTab(tab: TopBarTabViewProps) {
        if (tab.shouldShowDivider) {
            // The divider is one pixel wide and as tall as the row.
            tabs.addView(View(context).apply { setBackgroundColor(Color.LTGRAY) }, LayoutParams(1, LayoutParams.MATCH_PARENT))
        }
        val titleColor = tab.tabTitleColor ?: Color.WHITE
        // Width 0 with weight 1 gives each tab cell an equal share of the width left after the
        // dividers.
        tabs.addView(TextView(context).apply {
            text = tab.title
            gravity = Gravity.CENTER
            // 24 pixels above and below, none at the sides.
            setPadding(0, 24, 0, 24)
            setCompoundDrawablesRelativeWithIntrinsicBounds(tab.icon, null, null, null)
            compoundDrawablePadding = tab.spaceBetweenIconAndTitle
            // Pressed cells use the highlight colour, or the title colour when there is none. The
            // empty state set matches every other state and uses the title colour, which is white
            // when unset.
            setTextColor(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(tab.titleHighlightColor ?: titleColor, titleColor)
            ))
            setOnClickListener { tab.action() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
