/*
 * Holds two spacer lambdas as single shared instances with a LazyItemScope receiver, so they can
 * be passed straight in as lazy list item content; they differ only in height.
 */
package sticker.detail.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.AppDimens

object StickerDetailContentSingletons {
    val contentSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(AppDimens.contentSpacing))
    }
    val sectionSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(AppDimens.sectionSpacing))
    }
}
