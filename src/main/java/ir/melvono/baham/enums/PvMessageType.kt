/*
 * Integer codes for message kinds; code 5 is skipped, so no constant matches it.
 */
package ir.melvono.baham.enums

enum class PvMessageType(val value: Int) {
    myMessage(1),
    receivedMessage(2),
    centerMessage(3),
    myChatRequest(4),
    receivedChatRequest(6);

    companion object {
        /**
         * True only for codes 1 and 4; any other number, listed or not, gives false.
         */
        fun isMyMessage(value: Int): Boolean {
            return value == myMessage.value || value == myChatRequest.value
        }
    }
}
