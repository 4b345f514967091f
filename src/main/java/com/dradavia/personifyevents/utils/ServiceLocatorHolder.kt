package com.dradavia.personifyevents.utils

import org.kodein.di.DKodeinAware

/** Holds the app's service locator, set by the Application before any page is created. */
object ServiceLocatorHolder {
    var serviceLocator: DKodeinAware? = null
}
