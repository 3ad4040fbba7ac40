/*
 * Four lowercase constants: enable and disable, plus their _all forms.
 */
package ir.melvono.baham.enums

enum class ReactionEdit {
    enable, disable, enable_all, disable_all
}
