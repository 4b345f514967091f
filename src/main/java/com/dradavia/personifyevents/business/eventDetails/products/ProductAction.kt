/*
 * Names the actions that load the event's products and set their search text.
 */
package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.utils.redux.IAction

enum class ProductAction : IAction {
    OBTAIN_PRODUCTS,
    OBTAIN_PRODUCTS_SUCCESS,
    SET_SEARCH_QUERY
}
