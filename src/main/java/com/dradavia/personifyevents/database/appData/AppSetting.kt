package com.dradavia.personifyevents.database.appData

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One app-wide setting: `key` is an AppSettingType name. */
@Entity
data class AppSetting(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val key: String?,
    val value: String?
)
