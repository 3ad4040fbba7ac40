/*
 * Parcelable chat item that holds a list of image strings and an integer position.
 */
package ir.melvono.baham.ui.chatting.chatroom.domin.models

import android.os.Parcelable
import app.paging.adapter.ChatItem2
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImagesChatroom(val images:List<String>,val position:Int) : ChatItem2(), Parcelable
