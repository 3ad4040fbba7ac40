/*
 * Abstract item whose viewType defaults to 10 unless overridden.
 */
package app.paging.adapter

abstract class ChatItem2(open val viewType: Int = 10)
