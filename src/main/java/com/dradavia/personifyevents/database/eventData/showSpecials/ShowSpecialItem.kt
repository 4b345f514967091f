/*
 * An exhibitor's show special, linked by exhibitorId, with the exhibitor's name and booth label
 * held as text.
 */
package com.dradavia.personifyevents.database.eventData.showSpecials

data class ShowSpecialItem(
    val showSpecialId: Int? = null,
    val exhibitorId: Int? = null,
    val showSpecialTitle: String? = null,
    val showSpecialBody: String? = null,
    val exhibitorNameColumn: String? = null,
    val boothLabelColumn: String? = null
)
