/*
 * Recycled row for one product, showing its thumbnail, its name and an optional booth line.
 * applyProps rewrites every view on each bind, so nothing from the previously bound product stays
 * visible. The thumbnail goes through a Glide RequestManager taken from the image fetcher factory,
 * falling back to the default item icon. A tap calls the onSelected callback from the current
 * props.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance

class ProductListItem(private var context: Context, itemLayout: View): RecyclerView.ViewHolder(itemLayout), ICustomView<ProductListItemProps> {

    private var props: ProductListItemProps = ProductListItemProps()
    private var layout = itemLayout

    private val fetcherFactory: IImageFetcherFactory
    private val fetcher: RequestManager

    /**
     * The views are looked up once per holder and reused across binds.
     */
    private val iconView: ImageView = this.layout.findViewById(R.id.products_list_item_image)
    private val nameTexView: TextView = this.layout.findViewById(R.id.products_list_item_name)
    private val boothTextView: TextView = this.layout.findViewById(R.id.products_list_item_booth)

    init {
        // Each view holder resolves the image fetcher itself. This throws if ServiceLocatorHolder.serviceLocator is
        // null.
        this.fetcherFactory = ServiceLocatorHolder.serviceLocator!!.dkodein.instance<IImageFetcherFactory>()
        this.fetcher = this.fetcherFactory.fetcher
    }

    override fun bindView() { }

    override fun applyProps(newProps: ProductListItemProps) {
        this.props = newProps
        // A null model gives a null URL, which shows the default icon, and a null name, which
        // leaves the name text empty.
        this.loadIcon(newProps.model?.smallImageUrl)
        this.nameTexView.text = newProps.model?.productName1

        // A null model hides the booth line too; for boothLabels "A12" the text reads the
        // booth_label string, then ": A12".
        if (!newProps.model?.boothLabels.isNullOrEmpty()) {
            this.boothTextView.text = context.resources.getString(R.string.booth_label) + ": " + newProps.model?.boothLabels
            this.boothTextView.visibility = View.VISIBLE
        } else {
            // a recycled row may still show the booth of an earlier product
            this.boothTextView.visibility = View.GONE
        }

        // The listener reads this.props when the tap happens, so it calls the latest bound
        // product's onSelected; a null callback does nothing.
        this.itemView.setOnClickListener {
            this.props.onSelected?.invoke()
        }
    }

    private fun loadIcon(iconUrl: String?) {
        // When the URL is null or empty, no request is made; a recycled row drops the earlier
        // product's request and image for the default icon.
        if (iconUrl.isNullOrEmpty()) {
            // Clearing cancels any load still pending for this view, so a late response cannot
            // overwrite the default icon.
            this.fetcher.clear(this.iconView)
            this.iconView.setImageResource(R.drawable.ic_event_list_item_default)
        } else {

            // On failure the default item icon is shown instead
            val drawableCallbackHandler: RequestListener<Drawable> =
                fetcherFactory.getDrawableCallbackHandler({

                }, {
                    this.iconView.setImageDrawable(
                        ContextCompat.getDrawable(
                            DradaviaEvents.instance,
                            R.drawable.ic_event_list_item_default
                        )
                    )
                })

            // The default icon also serves as the placeholder while loading; RoundedCorners takes
            // its radius in pixels, and DiskCacheStrategy.ALL caches both the source image and the
            // transformed image.
            this.fetcher
                .load(iconUrl)
                .apply(
                    RequestOptions
                        .fitCenterTransform()
                        .placeholder(R.drawable.ic_event_list_item_default)
                        .transform(RoundedCorners(12))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .listener(drawableCallbackHandler)
                .into(this.iconView)
        }
    }

}
