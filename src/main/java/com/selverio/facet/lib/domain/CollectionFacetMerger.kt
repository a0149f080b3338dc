/*
 * Expands a facet whose data is a collection into one raw facet per element and adds these to the
 * given set. Each element gets single-element data, its own selected state and the facet's
 * applicability check.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.FacetKey
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.domain.model.RawFacet

class CollectionFacetMerger : FacetMerger {

    override fun <PRODUCT> merge(
        rawFacets: Set<RawFacet<PRODUCT>>,
        facet: Facet<*, PRODUCT>,
        data: Any,
        filters: List<Filter<*>>,
    ): Set<RawFacet<PRODUCT>> {
        // The cast throws ClassCastException if data is not a Collection. Data listOf("red",
        // "blue") adds two entries, with data setOf("red") and setOf("blue"). Set addition keeps
        // entries already in rawFacets.
        return rawFacets + (data as Collection<*>).map { datum ->
            rawFacet(
                facet.key,
                setOf(datum),
                filters,
                facet.metadataRequired,
                facet.filterFunc() as (PRODUCT, Any) -> Boolean,
            )
        }
    }

    private fun <PRODUCT> rawFacet(
        key: FacetKey,
        data: Collection<*>,
        filters: List<Filter<*>>,
        metadataRequired: Boolean,
        verifyFacetApplicability: (PRODUCT, Any) -> Boolean,
    ): RawFacet<PRODUCT> =
        RawFacet(
            key = key,
            data = data,
            filterApplied = filters.any { f ->
                (f.data as Collection<*>).any { data.contains(it) }
            },
            metadataRequired = metadataRequired,
            verifyFacetApplicability = verifyFacetApplicability,
        )
}
