/*
 * Tests the products page: rows grouped under letter headers, search with and without matches, a
 * recycled row losing its booth label and the details page linking to the exhibitor and to the
 * map. clickRow and search are top-level helpers reused by other page tests. The last test binds a
 * ProductListItem by hand, without a RecyclerView, to check that rebinding clears an image. The
 * server's event JSON is edited before openEvent where a test needs different data.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.AppTest
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.ProductDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.view.ProductListItem
import com.dradavia.personifyevents.presentation.eventDetails.pages.products.view.ProductListItemProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.withText
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.kodein.di.generic.instance
import org.robolectric.Shadows.shadowOf
import stubserver.event

/** Taps the row of the list [listId] that shows [text]. */
fun View.clickRow(listId: Int, text: String) {
    // Only attached rows are searched, and first throws NoSuchElementException when none holds the
    // text.
    val list = findViewById<RecyclerView>(listId)
    (0 until list.childCount).map { list.getChildAt(it) }.first { it.withText(text) != null }.performClick()
}

/**
 * false only sets the query text without submitting it.
 */
fun EventDetailsActivity.search(query: String) = findViewById<SearchView>(R.id.search_input).setQuery(query, false)

class ProductsTest : AppTest() {
    private val listId = R.id.a_event_details_f_products_view_list

    @Test
    fun listsTheProductsUnderTheirLettersAndSearchesThemWithAndWithoutMatches() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_products)!!.requireView()
        val list = page.findViewById<View>(listId)
        settle { visibleTexts(list).size == 9 }
        // Each product follows its own letter header and is followed by its booth, so three
        // products give nine texts.
        assertEquals(listOf("C", "Cloud Box", "Booth: A1", "L", "Lock Pro", "Booth: A2", "T", "Thermo Sense", "Booth: B1"), visibleTexts(list))

        // No product name contains "coral"; the one row kept matches through other data, and its
        // letter header stays with it.
        activity.search("coral")
        settle { visibleTexts(list).size == 3 }
        assertEquals(listOf("T", "Thermo Sense", "Booth: B1"), visibleTexts(list))

        activity.search("nothing")
        settle()
        assertEquals(View.GONE, list.visibility)
        assertEquals(listOf("No products found"), visibleTexts(page.findViewById(R.id.a_event_details_f_products_view_empty_state)))
    }

    @Test
    fun aRecycledRowShowsNoBoothForAProductWithout() {
        // Removes the booth labels of the second product, id 702, in the server's event JSON
        // before the event opens.
        server.event(6528)!!.getAsJsonArray("products")[1].asJsonObject.remove("boothLabels")
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_products)!!.requireView()
        val state = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>().reducers[ProductsState::class]!!.obtainState() as ProductsState
        // The condition holds only once the state has loaded product 702 without labels; until
        // products load, ?. keeps it false.
        settle { state.products?.first { it.productId == 702 }?.boothLabels == null }

        // Narrowing to this product makes a row be bound for it, and the expected texts have no
        // booth line, so no label may be left from an earlier binding.
        activity.search("lock")
        settle()
        assertEquals(listOf("L", "Lock Pro"), visibleTexts(page.findViewById(listId)))
    }

    @Test
    fun tappingAProductShowsItsDetails() {
        val activity = openEvent()
        val page = open(activity, R.id.a_event_details_nav_products)!!.requireView()
        settle { page.withText("Lock Pro") != null }
        page.clickRow(listId, "Lock Pro")
        settle { currentPage(activity) is ProductDetailsFragment }

        val details = currentPage(activity)!!.requireView()
        assertEquals(listOf("Lock Pro", "Bolt Security", "Booth: A2", "A very good lock."), visibleTexts(details))
        assertEquals("Product", activity.toolbar.title)
    }

    @Test
    fun theExhibitorNameOpensTheExhibitorAndTheBoothOpensTheMapAtIt() {
        val activity = openEvent()
        // Opens product 701 directly by its ProductId argument.
        val details = open(activity, R.id.a_event_details_nav_product_details, bundleOf(ProductDetailsFragment.BundleKey.ProductId.key to 701))!!.requireView()
        settle { details.withText("Acme Cloud") != null }

        details.withText("Acme Cloud")!!.performClick()
        settle { currentPage(activity) is ExhibitorDetailsFragment }
        assertEquals(501, currentPage(activity)!!.requireArguments().getInt(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key))

        // Back must return to the same product details to reach the booth link.
        activity.onBackPressed()
        settle { currentPage(activity) is ProductDetailsFragment }
        currentPage(activity)!!.requireView().withText("Booth: A1")!!.performClick()
        settle { currentPage(activity) is MapDetailsFragment }
        val args = currentPage(activity)!!.requireArguments()
        assertEquals(301, args.getInt(MapDetailsFragment.BundleKey.MapId.key))
        // These coordinates equal the ones MapDetailsTest expects for exhibitor 501 on map 301.
        assertEquals(175f to 150f, args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key) to args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key))
    }

    @Test
    fun aRowBoundAgainWithoutAnImageShowsTheDefaultIcon() {
        // Inflated with a null root, so the holder is driven without any RecyclerView or adapter.
        val row = LayoutInflater.from(app).inflate(R.layout.a_event_details_f_products_view_list_item, null)
        val holder = ProductListItem(app, row)
        val icon = row.findViewById<ImageView>(R.id.products_list_item_image)
        // A local function, so each call reads the drawable the icon holds at that moment.
        fun iconRes() = shadowOf(icon.drawable).createdFromResId
        holder.applyProps(ProductListItemProps(ProductItem(701, smallImageUrl = ApiUrlBuilder.getStreamingVideoScreenshotUrl("vid-welcome", 48))))
        // The first binding has an image URL, so the icon must move away from the default.
        settle { iconRes() != R.drawable.ic_event_list_item_default }
        assertNotEquals(R.drawable.ic_event_list_item_default, iconRes())

        // Binding again with a product that has no image must put the default icon back, not keep
        // the earlier image.
        holder.applyProps(ProductListItemProps(ProductItem(702)))
        settle()
        assertEquals(R.drawable.ic_event_list_item_default, iconRes())
    }
}
