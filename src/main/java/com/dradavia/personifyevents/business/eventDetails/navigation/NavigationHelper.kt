package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.navigation.Page

object NavigationHelper {
    /** The destination that a drawer page of the given type opens; null for an unknown type. */
    fun getDestination(type: String?): Int? = when (type) {
        "Exhibitors" -> R.id.a_event_details_nav_exhibitors
        "Sessions" -> R.id.a_event_details_nav_tracks
        "Speakers" -> R.id.a_event_details_nav_speakers
        "Products" -> R.id.a_event_details_nav_products
        "Maps" -> R.id.a_event_details_nav_maps
        "PressReleases" -> R.id.a_event_details_nav_press_releases
        "ShowSpecials" -> R.id.a_event_details_nav_show_specials
        "MediaLibrary" -> R.id.a_event_details_nav_media_library
        "Notifications" -> R.id.a_event_details_nav_notifications
        "Login" -> R.id.a_event_details_nav_login
        "Logout" -> R.id.a_event_details_nav_logout
        "Send" -> R.id.a_event_details_nav_send
        else -> null
    }

    /** The drawer name of the page with this id. */
    fun getPageNavName(navId: Int, pages: List<Page>): String? = pages.firstOrNull { it.id == navId }?.name
}
