/*
 * Four split kinds; only three of them have a matching ConversationType.
 */
package ir.melvono.baham.enums

enum class SplitChatName {
    splitChannel,splitGroup,splitPrivate,splitChatRequest,
}
