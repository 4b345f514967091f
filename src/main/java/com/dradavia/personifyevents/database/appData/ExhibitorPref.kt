package com.dradavia.personifyevents.database.appData

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The stored favourite and visited marks of one exhibitor of an event. */
@Entity
data class ExhibitorPref(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val eventId: Int,
    val userId: Int?,
    val exhibitorId: Int,
    val isFavorite: Boolean,
    val isVisited: Boolean,
    val hasSent: Boolean?,
    val modifiedDate: String?
)
