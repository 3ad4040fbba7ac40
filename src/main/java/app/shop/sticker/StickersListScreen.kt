/*
 * Renders a category's sticker list by driving StickerSearchViewModel. Keyed launched effects pass
 * the title, gift user and category id in as intents, and the collected state feeds the top bar
 * and StickersListContent. User actions flow back through handleIntent, and the view model answers
 * with one-time effects that BahamScaffold delivers to onOneTimeEvent. A NavigateBack effect pops
 * the screen, NavigateToStickerDetail pushes a detail screen, and any other effect is ignored.
 */
package app.shop.sticker

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import navigation.LocalNavigator
import app.sticker.compose.StickersListContent
import app.viewmodel.UiEffect
import ir.melvono.baham.model.User
import ir.melvono.baham.navigation.ComposeScreen
import ui.compose.components.BahamScaffold
import ui.compose.components.TopBar

/**
 * Screen showing stickers in a specific category.
 */
@Composable
fun StickersListScreen(
    categoryId: String,
    title: String,
    giftUser: User? = null,
    viewModel: StickerSearchViewModel = viewModel()
) {
    // State is collected with lifecycle awareness, and the cast throws if the view model emits
    // anything other than StickersState.
    val state = viewModel.stateFlow.collectAsStateWithLifecycle().value as StickersState
    val navController = LocalNavigator.current

    // Set the title and user for the ViewModel
    LaunchedEffect(title, giftUser) {
        viewModel.setTitleUser(title, giftUser)
    }

    // Load the category
    LaunchedEffect(categoryId) {
        // The category id is sent as a search query and is sent again only when categoryId
        // changes.
        viewModel.handleIntent(StickerSearchIntent.SearchQueryIntent(categoryId))
    }

    val effects = viewModel.effects

    BahamScaffold(
        topBar = {
            TopBar(
                title = state.title,
                onNavigationClick = { viewModel.handleIntent(StickerSearchIntent.CloseIntent) }
            )
        },
        events = effects,
        onOneTimeEvent = { effect ->
            when (effect) {
                is UiEffect.NavigateBack -> navController.navigateBack()
                is StickerEffect.NavigateToStickerDetail -> {
                    // The sticker and gift user are taken from the effect and passed to the pushed
                    // detail screen.
                    navController.pushScreen(
                        ComposeScreen.StickerDetail(
                            sticker = effect.sticker,
                            giftUser = effect.giftUser
                        )
                    )
                }
                else -> {}
            }
        }
    ) { padding ->
        StickersListContent(
            state = state,
            onIntent = viewModel::handleIntent,
            modifier = Modifier.padding(padding)
        )
    }
}
