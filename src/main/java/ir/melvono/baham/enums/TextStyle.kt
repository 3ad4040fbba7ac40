package ir.melvono.baham.enums

/**
 * Each style's comment names its matching emoji-text constant.
 */
enum class TextStyle {
    NORMAL, //EMOJI_TEXT_NORMAL
    BOLD, //EMOJI_TEXT_BOLD
    ITALIC,//EMOJI_TEXT_ITALIC
    BOLD_ITALIC,//EMOJI_TEXT_BOLD_ITALIC
    NEON, //EMOJI_TEXT_NEON
    BACKGROUND, //EMOJI_TEXT_BACKGROUND
    LINE_BACKGROUND, //EMOJI_TEXT_BACKGROUND_LINE
    SHADOW//EMOJI_TEXT_SHADOW
}
