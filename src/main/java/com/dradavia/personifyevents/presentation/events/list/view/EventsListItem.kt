/*
 * Row view holder that shows one event's name, icon, location and date from its props and forwards
 * taps to the props' selection callback. applyProps writes the name, hides the location and date
 * views when they are blank, and starts an image load through a Glide RequestManager from a
 * factory found through the service locator. Because holders are reused across events, each
 * applyProps call resets every field.
 */
package com.dradavia.personifyevents.presentation.events.list.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance

class EventsListItem(
    private var context: Context,
    itemLayout: View
): RecyclerView.ViewHolder(itemLayout),
    ICustomView<EventsListItemProps> {

    private var props: EventsListItemProps = EventsListItemProps()

    /**
     * Resolved when the holder is constructed. The !! throws if the service locator holder has not
     * been set before the first row is created.
     */
    private val fetcherFactory: IImageFetcherFactory = ServiceLocatorHolder.serviceLocator!!.instance()
    private val fetcher: RequestManager = fetcherFactory.getFetcher()

    private val iconView: ImageView = itemLayout.findViewById(R.id.events_list_item_icon)
    private val nameTexView: TextView = itemLayout.findViewById(R.id.events_list_item_name)
    private val locationTextView = itemLayout.findViewById<TextView>(R.id.events_list_item_location)
    private val dateTextView = itemLayout.findViewById<TextView>(R.id.events_list_item_date)

    override fun applyProps(newProps: EventsListItemProps) {
        props = newProps

        this.nameTexView.text = newProps.model?.name
        this.loadIcon(props.model?.iconUrl)
        this.showLocation(props.model?.location)
        this.showDate(props.model?.date)

        // The listener reads this.props at tap time instead of capturing newProps, so it invokes
        // the callback of the event most recently bound to this holder.
        this.itemView.setOnClickListener {
            this.props.onSelectEvent?.invoke()
        }
    }

    override fun bindView() {
        // nothing to do here
    }

    private fun showLocation(location: String?) {
        // Null and empty values both set the view to GONE so it takes no space. A non-empty value
        // sets the text and makes the view visible again, which undoes a GONE left by a previously
        // bound event.
        if (location == null || location.isEmpty()) {
            this.locationTextView.visibility = View.GONE
        } else {
            this.locationTextView.text = location
            this.locationTextView.visibility = View.VISIBLE
        }
    }

    private fun showDate(date: String?) {
        if (date == null || date.isEmpty()) {
            this.dateTextView.visibility = View.GONE
        } else {
            this.dateTextView.text = date
            this.dateTextView.visibility = View.VISIBLE
        }
    }

    private fun loadIcon(iconUrl: String?) {
        // Null or empty URLs start no request; a recycled row drops the earlier event's request
        // and icon for the default one.
        if (iconUrl == null || iconUrl.isEmpty()) {
            fetcher.clear(this.iconView)
            this.iconView.setImageResource(R.drawable.ic_event_list_item_default)
            return
        }

        // falls back to the default icon when loading fails
        val loadErrorCallback: (Exception?) -> Unit = {
            this.iconView.setImageDrawable(ContextCompat.getDrawable(
                DradaviaEvents.instance,
                R.drawable.ic_event_list_item_default
            ))
        }

        // The success callback does nothing, so only failures change the icon.
        val loadIconHandler = this.fetcherFactory.getDrawableCallbackHandler({}, loadErrorCallback)

        // The placeholder shows while the request runs. The image is fit-centered and then rounded
        // with a 12-pixel corner radius, and both the original and the transformed data are cached
        // on disk.
        fetcher
            .load(iconUrl)
            .apply(RequestOptions
                .fitCenterTransform()
                    .placeholder(R.drawable.ic_event_list_item_default)
                    .transform(RoundedCorners(12))
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
            .listener(loadIconHandler)
            .into(this.iconView)
    }
}
