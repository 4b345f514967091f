/*
 * Wraps one info section and maps its own props onto it. applyProps pulls the id, title, body,
 * exhibitor and booth fields from the show special item, adds the two tap callbacks and the event
 * id, and passes them down. Unlike the info section, these constructors only inflate, so bindView
 * must run before applyProps.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.showSpecialsDetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class ShowSpecialDetailsView : LinearLayout, ICustomView<ShowSpecialDetailsViewProps> {

    private var props = ShowSpecialDetailsViewProps()

    private lateinit var infoSectionView1: ShowSpecialDetailsInfoSectionView

    @Suppress("UNUSED")
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_show_special_details_view, this)
    }

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_show_special_details_view, this)
    }

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_show_special_details_view, this)
    }

    /**
     * Must be called before applyProps, because until then infoSectionView1 is unset and the
     * lateinit access throws.
     */
    override fun bindView() {
        infoSectionView1 = findViewById(R.id.show_specials_details_info_section1)
    }

    override fun applyProps(newProps: ShowSpecialDetailsViewProps) {
        this.props = newProps

        // Arguments are positional, so their order must match the info section props constructor.
        // A null showSpecialItem makes every item field null, leaving only the callbacks and the
        // event id.
        infoSectionView1.applyProps(ShowSpecialDetailsInfoSectionViewProps(
            this.props.showSpecialItem?.showSpecialId,
            this.props.showSpecialItem?.showSpecialTitle,
            this.props.showSpecialItem?.showSpecialBody,
            this.props.showSpecialItem?.exhibitorNameColumn,
            this.props.showSpecialItem?.boothLabelColumn,
            this.props.onExhibitorNameSelected,
            this.props.onBoothNameSelected,
            this.props.eventId
        ))
    }
}
