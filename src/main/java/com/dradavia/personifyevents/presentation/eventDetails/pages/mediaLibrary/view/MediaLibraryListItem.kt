/*
 * One row of the media library list, showing a rounded screenshot thumbnail and a title, and
 * reacting to taps. bindView must be called before applyProps because the image and text views are
 * lateinit. Each applyProps stores the props, starts a Glide image load and sets the title and
 * click listener. The image fetcher and callback factory are taken from the service locator once
 * for each holder.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance


/**
 * Represents the list item of the Media Library.
 */
class MediaLibraryListItem(
        private var context: Context,
        itemLayout: View
) : RecyclerView.ViewHolder(itemLayout), ICustomView<MediaLibraryListItemProps> {
    /**
     * findViewById is called on the inflated row layout that the constructor received.
     */
    override fun bindView() {
        iconView = layout.findViewById(R.id.media_library_list_item_image)
        nameTexView = layout.findViewById(R.id.media_library_list_item_name)
    }

    private lateinit var iconView: ImageView
    private lateinit var nameTexView: TextView
    private var props = MediaLibraryListItemProps()
    private var layout = itemLayout

    private val fetcherFactory: IImageFetcherFactory =
            ServiceLocatorHolder.serviceLocator!!.dkodein.instance<IImageFetcherFactory>()
    private val fetcher: RequestManager = fetcherFactory.getFetcher()

    override fun applyProps(newProps: MediaLibraryListItemProps) {
        props = newProps
        loadIcon(newProps.screenshotUrlString)
        nameTexView.text = newProps.title


        // The listener reads the stored props when a tap happens, so a holder reused for another
        // item fires that item's callback.
        itemView.setOnClickListener {
            props.onSelected?.let { it() }
        }
    }

    /**
     * A null or empty URL starts no request, so Glide leaves the image view alone.
     */
    private fun loadIcon(iconUrl: String?) {
        if (!iconUrl.isNullOrEmpty()) {
            // Of the two handlers, only the second does anything: it sets the default list icon on
            // the image view. The first is empty.
            val callback = fetcherFactory.getDrawableCallbackHandler({}, {
                iconView.setImageDrawable(ContextCompat.getDrawable(DradaviaEvents.instance, R.drawable.ic_event_list_item_default))
            })

            // The default icon is shown while the image loads. The image gets 12-pixel rounded
            // corners and is cached on disk in both original and transformed forms.
            fetcher.load(iconUrl)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.ic_event_list_item_default)
                            .transform(RoundedCorners(12))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(callback)
                    .into(iconView)
        }
    }
}
