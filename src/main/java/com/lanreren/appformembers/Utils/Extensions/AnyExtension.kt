/*
 * Turns a non-null receiver into JSON with the Gson held by the service locator's Kodein
 * container; null gives an empty string.
 */
package com.lanreren.appformembers.Utils.Extensions

import com.google.gson.Gson
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance

fun Any?.toJson(): String {
    return if (this != null) {
        ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Gson>().toJson(this)
    } else {
        ""
    }
}
