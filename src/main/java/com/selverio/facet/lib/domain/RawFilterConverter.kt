/*
 * Turns user filters into raw filters bound to the matching facet's key, priority, filter function
 * and product refiner. Filters are grouped by facet key and by whether they are collection
 * filters.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.CollectionFilter
import com.selverio.facet.lib.Facet
import com.selverio.facet.lib.FacetKey
import com.selverio.facet.lib.Filter
import com.selverio.facet.lib.domain.exception.FacetNotAvailableException
import com.selverio.facet.lib.domain.model.RawFilter

class RawFilterConverter {
    fun <PRODUCT> convert(
        filters: List<Filter<*>>,
        allAvailableFacets: Set<Facet<*, PRODUCT>>
    ): List<RawFilter<PRODUCT>> {
        return filters.groupBy { it.toKey() }.entries.flatMap { filterGroup ->
            val facet = allAvailableFacets.firstOrNull { it.key == filterGroup.key.first }
                ?: throw FacetNotAvailableException(filterGroup.key.first)
            when {
                // Collection filters on one key merge into a single raw filter, so data [a, b] and
                // [c] become [a, b, c]. Other filters yield one raw filter each, and null data
                // throws.
                filterGroup.key.second -> listOf(
                    facet.toRawFilter(
                        filterGroup.value.flatMap { it.data as Collection<*> }
                    )
                )
                else -> filterGroup.value.map { facet.toRawFilter(it.data!!) }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <PRODUCT> Facet<*, PRODUCT>.toRawFilter(data: Any): RawFilter<PRODUCT> {
        return RawFilter(
            key,
            data,
            priority,
            filterFunc() as (PRODUCT, Any) -> Boolean,
            refineProduct() as (PRODUCT, Any) -> PRODUCT
        )
    }

    private fun Filter<*>.toKey(): Pair<FacetKey, Boolean> {
        return key to (this is CollectionFilter<*>)
    }
}
