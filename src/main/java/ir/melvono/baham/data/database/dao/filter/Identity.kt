package ir.melvono.baham.data.database.dao.filter

import ir.melvono.baham.data.database.base.BaseTable
import partition.IdRange

/**
 * Identity interface for queries.
 */
interface Identity<T : BaseTable> {
    /**
     * Key identifying this query.
     */
    fun getKey(): String
    
    /**
     * Primary identifier of the resource this query targets.
     */
    fun getPrimaryId(): Any?
    
    /**
     * Returns true if this query lies within the given ranges.
     * Defaults to false.
     */
    fun inRange(range: List<IdRange>): Boolean = false
    
    /**
     * Returns true if this query contains complex predicates.
     */
    fun isComplex(): Boolean = false
    
    /**
     * Clears complexity-related state. Does nothing by default.
     */
    fun clearComplexity() {}
    
    /**
     * Converts this Identity to a FilterBuilder.
     */
    fun toFilterBuilder(): Filter.Builder<T, out Identity<T>>
}
