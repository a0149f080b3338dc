package com.selverio.facet.lib

/**
 * [Filter] core interface for all filters
 */
interface Filter<DATA_TYPE> {
    /**
     * The FacetKey wrapper keeps a bare String from being passed as a key.
     */
    val key: FacetKey
    val data: DATA_TYPE
}
