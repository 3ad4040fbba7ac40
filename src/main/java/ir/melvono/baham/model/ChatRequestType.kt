/*
 * A closed set of chat request kinds: five singleton objects, plus Story, which carries its story
 * id.
 */
package ir.melvono.baham.model

sealed class ChatRequestType {
    object None : ChatRequestType()
    object Normal : ChatRequestType()
    object XMPP : ChatRequestType()
    object ChatRoom : ChatRequestType()
    object Secret : ChatRequestType()
    data class Story(val storyId: String) : ChatRequestType()
}
