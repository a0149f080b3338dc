package com.selverio.facet.lib

/**
 * [CollectionFacet] base interface for all facet handling collection
 */
interface CollectionFacet<DATA_TYPE, PRODUCT>: Facet<Collection<DATA_TYPE>, PRODUCT>
