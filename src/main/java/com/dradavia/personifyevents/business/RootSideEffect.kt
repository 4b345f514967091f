/*
 * Routes each dispatched action to a side-effect handler, acting as the one listener that turns
 * redux-style actions into calls on the feature objects. Dispatch compares the action against
 * known constants, casts the untyped payload to the type that handler takes, and calls it. A few
 * actions fan out to several handlers, and others reuse one handler with a fixed argument. No
 * state is kept here, so ordering between actions comes only from the order in which callers
 * dispatch them. An action with no branch is ignored, and a payload of the wrong type fails at the
 * cast before any handler runs.
 */
package com.dradavia.personifyevents.business

import com.dradavia.personifyevents.api.community.auth.model.CommAuthToken
import com.dradavia.personifyevents.api.idpLogin.IdpLoginDetails
import com.dradavia.personifyevents.api.idpLogin.IdpLoginUserInfo
import com.dradavia.personifyevents.api.login.Attendee
import com.dradavia.personifyevents.api.login.LoginResponse
import com.dradavia.personifyevents.application.AppAction
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.AnalyticsSideEffect
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsSideEffect
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.business.commAuthentication.AuthAction
import com.dradavia.personifyevents.business.commAuthentication.AuthSideEffect
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.business.error.ErrorSideEffect
import com.dradavia.personifyevents.business.eventDetail.EventDetailAction
import com.dradavia.personifyevents.business.eventDetail.EventDetailSideEffect
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsSideEffect
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUserAction
import com.dradavia.personifyevents.business.eventDetails.community.commUser.CommUserSideEffect
import com.dradavia.personifyevents.business.eventDetails.community.commUserFav.CommUserFavoritesAction
import com.dradavia.personifyevents.business.eventDetails.community.commUserFav.CommUserFavoritesSideEffect
import com.dradavia.personifyevents.business.eventDetails.exhibitors.ExhibitorsSideEffect
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.FilterAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.FilterSideEffect
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.ExhibitorProps
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateNavFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.filter.model.UpdateSubFilter
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.CommFavSync
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.business.eventDetails.idpLogin.IdpLoginAction
import com.dradavia.personifyevents.business.eventDetails.idpLogin.IdpLoginSideEffect
import com.dradavia.personifyevents.business.eventDetails.login.LoginAction
import com.dradavia.personifyevents.business.eventDetails.login.LoginSideEffect
import com.dradavia.personifyevents.business.eventDetails.login.SessionDetails
import com.dradavia.personifyevents.business.eventDetails.login.model.LoginDetails
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapsSideEffect
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibrarySideEffect
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentAction
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentSideEffect
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesAction
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesSideEffect
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsSideEffect
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsAction
import com.dradavia.personifyevents.business.eventDetails.showSpecials.ShowSpecialsSideEffect
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakersSideEffect
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksSideEffect
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.business.events.EventsAction
import com.dradavia.personifyevents.business.events.EventsSideEffect
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.business.notifications.NotificationAction
import com.dradavia.personifyevents.business.notifications.NotificationsSideEffect
import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction

/**
 * Holds no fields, so the same instance serves every dispatch and two dispatches share nothing
 * through it.
 */
