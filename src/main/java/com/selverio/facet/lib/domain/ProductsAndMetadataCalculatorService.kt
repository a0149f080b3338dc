/*
 * Filters a product list and builds per-facet metadata in one left fold whose accumulator pairs
 * the kept products with a merged metadata map. Each product goes through
 * ProductAndMetadataCalculatorService and is kept only if every composed filter accepts it. Its
 * metadata is merged into the map whether or not it was kept.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.ValidFacetOutput.FacetInfo
import com.selverio.facet.lib.ValidFacetOutput.FacetMetadata
import com.selverio.facet.lib.domain.model.RawFacet
import com.selverio.facet.lib.domain.model.RawFilter
import com.selverio.facet.lib.domain.util.foldLeft

/**
 * Based on all the products and filters will be able to refine both products and metadata
 */
class ProductsAndMetadataCalculatorService(
    private val filterService: FilterService,
    private val productAndMetadataCalculatorService: ProductAndMetadataCalculatorService
) {
    /**
     * Kept products stay in input order. With no filters, every product is kept unrefined and its
     * metadata comes from calculateMetadata alone.
     */
    fun <PRODUCT> filterAndCalculateMetadata(
        products: List<PRODUCT>,
        filters: List<RawFilter<PRODUCT>>,
        availableFacets: Set<RawFacet<PRODUCT>>
    ) = products.foldLeft(
        emptyList<PRODUCT>() to emptyMap<FacetInfo, FacetMetadata>()
    ) { (filteredProducts, allProductsMetadata), product ->
        when {
            filters.isEmpty() -> filteredProducts.addProduct(product) to allProductsMetadata.mergeMetadata(
                productAndMetadataCalculatorService.calculateMetadata(product, availableFacets)
            )
            else -> {
                productAndMetadataCalculatorService.filterProductAndCalculateMetadata(
                    product,
                    filters,
                    availableFacets
                ).let { (refinedProduct, metadata) ->
                    val composedFilters = filterService.composeFilters(filters)
                    // Filters run on the refined product, so they see its refined value, and the
                    // product passes only if all composed predicates return true.
                    if (composedFilters.all { it(refinedProduct) }) {
                        filteredProducts.addProduct(refinedProduct) to allProductsMetadata.mergeMetadata(
                            metadata
                        )
                    } else {
                        // A rejected product still adds its metadata, so the merged map also
                        // reflects products the filters removed.
                        filteredProducts.addProduct(null) to allProductsMetadata.mergeMetadata(
                            metadata
                        )
                    }
                }
            }
        }
    }

    /**
     * Passing null returns the receiver unchanged; otherwise a new list with the product appended
     * is returned.
     */
    internal fun <PRODUCT> List<PRODUCT>.addProduct(product: PRODUCT?): List<PRODUCT> =
        product?.let { this + it } ?: this

    /**
     * For each entry retrieves the previous one in the accumulator
     */
    internal fun Map<FacetInfo, FacetMetadata>.mergeMetadata(
        singleProductMetadata: Map<FacetInfo, FacetMetadata>
    ): Map<FacetInfo, FacetMetadata> {
        return if (this.isEmpty()) {
            singleProductMetadata
        } else {
            // Only keys of the new product's map survive, and each must already be in the
            // accumulator, or the non-null assertion throws.
            singleProductMetadata.entries.associate { mergeMetadataByFacet(it, this[it.key]!!) }
        }
    }

    private fun mergeMetadataByFacet(
        element: Map.Entry<FacetInfo, FacetMetadata>,
        startingMetadata: FacetMetadata
    ) =
        reduceFacetMetadata(
            element.value,
            startingMetadata
        ).let { element.key to it }

    private fun reduceFacetMetadata(element: FacetMetadata, acc: FacetMetadata) =
        acc.copy(
            elements = acc.elements + element.elements,
            disabled = if (!acc.disabled) {
                // Disabled stays true only while both sides are disabled: acc true and element
                // false gives false, and once false it stays false.
                false
            } else {
                element.disabled
            }
        )
}
