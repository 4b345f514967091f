/*
 * One speaker; searchIndex is a non-null string that defaults to empty, unlike the other optional
 * fields.
 */
package com.dradavia.personifyevents.database.eventData.speakers

data class SpeakerItem(
    val speakerId: Int,
    val firstName: String? = null,
    val lastName: String? = null,
    val prefix: String? = null,
    val suffix: String? = null,
    val searchIndex: String = "",
    val imgUrl: String? = null,
    val company: String? = null,
    val title: String? = null
)
