package com.selverio.facet.lib

/**
 * [FacetError] core class for all facet error
 */
sealed class FacetError(open val message: String) {
    /**
     * message is a constructor property, so it is part of equals, hashCode and toString.
     */
    data class FacetNotFound(override val message: String): FacetError(message)
}
