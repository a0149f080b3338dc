/*
 * Describes one facet with its key, its data, two flags and a predicate that checks whether a
 * product fits that data.
 */
package com.selverio.facet.lib.domain.model

import com.selverio.facet.lib.FacetKey

class RawFacet<PRODUCT>(
    val key: FacetKey,
    val data: Any,
    val filterApplied: Boolean,
    val metadataRequired: Boolean,
    val verifyFacetApplicability: (PRODUCT, Any) -> Boolean,
) {

    /**
     * The getter builds a new lambda that binds data on each read, so two reads give different
     * function objects.
     */
    val isFacetApplicable: (PRODUCT) -> Boolean
        get() = { verifyFacetApplicability.invoke(it, data) }

    /**
     * filterApplied and the predicate are left out of equality, hashing and the string form, so
     * facets that differ only in these count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RawFacet<*>

        if (key != other.key) return false
        if (data != other.data) return false
        if (metadataRequired != other.metadataRequired) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + metadataRequired.hashCode()
        return result
    }

    override fun toString(): String =
        "RawFacet(key=$key, data=$data, metadataRequired=$metadataRequired)"


}
