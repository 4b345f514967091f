/*
 * Holds an x and a y value of one shared type, with value equality.
 */
package com.dradavia.personifyevents.utils.structures

data class Point<T>(val x: T, val y: T)
