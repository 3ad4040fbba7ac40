/*
 * Each medal kind with the view type number its list rows use.
 */
package ir.melvono.baham.ui.profile.newProfile.adapter

enum class MedalType( val viewType:Int){
    ADVANCE(2),
    CHAT_ROOM(3),
    SUGGEST(4)
}
