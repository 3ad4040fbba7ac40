package ir.melvono.baham.data.database.orm.annotation

/** The table an entity class is stored in, its primary key column and the columns of its secondary key. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Table(val name: String, val id: String = "id", val secondaryKey: Array<String> = [])
