package ir.melvono.baham.data.database.dao.filter

/**
 * Annotation to specify database field name.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryField(val dbFieldName: String)
