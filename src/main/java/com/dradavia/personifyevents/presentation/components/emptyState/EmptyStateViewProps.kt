/*
 * Input of EmptyStateView; title defaults to empty and is never null.
 */
package com.dradavia.personifyevents.presentation.components.emptyState

import com.dradavia.personifyevents.presentation.Props

data class EmptyStateViewProps(val title: String = "") : Props()
