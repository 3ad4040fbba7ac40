package adapter

import app.paging.adapter.ChatItem2

/** A row of the chat-style lists; vType is its view type (10 unless a row gives another). */
abstract class ChatItem(vType: Int = 10) : ChatItem2(vType)
