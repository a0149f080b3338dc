/*
 * Holds one filter with its key, data and priority, plus a test and a refining function that each
 * take a product and this filter's data.
 */
package com.selverio.facet.lib.domain.model

import com.selverio.facet.lib.FacetKey

/**
 * As a data class it still gets copy and componentN for all five properties, the two functions
 * included.
 */
data class RawFilter<PRODUCT>(
    val key: FacetKey,
    val data: Any,
    val priority: Int,
    val applyFilterOn: (PRODUCT, Any) -> Boolean,
    val refineProduct: (PRODUCT, Any) -> PRODUCT,
) {

    /**
     * Binds data into a one-argument predicate, so the result can be passed straight to a list's
     * filter call.
     */
    fun applyFilter(): (PRODUCT) -> Boolean =
        { item: PRODUCT -> applyFilterOn.invoke(item, data) }

    // The filter functions take no part in equality, hashing or the string form
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RawFilter<*>

        if (key != other.key) return false
        if (data != other.data) return false
        if (priority != other.priority) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + data.hashCode()
        // Priority is already an Int, so it goes into the hash unchanged.
        result = 31 * result + priority
        return result
    }

    override fun toString(): String =
        "RawFilter(key=$key, data=$data, priority=$priority)"

}
