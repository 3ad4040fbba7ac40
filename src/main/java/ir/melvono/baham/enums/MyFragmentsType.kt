/*
 * Numbers fragment kinds 1 to 19 and maps a number back to its constant.
 */
package ir.melvono.baham.enums

enum class MyFragmentsType(val type: Int) {

    New(1), Home(2), Top(3), NewHashTag(4), Clip(5), Page(6),
    Archive(7), Report(8), Profile(9), Sponsored(10), TopHashTag(11),
    Specials(12), Liked(13), Manage(14), Supported(15), Medal(16),
    EvreLio(17), ClipExpand(18), ConfirmSupported(19);


    companion object {
        /**
         * Linear search over entries; returns null for any unknown number, such as 0 or 20.
         */
        fun fromType(type: Int): MyFragmentsType? {
            return entries.find { it.type == type }
        }
    }
}
