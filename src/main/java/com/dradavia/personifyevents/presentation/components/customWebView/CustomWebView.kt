/*
 * Builds a full HTML page around the given fragment and loads it. The client set in init reads the
 * latest props each time a link is tapped, so a tap always follows the newest callback.
 */
package com.dradavia.personifyevents.presentation.components.customWebView

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dradavia.personifyevents.presentation.ICustomView

/** Shows an HTML body styled with a stylesheet from the base URL; tapped links go to openExternalUrl. */
class CustomWebView : WebView, ICustomView<CustomWebViewProps> {
    /**
     * Replaced on each applyProps; the client reads it only when a link is tapped.
     */
    private var props = CustomWebViewProps()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        webViewClient = object : WebViewClient() {
            // The WebResourceRequest form hands its URL to this one.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // With no callback, returning false lets the WebView load the link itself.
                val open = props.openExternalUrl ?: return false
                open(Uri.parse(url))
                return true
            }
        }
    }

    override fun bindView() {
    }

    override fun applyProps(newProps: CustomWebViewProps) {
        props = newProps
        val page = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"${newProps.filePath}\"/></head>" +
            "<body>${newProps.html ?: ""}</body></html>"
        // The base URL resolves the relative stylesheet path and relative links; a null html gives
        // an empty body.
        loadDataWithBaseURL(newProps.baseUrl, page, "text/html", "UTF-8", null)
    }
}
