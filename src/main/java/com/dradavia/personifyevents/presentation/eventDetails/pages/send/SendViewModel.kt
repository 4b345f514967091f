/*
 * Exposes a fixed share prompt as LiveData; the mutable holder stays private, so observers can
 * read the text but only this class can change it.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.send

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SendViewModel : ViewModel() {
    private val _text = MutableLiveData<String>().apply {
        value = "Share this event with your colleagues"
    }
    val text: LiveData<String> = _text
}
