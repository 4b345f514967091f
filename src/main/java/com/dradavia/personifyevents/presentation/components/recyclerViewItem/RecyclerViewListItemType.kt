package com.dradavia.personifyevents.presentation.components.recyclerViewItem

/** A list row's kind; value is the RecyclerView view type. */
enum class RecyclerViewListItemType(val value: Int) {
    ITEM(0),
    SEPARATOR(1)
}
