package com.dradavia.personifyevents.business.eventDetails.login

/** A sign-in service session and the customer whose contact details it may read. */
data class SessionDetails(val sessionId: String?, val customerId: Int? = null)
