package com.dradavia.personifyevents.utils

import android.util.Patterns

/** Accepts an e-mail address; `message` is shown when the text is not one. */
class EmailValidator(val message: String) {
    fun isValid(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}
