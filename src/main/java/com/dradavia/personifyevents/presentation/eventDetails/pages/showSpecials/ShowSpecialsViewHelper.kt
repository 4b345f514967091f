package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecials

import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem

object ShowSpecialsViewHelper {
    /** Specials whose title or exhibitor contains the query, ignoring case; "" keeps all. */
    fun filterShowSpecials(showSpecials: List<ShowSpecialItem>?, query: String): List<ShowSpecialItem>? {
        return showSpecials?.filter {
            it.showSpecialTitle.orEmpty().contains(query, true) || it.exhibitorNameColumn.orEmpty().contains(query, true)
        }
    }
}
