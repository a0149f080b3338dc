/*
 * Passes every filter call straight to the wrapped use case, measures it on a monotonic clock and
 * prints the elapsed time before returning the result unchanged.
 */
package com.selverio.facet.lib.domain

import com.selverio.facet.lib.FacetOutput
import com.selverio.facet.lib.FacetUseCase
import com.selverio.facet.lib.Filter
import kotlin.time.TimeSource

internal class TrackingFacetUseCase<PRODUCT>(
    private val delegate: FacetUseCase<PRODUCT>
) : FacetUseCase<PRODUCT> {

    override fun filter(products: List<PRODUCT>, filters: List<Filter<*>>): FacetOutput<PRODUCT> {
        // A monotonic mark does not move with wall-clock changes, so the printed time stays
        // accurate.
        val mark = TimeSource.Monotonic.markNow()
        val output = delegate.filter(products, filters)
        val time = mark.elapsedNow()
        println("LIB TOTAL EXECUTION TIME: $time")
        return output
    }
}
