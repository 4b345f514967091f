package com.dradavia.personifyevents.api.idpLogin

/** The credentials given to the identity provider. */
data class IdpLoginDetails(val userName: String?, val password: String?)
