/*
 * Five status constants with no fields or behaviour; their ordinals follow this declaration order.
 */
package ir.melvono.baham.ui.story.send

enum class CheckStatus {
    NONE,
    LOADING,
    ERROR,
    CAN,
    GET_COIN,
}
