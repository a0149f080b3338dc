package com.selverio.facet.lib

/**
 * [CollectionFilter] core interface for all filter handling collection
 * It has a collection of values
 */
interface CollectionFilter<DATA_TYPE> : Filter<Collection<DATA_TYPE>>{
    val values: Collection<DATA_TYPE>

    /**
     * data always returns values, so both names expose one collection.
     */
    override val data: Collection<DATA_TYPE>
        get() = values
}
