/*
 * Adds one raw facet that holds the facet's data whole, without splitting it, to the given set.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.domain.model.RawFacet

class ContentFacetMerger : FacetMerger {

    override fun <PRODUCT> merge(
        rawFacets: Set<RawFacet<PRODUCT>>,
        facet: Facet<*, PRODUCT>,
        data: Any,
        filters: List<Filter<*>>,
    ): Set<RawFacet<PRODUCT>> = rawFacets + rawFacet(facet, data, filters)

    private fun <PRODUCT> rawFacet(facet: Facet<*, PRODUCT>, data: Any, filters: List<Filter<*>>): RawFacet<PRODUCT> =
        RawFacet(
            key = facet.key,
            data = data,
            filterApplied = filters.any { it.data == data },
            metadataRequired = facet.metadataRequired,
            verifyFacetApplicability = facet.filterFunc() as (PRODUCT, Any) -> Boolean,
        )
}
