package com.dradavia.personifyevents.api

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.application.DradaviaEvents

/** Builds the address of every service call from one base address, a setting. */
object ApiUrlBuilder {
    /** Overrides the resource default (R.string.api_base_url) when set. */
    var baseUrl: String? = null

    fun base(): String {
        val url = baseUrl ?: DradaviaEvents.instance.getString(R.string.api_base_url)
        return if (url.endsWith("/")) url else "$url/"
    }

    fun build(path: String): String = base() + path.removePrefix("/")

    fun getStreamingVideoUrl(externalAssetId: String): String =
        build("media/videos/$externalAssetId")

    fun getStreamingVideoScreenshotUrl(externalAssetId: String, width: Int): String? =
        build("media/videos/$externalAssetId/screenshot?width=$width")
}
