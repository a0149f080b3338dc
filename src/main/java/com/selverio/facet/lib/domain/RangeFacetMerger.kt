/*
 * Folds the range of each new product into the range already held for a facet key. The result is
 * always one raw facet, whose bounds widen to cover both ranges. The range found in the first raw
 * facet passed in is the running total, and any others in the set are dropped.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.Range
import com.selverio.facet.lib.domain.model.InternalRange
import com.selverio.facet.lib.domain.model.RawFacet

/**
 * A range facet has a single raw facet per key, whose range spans the values of all the products seen so far
 */
@Suppress("UNCHECKED_CAST")
class RangeFacetMerger : FacetMerger {

    override fun <PRODUCT> merge(
        rawFacets: Set<RawFacet<PRODUCT>>,
        facet: Facet<*, PRODUCT>,
        data: Any,
        filters: List<Filter<*>>,
    ): Set<RawFacet<PRODUCT>> =
        setOf(rawFacet(facet, mergeRanges(rawFacets.firstOrNull()?.data as Range<Any>?, data as Range<Any>), filters))

    private fun mergeRanges(current: Range<Any>?, range: Range<Any>): InternalRange {
        // On the first call there is no current range, so the new range is merged with itself. For
        // example, 500..500 followed by 1000..1000 gives 500..1000.
        val start = current ?: range
        // The min and max functions of the incoming range are stored so that later merges and
        // comparisons use the same ordering.
        return InternalRange(
            min = range.minOf(start.min, range.min),
            max = range.maxOf(start.max, range.max),
            minOf = range::minOf,
            maxOf = range::maxOf,
        )
    }

    private fun <PRODUCT> rawFacet(facet: Facet<*, PRODUCT>, data: InternalRange, filters: List<Filter<*>>): RawFacet<PRODUCT> =
        RawFacet(
            key = facet.key,
            data = data,
            filterApplied = filters.isNotEmpty(),
            metadataRequired = facet.metadataRequired,
            verifyFacetApplicability = facet.filterFunc() as (PRODUCT, Any) -> Boolean,
        )
}
