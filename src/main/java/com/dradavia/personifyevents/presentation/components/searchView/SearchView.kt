/*
 * Wraps an inflated text field so that typing and focus changes reach callbacks held in the
 * current props. The constructors only inflate the layout. bindView must run next to look up the
 * field and attach its listeners, and applyProps only after that, because the field is a
 * late-initialised property. The listeners read the props property when an event fires, so each
 * applyProps swaps the callbacks without attaching anything again.
 */
package com.dradavia.personifyevents.presentation.components.searchView

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

/** A search field that reports each text change and whether it has the focus. */
class SearchView : LinearLayout, ICustomView<SearchViewProps> {
    /**
     * Starts with do-nothing callbacks, so events before the first applyProps go nowhere.
     */
    private var props = SearchViewProps()
    private lateinit var input: EditText

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.c_search_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.c_search_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.c_search_view, this)
    }

    override fun bindView() {
        input = findViewById(R.id.search_view_input)
        input.setOnFocusChangeListener { _, hasFocus -> props.onFocused(hasFocus) }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null text is reported as an empty query.
                props.onSearch(s?.toString() ?: "")
            }
        })
    }

    override fun applyProps(newProps: SearchViewProps) {
        // Stored before setText below, because setText fires the text watcher and the new onSearch
        // must be the one that receives the written value.
        props = newProps
        // The field keeps what the user types; only a differing initial value is written back.
        if (input.text.toString() != newProps.initialValue) input.setText(newProps.initialValue)
    }
}
