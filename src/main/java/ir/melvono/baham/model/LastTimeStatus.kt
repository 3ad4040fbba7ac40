/*
 * Two visibility states, show and hide, for a last-time status value.
 */
package ir.melvono.baham.model

enum class LastTimeStatus{
    show,
    hide
}
