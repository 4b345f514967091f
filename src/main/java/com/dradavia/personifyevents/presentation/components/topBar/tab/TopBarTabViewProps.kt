/*
 * One tab's title, optional start icon and the gap after it, an optional divider before it, its
 * title colours and its tap action.
 */
package com.dradavia.personifyevents.presentation.components.topBar.tab

import android.graphics.drawable.Drawable
import com.dradavia.personifyevents.presentation.Props

data class TopBarTabViewProps(
    val title: String = "",
    val icon: Drawable? = null,
    val spaceBetweenIconAndTitle: Int = 0,
    val shouldShowDivider: Boolean = false,
    val tabTitleColor: Int? = null,
    val titleHighlightColor: Int? = null,
    val action: () -> Unit = {}
) : Props()
