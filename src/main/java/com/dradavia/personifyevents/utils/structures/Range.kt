/*
 * Holds a minimum and a maximum value of one type, with value equality.
 */
package com.dradavia.personifyevents.utils.structures

data class Range<T>(val min: T, val max: T)
