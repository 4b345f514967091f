package com.dradavia.personifyevents.database.eventData.navigation

/**
 * One entry of the event's drawer. type names the page it opens (see NavigationHelper); url is
 * the web content of a web page.
 */
data class Page(
    val id: Int,
    val name: String? = null,
    val type: String? = null,
    val url: String? = null,
    val isDefault: Boolean = false
)
