package com.dradavia.personifyevents.utils

import org.kodein.di.DKodeinAware

/** Holds the app's service locator, set by the Application before any page is created. */
object F {
    var serviceLocator: DKodeinAware? = null
}
