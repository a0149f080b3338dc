package com.selverio.facet.lib

/**
 * [FacetOutput] core interface for all facet output
 */
sealed interface FacetOutput<PRODUCT>
