package com.dradavia.personifyevents.router

import com.dradavia.personifyevents.utils.redux.IAction

/** Routes that leave the app; each carries the Uri to open. */
enum class RouteAction : IAction {
    EXTERNAL_ROUTE_TO_MEDIA_PLAYER,
    EXTERNAL_ROUTE_TO_BROWSER,
    EXTERNAL_ROUTE_CALL,
    EXTERNAL_ROUTE_EMAIL
}
