package com.selverio.facet.lib.domain

import com.selverio.facet.lib.FacetKey
import com.selverio.facet.lib.ValidFacetOutput.FacetInfo
import com.selverio.facet.lib.ValidFacetOutput.FacetMetadata
import com.selverio.facet.lib.domain.model.RawFacet
import com.selverio.facet.lib.domain.model.RawFilter
import com.selverio.facet.lib.domain.util.foldLeft

class ProductAndMetadataCalculatorService(
    private val filterService: FilterService,
    internal val facetMetadataService: FacetMetadataService,
) {
    fun <PRODUCT> calculateMetadata(
        product: PRODUCT,
        availableFacets: Set<RawFacet<PRODUCT>>,
    ): Map<FacetInfo, FacetMetadata> =
        facetMetadataService.calculateFacetMetadata(product, availableFacets) { facet, prod ->
            facet.isFacetApplicable(prod)
        }

    /**
     * 1. Function that will refine a given product using one the available filters
     * and will also provide an updated version (if anything has changed) of the facets
     * metadata available based on the refined product.
     * 2. When a facet metadata is calculated, that metadata tells us the options on that
     * FacetKey that left the product with the most amount of valid elements.
     * Because the same FacetKey can be provided more than once (ex: filter by more than one fruit),
     * there is a need to handle that FacetKey in a special way.
     * 2a: When two or more filters are pointing to the same FacetKey but with different values,
     * that means those filters should be chained with an OR, since the user is asking for two or
     * more values on the same FacetKey.
     * 2b: For the FacetKeys that don't have duplicated values in the filters, they should be chained
     * with an AND, since the user is asking to filter a product using a specific value of that FacetKey
     */
    fun <PRODUCT> filterProductAndCalculateMetadata(
        product: PRODUCT,
        filters: List<RawFilter<PRODUCT>>,
        availableFacets: Set<RawFacet<PRODUCT>>,
    ): Pair<PRODUCT, Map<FacetInfo, FacetMetadata>> {
        val accPair = product to emptyMap<FacetInfo, FacetMetadata>()
        // Filters run in list order, each refining the product left by the previous one.
        return filters.foldLeft(accPair) { acc, filter ->
            val (prod, metadata) = acc

            val refinedProduct = filter.refineProduct(prod, filter.data)

            // Each facet is evaluated with every filter except those on its own key, so the
            // options of a key stay selectable after one of them is chosen (the OR case above).
            val calculatedMetadata = facetMetadataService.calculateFacetMetadata(refinedProduct, availableFacets) { facet, prd ->
                applyFiltersExcept(facet, facet.key, filters, prd)
            }

            val finalMetadata = if (metadata.isEmpty()) calculatedMetadata
            else calculatedMetadata.entries.associate { element ->
                when (element.key.key) {
                    // The facet key just filtered keeps its earlier metadata. The !! calls assume
                    // the previous map holds every FacetInfo computed now, and a missing one
                    // throws.
                    filter.key -> element.key to metadata[element.key]!!
                    else -> mergeMetadataByFacet(element, metadata[element.key]!!)
                }
            }

            refinedProduct to finalMetadata
        }
    }

    internal fun mergeMetadataByFacet(element: Map.Entry<FacetInfo, FacetMetadata>, startingMetadata: FacetMetadata) =
        element.key to reduceFacetMetadata(element.value, startingMetadata)

    /**
     * Keeps every other field of the earlier metadata and takes only elements and disabled from
     * the new calculation.
     */
    private fun reduceFacetMetadata(element: FacetMetadata, acc: FacetMetadata) =
        acc.copy(
            elements = element.elements,
            disabled = element.disabled
        )

    private fun <PRODUCT> applyFiltersExcept(
        currentFacet: RawFacet<PRODUCT>,
        filterToExclude: FacetKey,
        filters: List<RawFilter<PRODUCT>>,
        prod: PRODUCT,
    ): Boolean {
        val functions = filterService.composeFilters(filters.filter { it.key != filterToExclude })
        // The and operator does not short-circuit, so isFacetApplicable runs even when a filter
        // predicate fails.
        return functions.all { it(prod) } and currentFacet.isFacetApplicable(prod)
    }
}
