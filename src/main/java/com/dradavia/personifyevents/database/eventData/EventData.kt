package com.dradavia.personifyevents.database.eventData

import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorCategory
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObject
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaLibraryItem
import com.dradavia.personifyevents.database.eventData.message.Message
import com.dradavia.personifyevents.database.eventData.navigation.Page
import com.dradavia.personifyevents.database.eventData.pressReleases.PressReleaseItem
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.sessions.Track
import com.dradavia.personifyevents.database.eventData.settings.EventSetting
import com.dradavia.personifyevents.database.eventData.showSpecials.ShowSpecialItem
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerSession

/** The whole event database: one JSON file per event, read with Gson. */
data class EventData(
    val event: EventInfo? = null,
    val settings: List<EventSetting>? = null,
    val messages: List<Message>? = null,
    val pages: List<Page>? = null,
    val exhibitors: List<Exhibitor>? = null,
    val exhibitorCategories: List<ExhibitorCategory>? = null,
    val maps: List<MapItem>? = null,
    val mapObjects: List<MapObject>? = null,
    val tracks: List<Track>? = null,
    val sessions: List<Session>? = null,
    val speakers: List<SpeakerItem>? = null,
    val speakerSessions: List<SpeakerSession>? = null,
    val products: List<ProductItem>? = null,
    val pressReleases: List<PressReleaseItem>? = null,
    val showSpecials: List<ShowSpecialItem>? = null,
    val mediaLibrary: List<MediaLibraryItem>? = null
)
