/*
 * Shows one press release from the shared press releases state, chosen by the id in the fragment
 * arguments. Attaching the fragment requests press releases when none are loaded yet. onCreateView
 * finds the five text views and sets the toolbar title. Between onStart and onStop, every state
 * change re-renders those views. Each render looks the item up again, so the page fills in once
 * the requested data arrives.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.pressReleaseDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesAction
import com.dradavia.personifyevents.business.eventDetails.pressReleases.PressReleasesState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.lanreren.appformembers.Utils.Extensions.formatDate
import org.kodein.di.generic.instance

/** One press release: title, date, exhibitor, booth and text. */
class PressReleaseDetailsFragment : EventDetailsBaseFragment() {
    enum class BundleKey(val key: String) {
        PressReleaseId("PressReleaseId")
    }

    /**
     * This runs when the fragment is constructed. The !! and the throw fail if the locator or the
     * press releases reducer is missing at that point.
     */
    private val store: Store = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
    private val pressReleasesState = (store.reducers[PressReleasesState::class]?.obtainState()
        ?: throw Exception("can't find state")) as PressReleasesState
    private lateinit var titleView: TextView
    private lateinit var dateView: TextView
    private lateinit var exhibitorView: TextView
    private lateinit var boothView: TextView
    private lateinit var bodyView: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null means not loaded yet. An empty list counts as loaded, so it is not requested again.
        if (pressReleasesState.pressReleases == null) {
            ActionDispatcher.emit(PressReleasesAction.OBTAIN_PRESS_RELEASES)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_press_release_details, container, false)
        titleView = root.findViewById(R.id.press_release_details_title)
        dateView = root.findViewById(R.id.press_release_details_date)
        exhibitorView = root.findViewById(R.id.press_release_details_exhibitor)
        boothView = root.findViewById(R.id.press_release_details_booth)
        bodyView = root.findViewById(R.id.press_release_details_body)
        // The toolbar belongs to the hosting activity, so its title is set each time this view is
        // created.
        rootActivity.toolbar.title = getString(R.string.press_release_details_title)
        return root
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        // Rendering before subscribing shows data already in the state right away.
        updateView()
        pressReleasesState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        pressReleasesState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        val id = arguments?.getInt(BundleKey.PressReleaseId.key)
        // getInt gives 0 for a missing key. An id that matches nothing clears every field, because
        // each text below becomes null.
        val item = pressReleasesState.pressReleases?.firstOrNull { it.pressReleaseId == id }
        titleView.text = item?.pressReleaseTitle
        // The release date string, expected in the first pattern, is shown as a short month name,
        // day and year. It becomes null when missing.
        dateView.text = item?.pressReleaseDate?.formatDate("yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy")
        exhibitorView.text = item?.exhibitorNameColumn
        // The text is built as the booth_label string, a colon, a space and the item's booth
        // label. It stays null when the item has no booth label.
        boothView.text = item?.boothLabelColumn?.let { getString(R.string.booth_label) + ": " + it }
        bodyView.text = item?.pressReleaseBody
    }
}
