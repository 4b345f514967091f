package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView

import android.view.MotionEvent
import android.view.View
import com.dradavia.personifyevents.presentation.Props

/** [onTouch] gets every touch (the map's drag and zoom); [onExhibitorSelected] a tap, with [boothId]. */
data class BoothViewProps(
    val boothId: Int = 0,
    val imageUrl: String = "",
    val title: String = "",
    val isFavorite: Boolean = false,
    val onTouch: (View, MotionEvent) -> Boolean = { _, _ -> false },
    val onExhibitorSelected: ((Int) -> Unit)? = null,
    val label: String? = null
) : Props()
