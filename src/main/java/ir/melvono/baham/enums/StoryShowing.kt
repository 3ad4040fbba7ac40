/*
 * Four story display stages, from Preview to Final, with ordinals in declaration order.
 */
package ir.melvono.baham.enums

enum class StoryShowing {
    Preview, EditMode, EditPreview, Final
}
