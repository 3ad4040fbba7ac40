/*
 * Two lowercase media notice actions, delete and forward, with no fields.
 */
package ir.melvono.baham.enums

enum class NoticeMedia {
    delete, forward
}
