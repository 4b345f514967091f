/*
 * Shows the text held by a SendViewModel in a single TextView and updates it whenever the model's
 * text value changes.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.send

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.dradavia.personifyevents.R

class SendFragment : Fragment() {

    private lateinit var sendViewModel: SendViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Constructed directly on each onCreateView call, not obtained from a provider.
        sendViewModel = SendViewModel()
        val root = inflater.inflate(R.layout.a_event_details_f_send, container, false)
        val textView: TextView = root.findViewById(R.id.text_send)
        // The observer is bound to the fragment's view lifecycle owner rather than the fragment
        // itself.
        sendViewModel.text.observe(viewLifecycleOwner, Observer {
            textView.text = it
        })
        return root
    }
}
