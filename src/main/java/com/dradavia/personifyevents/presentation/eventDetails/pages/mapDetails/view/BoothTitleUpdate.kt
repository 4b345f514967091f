package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView

/**
 * Gives a booth its new title. The booths may have been rebuilt since the title was worked out;
 * a booth no longer on [parent]'s map, or now showing another booth, is left alone.
 */
internal fun boothTitleUpdate(view: BoothView, model: MapObjectViewModel, title: String, parent: MapDetailsView) {
    var ancestor = view.parent
    while (ancestor != null && ancestor !== parent) ancestor = ancestor.parent
    if (ancestor != null && view.boothId == model.mapObject.boothId) view.setTitle(title)
}
