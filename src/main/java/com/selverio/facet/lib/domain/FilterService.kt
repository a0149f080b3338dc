package com.selverio.facet.lib.domain

import com.selverio.facet.lib.FacetKey
import com.selverio.facet.lib.domain.model.RawFilter

class FilterService {
    /**
     * Works in a similar way to isFacetApplicable, we transform a list of applied filters into multiple lambda functions to be able
     * to filter a product using a decent number of functions. The idea is to have a list of functions with an equal number of elements as the
     * number of priorities available in the filters, and each function should be chained so after filtering a product using all these
     * functions, the result is a binary response (good/bad) of the validity of that product.
     */
    fun <PRODUCT> composeFilters(filters: List<RawFilter<PRODUCT>>): List<((PRODUCT) -> Boolean)> =
        if (filters.isNotEmpty()) {
            // Groups are sorted by ascending priority, so the result holds one predicate per
            // distinct priority, lowest first. groupBy never yields an empty group, so the reduce
            // calls cannot fail. Empty input gives a single always-true predicate.
            filters.groupBy { it.priority }
                .toSortedMap()
                .map { entry ->
                    entry.value.groupBy { it.key }
                        .map { composeFilterForSameFacetType(it) }
                        .reduce { acc, func2 -> acc.composeFunctionsInAnd(func2) }
                }
        } else listOf { true }

    /**
     * We take the list of filters for a specific FacetKey and transform each one into its respective applyFilter
     * function. That function is a lambda representing the application of the filter, and when it is called it should tell us if the
     * value passed to this function is within the range of that filter. They are then all chained by an
     * OR, as we want to include all possible results and not exclude any.
     */
    private fun <PRODUCT> composeFilterForSameFacetType(entry: Map.Entry<FacetKey, List<RawFilter<PRODUCT>>>) =
        entry.value.map { it.applyFilter() }
            .reduce { acc, func2 -> acc.composeFunctionsInOr(func2) }

    private fun <PRODUCT> ((PRODUCT) -> Boolean).composeFunctionsInAnd(func2: (PRODUCT) -> Boolean) =
        booleanCompose(this, func2) { a, b -> a and b }

    private fun <PRODUCT> ((PRODUCT) -> Boolean).composeFunctionsInOr(func2: (PRODUCT) -> Boolean) =
        booleanCompose(this, func2) { a, b -> a or b }

    /**
     * Both predicates are always evaluated, because op receives results that are already computed,
     * so nothing short-circuits.
     */
    private fun <PRODUCT> booleanCompose(f: (PRODUCT) -> Boolean, g: (PRODUCT) -> Boolean, op: (Boolean, Boolean) -> Boolean) =
        { x: PRODUCT -> op(f(x), g(x)) }

}
