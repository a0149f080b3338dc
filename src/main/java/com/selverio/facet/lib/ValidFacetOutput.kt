package com.selverio.facet.lib

/**
 * [ValidFacetOutput] output that include products and facet's metadata
 */
data class ValidFacetOutput<PRODUCT>(
    val products: List<PRODUCT>,
    val facetsMetadata: Map<FacetInfo, FacetMetadata>
): FacetOutput<PRODUCT> {

    /**
     * [FacetInfo] facet data
     * @param key used to identify facet
     * @param value of which facet is represent (ex: Brand{ value: "Apple" }, Price{ value: 500..1000 })
     */
    data class FacetInfo internal constructor(val key: FacetKey, val value: Any)

    /**
     * [FacetMetadata] metadata for each facet element
     * @param elements int to count how many element of that facet are choosable
     * @param disabled boolean to states if choosing that facet element will produce zero products
     * @param selected boolean to states if that facet element is already chosen
     */
    data class FacetMetadata(val elements: Int, val disabled: Boolean, val selected: Boolean)
}
