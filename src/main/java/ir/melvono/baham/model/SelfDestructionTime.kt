/*
 * Plain value holding an option's id, display title and length in seconds, with every field
 * defaulted.
 */
package ir.melvono.baham.model

data class SelfDestructionTime(
    val id: Int = -1,
    val title: String = "غیرفعال",
    val seconds: Int = -1,
)
