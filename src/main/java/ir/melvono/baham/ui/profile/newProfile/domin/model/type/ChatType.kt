package ir.melvono.baham.ui.profile.newProfile.domin.model.type

import ir.melvono.baham.R

/** The chat button of a profile: its text and its end icon. */
enum class ChatType(val resText: Int, val resDrawable: Int) {
    REQUEST_CHAT(R.string.chat_request, R.drawable.ic_add_chat),
    WAITING(R.string.waiting, R.drawable.ic_chat_request_details),
    REQUEST_ACCEPT(R.string.chat, R.drawable.ic_chat_message)
}
