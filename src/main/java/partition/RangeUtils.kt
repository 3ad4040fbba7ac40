/*
 * Reports whether any range in the list contains the id; null gives false.
 */
package partition

internal fun List<IdRange>.containsId(id: Long?): Boolean = any {
    (it.contains(id))
}
