/*
 * Start text for the search field plus its search and focus callbacks; every default does nothing.
 */
package com.dradavia.personifyevents.presentation.components.searchView

import com.dradavia.personifyevents.presentation.Props

data class SearchViewProps(
    val initialValue: String = "",
    val onSearch: (String) -> Unit = {},
    val onFocused: (Boolean) -> Unit = {}
) : Props()
