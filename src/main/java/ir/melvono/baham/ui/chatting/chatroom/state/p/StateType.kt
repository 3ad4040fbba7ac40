/*
 * Names the four screen states, each tagged with a fixed integer id.
 */
package ir.melvono.baham.ui.chatting.chatroom.state.p

enum class StateType(val typeId: Int){
    EMPTY(1), LOADING(2), ERROR(3), DATA(4)
}
