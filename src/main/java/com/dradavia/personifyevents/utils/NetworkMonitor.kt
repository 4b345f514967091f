/*
 * Answers isConnected from the active network. It returns false when there is no active network or
 * the active one is not connected.
 */
package com.dradavia.personifyevents.utils

import android.content.Context
import android.net.ConnectivityManager

class NetworkMonitor(private val context: Context) : INetworkMonitor {
    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
