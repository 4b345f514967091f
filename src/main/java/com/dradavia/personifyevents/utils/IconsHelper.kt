package com.dradavia.personifyevents.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

object IconsHelper {
    /**
     * The icon [name] at [size] dp. No icon font is shipped, so every icon is the same plain
     * placeholder: a solid dot in [color] (white when none is given; tinting recolours it).
     */
    fun getFontAwesomeIcon(context: Context, name: String, size: Int, color: Int?): Drawable {
        val px = (size * context.resources.displayMetrics.density).toInt()
        return ShapeDrawable(OvalShape()).apply {
            intrinsicWidth = px
            intrinsicHeight = px
            paint.color = color ?: Color.WHITE
        }
    }
}
