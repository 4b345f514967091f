/*
 * Props for the product details view; both click callbacks default to empty lambdas, so the view
 * can call them without null checks.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view

import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.Props

data class ProductDetailsViewProps(
    val selectedProduct: ProductItem? = null,
    val onExhibitorNameClicked: () -> Unit = {},
    val onLocationClicked: () -> Unit = {}
) : Props()
