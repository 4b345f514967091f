/*
 * Names of the event settings, compared with EventSetting.name as text.
 */
package com.dradavia.personifyevents.database.eventData.settings

enum class EventSettingType {
    DbGuid,
    SessionRatingUrl,
    UseExhibEmail,
    UseExhibPhone,
    UseExhibURL,
    MilitaryTime
}
