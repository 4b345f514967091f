/*
 * Supplies Glide, bound to the given context, as the image loader. It also turns a pair of plain
 * callbacks into a Glide RequestListener for drawables.
 */
package com.dradavia.personifyevents.api.imageFetcher

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GlideImageFetcherFactory(private val context: Context) : IImageFetcherFactory {
    override fun getFetcher(): RequestManager = Glide.with(context)

    override fun getDrawableCallbackHandler(
        onSuccess: () -> Unit,
        onError: (Exception?) -> Unit
    ): RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            onError(e)
            // Returning false lets Glide go on with its own failure handling, such as an error
            // placeholder; the callback only observes.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            onSuccess()
            // Returning false lets Glide still put the drawable on its target.
            return false
        }
    }
}
