package com.dradavia.personifyevents.error

/** An error report: what went wrong, where, and whether it ended the app. */
data class AppError(
    val message: String?,
    val type: String? = null,
    val stackTrace: String? = null,
    val fatal: Boolean = false
) {
    constructor(error: Throwable, fatal: Boolean) :
        this(error.message, error.javaClass.name, error.stackTraceToString(), fatal)
}
