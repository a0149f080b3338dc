/*
 * Wires the facet library into a Spring context, where each bean method builds one service and
 * receives its collaborators as parameters that Spring resolves from the other beans declared
 * here. The resulting chain is a use case built on initial-facet retrieval, raw filter conversion
 * and a products-and-metadata calculator, which in turn relies on a per-product calculator, the
 * filter service and the metadata service. Beans are singletons by default, so one FilterService
 * instance is shared by both calculators.
 */
package com.selverio.facet.lib

import com.selverio.facet.lib.domain.CollectionFacetMerger
import com.selverio.facet.lib.domain.ContentFacetMerger
import com.selverio.facet.lib.domain.DefaultFacetUseCase
import com.selverio.facet.lib.domain.FacetMetadataService
import com.selverio.facet.lib.domain.FilterService
import com.selverio.facet.lib.domain.ProductAndMetadataCalculatorService
import com.selverio.facet.lib.domain.ProductsAndMetadataCalculatorService
import com.selverio.facet.lib.domain.RangeFacetMerger
import com.selverio.facet.lib.domain.RawFilterConverter
import com.selverio.facet.lib.domain.RetrieveInitialFacetService
import com.selverio.facet.lib.domain.TrackingFacetUseCase
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class FacetConfiguration {

    @Bean
    fun <PRODUCT> facetUseCase(
        retrieveInitialFacetService: RetrieveInitialFacetService,
        productsAndMetadataCalculatorService: ProductsAndMetadataCalculatorService,
        rawFilterConverter: RawFilterConverter,
        allAvailableFacets: Set<Facet<*, PRODUCT>>
    ): FacetUseCase<PRODUCT> {
        // The default use case is wrapped in TrackingFacetUseCase, so every consumer of the
        // FacetUseCase bean goes through that wrapper rather than calling DefaultFacetUseCase
        // directly.
        return TrackingFacetUseCase(
            DefaultFacetUseCase(
                retrieveInitialFacetService = retrieveInitialFacetService,
                productsAndMetadataCalculatorService = productsAndMetadataCalculatorService,
                rawFilterConverter = rawFilterConverter,
                allAvailableFacets = allAvailableFacets
            )
        )
    }

    @Bean
    fun retrieveInitialFacetService(): RetrieveInitialFacetService {
        // The three mergers are created inline instead of as beans, so they belong to this service
        // alone and cannot be injected elsewhere.
        return RetrieveInitialFacetService(
            collectionFacetMerger = CollectionFacetMerger(),
            rangeFacetMerger = RangeFacetMerger(),
            contentFacetMerger = ContentFacetMerger()
        )
    }

    @Bean
    fun productsAndMetadataCalculatorService(
        filterService: FilterService,
        productAndMetadataCalculatorService: ProductAndMetadataCalculatorService
    ): ProductsAndMetadataCalculatorService {
        return ProductsAndMetadataCalculatorService(
            filterService = filterService,
            productAndMetadataCalculatorService = productAndMetadataCalculatorService
        )
    }

    /**
     * This calculator takes the same FilterService singleton that the plural calculator above also
     * receives.
     */
    @Bean
    fun productAndMetadataCalculatorService(
        filterService: FilterService,
        facetMetadataService: FacetMetadataService
    ): ProductAndMetadataCalculatorService {
        return ProductAndMetadataCalculatorService(
            filterService = filterService,
            facetMetadataService = facetMetadataService
        )
    }

    @Bean
    fun facetMetadataService(): FacetMetadataService {
        return FacetMetadataService()
    }

    @Bean
    fun filterService(): FilterService {
        return FilterService()
    }

    @Bean
    fun rawFilterConverter(): RawFilterConverter {
        return RawFilterConverter()
    }
}
