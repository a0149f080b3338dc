package com.selverio.facet.lib

/**
 * [RangeFacet] base interface for all facet handling range
 */
interface RangeFacet<DATA_TYPE, PRODUCT: Any>: Facet<Range<DATA_TYPE>, PRODUCT>
