/*
 * Props for the product list screen, its adapter and each row. The adapter holds the base
 * RecyclerViewListItemProps type, and each product row is tagged as RecyclerViewListItemType.ITEM
 * through its superclass constructor, so rows of other item types can share the same list.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products.view

import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.Props
import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemProps
import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemType

data class ProductsViewProps(
    val products: List<ProductItem>? = null,
    val query: String = "",
    val onProductClick: ((ProductItem) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()

data class ProductListAdapterProps(val items: List<RecyclerViewListItemProps> = emptyList()) : Props()

data class ProductListItemProps(
    val model: ProductItem? = null,
    val onSelected: (() -> Unit)? = null
) : RecyclerViewListItemProps(RecyclerViewListItemType.ITEM)
