package com.dradavia.personifyevents.api.login

import com.google.gson.JsonElement

/**
 * The sign-in service's answer. `records` is what the call returns: the customer id of an e-mail or
 * badge login, or the ContactDetail of a contact-details call.
 */
class LoginResponse(val a2zRootNode: LoginRootNode)

class LoginRootNode(val data: LoginData)

class LoginData(val records: JsonElement)

/** The records of an e-mail or badge login. */
class LoginRecord(val customerId: Int?)