object RootSideEffect : ActionListener {
    /**
     * The payload is untyped, so each branch decides how to read it:
     * dispatch(ExhibitorsAction.OBTAIN_EXHIBITORS, 7) reaches obtainExhibitors(7), while
     * dispatching the same action with "7" throws at the cast because a String is not an Int.
     */
    override fun dispatch(
        action: IAction,
        data: Any?
    ) {

        // The when is used as a statement with no else branch, so an action matching none of the
        // constants below does nothing and raises no error; matching is by equality and the first
        // matching branch wins.
        when (action) {
            // The payload is ignored here; error registration happens only for this
            // application-level action.
            AppAction.APPLICATION_START -> ErrorSideEffect.register()
            // The payload must be a non-null AppError, because a null payload or any other type
            // throws at this non-nullable cast.
            ErrorAction.SEND_ERROR -> ErrorSideEffect.sendError(data as AppError)
            // Although this is an application action, it is handled by the event-details side
            // effect, which receives the Int payload unchanged.
            AppAction.COPY_EVENT_DATABASE -> EventDetailsSideEffect.copyPrebuiltEventDb(data as Int)


/*************************************************************
                Application settings action
 **************************************************************/
            AppSettingsAction.OBTAIN_APP_SETTINGS -> AppSettingsSideEffect.obtainAppSettings()
            // Adding needs a whole AppSetting, while removing in the next branch needs only its
            // AppSettingType.
            AppSettingsAction.ADD_APP_SETTING -> AppSettingsSideEffect.addAppSetting(data as AppSetting)
            AppSettingsAction.REMOVE_APP_SETTING -> AppSettingsSideEffect.removeAppSetting(data as AppSettingType)
            AppSettingsAction.PERSIST_SELECTED_EVENT -> AppSettingsSideEffect.persistSelectedEvent(data as Int)
            // The payload is ignored, and the fixed type Persisted_Event goes to the same
            // removeAppSetting used above, so this acts like REMOVE_APP_SETTING dispatched with
            // that type.
            AppSettingsAction.REMOVE_SELECTED_EVENT -> AppSettingsSideEffect.removeAppSetting(AppSettingType.Persisted_Event)
            // The token must arrive as a non-null String; a null payload throws at the cast.
            AppSettingsAction.PERSIST_FIREBASE_MESSAGING_TOKEN -> AppSettingsSideEffect.persistFirebaseMessagingToken(
                data as String
            )



/*************************************************************
                Event list Action
 **************************************************************/

            EventsAction.EVENT_LIST_OBTAIN -> EventsSideEffect.obtainEventsList()
            EventsAction.RECENT_EVENT_LIST_OBTAIN -> EventsSideEffect.obtainRecentEvents()
            // Adding to the recent list takes a full RecentEvent, but removal in the next branch
            // takes only an Int.
            EventsAction.ADD_EVENT_TO_RECENT -> EventsSideEffect.addEventToRecent(data as RecentEvent)
            EventsAction.REMOVE_EVENT_FROM_RECENT -> EventsSideEffect.removeEventFromRecent(data as Int)


/*************************************************************
                Event details Action
 **************************************************************/
            EventDetailsAction.SETUP_EVENT -> {
                // The one Int payload drives three handlers; for example, SETUP_EVENT with 42
                // calls setupEvent(42), startSync(42) and restoreLogin(42), in that order.
                val eventId = data as Int
                EventDetailsSideEffect.setupEvent(eventId)
                // The calls are sequential, so setupEvent has been invoked for this id before sync
                // is started; reordering these lines changes which handler sees the event first.
                EventDetailsSideEffect.startSync(eventId)
                // Login restore is invoked last, after both event setup and sync start have been
                // called for the same id.
                LoginSideEffect.restoreLogin(eventId)
            }
            // Subscribing needs the Int payload, while unsubscribing in the next branch takes no
            // argument and ignores data.
            EventDetailsAction.SUBSCRIBE_TO_NOTIFICATIONS -> EventDetailsSideEffect.subscribeToNotifications(data as Int)
            EventDetailsAction.UNSUBSCRIBE_FROM_NOTIFICATIONS -> EventDetailsSideEffect.unsubscribeFromNotifications()
            // This branch only calls stopSync, the counterpart of the startSync issued by
            // SETUP_EVENT, and calls nothing that reverses setupEvent or restoreLogin.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> EventDetailsSideEffect.stopSync()
            // The cast is to a nullable String, so a null payload passes through to
            // setEventPortalUrl instead of throwing.
            EventDetailsAction.SET_EVENT_PORTAL_URL -> EventDetailsSideEffect.setEventPortalUrl(
                data as String?
            )


/*************************************************************
                Exhibitors action
 **************************************************************/
            ExhibitorsAction.OBTAIN_EXHIBITORS -> ExhibitorsSideEffect.obtainExhibitors(data as Int)
            // No argument is passed, unlike OBTAIN_EXHIBITORS above, which needs an Int.
            ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES -> ExhibitorsSideEffect.obtainExhibitorCategories()
            // Both preference actions carry an ExhibitorPref but go to different handlers, so the
            // action, not the payload, selects which update runs.
            ExhibitorsAction.EXHIBITOR_PREF_UPDATE -> ExhibitorsSideEffect.updateExhibitorPref(data as ExhibitorPref)
            ExhibitorsAction.EXHIBITOR_PREF_UPDATE_VISITED -> ExhibitorsSideEffect.updateExhibitorPrefVisited(
                data as ExhibitorPref
            )



/*************************************************************
                Community User Favorites action
 **************************************************************/
            CommUserFavoritesAction.SEND_USER_FAVORITES -> CommUserFavoritesSideEffect.sendCommUserFavorite(data as CommFavSync)
            // All favorites actions carry a CommFavSync; these three sit here, while the fetch and
            // refresh ones sit in the community user block further down.
            CommUserFavoritesAction.EXHIBITOR_PREF_UPDATE_AFTER_SENT -> CommUserFavoritesSideEffect.updateExhibitorPrefSent(
                data as CommFavSync
            )
            // The action is distinct from SEND_USER_FAVORITES even though the payload type is the
            // same, and it is routed to a different handler.
            CommUserFavoritesAction.SEND_USER_FAVORITES_LOCAL_STORED -> CommUserFavoritesSideEffect.syncLocalStoredCommUserFavorites(
                data as CommFavSync
            )

/*************************************************************
                Schedule Tracks action
 **************************************************************/
            TracksAction.OBTAIN_TRACKS -> TracksSideEffect.obtainTracks()
            // Sessions are requested with an Int payload, while OBTAIN_TRACKS above takes none.
            TracksAction.OBTAIN_SESSIONS -> TracksSideEffect.obtainSessions(data as Int)
            // The payload must be a non-null SessionPref.
            TracksAction.SESSION_PREF_UPDATE -> TracksSideEffect.updateSessionPref(data as SessionPref)


/*************************************************************
                Maps action
 **************************************************************/

            MapAction.OBTAIN_MAPS -> MapsSideEffect.obtainMaps()
            // Both map actions ignore data and call handlers without arguments.
            MapAction.OBTAIN_MAP_OBJECTS -> MapsSideEffect.obtainMapObjects()


/*************************************************************
                Speakers action
 **************************************************************/

            SpeakerAction.OBTAIN_SPEAKERS -> SpeakersSideEffect.obtainSpeakers()


/*************************************************************
                Products action
 **************************************************************/
            ProductAction.OBTAIN_PRODUCTS -> ProductsSideEffect.obtainProducts()

/*************************************************************
                Native Content action
 **************************************************************/
            NativeContentAction.OBTAIN_NATIVE_CONTENT -> NativeContentSideEffect.obtainNativeContent()

/*************************************************************
                Media Library action
 **************************************************************/
            MediaLibraryAction.OBTAIN_MEDIA_LIBRARY -> MediaLibrarySideEffect.obtainMediaLibrary()

/*************************************************************
                Event detail action
 **************************************************************/
            EventDetailAction.EVENT_DETAIL_OBTAIN -> EventDetailSideEffect.obtainEventDetail(data as Int)

/*************************************************************
                Analytics
 **************************************************************/
            AnalyticsAction.SET_UP_ANALYTICS -> AnalyticsSideEffect.prepareAnalytics()
            // The user id and session requests both ignore data and are routed to separate fetch
            // handlers.
            AnalyticsAction.OBTAIN_USER_ID -> AnalyticsSideEffect.fetchUserId()
            AnalyticsAction.OBTAIN_USER_SESSION -> AnalyticsSideEffect.fetchSessionId()
            // The session result is read as a nullable String, so a null session reaches
            // saveSession without a cast failure.
            AnalyticsAction.OBTAIN_USER_SESSION_SUCCESS -> AnalyticsSideEffect.saveSession(data as String?)
            // The payload must be a non-null AnalyticEvent.
            AnalyticsAction.TRACK_EVENT -> AnalyticsSideEffect.trackEvent(data as AnalyticEvent)

/*************************************************************
                Event login action
 **************************************************************/
            LoginAction.START_LOGIN -> LoginSideEffect.startLogin(data as LoginDetails)
            // Requesting the service session id ignores data, while its success action below
            // carries a nullable String.
            LoginAction.OBTAIN_SERVICE_SESSION_ID -> LoginSideEffect.obtainServiceSessionId()
            // The cast is nullable, so a null session id reaches onSuccessSession instead of
            // throwing.
            LoginAction.OBTAIN_SERVICE_SESSION_ID_SUCCESS -> LoginSideEffect.onSuccessSession(data as String?)
            // The badge lookup and the email lookup below each take a non-null String.
            LoginAction.OBTAIN_BADGE_LOGIN -> LoginSideEffect.obtainBadgeData(data as String)
            // Badge and email success share onSuccessEmailOrBadge, so a change there affects both
            // login paths.
            LoginAction.OBTAIN_BADGE_LOGIN_SUCCESS -> LoginSideEffect.onSuccessEmailOrBadge(data as LoginResponse)
            LoginAction.OBTAIN_EMAIL_LOGIN -> LoginSideEffect.obtainEmailData(data as String)
            // Same handler as the badge success branch, with the same LoginResponse payload.
            LoginAction.OBTAIN_EMAIL_LOGIN_SUCCESS -> LoginSideEffect.onSuccessEmailOrBadge(data as LoginResponse)
            // Contact details are requested with a SessionDetails payload.
            LoginAction.OBTAIN_LOGIN_CONTACT_DETAILS -> LoginSideEffect.obtainContactDetails(data as SessionDetails)
            // This also carries a LoginResponse, but it goes to a separate handler from the badge
            // and email results.
            LoginAction.OBTAIN_LOGIN_CONTACT_DETAILS_SUCCESS -> LoginSideEffect.onSuccessContactDetails(data as LoginResponse)
            // The logged-in user arrives as an Attendee and is passed to addAttendee.
            LoginAction.USER_LOGGED_IN -> LoginSideEffect.addAttendee(data as Attendee)
            // This logout takes no payload, unlike IdpLoginAction.LOGOUT_USER further down, which
            // needs an Int; they are separate constants with separate handlers.
            LoginAction.LOGOUT_USER -> LoginSideEffect.logoutUser()
            // Ignores data and calls the handler without arguments.
            LoginAction.REQUEST_FORGOT_PASSWORD -> LoginSideEffect.requestForgotPassword()



/*************************************************************
                Notifications Action
 **************************************************************/

            NotificationAction.NOTIFICATION_OBTAIN -> NotificationsSideEffect.obtainNotifications(data as Int)

/*************************************************************
                Press releases action
 **************************************************************/
            PressReleasesAction.OBTAIN_PRESS_RELEASES -> PressReleasesSideEffect.obtainPressReleases()

/*************************************************************
                ShowSpecialsAction
 **************************************************************/
            ShowSpecialsAction.OBTAIN_SHOW_SPECIALS -> ShowSpecialsSideEffect.obtainShowSpecials()


/*************************************************************
                Filters actions
 **************************************************************/
            FilterAction.OBTAIN_FILTERS -> FilterSideEffect.obtainFilters(data as ExhibitorProps)
            // Each filter update action has its own payload type; a payload of another update type
            // throws at the cast.
            FilterAction.UPDATE_FILTERS -> FilterSideEffect.updateFilter(data as UpdateFilter)
            FilterAction.UPDATE_NAV_FILTERS -> FilterSideEffect.updateNavFilter(data as UpdateNavFilter)
            // The same UpdateSubFilter payload type serves the update, obtain and clear branches,
            // so only the action decides which of the three runs.
            FilterAction.UPDATE_SUB_FILTER -> FilterSideEffect.updateSubFilterByKey(data as UpdateSubFilter)
            FilterAction.OBTAIN_SUB_FILTER_BY_KEY -> FilterSideEffect.obtainSubFiltersByKey(data as UpdateSubFilter)
            FilterAction.CLEAR_SUB_FILTER_BY_KEY -> FilterSideEffect.clearSubFilterByKey(data as UpdateSubFilter)



/*************************************************************
                IDP Login Actions
 **************************************************************/
            IdpLoginAction.START_IDP_LOGIN -> IdpLoginSideEffect.startIdpLogin(data as IdpLoginDetails)
            // The cast is nullable, so obtainIdpUser also receives null payloads.
            IdpLoginAction.OBTAIN_USER_INFO -> IdpLoginSideEffect.obtainIdpUser(data as IdpLoginUserInfo?)
            // The payload must be a non-null Int, unlike the payload-free LoginAction.LOGOUT_USER.
            IdpLoginAction.LOGOUT_USER -> IdpLoginSideEffect.logoutUser(data as Int)

/*************************************************************
                Com user Authentication Actions
 **************************************************************/
            AuthAction.OBTAIN_TOKEN_SUCCESS -> AuthSideEffect.persistToken(data as CommAuthToken)


/*************************************************************
                Com User Info
 **************************************************************/
            CommUserAction.OBTAIN_USER -> CommUserSideEffect.fetchCommUserInfo(data as Int)
            // Fetching favorites takes a CommFavSync even though fetching the user above takes
            // only an Int.
            CommUserFavoritesAction.OBTAIN_USER_FAV -> CommUserFavoritesSideEffect.fetchCommUserFav(data as CommFavSync)
            // REFRESH_USER_FAVORITES and REFRESH_FAVORITES below are different constants routed to
            // different handlers, though both carry a CommFavSync.
            CommUserFavoritesAction.REFRESH_USER_FAVORITES -> CommUserFavoritesSideEffect.refreshFavoritesFromApi(data as CommFavSync)

            // This is the last branch; any action not matched by now falls out of the when with no
            // effect.
            CommUserFavoritesAction.REFRESH_FAVORITES -> CommUserFavoritesSideEffect.refreshUserFavorites(data as CommFavSync)
        }
    }
}
