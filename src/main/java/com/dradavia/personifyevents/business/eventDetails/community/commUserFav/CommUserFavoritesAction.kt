/*
 * Actions of the favourites sync: sending, marking as sent, fetching, and refreshing the local
 * preferences and the exhibitor list.
 */
package com.dradavia.personifyevents.business.eventDetails.community.commUserFav

import com.dradavia.personifyevents.utils.redux.IAction

enum class CommUserFavoritesAction : IAction {
    SEND_USER_FAVORITES,
    EXHIBITOR_PREF_UPDATE_AFTER_SENT,
    SEND_USER_FAVORITES_LOCAL_STORED,
    OBTAIN_USER_FAV,
    REFRESH_USER_FAVORITES,
    REFRESH_FAVORITES
}
