/*
 * Turns a link tapped in web content into navigation. handleUrl asks LinkHandlingHelper to
 * classify the URL string, which gives a type and a payload. Video types build a streaming URL and
 * emit a media-player route action. In-app types put the payload into a Bundle under the target
 * page's key and call activatePage on the host activity with a navigation id. Maps opens with no
 * bundle, and any other type emits a browser route with the payload used as the URL. It uses
 * rootActivity from the base class, so it must run only after onAttach.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import android.net.Uri

import androidx.core.net.toUri
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.ExhibitorsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleaseDetails.PressReleaseDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.ProductDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.ProductsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.ShowSpecialDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.SpeakerDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.TracksFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ReferrerType
import com.dradavia.personifyevents.utils.linkHandling.LinkHandlingHelper
import com.dradavia.personifyevents.utils.linkHandling.LinkHandlingType
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

open class EventDetailsWebContentFragment : EventDetailsBaseFragment() {
    fun handleUrl(url: Uri, referrerType: ReferrerType?) {
        val urlString = url.toString()
        // The result is a pair: first is the LinkHandlingType, and second is a payload whose type
        // depends on first. It is read as a String for the video and fallback branches, an Int for
        // the id branches and a String for the query branches.
        val type = LinkHandlingHelper.tryHandleUrl(urlString)
        val typeName = type.first

        when (typeName) {
            LinkHandlingType.StreamingVideo, LinkHandlingType.LibraryVideo -> {
                // This is a hard cast, so a payload that is not a String throws here. The id and
                // query branches use as? instead.
                val externalUrl: String = type.second as String
                // This local shadows the url parameter. From here on it is the built streaming
                // URL, not the tapped one.
                val url = ApiUrlBuilder.getStreamingVideoUrl(externalUrl)

                ActionDispatcher.emit(
                    RouteAction.EXTERNAL_ROUTE_TO_MEDIA_PLAYER, url.toUri()
                )
            }
            LinkHandlingType.Exhibitor -> {
                // The as? cast gives null on a mismatch, and bundleOf then stores null under the
                // key. For example, payload 42 gives a bundle with ExhibitorId mapped to 42 and
                // opens exhibitor details. A String payload gives ExhibitorId mapped to null.
                val bundle =
                    bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_exhibitor_details,
                    bundle
                )
            }
            // The three exhibitor-list variants all open the same page and differ only in which
            // key carries the payload: a search query, a category id or a sub-category id.
            LinkHandlingType.ExhibitorWithQuery -> {
                val bundle =
                    bundleOf(ExhibitorsFragment.BundleKey.ExhibitorsSearchQuery.key to (type.second as? String))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_exhibitors,
                    bundle
                )
            }
            LinkHandlingType.ExhibitorWithProductId -> {
                val bundle =
                    bundleOf(ExhibitorsFragment.BundleKey.ExhibitorsCategoryId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_exhibitors,
                    bundle
                )
            }
            LinkHandlingType.ExhibitorWithSubProductId -> {
                val bundle =
                    bundleOf(ExhibitorsFragment.BundleKey.ExhibitorsSubCategoryId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_exhibitors,
                    bundle
                )
            }
            LinkHandlingType.SessionDetails -> {
                val bundle =
                    bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_tracks_session_details,
                    bundle
                )
            }
            // A Track link opens the sessions destination, passing the id under TracksFragment's
            // TrackId key, not the tracks page.
            LinkHandlingType.Track -> {
                val bundle =
                    bundleOf(TracksFragment.BundleKey.TrackId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_sesssions,
                    bundle
                )
            }
            // A query over all sessions goes to the tracks page under TracksFragment's
            // search-query key.
            LinkHandlingType.TrackAllSessionsWithQuery -> {
                val bundle =
                    bundleOf(TracksFragment.BundleKey.TracksSearchQuery.key to (type.second as? String))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_tracks,
                    bundle
                )
            }
            LinkHandlingType.Speakers -> {
                val bundle =
                    bundleOf(SpeakersFragment.BundleKey.SpeakersSearchQuery.key to (type.second as? String))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_speakers,
                    bundle
                )
            }
            LinkHandlingType.SpeakerDetails -> {
                // The referrer is stored beside the speaker id. It is null when no referrerType
                // was passed in.
                val bundle =
                    bundleOf(
                        SpeakerDetailsFragment.BundleKey.SpeakerId.key to (type.second as? Int),
                        SpeakerDetailsFragment.BundleKey.Referrer.key to (referrerType?.referrer)
                    )
                rootActivity.activatePage(
                    R.id.a_event_details_nav_speaker_details,
                    bundle
                )
            }
            LinkHandlingType.Products -> {
                val bundle =
                    bundleOf(ProductsFragment.BundleKey.ProductsSearchQuery.key to (type.second as? String))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_products,
                    bundle
                )
            }
            LinkHandlingType.ProductDetails -> {
                val bundle =
                    bundleOf(ProductDetailsFragment.BundleKey.ProductId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_product_details,
                    bundle
                )
            }
            // This is the only in-app branch with no bundle, so the maps page opens without a
            // preselected map.
            LinkHandlingType.Maps -> {
                rootActivity.activatePage(
                    R.id.a_event_details_nav_maps
                )
            }
            LinkHandlingType.Map -> {
                val bundle =
                    bundleOf(MapDetailsFragment.BundleKey.MapId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_map_details,
                    bundle
                )
            }
            LinkHandlingType.PressReleaseDetails -> {
                val bundle =
                    bundleOf(PressReleaseDetailsFragment.BundleKey.PressReleaseId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_press_releases_details,
                    bundle
                )
            }
            LinkHandlingType.ShowSpecialDetails -> {
                val bundle =
                    bundleOf(ShowSpecialDetailsFragment.BundleKey.ShowSpecialId.key to (type.second as? Int))
                rootActivity.activatePage(
                    R.id.a_event_details_nav_show_special_details,
                    bundle
                )
            }
            else -> {
                // The fallback expects the payload to be a URL string and throws if it is not.
                // Every type not matched above, including any added to LinkHandlingType later,
                // lands here and opens in the browser.
                val externalUrl: String = type.second as String

                ActionDispatcher.emit(
                    RouteAction.EXTERNAL_ROUTE_TO_BROWSER,
                    externalUrl.toUri()
                )
            }
        }
    }
}
