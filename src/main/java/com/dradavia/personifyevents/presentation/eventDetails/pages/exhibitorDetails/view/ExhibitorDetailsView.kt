/*
 * Shows one exhibitor from props and forwards taps to the callbacks in those props. bindView must
 * run after inflation and before applyProps to look up the child views. applyProps hides all
 * content while no exhibitor is given. Otherwise it fills the texts, tints the two marks and the
 * map button with the theme colour, sets the marks from the exhibitor's flags, and shows each
 * contact item only where both the event and the exhibitor allow it. Listeners are replaced on
 * each applyProps, so taps use the newest props.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

/** One exhibitor: name, booth, description, favourite and visited marks, contact items and "map it". */
class ExhibitorDetailsView : LinearLayout, ICustomView<ExhibitorDetailsViewProps> {
    private lateinit var content: View
    private lateinit var name: TextView
    private lateinit var booth: TextView
    private lateinit var description: TextView
    private lateinit var favorite: CheckBox
    private lateinit var visited: CheckBox
    private lateinit var mapIt: Button
    private lateinit var phone: TextView
    private lateinit var email: TextView
    private lateinit var web: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitor_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitor_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitor_details_view, this)
    }

    override fun bindView() {
        content = findViewById(R.id.exhibitor_details_view_content)
        name = findViewById(R.id.exhibitor_details_view_name)
        booth = findViewById(R.id.exhibitor_details_view_booth)
        description = findViewById(R.id.exhibitor_details_view_description)
        favorite = findViewById(R.id.exhibitor_details_view_favorite)
        visited = findViewById(R.id.exhibitor_details_view_visited)
        mapIt = findViewById(R.id.exhibitor_details_view_map_it)
        phone = findViewById(R.id.exhibitor_details_view_phone)
        email = findViewById(R.id.exhibitor_details_view_email)
        web = findViewById(R.id.exhibitor_details_view_web)
    }

    /** Nothing shows until the exhibitor is known. */
    override fun applyProps(newProps: ExhibitorDetailsViewProps) {
        val exhibitor = newProps.exhibitor
        content.visibility = if (exhibitor == null) View.GONE else View.VISIBLE
        if (exhibitor == null) return

        name.text = exhibitor.exhibitorName
        // Without a booth label the text becomes null and shows empty; with one, the label is
        // formatted into the exhibitors_booth string.
        booth.text = exhibitor.boothLabel?.let { resources.getString(R.string.exhibitors_booth, it) }
        description.text = exhibitor.description
        // Without a theme colour the earlier tints stay.
        newProps.customization.themeColor?.let {
            val tint = ColorStateList.valueOf(it)
            favorite.buttonTintList = tint
            visited.buttonTintList = tint
            mapIt.backgroundTintList = tint
        }
        // A null flag counts as not set.
        favorite.isChecked = exhibitor.isFavorite == true
        // The checkbox toggles itself on tap. The callback gets the exhibitor from these props,
        // and the next applyProps sets the shown state again.
        favorite.setOnClickListener { newProps.toggleFavorite(exhibitor) }
        visited.isChecked = exhibitor.isVisited == true
        visited.setOnClickListener { newProps.toggleVisited(exhibitor) }
        mapIt.visibility = if (exhibitor.mapId != null) View.VISIBLE else View.GONE
        mapIt.setOnClickListener { newProps.onMapIt() }

        showContact(phone, exhibitor.phone, newProps.contact.phone) { newProps.callToNumber(it) }
        showContact(email, exhibitor.email, newProps.contact.email) { newProps.sendEmail(it) }
        // The URL is parsed into a Uri only when tapped.
        showContact(web, exhibitor.url, newProps.contact.url) { newProps.openUrl(Uri.parse(it)) }
    }

    /** A contact item shows when the event allows it and the exhibitor has a value for it. */
    private fun showContact(view: TextView, value: String?, allowed: Boolean, action: (String) -> Unit) {
        // An empty value hides the item just as null does, whatever the setting.
        view.visibility = if (allowed && !value.isNullOrEmpty()) View.VISIBLE else View.GONE
        view.text = value
        // A tap on a null value does nothing.
        view.setOnClickListener { value?.let(action) }
    }
}
