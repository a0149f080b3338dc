/*
 * Exception that carries a facet key; instances with equal keys compare equal.
 */
package com.selverio.facet.lib.domain.exception

import com.selverio.facet.lib.FacetKey

data class FacetNotAvailableException(val facetName: FacetKey) : Exception()
