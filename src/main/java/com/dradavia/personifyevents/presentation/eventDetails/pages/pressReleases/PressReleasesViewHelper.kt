package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleases

import com.dradavia.personifyevents.database.eventData.pressReleases.PressReleaseItem

object PressReleasesViewHelper {
    /** Releases whose title or exhibitor contains the query, ignoring case; "" keeps all. */
    fun filterPressReleases(pressReleases: List<PressReleaseItem>?, query: String): List<PressReleaseItem>? {
        return pressReleases?.filter {
            it.pressReleaseTitle.orEmpty().contains(query, true) || it.exhibitorNameColumn.orEmpty().contains(query, true)
        }
    }
}
