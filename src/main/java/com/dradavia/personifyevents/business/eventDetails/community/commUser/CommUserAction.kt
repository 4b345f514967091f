/*
 * Actions for loading the community user; the success action carries its integer user id.
 */
package com.dradavia.personifyevents.business.eventDetails.community.commUser

import com.dradavia.personifyevents.utils.redux.IAction

enum class CommUserAction : IAction {
    OBTAIN_USER,
    OBTAIN_USER_SUCCESS
}
