/*
 * A booth tile drawn on the map. After inflation, bindView finds the logo and title views.
 * applyProps then sets the accessibility label, the background tint and the title. When there is
 * an image URL, it loads the logo through the image fetcher taken from the service locator.
 * Finally it installs the touch and click listeners. setTitle is also called on its own to change
 * just the title as the map zoom changes.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance

/** A booth on the map: its logo or title, tinted when its exhibitor is a favourite. */
class BoothView : LinearLayout, ICustomView<BoothViewProps> {
    private lateinit var logo: ImageView
    private lateinit var title: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_map_details_booth_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_map_details_booth_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_map_details_booth_view, this)
    }

    override fun bindView() {
        logo = findViewById(R.id.booth_view_logo)
        title = findViewById(R.id.booth_view_title)
    }

    override fun applyProps(newProps: BoothViewProps) {
        contentDescription = newProps.label
        // The favourite tint has the higher alpha, 0xA0 against 0x60, so it stands out more
        // strongly on the map.
        setBackgroundColor(if (newProps.isFavorite) FAVORITE_COLOR else BOOTH_COLOR)
        setTitle(newProps.title)
        if (newProps.imageUrl.isNotEmpty()) {
            // The !! throws if the service locator has not been set up before the first booth with
            // an image is shown.
            val fetcher: IImageFetcherFactory = ServiceLocatorHolder.serviceLocator!!.instance()
            fetcher.fetcher.load(newProps.imageUrl).into(logo)
            logo.visibility = View.VISIBLE
        }
        // Every touch also moves or zooms the map; returning false lets a tap still click.
        setOnTouchListener { view, event -> newProps.onTouch(view, event); false }
        // The click passes this booth's id. A null callback makes the tap a no-op.
        setOnClickListener { newProps.onExhibitorSelected?.invoke(newProps.boothId) }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    private companion object {
        /**
         * Both colours are partly transparent, so the map image shows through the tile.
         */
        val BOOTH_COLOR = Color.argb(0x60, 0x3F, 0x51, 0xB5)
        val FAVORITE_COLOR = Color.argb(0xA0, 0xFF, 0x98, 0x00)
    }
}
