/*
 * Input of CustomWebView; filePath is the stylesheet href, resolved against baseUrl when it is
 * relative.
 */
package com.dradavia.personifyevents.presentation.components.customWebView

import android.net.Uri
import com.dradavia.personifyevents.presentation.Props

data class CustomWebViewProps(
    val html: String? = null,
    val filePath: String = "",
    val baseUrl: String = "",
    val openExternalUrl: ((Uri) -> Unit)? = null
) : Props()
