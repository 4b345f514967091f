/*
 * Shows the event's media library and opens a selected video in the external player. The store and
 * the media library state are looked up when the fragment is constructed, and construction throws
 * if the store has no reducer for that state. When the fragment is attached, a load action is
 * emitted only if the items have never been loaded (null). Between onStart and onStop the fragment
 * is subscribed to the state, and every change rebuilds the view props from the current items.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryState
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaLibraryItem
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary.view.MediaLibraryView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary.view.MediaLibraryViewProps
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class MediaLibraryFragment : EventDetailsBaseFragment() {
    private lateinit var mediaLibraryView: MediaLibraryView

    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<Store>()
    private val mediaLibraryState: MediaLibraryState =
            (store.reducers[MediaLibraryState::class]?.obtainState()
                    ?: throw Exception("can't find state")) as MediaLibraryState

    /**
     * The load runs on attach, before any view exists; the results reach the screen through the
     * subscription set up in onStart.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing and then calling updateView directly means the current items are drawn at
        // once, even if the state does not change again.
        mediaLibraryState.subscribe(::updateView)
        hideSearch()
        updateView()
    }

    override fun onStop() {
        // Unsubscribing before super.onStop stops state changes from reaching the view while the
        // fragment is stopped.
        mediaLibraryState.unsubscribe(::updateView)
        super.onStop()
    }

    /**
     * onCreateView runs before onStart, so the lateinit mediaLibraryView is already assigned when
     * updateView first touches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_media_library, container, false)
        bindView(root)
        return root
    }

    /**
     * Binds the view with UI.
     */
    private fun bindView(root: View) {
        rootActivity.toolbar.title = getString(R.string.video_gallery_title)

        mediaLibraryView = root.findViewById(R.id.a_event_details_f_media_library_view)
        mediaLibraryView.bindView()
    }

    /**
     * Updates the Fragment's UI.
     */
    private fun updateView(key: IStateKey? = null) {
        mediaLibraryView.applyProps(
                MediaLibraryViewProps(
                        items = mediaLibraryState.items,
                        onSelect = ::openVideo,
                        onScroll = ::onViewScroll
                )
        )
    }

    /**
     * The item's externalAssetId becomes a streaming URL, and the router receives it as a Uri.
     */
    private fun openVideo(item: MediaLibraryItem) {
        val uri = Uri.parse(ApiUrlBuilder.getStreamingVideoUrl(item.externalAssetId))
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_TO_MEDIA_PLAYER, uri)
    }

    private fun onViewScroll() {
        hideSearchKeyboard()
    }

    private fun loadData() {
        // Null means nothing has been fetched yet, while an empty list counts as loaded. Because
        // of this, reattaching after an empty result emits no second request.
        if (mediaLibraryState.items == null) {
            ActionDispatcher.emit(MediaLibraryAction.OBTAIN_MEDIA_LIBRARY)
        }
    }
}
