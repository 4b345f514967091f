/*
 * Key-value string storage where a missing key reads as null.
 */
package com.dradavia.personifyevents.utils

interface IDradaviaSharedPreference {
    fun contains(key: String): Boolean
    fun getSharedPref(key: String): String?
    fun setSharedPref(key: String, value: String?)
}
