package com.dradavia.personifyevents.api.login

/** The records of a contact-details call. */
class ContactDetail(
    val contactId: Int?,
    val contactFName: String?,
    val contactLName: String?,
    val contactEmail: String?
)
