package com.selverio.facet.lib

/**
 * [ContentFacet] base interface for all facet handling content
 */
interface ContentFacet<DATA_TYPE, PRODUCT>: Facet<DATA_TYPE, PRODUCT>
