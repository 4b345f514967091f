package com.dradavia.personifyevents.presentation.components.recyclerViewItem

import com.dradavia.personifyevents.presentation.Props

/** Props of a row in a list that mixes kinds of rows. */
abstract class RecyclerViewListItemProps(val type: RecyclerViewListItemType) : Props()
