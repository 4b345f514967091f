/*
 * Fills a show special's details section from a props object. applyProps shows the name and a
 * plain-text description, or, when there is no description and the device is online, the special's
 * web page in a WebView. It also shows optional exhibitor and booth rows that fire callbacks when
 * tapped. Each constructor inflates the layout and calls bindView, so the view references are set
 * before applyProps can use them. Visibility is only ever switched to VISIBLE here, so the layout
 * decides what starts hidden, and anything an earlier call showed stays shown.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import com.dradavia.personifyevents.utils.INetworkMonitor
import org.kodein.di.generic.instance


class ShowSpecialDetailsInfoSectionView : LinearLayout,
    ICustomView<ShowSpecialDetailsInfoSectionViewProps> {

    /**
     * Latest props. The click listeners read their callbacks from here at tap time, so a later
     * applyProps call swaps the callbacks without registering the listeners again.
     */
    private var props = ShowSpecialDetailsInfoSectionViewProps()
    private lateinit var nameTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var descriptionTitleTextView: TextView
    /**
     * A WebView, not a TextView, used only for the online fallback description.
     */
    private lateinit var webDescriptionTextView: WebView

    private lateinit var infoSectionContainer: LinearLayoutCompat
    private lateinit var exhibitorContainer: LinearLayoutCompat
    private lateinit var exhibitorTextView: TextView
    private lateinit var boothContainer: LinearLayoutCompat
    private lateinit var boothTextView: TextView
    /**
     * Resolved once when the view is built, so ServiceLocatorHolder.serviceLocator must already be set or the !!
     * throws.
     */
    private val networkMonitor: INetworkMonitor =
        ServiceLocatorHolder.serviceLocator!!.dkodein.instance<INetworkMonitor>()

    /**
     * Each constructor inflates into this layout itself and then binds the child views, so
     * applyProps can be called right after construction.
     */
    @Suppress("UNUSED")
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_show_special_details_info_section_view, this)
        bindView()
    }

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_show_special_details_info_section_view, this)
        bindView()
    }

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_show_special_details_info_section_view, this)
        bindView()
    }

    override fun bindView() {
        nameTextView = findViewById(R.id.show_special_details_info_section_view_name)
        webDescriptionTextView = findViewById(R.id.show_special_details_info_section_view_web)
        descriptionTextView = findViewById(R.id.show_special_details_info_section_view_description)
        infoSectionContainer = findViewById(R.id.show_special_details_info_section_container)
        exhibitorContainer = findViewById(R.id.show_special_details_info_section_view_exhibitor_container)
        exhibitorTextView = findViewById(R.id.show_special_details_info_section_view_exhibitor)
        boothContainer = findViewById(R.id.show_special_details_info_section_view_booth_container)
        boothTextView = findViewById(R.id.show_special_details_info_section_view_booth)
        descriptionTitleTextView = findViewById(R.id.description_title)
    }

    override fun applyProps(newProps: ShowSpecialDetailsInfoSectionViewProps) {
        this.props = newProps

        // A null or empty name leaves the name view untouched.
        if(newProps.showSpecialName.isNullOrEmpty().not()) {
            nameTextView.text = newProps.showSpecialName
            nameTextView.visibility = View.VISIBLE
        }

        // Without a description, the special's web page is shown instead when online
        if(newProps.showSpecialDescription.isNullOrEmpty()) {
            // When offline with no description, the description, the web view and the description
            // title are all left as they were.
            if(networkMonitor.isConnected()){
                // ssId fills the %d slot, and eventId, as a string, is URI-encoded into the query
                // so reserved characters in it can't split the parameters.
                val url = "https://www.showspecials.example/mobileshowspecial.aspx?ssid=%d&eventid=%s".format(this.props.ssId, Uri.encode(this.props.eventId.toString()))
                webDescriptionTextView.loadUrl(url)
                webDescriptionTextView.visibility = View.VISIBLE
                descriptionTitleTextView.visibility = View.VISIBLE
            }
        } else {
            descriptionTextView.text = newProps.showSpecialDescription
            descriptionTextView.visibility = View.VISIBLE
            descriptionTitleTextView.visibility = View.VISIBLE
        }

        // The info container is shown if either value is present. With an empty exhibitor and
        // booth "12A", only the booth row and the container become visible.
        if(newProps.exhibitorName.isNullOrEmpty().not() || newProps.boothName.isNullOrEmpty().not()) {
            if(newProps.exhibitorName.isNullOrEmpty().not()) {
                exhibitorTextView.text = newProps.exhibitorName
                exhibitorTextView.setOnClickListener {
                    this.props.onExhibitorNameSelected?.invoke()
                }
                exhibitorContainer.visibility = View.VISIBLE
            }

            if(newProps.boothName.isNullOrEmpty().not()) {
                // Prefixes the localized label, so a label "Booth" and a booth name "12A" give
                // "Booth: 12A".
                boothTextView.text = "${context.resources.getString(R.string.booth_label)}: ${newProps.boothName}"
                boothTextView.setOnClickListener {
                    this.props.onBoothNameSelected?.invoke()
                }
                boothContainer.visibility = View.VISIBLE
            }
            infoSectionContainer.visibility = View.VISIBLE
        }
    }
}
