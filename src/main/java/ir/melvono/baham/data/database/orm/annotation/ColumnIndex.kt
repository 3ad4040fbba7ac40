package ir.melvono.baham.data.database.orm.annotation

/** The position of a field in a query's row and in the primary constructor. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ColumnIndex(val index: Int)
