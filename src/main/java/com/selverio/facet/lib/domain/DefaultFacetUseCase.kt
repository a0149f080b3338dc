/*
 * Filters products and builds facet metadata. It converts the filters into raw filters against
 * every available facet and derives the initial facets from the products. It then hands both to
 * the calculator service, which returns the remaining products and the metadata. An unavailable
 * facet becomes a NoFacetOutput error, while every other failure propagates.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.FacetError
import com.selverio.facet.lib.FacetOutput
import com.selverio.facet.lib.FacetUseCase
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.NoFacetOutput
import com.selverio.facet.lib.ValidFacetOutput
import com.selverio.facet.lib.domain.exception.FacetNotAvailableException
import com.selverio.facet.lib.domain.model.RawFacet
import com.selverio.facet.lib.domain.model.RawFilter

internal class DefaultFacetUseCase<PRODUCT>(
    private val retrieveInitialFacetService: RetrieveInitialFacetService,
    private val productsAndMetadataCalculatorService: ProductsAndMetadataCalculatorService,
    private val rawFilterConverter: RawFilterConverter,
    private val allAvailableFacets: Set<Facet<*, PRODUCT>>,
) : FacetUseCase<PRODUCT> {

    override fun filter(products: List<PRODUCT>, filters: List<Filter<*>>): FacetOutput<PRODUCT> =
        runCatching {
            // An empty product list returns at once with no metadata, so the filters are not
            // converted and an unknown facet raises no error. Otherwise rawFilters is evaluated
            // before initialFacetItems, so a conversion failure skips retrieval.
            if (products.isEmpty()) ValidFacetOutput(products, emptyMap())
            else applyFilters(
                products,
                rawFilters = rawFilterConverter.convert(filters, allAvailableFacets),
                initialFacetItems = retrieveInitialFacetService.retrieve(products, allAvailableFacets, filters),
            )
        }.getOrElse {
            // Only FacetNotAvailableException becomes a result. Any other Throwable caught by
            // runCatching is rethrown unchanged rather than swallowed.
            when (it) {
                is FacetNotAvailableException -> NoFacetOutput(
                    FacetError.FacetNotFound("Facet not found: ${it.facetName}")
                )

                else -> throw it
            }
        }

    private fun applyFilters(
        products: List<PRODUCT>,
        rawFilters: List<RawFilter<PRODUCT>>,
        initialFacetItems: Set<RawFacet<PRODUCT>>,
    ): FacetOutput<PRODUCT> {
        // The first component of the service's result becomes the output's products and the second
        // becomes its metadata map.
        val (productsWithFacetApplied, facetsWithMetadata) = productsAndMetadataCalculatorService.filterAndCalculateMetadata(
            products = products,
            filters = rawFilters,
            availableFacets = initialFacetItems,
        )

        return ValidFacetOutput(productsWithFacetApplied, facetsWithMetadata)
    }
}
