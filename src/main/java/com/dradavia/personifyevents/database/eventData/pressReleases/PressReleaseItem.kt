/*
 * One press release, with its exhibitor's name and booth label held as text; every field is
 * nullable.
 */
package com.dradavia.personifyevents.database.eventData.pressReleases

data class PressReleaseItem(
    val pressReleaseId: Int? = null,
    val pressReleaseTitle: String? = null,
    val pressReleaseBody: String? = null,
    val boothLabelColumn: String? = null,
    val exhibitorNameColumn: String? = null,
    val pressReleaseDate: String? = null
)
