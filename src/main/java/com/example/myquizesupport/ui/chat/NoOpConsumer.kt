/*
 * An event consumer that ignores every event it receives.
 */
package com.example.myquizesupport.ui.chat

import events.Event

object NoOpConsumer : (Event<*>) -> Unit {
    override fun invoke(event: Event<*>) {}
}
