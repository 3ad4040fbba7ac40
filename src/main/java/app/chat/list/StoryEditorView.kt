package app.chat.list

import events.EventBus

/**
 * What the app reaches of the views that draw the chat list's emoji and stickers: [invalidate] has
 * every such view that listens on the event bus draw itself again.
 */
class StoryEditorView {
    companion object {
        @JvmStatic
        fun invalidate(redraw: Boolean) {
            if (redraw) EventBus.getInstance().postEvent(EventBus.redrawRequested)
        }
    }
}
