/*
 * Props for a separator row in a mixed list, always of the separator kind, carrying a title that
 * defaults to empty.
 */
package com.dradavia.personifyevents.presentation.components.listSeparator

import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemProps
import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemType

data class ListSeparatorViewProps(val title: String = "") : RecyclerViewListItemProps(RecyclerViewListItemType.SEPARATOR)
