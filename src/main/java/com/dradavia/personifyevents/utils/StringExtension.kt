/*
 * Case conversion with Locale.ROOT, so results do not depend on the device language.
 */
package com.dradavia.personifyevents.utils

import java.util.Locale

fun String.toLower(): String = lowercase(Locale.ROOT)

fun String.toUpper(): String = uppercase(Locale.ROOT)
