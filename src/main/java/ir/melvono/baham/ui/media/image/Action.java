/*
 * Declares three constants, Save, Share and SetBackground, with no fields or methods.
 */
package ir.melvono.baham.ui.media.image;

enum Action {
    Save,
    Share,
    SetBackground,
}
