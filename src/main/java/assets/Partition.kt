package assets

import res.Placeholders

/** Placeholder outlines of the shop views (SVG path data in a 512 x 512 box). */
object Partition {
    const val placeholder = Placeholders.emojiPlaceholder
}
