/*
 * Profile kinds for a chat: group, channel or private.
 */
package ir.melvono.baham.ui.chatprofile.domain.model

enum class ChatProfileType { GROUP, CHANNEL, PRIVATE }
