package ir.melvono.baham.tools.cropiwa.config

/** Where the crop view puts its image at first: CENTER_INSIDE fits the whole image in the view, centred. */
enum class InitialPosition {
    CENTER_INSIDE
}
