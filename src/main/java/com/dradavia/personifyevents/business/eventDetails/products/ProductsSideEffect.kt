package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.database.eventData.EventDatabase
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ProductsSideEffect {
    /** The open event's products, sorted as the list groups them: by alpha index, then name. */
    fun obtainProducts() {
        GlobalScope.launch(Dispatchers.IO) {
            val products = EventDatabase.current().products.orEmpty()
                .sortedWith(compareBy({ it.alphaIndex }, { it.productName1 }))
            ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS_SUCCESS, products)
        }
    }
}
