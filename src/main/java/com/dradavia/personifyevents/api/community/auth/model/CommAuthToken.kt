package com.dradavia.personifyevents.api.community.auth.model

/** The community service's token for an attendee. */
class CommAuthToken(val accessToken: String?, val attendeeId: Int?)
