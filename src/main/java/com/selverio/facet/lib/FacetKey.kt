package com.selverio.facet.lib

/**
 * [FacetKey] is the value class used to ensure the type consistency of filters
 */
@JvmInline
value class FacetKey(val key: String)
