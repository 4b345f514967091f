/*
 * Builds a chip-styled radio button whose colours switch between the event's colours when checked
 * and gray otherwise.
 */
package com.dradavia.personifyevents.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import androidx.annotation.DrawableRes
import com.dradavia.personifyevents.business.eventDetails.EventCustomization

/** A radio button drawn as a chip: the given background, the event's colours, its own view id. */
fun Context.getStyledRadioButton(customization: EventCustomization?, @DrawableRes bg: Int): RadioButton =
    RadioButton(this).apply {
        // A unique id lets a RadioGroup track which button is checked.
        id = View.generateViewId()
        buttonDrawable = null
        setBackgroundResource(bg)
        gravity = Gravity.CENTER
        // Padding is in pixels, not dp.
        setPadding(32, 16, 32, 16)
        // The first state matches checked buttons and the empty set matches every other state, so
        // the order of entries matters.
        val checked = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        customization?.themeColor?.let { backgroundTintList = ColorStateList(checked, intArrayOf(it, Color.LTGRAY)) }
        setTextColor(ColorStateList(checked, intArrayOf(customization?.titleColor ?: Color.WHITE, Color.DKGRAY)))
    }
