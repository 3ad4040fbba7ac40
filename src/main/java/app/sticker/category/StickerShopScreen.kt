/*
 * Shows the sticker shop screen. It reads state from StickerCategoryViewModel, sends user actions
 * to it as StickerCategoryIntent values, and turns its one-time effects into navigation or a share
 * sheet. The view model's stateFlow drives StickerShopContent, and its effects stream is handed to
 * BahamScaffold, which passes each effect to the onOneTimeEvent handler. On entry the screen gives
 * the gift recipient to the view model and then asks it to load categories. A private preview
 * variant draws the same layout from a fixed state with no-op callbacks.
 */
package app.sticker.category

import android.content.Intent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import navigation.LocalNavigator
import app.ui.viewext.getStringRes
import app.viewmodel.UiEffect
import ir.melvono.baham.R
import ir.melvono.baham.model.User
import ir.melvono.baham.navigation.ComposeScreen
import ui.compose.components.BahamScaffold
import ui.compose.components.TopBar
import ui.shop.sticker.StickerShopContent

/**
 * Preview-only wrapper with the same top bar and content as the real screen but empty callbacks,
 * so it needs only a StickerCategoryState and no view model.
 */
@Composable
private fun StickerShopPreviewScaffold(state: StickerCategoryState, modifier: Modifier = Modifier) {
    BahamScaffold(
        modifier = modifier,
        topBar = {
            TopBar(
                title = stringResource(R.string.shopping),
                onNavigationClick = {},
                actions = {}
            )
        },
        contentWindowInsets = WindowInsets(0),
        content = { contentPadding ->
            // Intents are ignored in the preview
            StickerShopContent(
                state = state,
                onIntent = {},
                modifier = Modifier.padding(contentPadding)
            )
        }
    )
}

@Composable
fun StickerShopScreen(
    giftUser: User? = null,
    viewModel: StickerCategoryViewModel = viewModel()
) {
    // The cast assumes stateFlow holds a StickerCategoryState; any other state type would throw a
    // ClassCastException during composition.
    val uiState = viewModel.stateFlow.collectAsStateWithLifecycle().value as StickerCategoryState
    val context = LocalContext.current
    val navigationController = LocalNavigator.current

    // Keyed on giftUser, so the view model is updated again whenever a different recipient is
    // passed in, including null.
    LaunchedEffect(giftUser) {
        viewModel.updateGiftUser(giftUser)
    }

    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.handleIntent(StickerCategoryIntent.LoadCategories)
    }

    // Both the navigation click and the back icon only send StickerCategoryIntent.Back; the screen
    // pops only when the view model answers with UiEffect.NavigateBack.
    BahamScaffold(
        contentWindowInsets = WindowInsets(0),
        topBar = {
            TopBar(
                title = stringResource(R.string.shopping),
                onNavigationClick = { viewModel.handleIntent(StickerCategoryIntent.Back) },
                actions = {
                    IconButton(
                        onClick = { viewModel.handleIntent(StickerCategoryIntent.Back) }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                            contentDescription = stringResource(R.string.back)
                        )
                    }
                }
            )
        },
        events = viewModel.effects,
        onOneTimeEvent = { effect ->
            when (effect) {
                is UiEffect.NavigateBack -> navigationController.navigateBack()
                is NavigationEvent.ShareLink -> {
                    // Builds a plain-text send intent that carries the link URL and opens it
                    // through the system chooser, titled with the share string.
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, effect.url)
                    }
                    context.startActivity(
                        Intent.createChooser(intent, getStringRes(R.string.share))
                    )
                }

                is NavigationEvent.NavigateToStickerDetail -> {
                    // The detail and list screens take the gift recipient from the effect, not
                    // from this screen's giftUser parameter.
                    navigationController.pushScreen(
                        ComposeScreen.StickerDetail(
                            sticker = effect.sticker,
                            giftUser = effect.giftUser
                        )
                    )
                }

                is NavigationEvent.NavigateToCategory -> {
                    navigationController.pushScreen(
                        ComposeScreen.StickersList(
                            categoryId = effect.categoryId,
                            title = effect.title,
                            giftUser = effect.giftUser
                        )
                    )
                }
            }
        },
        content = { contentPadding ->
            StickerShopContent(
                modifier = Modifier.padding(contentPadding),
                state = uiState,
                onIntent = viewModel::handleIntent
            )
        }
    )
}
