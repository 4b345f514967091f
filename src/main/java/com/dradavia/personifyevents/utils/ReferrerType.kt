package com.dradavia.personifyevents.utils

/** The page a details page was opened from, as analytics and the argument bundles name it. */
enum class ReferrerType(val referrer: String) {
    Map("Map"),
    Product("Product"),
    Exhibitor("Exhibitor"),
    Session("Session")
}
