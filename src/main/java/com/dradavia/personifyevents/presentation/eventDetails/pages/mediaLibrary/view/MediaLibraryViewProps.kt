/*
 * Props for the media library screen, its list adapter and a single list row. The screen's items
 * default to null, while the adapter's rows default to an empty list.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary.view

import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaLibraryItem
import com.dradavia.personifyevents.presentation.Props

data class MediaLibraryViewProps(
    val items: List<MediaLibraryItem>? = null,
    val onSelect: ((MediaLibraryItem) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()

data class MediaLibraryAdapterProps(val items: List<MediaLibraryListItemProps> = emptyList()) : Props()

data class MediaLibraryListItemProps(
    val title: String? = null,
    val screenshotUrlString: String? = null,
    val onSelected: (() -> Unit)? = null
) : Props()
