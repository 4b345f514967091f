/*
 * Holds the open event's products, null until loaded, and their search text. ProductsReducer
 * resets both on event setup and stores the list or query from the matching action. It then
 * notifies subscribers once, with no key.
 */
package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class ProductsState : State() {
    var products: List<ProductItem>? = null
    var searchQuery: String = ""
}

class ProductsReducer : Reducer<ProductsState>(ProductsState()) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?) {
        when (action) {
            EventDetailsAction.SETUP_EVENT -> {
                state.products = null
                state.searchQuery = ""
            }
            // The list arrives already sorted by ProductsSideEffect, and the reducer keeps that
            // order.
            ProductAction.OBTAIN_PRODUCTS_SUCCESS -> state.products = data as List<ProductItem>
            ProductAction.SET_SEARCH_QUERY -> state.searchQuery = data as String
            else -> return
        }
        state.notifySubscribers()
    }
}
