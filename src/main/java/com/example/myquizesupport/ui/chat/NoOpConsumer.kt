package com.example.myquizesupport.ui.chat

import data.ChatEvent

/**
 * Event callback that deliberately ignores every event, for callers that require a handler.
 */
object NoOpConsumer : (ChatEvent) -> Unit {
    override fun invoke(event: ChatEvent) {}
}
