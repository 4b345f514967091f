/*
 * The tabs in display order and a background colour; null leaves the bar's default colour
 * resource.
 */
package com.dradavia.personifyevents.presentation.components.topBar

import com.dradavia.personifyevents.presentation.Props
import com.dradavia.personifyevents.presentation.components.topBar.tab.TopBarTabViewProps

data class TopBarViewProps(
    val tabs: List<TopBarTabViewProps> = emptyList(),
    val backgroundColor: Int? = null
) : Props()
