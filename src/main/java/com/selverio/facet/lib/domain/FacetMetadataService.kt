/*
 * Builds metadata for one product across every raw facet that requires it. The caller's function
 * decides whether the product matches each facet. That Boolean, converted by toInt, becomes the
 * element count. A zero count marks the facet disabled, and the facet's own filterApplied flag
 * becomes its selected state. Facets that do not require metadata are left out of the map.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.ValidFacetOutput.FacetInfo
import com.selverio.facet.lib.ValidFacetOutput.FacetMetadata
import com.selverio.facet.lib.domain.model.RawFacet
import com.selverio.facet.lib.domain.util.toInt

class FacetMetadataService {

    /**
     * Calculate the metadata for each facet that requires it.
     * Displayed metadata are only related to the product that have the current facet applied regardless of
     * other facets filter applied.
     */
    fun <PRODUCT> calculateFacetMetadata(
        product: PRODUCT,
        availableFacets: Set<RawFacet<PRODUCT>>,
        filterFunction: (RawFacet<PRODUCT>, PRODUCT) -> Boolean,
    ): Map<FacetInfo, FacetMetadata> =
        availableFacets
            .filter { it.metadataRequired }
            .associate { FacetInfo(it.key, it.data) to facetMetadataFromProducts(product, it, filterFunction) }

    private fun <PRODUCT> facetMetadataFromProducts(
        product: PRODUCT,
        rawFacet: RawFacet<PRODUCT>,
        filterFunction: (RawFacet<PRODUCT>, PRODUCT) -> Boolean,
    ): FacetMetadata {
        val count = countPositiveProductsByFacet(product, rawFacet, filterFunction)

        return FacetMetadata(
            elements = count,
            disabled = count == 0,
            selected = rawFacet.filterApplied,
        )
    }

    private fun <PRODUCT> countPositiveProductsByFacet(
        product: PRODUCT,
        rawFacet: RawFacet<PRODUCT>,
        filterFunction: (RawFacet<PRODUCT>, PRODUCT) -> Boolean,
    ): Int =
        filterFunction.invoke(rawFacet, product).toInt()
}
