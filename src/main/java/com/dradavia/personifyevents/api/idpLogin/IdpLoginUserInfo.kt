package com.dradavia.personifyevents.api.idpLogin

/**
 * The identity provider's user: customerId is the attendee at the sign-in service, sessionId the
 * service session opened for it.
 */
class IdpLoginUserInfo(val customerId: Int?, val sessionId: String?)
