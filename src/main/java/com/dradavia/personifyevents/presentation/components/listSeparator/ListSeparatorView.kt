package com.dradavia.personifyevents.presentation.components.listSeparator

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

/** A list row that heads a group, e.g. the letter over the products that start with it. */
class ListSeparatorView(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView),
    ICustomView<ListSeparatorViewProps> {
    private val titleView: TextView = itemView.findViewById(R.id.c_list_separator_title)

    override fun bindView() {}

    override fun applyProps(newProps: ListSeparatorViewProps) {
        titleView.text = newProps.title
    }
}
