package com.dradavia.personifyevents.presentation.eventDetails.pages.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dradavia.personifyevents.R

/** The root page, shown while the event's data is set up; login and logout pop back to it. */
class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.a_event_details_f_loading, container, false)
}
