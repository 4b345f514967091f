/*
 * Renders one product from the props it is given and hands clicks back through callbacks held in
 * those props. Every constructor inflates the layout into this view; the caller then calls
 * bindView once to look up the child views and attach listeners, and after that calls applyProps
 * whenever the data changes. Calling applyProps before bindView fails, since the child view fields
 * are lateinit. The image is loaded through an image fetcher taken from the service locator.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance

/** One product: image, name, exhibitor (opens the exhibitor), booth (opens the map), description. */
class ProductDetailsView : LinearLayout, ICustomView<ProductDetailsViewProps> {
    /**
     * Starts as empty defaults, so a click that arrives before the first applyProps runs the
     * default no-op callbacks.
     */
    private var props = ProductDetailsViewProps()
    private lateinit var imageView: ImageView
    private lateinit var nameTextView: TextView
    private lateinit var exhibitorTextView: TextView
    private lateinit var boothTextView: TextView
    private lateinit var descriptionTextView: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_product_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_product_details_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_product_details_view, this)
    }

    override fun bindView() {
        imageView = findViewById(R.id.product_details_view_image)
        nameTextView = findViewById(R.id.product_details_view_name)
        exhibitorTextView = findViewById(R.id.product_details_view_exhibitor)
        boothTextView = findViewById(R.id.product_details_view_booth)
        descriptionTextView = findViewById(R.id.product_details_view_description)
        // The listeners read the props field at click time, so they call the callbacks from the
        // latest applyProps without being registered again.
        exhibitorTextView.setOnClickListener { props.onExhibitorNameClicked() }
        boothTextView.setOnClickListener { props.onLocationClicked() }
    }

    override fun applyProps(newProps: ProductDetailsViewProps) {
        props = newProps
        val product = newProps.selectedProduct
        nameTextView.text = product?.productName1
        descriptionTextView.text = product?.description
        showLine(exhibitorTextView, product?.exhibitorName)
        // The booth line is the booth_label string, a colon and the labels; for example labels
        // "A12" give that label followed by ": A12", while null labels stay null and hide the
        // line.
        showLine(boothTextView, product?.boothLabels?.let { resources.getString(R.string.booth_label) + ": " + it })

        val imageUrl = product?.smallImageUrl
        if (!imageUrl.isNullOrEmpty()) {
            // The factory is fetched from the service locator on every call that has a URL; the !!
            // throws if no locator has been set.
            val fetcherFactory: IImageFetcherFactory = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
            fetcherFactory.fetcher.load(imageUrl)
                .apply(RequestOptions.fitCenterTransform().placeholder(R.drawable.ic_event_list_item_default))
                .into(imageView)
        }
    }

    private fun showLine(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
