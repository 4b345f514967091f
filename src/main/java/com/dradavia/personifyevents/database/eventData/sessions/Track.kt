/*
 * A session track; Session rows point to it through trackId.
 */
package com.dradavia.personifyevents.database.eventData.sessions

data class Track(
    val trackId: Int,
    val name: String? = null
)
