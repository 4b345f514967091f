/*
 * One media library entry; externalAssetId, unlike title, cannot be null.
 */
package com.dradavia.personifyevents.database.eventData.mediaLibrary

data class MediaLibraryItem(
    val id: Int,
    val title: String? = null,
    val externalAssetId: String
)
