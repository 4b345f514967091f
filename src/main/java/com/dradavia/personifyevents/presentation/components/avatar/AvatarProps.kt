/*
 * Input of Avatar: the picture when imgUrl is set, otherwise initials from the names or the
 * company.
 */
package com.dradavia.personifyevents.presentation.components.avatar

import com.dradavia.personifyevents.presentation.Props

data class AvatarProps(
    val imgUrl: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null
) : Props()
