/*
 * These props are shared by the badge and e-mail login views, along with the values their buttons
 * hand to the login callbacks.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.login.view

import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.message.Message
import com.dradavia.personifyevents.presentation.Props

/**
 * Each callback is nullable. A view drops a click while the matching callback is null.
 */
data class LoginViewProps(
    val customization: EventCustomization = EventCustomization(),
    val onEmailLogin: ((User) -> Unit)? = null,
    val onBadgeLogin: ((Badge) -> Unit)? = null,
    val onForgotPassword: (() -> Unit)? = null,
    val messages: List<Message> = emptyList()
) : Props()

data class User(val emailId: String?, val password: String?)

data class Badge(val number: String?)
