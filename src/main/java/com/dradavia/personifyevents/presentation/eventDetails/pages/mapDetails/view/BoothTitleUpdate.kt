package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView

/** Gives a booth its title for the new zoom. A booth the map has dropped since is off screen, so setting it does no harm. */
@Suppress("UNUSED_PARAMETER")
internal fun boothTitleUpdate(view: BoothView, model: MapObjectViewModel, title: String, parent: MapDetailsView) = view.setTitle(title)
