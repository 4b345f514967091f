/*
 * Checks how app links and web links are routed from a web content page. The first test opens
 * session details as an EventDetailsWebContentFragment and feeds each link to its handleUrl.
 * App-scheme links must move navigation to the matching destination, with the id or query in the
 * new page's arguments; video and web links must start an outside ACTION_VIEW activity. The second
 * test calls LinkHandlingHelper.tryHandleUrl directly, which returns a pair of a LinkHandlingType
 * and an argument string, and checks malformed ids, missing queries and upper-case scheme and
 * host.
 */
package com.dradavia.personifyevents.utils.linkHandling

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsWebContentFragment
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
import com.dradavia.personifyevents.utils.ReferrerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LinkHandlingTest : AppTest() {
    @Test
    fun eachLinkFormOpensItsPageWithItsArgumentOrLeavesTheApp() {
        val activity = openEvent()
        // The cast fails the test unless session details is a web content fragment, since
        // handleUrl is reached through that type.
        val page = open(activity, R.id.a_event_details_nav_tracks_session_details,
            bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to 801)) as EventDetailsWebContentFragment

        // link -> destination, argument key and value (null key: no argument to check)
        val pages = listOf(
            Triple("dradavia://exhibitors/501", R.id.a_event_details_nav_exhibitor_details, ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to 501),
            Triple("dradavia://exhibitors?q=cloud", R.id.a_event_details_nav_exhibitors, ExhibitorsFragment.BundleKey.ExhibitorsSearchQuery.key to "cloud"),
            Triple("dradavia://exhibitors?productId=2", R.id.a_event_details_nav_exhibitors, ExhibitorsFragment.BundleKey.ExhibitorsCategoryId.key to 2),
            Triple("dradavia://exhibitors?subProductId=11", R.id.a_event_details_nav_exhibitors, ExhibitorsFragment.BundleKey.ExhibitorsSubCategoryId.key to 11),
            Triple("dradavia://sessions/802", R.id.a_event_details_nav_tracks_session_details, SessionDetailsFragment.BundleKey.SessionId.key to 802),
            Triple("dradavia://tracks/41", R.id.a_event_details_nav_sesssions, TracksFragment.BundleKey.TrackId.key to 41),
            Triple("dradavia://sessions?q=keynote", R.id.a_event_details_nav_tracks, TracksFragment.BundleKey.TracksSearchQuery.key to "keynote"),
            Triple("dradavia://speakers?q=ada", R.id.a_event_details_nav_speakers, SpeakersFragment.BundleKey.SpeakersSearchQuery.key to "ada"),
            Triple("dradavia://speakers/601", R.id.a_event_details_nav_speaker_details, SpeakerDetailsFragment.BundleKey.SpeakerId.key to 601),
            Triple("dradavia://products?q=box", R.id.a_event_details_nav_products, ProductsFragment.BundleKey.ProductsSearchQuery.key to "box"),
            Triple("dradavia://products/701", R.id.a_event_details_nav_product_details, ProductDetailsFragment.BundleKey.ProductId.key to 701),
            Triple("dradavia://maps", R.id.a_event_details_nav_maps, null),
            Triple("dradavia://maps/301", R.id.a_event_details_nav_map_details, MapDetailsFragment.BundleKey.MapId.key to 301),
            Triple("dradavia://pressreleases/201", R.id.a_event_details_nav_press_releases_details, PressReleaseDetailsFragment.BundleKey.PressReleaseId.key to 201),
            Triple("dradavia://showspecials/401", R.id.a_event_details_nav_show_special_details, ShowSpecialDetailsFragment.BundleKey.ShowSpecialId.key to 401)
        )
        for ((link, navId, argument) in pages) {
            // ReferrerType.Session names the kind of page the link came from. The outside-link
            // loop below passes null instead.
            page.handleUrl(Uri.parse(link), ReferrerType.Session)
            // The argument is part of the wait condition because three links in a row lead to the
            // exhibitors destination (q=cloud, productId=2, subProductId=11), and only the
            // argument tells them apart. Checking the destination alone would accept the page left
            // by the previous link.
            settle { activity.navController.currentDestination?.id == navId &&
                (argument == null || currentPage(activity)?.arguments?.get(argument.first) == argument.second) }
            // The link is the failure message, so a failing assert names the case that broke.
            assertEquals(link, navId, activity.navController.currentDestination?.id)
            argument?.let { assertEquals(link, it.second, currentPage(activity)?.arguments?.get(it.first)) }
            // For the category link, the exhibitors page must also have applied the filter: the
            // one exhibitor in category 2 is listed and the other is not.
            if (argument?.first == ExhibitorsFragment.BundleKey.ExhibitorsCategoryId.key) {
                // category 2 (Hardware) holds Coral Sensors only
                val names = { visibleTexts(currentPage(activity)!!.requireView()) }
                settle { "Coral Sensors" in names() && "Acme Cloud" !in names() }
                assertTrue(link, "Coral Sensors" in names() && "Acme Cloud" !in names())
            }
        }

        // link -> the Uri the outside app is started with
        val intents = listOf(
            "dradavia://video/stream/vid-welcome" to ApiUrlBuilder.getStreamingVideoUrl("vid-welcome"),
            "dradavia://video/library/vid-welcome" to ApiUrlBuilder.getStreamingVideoUrl("vid-welcome"),
            "https://www.dradavia.example/" to "https://www.dradavia.example/"
        )
        for ((link, uri) in intents) {
            page.handleUrl(Uri.parse(link), null)
            // nextStartedActivity removes each intent from the queue, so the next link's wait can
            // only be satisfied by the intent that link starts.
            settle { shadowOf(app).peekNextStartedActivity() != null }
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(link, Intent.ACTION_VIEW, intent.action)
            assertEquals(link, Uri.parse(uri), intent.data)
        }
    }

    @Test
    fun aNonNumericIdIsAWebLinkAndAMissingQueryIsTheWholeList() {
        // A non-numeric id, a non-numeric productId, an extra path segment and a video link
        // without an id are not recognised. Each comes back as External, with the link unchanged.
        for (link in listOf("dradavia://sessions/abc", "dradavia://exhibitors?productId=x", "dradavia://maps/1/2", "dradavia://video/stream"))
            assertEquals(link, LinkHandlingType.External to link, LinkHandlingHelper.tryHandleUrl(link))
        // A list link with no q parameter returns an empty query, which stands for the whole list.
        assertEquals(LinkHandlingType.Speakers to "", LinkHandlingHelper.tryHandleUrl("dradavia://speakers"))
        // An upper-case scheme and host still parse, so the expected result needs matching to
        // ignore case on both.
        assertEquals(LinkHandlingType.ExhibitorWithQuery to "", LinkHandlingHelper.tryHandleUrl("DRADAVIA://Exhibitors"))
    }
}
