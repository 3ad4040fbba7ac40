/*
 * Where to scroll: the end, or before or after a sort key, with optional focus.
 */
package partition

sealed class ScrollAnchor {
  data class Last(val requestFocus: Boolean?) : ScrollAnchor()
  data class Before(val sortKey: String, val requestFocus: Boolean?) : ScrollAnchor()
  data class After(val sortKey: String, val requestFocus: Boolean?) : ScrollAnchor()
}
