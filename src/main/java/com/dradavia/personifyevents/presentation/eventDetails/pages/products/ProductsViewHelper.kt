package com.dradavia.personifyevents.presentation.eventDetails.pages.products

import com.dradavia.personifyevents.database.eventData.products.ProductItem

object ProductsViewHelper {
    /** Products whose name or exhibitor contains the query, ignoring case; "" keeps all. */
    fun filterProducts(products: List<ProductItem>?, query: String): List<ProductItem>? {
        return products?.filter {
            it.productName1.orEmpty().contains(query, true) || it.exhibitorName.orEmpty().contains(query, true)
        }
    }
}
