package com.dradavia.personifyevents.utils.linkHandling

import android.net.Uri

/**
 * Reads the app links of event content (scheme "dradavia", see the README):
 *
 *   dradavia://video/stream/<assetId>          StreamingVideo             String asset id
 *   dradavia://video/library/<assetId>         LibraryVideo               String asset id
 *   dradavia://exhibitors/<id>                 Exhibitor                  Int
 *   dradavia://exhibitors?q=<query>            ExhibitorWithQuery         String
 *   dradavia://exhibitors?productId=<id>       ExhibitorWithProductId     Int
 *   dradavia://exhibitors?subProductId=<id>    ExhibitorWithSubProductId  Int
 *   dradavia://sessions/<id>                   SessionDetails             Int
 *   dradavia://sessions?q=<query>              TrackAllSessionsWithQuery  String
 *   dradavia://tracks/<id>                     Track                      Int
 *   dradavia://speakers?q=<query>              Speakers                   String
 *   dradavia://speakers/<id>                   SpeakerDetails             Int
 *   dradavia://products?q=<query>              Products                   String
 *   dradavia://products/<id>                   ProductDetails             Int
 *   dradavia://maps                            Maps                       null
 *   dradavia://maps/<id>                       Map                        Int
 *   dradavia://pressreleases/<id>              PressReleaseDetails        Int
 *   dradavia://showspecials/<id>               ShowSpecialDetails         Int
 *
 * A missing query reads as "" (the whole list). Any other link, and an app link whose id is not a
 * whole number, is External with the link itself as payload.
 */
object LinkHandlingHelper {
    const val SCHEME = "dradavia"

    fun tryHandleUrl(url: String): Pair<LinkHandlingType, Any?> {
        val external = LinkHandlingType.External to url
        val uri = Uri.parse(url)
        if (!SCHEME.equals(uri.scheme, ignoreCase = true)) return external
        val segments = uri.pathSegments
        val query = uri.getQueryParameter("q") ?: ""

        // One path segment, the id: it must be a number, else the link is not ours.
        fun item(type: LinkHandlingType): Pair<LinkHandlingType, Any?> =
            segments.singleOrNull()?.toIntOrNull()?.let { type to it } ?: external

        // No path segment: the list; one: an item by id.
        fun listOrItem(list: LinkHandlingType, payload: Any?, itemType: LinkHandlingType) =
            if (segments.isEmpty()) list to payload else item(itemType)

        // An id given as a query parameter.
        fun byParameter(type: LinkHandlingType, name: String): Pair<LinkHandlingType, Any?> =
            uri.getQueryParameter(name)?.toIntOrNull()?.let { type to it } ?: external

        return when (uri.host?.lowercase()) {
            "video" -> when {
                segments.size != 2 -> external
                segments[0] == "stream" -> LinkHandlingType.StreamingVideo to segments[1]
                segments[0] == "library" -> LinkHandlingType.LibraryVideo to segments[1]
                else -> external
            }
            "exhibitors" -> when {
                segments.isNotEmpty() -> item(LinkHandlingType.Exhibitor)
                uri.getQueryParameter("productId") != null ->
                    byParameter(LinkHandlingType.ExhibitorWithProductId, "productId")
                uri.getQueryParameter("subProductId") != null ->
                    byParameter(LinkHandlingType.ExhibitorWithSubProductId, "subProductId")
                else -> LinkHandlingType.ExhibitorWithQuery to query
            }
            "sessions" -> listOrItem(LinkHandlingType.TrackAllSessionsWithQuery, query, LinkHandlingType.SessionDetails)
            "speakers" -> listOrItem(LinkHandlingType.Speakers, query, LinkHandlingType.SpeakerDetails)
            "products" -> listOrItem(LinkHandlingType.Products, query, LinkHandlingType.ProductDetails)
            "maps" -> listOrItem(LinkHandlingType.Maps, null, LinkHandlingType.Map)
            "tracks" -> item(LinkHandlingType.Track)
            "pressreleases" -> item(LinkHandlingType.PressReleaseDetails)
            "showspecials" -> item(LinkHandlingType.ShowSpecialDetails)
            else -> external
        }
    }
}
