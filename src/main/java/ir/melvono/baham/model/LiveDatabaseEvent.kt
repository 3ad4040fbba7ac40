/*
 * Tags a piece of data, which may be null, with an insert, update or delete type.
 */
package ir.melvono.baham.model

class LiveDatabaseEvent(val type:Type,val targetData:Any?) {
   enum class Type {INSERT,UPDATE,DELETE}
}
