/*
 * Kinds of login; BADGE and FORGOT_PASSWORD take their own steps in LoginSideEffect.
 */
package com.dradavia.personifyevents.business.eventDetails

enum class LoginType {
    ALL,
    EMAIL,
    BADGE,
    FORGOT_PASSWORD
}
