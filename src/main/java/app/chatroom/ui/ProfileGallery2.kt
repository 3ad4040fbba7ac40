/*
 * An ArrayList of any objects, filled from an optional collection, whose getItemAt returns null
 * instead of throwing for an out-of-range index.
 */
package app.chatroom.ui

class ProfileGallery2 @JvmOverloads constructor(
    items: Collection<@JvmSuppressWildcards Any> = emptyList()
) : ArrayList<@JvmSuppressWildcards Any>(items) {


    fun getItemAt(i: Int): Any? {
        return getOrNull(i)
    }


    fun getCount(): Int {
        return super.size
    }


    fun removeItemAt(i: Int): Any {
        return super.removeAt(i)
    }
}
