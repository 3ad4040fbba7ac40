/*
 * Supplies composable pieces for the share bottom sheet: a drag handle, a label, an icon, and two
 * ShareBottomSheetContent samples. Each public lambda only forwards to a private composable, so it
 * fits any @Composable () -> Unit slot. The chat sample passes a link, two chats and two apps; the
 * link sample passes only the link.
 */
package app.chatprofile.share

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.list.AppItem
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatItem

object ShareSheetComposables {

    /**
     * Renders the Material3 bottom-sheet drag handle.
     */
    val emptyLambda: @Composable (() -> Unit) = {
        dividerComposable()
    }

    val textLambda: @Composable (() -> Unit) = {
        textComposable()
    }

    val iconLambda: @Composable (() -> Unit) = {
        iconComposable()
    }

    val chatItemsLambda: @Composable (() -> Unit) = {
        chatItemsComposable()
    }

    val linkSheetLambda: @Composable (() -> Unit) = {
        linkSheetComposable()
    }

    @Composable
    private fun textComposable() {
        Text(stringResource(R.string.ShareSheetLinkMsg))
    }


    @Composable
    private fun iconComposable() {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            painter = painterResource(id = R.drawable.ava1),
            contentDescription = null
        )
    }

    /**
     * DragHandle is marked experimental in Material3, so the opt-in is required to call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun dividerComposable() {
        BottomSheetDefaults.DragHandle()
    }


    // Sample sheet content with two chats and two apps to share to.
    @Composable
    private fun chatItemsComposable() {
        val linkToShare = "https://share.example/sample"

        val listOfChat = listOf(
            ChatItem().apply {
                id = "1"
                chatType = ConversationType.PV
                name = "Alex"
                `public` = "1"
                ownerId = "1"
                image = ""
            },
            ChatItem().apply {
                id = "1"
                chatType = ConversationType.PV
                name = "Sam"
                `public` = "1"
                ownerId = "1"
                image = ""
            }
        )


        val listOfAppsToShare = listOf(
            AppItem("Baham", null, "ir.melvono.baham"),
            AppItem("instaup", null, "com.example.instaup")
        )

        // The link goes in positionally as the first ShareState argument, while the lists are
        // named.
        val chatItems =
            ShareState(
                linkToShare,
                chatList = listOfChat,
                appList = listOfAppsToShare
            )

        // Positional callbacks: two that take no argument, then one taking a chat and one taking
        // an app, all ignored.
        ShareBottomSheetContent(
            chatItems,
            {},
            {},
            { chat -> },
            { app -> }
        )
    }

    @Composable
    private fun linkSheetComposable() {
        val linkToShare = "https://share.example/sample"

        val chatItems =
            ShareState(linkToShare)
        // Only the link is given, so ShareState's other parameters fall back to their defaults.
        ShareBottomSheetContent(chatItems, {}, {}, {}, {})
    }
}
