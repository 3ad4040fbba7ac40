/*
 * Three paging modes; their ordinals follow declaration order, Offline first.
 */
package ir.melvono.baham.enums

enum class ChatPagingMode {
    Offline, Server, Complete
}
