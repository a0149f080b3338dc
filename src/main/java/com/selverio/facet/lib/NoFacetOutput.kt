package com.selverio.facet.lib

/**
 * [NoFacetOutput] output result when facet filtering has failed
 */
data class NoFacetOutput<PRODUCT>(val error: FacetError): FacetOutput<PRODUCT>
