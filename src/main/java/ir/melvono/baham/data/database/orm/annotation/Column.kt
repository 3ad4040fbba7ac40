package ir.melvono.baham.data.database.orm.annotation

/** A stored column: its name and its position in the row and in the primary constructor. */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(
    val index: Int,
    val name: String,
    val primaryKey: Boolean = false,
    val uninque: Boolean = false
)
