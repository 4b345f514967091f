/*
 * Carries the optional badge number, email and password of a sign-in, together with its required
 * login type.
 */
package com.dradavia.personifyevents.business.eventDetails.login.model

import com.dradavia.personifyevents.business.eventDetails.LoginType

data class LoginDetails(
    val badgeNumber: String? = null,
    val email: String? = null,
    val password: String? = null,
    val loginType: LoginType
)
