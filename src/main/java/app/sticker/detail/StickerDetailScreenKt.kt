/*
 * Shows a sticker's detail page and turns the view model's one-time effects into platform actions.
 * On entry it gives the view model a gift recipient, if one is passed, and a sticker: either the
 * passed object or a load request by id and name. Collected state feeds the top bar and the
 * content, and their clicks go back as events. The emoji dialog runs on three remembered states: a
 * visibility flag, an id pair and the typed text. A ShowEmojiDialog effect sets them, and
 * submitSelection or resetInput clears them. The small extension functions at the end only read or
 * write each state's value.
 */
package app.sticker.detail

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import navigation.LocalNavigator
import app.launcher.LocalActivityLauncher
import app.ui.viewext.getStringRes
import app.viewmodel.UiEffect
import ir.melvono.baham.R
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.User
import ir.melvono.baham.ui.search.SimpleSelectFollowingActivity
import ui.compose.components.BahamScaffold
import ui.compose.components.TopBar
import sticker.detail.components.EmojiSelectionDialog

@Composable
fun StickerDetailScreen(
    sticker: Sticker? = null,
    stickerId: String? = null,
    stickerName: String? = null,
    user: User? = null,
    viewModel: StickerDetailViewModel = viewModel(),
) {

    // The collected state is updated only while the lifecycle is at least STARTED, and every child
    // here reads it through getStickerState.
    val state = viewModel.stateFlow.collectAsStateWithLifecycle() as State<StickerStoreState>
    val context = LocalContext.current
    val navigationController = LocalNavigator.current
    val shareLauncher = LocalActivityLauncher.current


    // Emoji dialog state
    val showEmojiDialog = remember { mutableStateOf(false) }
    // Holds the effect's stickerItemId first and stickerParentId second, and AddEmojiToSticker
    // receives them in that order.
    val selectedRange = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val emojiText = remember { mutableStateOf("") }

    // Runs again whenever the passed user changes; a null user sends no event.
    LaunchedEffect(key1 = user) {
        if (user != null) {
            viewModel.handleIntent(StickerStoreEvent.SetInitialGiftUser(user))
        }
    }
    // A passed sticker takes priority, so the id and name are used only when no sticker object is
    // given, and both may then be null.
    LaunchedEffect(key1 = sticker, stickerId, stickerName) {
        if (sticker != null) {
            viewModel.saveSticker(sticker)
        } else {
            viewModel.handleIntent(StickerStoreEvent.LoadSticker(stickerId, stickerName))
        }
    }

    // The dialog needs both a raised flag and a stored pair, which is what lets submitSelection
    // unwrap the pair without a null check.
    if (showEmojiDialog.getBooleanValue() && selectedRange.getSelectedRange() != null) {
        EmojiSelectionDialog(
            emojiInput = emojiText.getText(),
            onEmojiChange = { onTextChange(emojiText, it) },
            onConfirm = {
                submitSelection(viewModel, emojiText, selectedRange, showEmojiDialog)
            },
            onDismiss = {
                resetInput(showEmojiDialog, emojiText, selectedRange)
            }
        )
    }



    BahamScaffold(
        topBar = {
            StickerDetailTopBar(
                viewModel = viewModel,
                state = state
            )
        },
        events = viewModel.effects,
        onOneTimeEvent = { effect ->
            when (effect) {
                is UiEffect.NavigateBack -> navigationController.navigateBack()
                // Close and NavigateBack lead to the same back navigation.
                StickerSideEffect.Close -> navigationController.navigateBack()
                is StickerSideEffect.ShareStickerEffect -> {
                    // A plain-text send carrying only the effect's URL, wrapped in a chooser
                    // titled with the share string.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, effect.url)
                    context.startActivity(Intent.createChooser(intent, getStringRes(R.string.str_share)))
                }
                StickerSideEffect.NavigateToSelectFriend -> {
                    // Opens the friend picker and converts a RESULT_OK reply into a gift-user
                    // selection; any other result code is ignored.
                    shareLauncher.launch(Intent(context, SimpleSelectFollowingActivity::class.java)) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            try {
                                // The safe cast gives null when the "Data" extra is missing or of
                                // another type, and then no event is sent.
                                val likerList = result.data?.getSerializableExtra("Data") as? LikerList
                                likerList?.let {
                                    // Only id, username and profile picture are copied onto a new
                                    // User; any exception while doing so is printed and no
                                    // selection is sent.
                                    val user = User()
                                    user.setUserId(it.user_id.toInt())
                                    user.set_username(it.user_username)
                                    user.setProfilePicture(it.getProfile_Picture())
                                    viewModel.handleIntent(StickerStoreEvent.SelectGiftUser(user))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                is StickerSideEffect.ShowEmojiDialog -> {
                    // The pair is stored before the flag is raised, so the dialog condition is
                    // fully met on the next recomposition.
                    selectedRange.updateSelectedRange(Pair(effect.stickerItemId, effect.stickerParentId ))
                    showEmojiDialog.setFlag(true)
                }
                is StickerSideEffect.EmojiAddResult -> Toast.makeText(
                    context,
                    if(effect.success) "Emoji added successfully" else (effect.message ?: "Error"),
                    Toast.LENGTH_SHORT).show()
            }
        }
    ) { innerPadding ->
        StickerDetailContent(
            viewModel,
            state,
            innerPadding
        )
    }
}

/**
 * Reads the current snapshot, so callers recompose when the state changes.
 */
fun State<StickerStoreState>.getStickerState() = this.value

fun onTextChange(text: MutableState<String>, text1: String) {
    text.setText(text1)
}

/**
 * Blank input, such as "  ", sends nothing, but the dialog is still closed and all three states
 * are cleared either way.
 */
fun submitSelection(
    viewModel: StickerDetailViewModel,
    text: MutableState<String>,
    selectedRange: MutableState<Pair<Int,Int>?>,
    showEmojiDialog: MutableState<Boolean>
) {
    if (text.getText().isNotBlank()) {
        // Non-null here because the dialog that calls this is only shown while a pair is stored.
        val range = selectedRange.getSelectedRange()!!
        viewModel.handleIntent(
            StickerStoreEvent.AddEmojiToSticker(
                range.first,
                range.second,
                text.getText()
            )
        )
    }
    showEmojiDialog.setFlag(false)
    text.setText("")
    selectedRange.updateSelectedRange(null)
}

/**
 * Clears the same three states as submitSelection without sending any event.
 */
fun resetInput(
    flag: MutableState<Boolean>,
    emojiText: MutableState<String>,
    selectedRange: MutableState<Pair<Int,Int>?>
) {
    flag.setFlag(false)
    emojiText.setText("")
    selectedRange.updateSelectedRange(null)
}

@Composable
fun StickerDetailTopBar(
    viewModel: StickerDetailViewModel,
    state: State<StickerStoreState>
) {
    // The title stays empty until a sticker is present in the state.
    val title = state.getStickerState().sticker?.name ?: ""

    TopBar(
        title = title,
        onNavigationClick = { onBackClicked(viewModel) }
    ) {
        StickerDetailShareButton(viewModel)
    }
}
fun onBackClicked(viewModel: StickerDetailViewModel) {
    viewModel.handleIntent(StickerStoreEvent.OnBackPressed)
}

@Composable
fun StickerDetailShareButton(viewModel: StickerDetailViewModel) {
    IconButton(onClick = { onShareClicked(viewModel) }) {
        Icon(Icons.Filled.Share, contentDescription = null)
    }
}

fun onShareClicked(viewModel: StickerDetailViewModel) {
    // The top bar's action icon shares the sticker; its navigation arrow goes back.
    viewModel.handleIntent(StickerStoreEvent.ShareSticker)
}


@Composable
fun StickerDetailContent(
    viewModel: StickerDetailViewModel,
    state: State<StickerStoreState>,
    innerPadding: PaddingValues
) {
    // The fully qualified name calls the components composable instead of recursing into this
    // same-named wrapper.
    sticker.detail.components.StickerDetailContent(
        state = state.getStickerState(),
        onIntent = {
            viewModel.handleIntent(it)
        },
        modifier = Modifier.padding(innerPadding)
    )
}

/**
 * Each of these helpers only reads or assigns value; setFlag and updateSelectedRange just forward
 * to the matching setter.
 */
fun MutableState<Boolean>.getBooleanValue() = this.value

fun MutableState<Boolean>.setBooleanValue(value: Boolean)  {
    this.value = value
}

fun MutableState<Boolean>.setFlag(value: Boolean) = setBooleanValue(value)

fun MutableState<Pair<Int,Int>?>.getSelectedRange() = this.value

fun MutableState<Pair<Int,Int>?>.setSelectedRange(serValue: Pair<Int,Int>?)  {
    this.value = serValue
}

fun MutableState<Pair<Int,Int>?>.updateSelectedRange(serValue: Pair<Int,Int>?) = setSelectedRange(serValue)

fun MutableState<String>.getText() = this.value

fun MutableState<String>.setText(value: String)  {
    this.value = value
}
