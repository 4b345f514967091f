/*
 * An exhibitor's product, linked by exhibitorId and boothId, with the exhibitor's name and booth
 * labels also held as text.
 */
package com.dradavia.personifyevents.database.eventData.products

data class ProductItem(
    val productId: Int,
    val boothId: Int? = null,
    val exhibitorId: Int? = null,
    val exhibitorName: String? = null,
    val alphaIndex: String? = null,
    val smallImageUrl: String? = null,
    val productName1: String? = null,
    val description: String? = null,
    val boothLabels: String? = null
)
