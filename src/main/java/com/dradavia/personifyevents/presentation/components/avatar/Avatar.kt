/*
 * Inflates its layout in every constructor. bindView must then run before applyProps, because
 * applyProps uses the lateinit views. Each applyProps call recomputes the initials and, when a URL
 * is given, loads a circle-cropped picture through the app's image fetcher.
 */
package com.dradavia.personifyevents.presentation.components.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ServiceLocatorHolder
import org.kodein.di.generic.instance

/** A person's picture, or their initials (or their company's) where there is none. */
class Avatar : LinearLayout, ICustomView<AvatarProps> {
    private lateinit var image: ImageView
    private lateinit var initials: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.c_avatar, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.c_avatar, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.c_avatar, this)
    }

    override fun bindView() {
        image = findViewById(R.id.c_avatar_image)
        initials = findViewById(R.id.c_avatar_initials)
    }

    override fun applyProps(newProps: AvatarProps) {
        // Initials are the uppercased first letters of the non-empty names, e.g. first "jan" and
        // last "" give "J". When both names are empty the company is used instead, so "blue sky"
        // gives "B", and with no company either the text is empty.
        val names = listOf(newProps.firstName, newProps.lastName).filter { !it.isNullOrEmpty() }
        initials.text = (names.ifEmpty { listOf(newProps.company) })
            .mapNotNull { it?.firstOrNull()?.uppercaseChar() }.joinToString("")
        // The initials are shown first, so a missing URL leaves them visible.
        showImage(false)
        if (!newProps.imgUrl.isNullOrEmpty()) {
            showImage(true)
            val fetcherFactory: IImageFetcherFactory = ServiceLocatorHolder.serviceLocator!!.dkodein.instance()
            fetcherFactory.fetcher.load(newProps.imgUrl)
                .apply(RequestOptions.circleCropTransform())
                .listener(fetcherFactory.getDrawableCallbackHandler({}, { showImage(false) }))
                .into(image)
        }
    }

    private fun showImage(show: Boolean) {
        image.visibility = if (show) VISIBLE else GONE
        initials.visibility = if (show) GONE else VISIBLE
    }
}
