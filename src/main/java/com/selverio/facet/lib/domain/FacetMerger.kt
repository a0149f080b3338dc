/*
 * Contract for adding the raw facets built from one facet and its data to an existing set, marking
 * selection from the filters.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.domain.model.RawFacet

interface FacetMerger {

    fun <PRODUCT> merge(
        rawFacets: Set<RawFacet<PRODUCT>>,
        facet: Facet<*, PRODUCT>,
        data: Any,
        filters: List<Filter<*>>,
    ): Set<RawFacet<PRODUCT>>
}
