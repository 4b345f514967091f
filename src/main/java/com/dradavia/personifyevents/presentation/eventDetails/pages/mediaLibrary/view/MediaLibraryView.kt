/*
 * Compound view that shows either the media library list or an empty-state message, depending on
 * the items it is given. Each constructor inflates the layout into this LinearLayout, and bindView
 * must then be called before applyProps to connect the RecyclerView, adapter, scroll listener and
 * empty-state view. applyProps maps items to row props and passes them to the adapter, or shows
 * loading or empty text instead.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/**
 * The Media Library Fragment's View.
 */
class MediaLibraryView : LinearLayout, ICustomView<MediaLibraryViewProps> {
    private lateinit var mediaLibraryList: RecyclerView
    private lateinit var emptyState: EmptyStateView

    /**
     * Kept so that the scroll listener always uses the newest onScroll callback.
     */
    private var props = MediaLibraryViewProps()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_media_library_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_media_library_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_media_library_view, this)
    }

    /**
     * Binds this View with UI.
     */
    override fun bindView() {
        mediaLibraryList = findViewById(R.id.a_event_details_f_media_library_list)
        mediaLibraryList.layoutManager = LinearLayoutManager(mediaLibraryList.context)
        // listAdapter is declared last, but its initializer runs during construction, so it
        // already exists here.
        mediaLibraryList.adapter = listAdapter
        mediaLibraryList.setHasFixedSize(true)

        // The scroll callback fires on every scroll state change, such as when a drag starts, the
        // list settles or it goes idle, not once per scrolled pixel.
        mediaLibraryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                props.onScroll?.let { it() }
            }
        })

        emptyState = findViewById(R.id.a_event_details_f_media_library_view_empty_state)
        emptyState.bindView()
    }

    /**
     * Applies new props to View and refresh it.
     */
    override fun applyProps(newProps: MediaLibraryViewProps) {
        props = newProps
        updateView(newProps)
    }

    /**
     * Updates the view (e. g. updates the list or shows the empty screen).
     */
    private fun updateView(props: MediaLibraryViewProps) {
        // Null and empty give different messages. Null means loading, while an empty list means
        // the library has no videos.
        val items = props.items
        if (items == null) {
            resources.getString(R.string.media_library_loading)
                    .let { showEmptyState(it) }

        } else if (items.isEmpty()) {
            resources.getString(R.string.media_library_empty)
                    .let { showEmptyState(it) }

        } else {
            // Each item becomes one row prop, so three library items give three rows. The select
            // lambda captures both the item and the props passed to this call.
            val adapterItems = items.map {
                MediaLibraryListItemProps(
                        title = it.title,
                        screenshotUrlString = ApiUrlBuilder.getStreamingVideoScreenshotUrl(it.externalAssetId, 120),
                        onSelected = { props.onSelect?.let { onSelect -> onSelect(it) } }
                )
            }

            listAdapter.applyProps(MediaLibraryAdapterProps(adapterItems))

            showVideos()
        }
    }

    /**
     * Shows Media Library list.
     */
    private fun showVideos() {
        mediaLibraryList.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    /**
     * Shows Media Library empty state.
     */
    private fun showEmptyState(title: String) {
        // The adapter keeps its previous rows while the list is hidden, and they are replaced on
        // the next non-empty update.
        mediaLibraryList.visibility = View.GONE

        emptyState.applyProps(EmptyStateViewProps(title))
        emptyState.visibility = View.VISIBLE
    }

    /**
     * Represents RecyclerView's adapter.
     */
    private val listAdapter = MediaLibraryAdapter()
}
