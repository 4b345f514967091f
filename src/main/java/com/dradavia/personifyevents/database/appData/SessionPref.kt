package com.dradavia.personifyevents.database.appData

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The stored favourite mark of one session of an event. */
@Entity
data class SessionPref(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val eventId: Int,
    val sessionId: Int,
    val isFavorite: Boolean
)
