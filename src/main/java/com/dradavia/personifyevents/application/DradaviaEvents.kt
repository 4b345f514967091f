/*
 * The application entry point. On creation it publishes itself as the static instance and builds
 * the service locator. It then registers the store, the root side effect and the router with the
 * ActionDispatcher, and emits the start and analytics-setup actions.
 */
package com.dradavia.personifyevents.application

import android.app.Application
import com.dradavia.personifyevents.business.RootSideEffect
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.router.Router
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class DradaviaEvents : Application() {
    companion object {
        lateinit var instance: DradaviaEvents
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, as other code reaches the context through it, e.g. ApiUrlBuilder.base for the
        // default address.
        instance = this
        val locator = ServiceLocator(this)
        ServiceLocatorHolder.serviceLocator = locator

        // The store reduces an action before the side effects react to it.
        ActionDispatcher.clear()
        val store: Store = locator.instance()
        ActionDispatcher.register(store)
        ActionDispatcher.register(RootSideEffect)
        ActionDispatcher.register(Router)

        // Emitted only after all three listeners are registered, so each of them receives the
        // start.
        ActionDispatcher.emit(AppAction.APPLICATION_START)
        ActionDispatcher.emit(AnalyticsAction.SET_UP_ANALYTICS)
    }
}
