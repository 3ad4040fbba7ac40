package model

import ir.melvono.baham.model.LikerList

/** The outcome of one repository load: the users it brought, or what went wrong. */
sealed class LoadResult {
    data class Success(val list: List<LikerList>) : LoadResult()
    data class Error(val error: Throwable) : LoadResult()
}
