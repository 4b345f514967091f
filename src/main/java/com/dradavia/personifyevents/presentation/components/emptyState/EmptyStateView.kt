/*
 * Inflates its layout into itself in every constructor; after bindView has found the title view,
 * each applyProps sets that view's text.
 */
package com.dradavia.personifyevents.presentation.components.emptyState

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

/** Shows one line of text where a list has nothing to show (loading, empty, no match). */
class EmptyStateView : LinearLayout, ICustomView<EmptyStateViewProps> {
    /**
     * Set by bindView, so calling applyProps before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: TextView

    constructor(context: Context) : super(context) {
        // Inflating with this view as the root attaches the layout's views as children, so
        // findViewById in bindView can find them.
        LayoutInflater.from(context).inflate(R.layout.c_empty_state_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.c_empty_state_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.c_empty_state_view, this)
    }

    override fun bindView() {
        title = findViewById(R.id.empty_state_title)
    }

    override fun applyProps(newProps: EmptyStateViewProps) {
        title.text = newProps.title
    }
}
