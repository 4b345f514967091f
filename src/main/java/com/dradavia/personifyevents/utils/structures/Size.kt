/*
 * Holds a width and a height of one type, with value equality.
 */
package com.dradavia.personifyevents.utils.structures

data class Size<T>(val width: T, val height: T)
