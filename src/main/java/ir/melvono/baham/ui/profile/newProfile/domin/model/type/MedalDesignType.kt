/*
 * Two medal design kinds, shape or graphic, with no attached data.
 */
package ir.melvono.baham.ui.profile.newProfile.domin.model.type

enum class MedalDesignType {
    SHAPE,
    GRAPHIC
}
