package com.selverio.facet.lib

/**
 * [ContentFilter] core interface for all filter handling content
 * It has only one value
 */
interface ContentFilter<DATA_TYPE> : Filter<DATA_TYPE>{
    val value: DATA_TYPE

    /**
     * data always returns value, so both names expose one object.
     */
    override val data: DATA_TYPE
        get() = value
}
