/*
 * Declares a facet: a key and priority plus functions that read, test and refine a product by its
 * data.
 */
package com.selverio.facet.lib

/**
 * [Facet] core interface for all facets
 */
interface Facet<DATA_TYPE, PRODUCT> {
    val key: FacetKey
    val priority: Int
    val metadataRequired: Boolean
    fun extractInitValue(): (PRODUCT) -> DATA_TYPE
    fun filterFunc(): (PRODUCT, DATA_TYPE) -> Boolean
    fun refineProduct(): (PRODUCT, DATA_TYPE) -> PRODUCT
}
