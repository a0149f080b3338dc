/*
 * Maps a Boolean to an Int, giving 1 for true and 0 for false.
 */
package com.selverio.facet.lib.domain.util

fun Boolean.toInt() = if (this) 1 else 0
