/*
 * Pairs any loaded value with whether it came from the server.
 */
package app.paging.adapter

data class ResultData(
    val data: Any?,
    val loadFromServer:Boolean)
