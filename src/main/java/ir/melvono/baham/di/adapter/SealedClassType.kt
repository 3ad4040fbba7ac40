/*
 * Runtime-visible class tag whose string SealedClassTypeAdapterFactory maps to and from sealed
 * subclasses.
 */
package ir.melvono.baham.di.adapter

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SealedClassType(val value: String)
