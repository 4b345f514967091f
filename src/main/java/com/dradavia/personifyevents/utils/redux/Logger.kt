/*
 * Writes a debug log line, tagged with the given string or else the tag object's class name.
 */
package com.dradavia.personifyevents.utils.redux

import android.util.Log

object Logger {
    fun logMsg(tag: Any, msg: String) {
        val name = if (tag is String) tag else tag.javaClass.simpleName
        Log.d(name, msg)
    }
}
