/*
 * Builds the initial facets by folding every product through each available facet, keeping a set
 * of raw facets per facet key. The value extracted from each product picks a merger by its runtime
 * type. At the end, the per-key sets are flattened into one result set.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.FacetKey
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.Range
import com.selverio.facet.lib.domain.model.RawFacet
import com.selverio.facet.lib.domain.util.foldLeft

class RetrieveInitialFacetService(
    private val collectionFacetMerger: FacetMerger,
    private val rangeFacetMerger: FacetMerger,
    private val contentFacetMerger: FacetMerger
) {
    fun <PRODUCT> retrieve(
        products: List<PRODUCT>,
        allAvailableFacets: Set<Facet<*, PRODUCT>>,
        filters: List<Filter<*>>
    ): Set<RawFacet<PRODUCT>> {
        // No products means no facets, even when facets are available.
        return if (products.isEmpty()) {
            emptySet()
        } else {
            products.foldLeft<PRODUCT, Map<FacetKey, Set<RawFacet<PRODUCT>>>>(emptyMap()) { acc, prod ->
                consumeProducts(acc, prod, allAvailableFacets, filters.groupBy { it.key })
            }.values.flatten().toSet()
        }
    }

    private fun <PRODUCT> consumeProducts(
        allRawFacets: Map<FacetKey, Set<RawFacet<PRODUCT>>>,
        prod: PRODUCT,
        availableFacets: Set<Facet<*, PRODUCT>>,
        filters: Map<FacetKey, List<Filter<*>>>
    ): Map<FacetKey, Set<RawFacet<PRODUCT>>> {
        // The returned map has one entry per available facet key, replacing the previous set for
        // that key.
        return availableFacets.associate { facet ->
            val rawFacets = allRawFacets[facet.key] ?: setOf()
            val initValue = facet.extractInitValue()(prod)
            val facetFilters = filters[facet.key] ?: listOf()
            facet.key to mergeFacets(rawFacets, facet, initValue, facetFilters)
        }
    }

    private fun <PRODUCT> mergeFacets(
        rawFacets: Set<RawFacet<PRODUCT>>,
        facet: Facet<*, PRODUCT>,
        data: Any?,
        filters: List<Filter<*>>
    ): Set<RawFacet<PRODUCT>> {
        // Range is tested before Collection, and any other value goes to the content merger, where
        // a null value throws.
        return when (data) {
            is Range<*> -> rangeFacetMerger.merge(rawFacets, facet, data, filters)
            is Collection<*> -> collectionFacetMerger.merge(rawFacets, facet, data, filters)
            else -> contentFacetMerger.merge(rawFacets, facet, data!!, filters)
        }
    }
}
