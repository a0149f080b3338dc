package com.selverio.facet.lib

/**
 * [RangeFilter] core interface for all filter handling range
 * It has a range
 */
interface RangeFilter<DATA_TYPE>: Filter<Range<DATA_TYPE>>{
    val range: Range<DATA_TYPE>

    /**
     * data always returns range, so the two never differ.
     */
    override val data: Range<DATA_TYPE>
        get() = range
}
