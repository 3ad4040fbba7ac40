/*
 * Names the edit profile input kinds, each with a fixed integer key.
 */
package ir.melvono.baham.ui.editProfile.domin.model

enum class InputType(val key: Int) {
    TEXT(31),
    NUMBER(32),
    STATE(33);
}
