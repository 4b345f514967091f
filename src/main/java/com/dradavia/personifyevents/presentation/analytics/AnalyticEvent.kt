package com.dradavia.personifyevents.presentation.analytics

/** One user action on a page, sent to the analytics service with the user and session ids. */
data class AnalyticEvent(
    val action: String,
    val objId: String? = null,
    val screenName: String? = null,
    val screenContext: String? = null,
    val synchronizedContext: String? = null,
    val source: String? = null,
    val referrer: String? = null,
    val detail: String? = null,
    val category: String? = null,
    val label: String? = null,
    val value: String? = null
)
