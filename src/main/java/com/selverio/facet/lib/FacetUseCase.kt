package com.selverio.facet.lib

/**
 * [FacetUseCase] core interface for facet use case
 */
interface FacetUseCase<PRODUCT> {
    /**
     * The result is a sealed FacetOutput, so callers can match it with an exhaustive when.
     */
    fun filter(products: List<PRODUCT>, filters: List<Filter<*>>): FacetOutput<PRODUCT>
}
