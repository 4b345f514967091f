/*
 * Stores string values under keys in one private preferences file.
 */
package com.dradavia.personifyevents.utils

import android.content.Context

class DradaviaSharedPreference(context: Context) : IDradaviaSharedPreference {
    private val prefs = context.getSharedPreferences("dradavia_events", Context.MODE_PRIVATE)

    override fun contains(key: String): Boolean = prefs.contains(key)

    override fun getSharedPref(key: String): String? = prefs.getString(key, null)

    /** A null value removes the key. */
    override fun setSharedPref(key: String, value: String?) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the change.
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }
}
