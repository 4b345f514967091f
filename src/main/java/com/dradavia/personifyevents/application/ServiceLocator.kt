/*
 * Builds, on construction, a direct Kodein container from which the app takes its shared objects
 * by type. The Store is made with fifteen reducers, one per piece of state. Gson, the image
 * fetcher, the shared preferences, the network monitor and the Room app database are singletons.
 * Each is made on its first request and then reused for the container's life. The given context is
 * kept by the bindings that use it; DradaviaEvents passes the Application itself.
 */
package com.dradavia.personifyevents.application

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.dradavia.personifyevents.api.imageFetcher.GlideImageFetcherFactory
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.business.appSettings.AppSettingsReducer
import com.dradavia.personifyevents.business.eventDetails.EventDetailsReducer
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsReducer
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUsersReducer
import com.dradavia.personifyevents.business.eventDetails.login.LoginReducer
import com.dradavia.personifyevents.business.eventDetails.maps.MapReducer
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersReducer
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryReducer
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationReducer
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesReducer
import com.dradavia.personifyevents.business.eventDetails.products.ProductsReducer
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsReducer
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksReducer
import com.dradavia.personifyevents.business.events.EventsReducer
import com.dradavia.personifyevents.business.notifications.NotificationsReducer
import com.dradavia.personifyevents.database.appData.AppDatabase
import com.dradavia.personifyevents.utils.DradaviaSharedPreference
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.INetworkMonitor
import com.dradavia.personifyevents.utils.NetworkMonitor
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/** The app's Kodein container: the Store with one reducer per state, and the app's services. */
class ServiceLocator(context: Context) : DKodeinAware {
    override val dkodein: DKodein = Kodein {
        // A singleton, so every instance<Store>() call returns the one object that DradaviaEvents
        // registers with the ActionDispatcher.
        bind<Store>() with singleton {
            Store(
                listOf(
                    AppSettingsReducer(), EventsReducer(), EventDetailsReducer(), NavigationReducer(),
                    ExhibitorsReducer(), MapReducer(), CommUsersReducer(), LoginReducer(),
                    TracksReducer(), SpeakersReducer(), ProductsReducer(), PressReleasesReducer(),
                    ShowSpecialsReducer(), MediaLibraryReducer(), NotificationsReducer()
                )
            )
        }
        // One Gson shared by every lookup, e.g. AnalyticsSideEffect's.
        bind<Gson>() with singleton { Gson() }
        // The fetcher keeps the context for Glide.with on each getFetcher call.
        bind<IImageFetcherFactory>() with singleton { GlideImageFetcherFactory(context) }
        // The shared preferences where AuthSideEffect keeps the community token and
        // AnalyticsSideEffect the user id.
        bind<IDradaviaSharedPreference>() with singleton { DradaviaSharedPreference(context) }
        bind<INetworkMonitor>() with singleton { NetworkMonitor(context) }
        // The app database in the file named app_data. AppSettingsSideEffect reads its
        // appSettingsDao on background threads.
        bind<AppDatabase>() with singleton {
            Room.databaseBuilder(context, AppDatabase::class.java, "app_data").build()
        }
    }.direct
}
