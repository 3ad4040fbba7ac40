/*
 * Renders a moderation card for one reported group message: the message text, the reporter's
 * description, a media area chosen by media type, and a row of three status buttons.
 * CardMessageGroupReport builds the layout and hands video to VideoItemWithGlide and each button
 * to ActionButton. It keeps no state of its own, so the loading flag and every callback come from
 * the caller. Taps go back out through the callbacks: card to onCardClick, image to openMedia,
 * video to openVideo, and each button to onStatusReport. One isLoading flag switches all three
 * buttons at once.
 */
package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.report.ReportMessageUi
import app.ui.theme.AppDimens
import app.ui.theme.extendedColors
import app.ui.viewext.getStringRes
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import ir.melvono.baham.R
import ir.melvono.baham.enums.MediaTypes
import ir.melvono.baham.ui.supervision.messageGroupReport.components.ReportStatus
import ui.compose.components.BahamAnimation

/** Video thumbnail with a centered play icon; tapping it opens the video. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoItemWithGlide(
    item: ReportMessageUi,
    openVideo: (ReportMessageUi) -> Unit
) {
    // Because clickable comes first in the chain, the tap area is the whole sized box, at least
    // 200dp tall. Inside the card, the parent media box caps this height at 300dp.
    Box(
        modifier = Modifier
            .clickable { openVideo(item) }
            .fillMaxWidth()
            .heightIn(min = 200.dp)
    ) {
        // The thumbnail, not the media URL, is loaded and cropped to fill the box. The
        // MediaPlaceholders.video drawable shows until Glide finishes loading.
        GlideImage(
            model = item.thumbnail,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            loading = placeholder(MediaPlaceholders.video)
        )
        // The icon is declared after the image, so it draws on top of it, centered at 48dp in
        // white with 80% opacity.
        Icon(
            painter = painterResource(R.drawable.ps_ic_play),
            contentDescription = "Play",
            modifier = Modifier
                .align(Alignment.Center)
                .size(48.dp),
            tint = Color.White.copy(alpha = 0.8f)
        )
    }
}

/** Colored action button; shows a loading animation instead of the icon and label while loading. */
@Composable
fun ActionButton(
    text: String,
    iconRes: Int,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    color: Color,
    onClick: () -> Unit
) {
    // The caller's modifier is applied first. Clipping comes before background and clickable, so
    // both the fill colour and the ripple follow the rounded corners. Horizontal padding comes
    // last, so it insets the content inside the coloured area.
    Row(
        modifier = modifier
            .height(AppDimens.buttonHeight)
            .clip(RoundedCornerShape(AppDimens.smallPadding))
            .background(color)
            .clickable(onClick = onClick)
            .padding(horizontal = AppDimens.buttonPadding),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(isLoading)
            // While isLoading is true, the looping animation takes the place of both icon and
            // label, and it keeps playing until the caller clears the flag.
            BahamAnimation(
                rawRes = R.raw.bottom_loading,
                modifier = Modifier.size(64.dp),
                autoPlay = true,
                loop = true
            )
        else{
            // The label text doubles as the icon's content description, so screen readers announce
            // the action name.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = text,
                modifier = Modifier.size(AppDimens.iconSize),
                tint = Color.White
            )
            Spacer(modifier = Modifier.size(AppDimens.iconSpacing))
            // The label is limited to one line with an ellipsis, so a long translated status title
            // is cut off instead of wrapping inside the fixed-height button.
            Text(
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/** Card showing a reported group message, its media and the status actions. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CardMessageGroupReport(
    item: ReportMessageUi,
    isLoading: Boolean = false,
    openVideo: (ReportMessageUi) -> Unit = { },
    openMedia: (ReportMessageUi) -> Unit = { },
    onStatusReport: (String, ReportMessageUi) -> Unit = { _, _ ->  },
    onCardClick :() -> Unit
) {
    // The chain applies clickable after fillMaxWidth and before the 5dp padding, so the padded
    // margin also counts as part of the card's tap area. Image, video and button taps are consumed
    // by their own clickables, so onCardClick fires only for taps elsewhere on the card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onCardClick()
            }
            .padding(5.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {

        // The content is wrapped in a composable lambda and invoked once at the end of the Card.
        // This produces the same UI as writing it directly in the Card's content.
        val msgContent = @Composable {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The message text fills the width and is aligned to the right edge.
                    Text(
                        text = item.text,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Right
                    )
                }
                // The Surface wraps its content width, so the reporter's description shows as a
                // rounded chip rather than a full-width bar.
                Surface(
                    modifier = Modifier
                        .padding(horizontal = 5.dp, vertical = 4.dp),
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    tonalElevation = 2.dp
                ) {
                    Text(
                        text = item.reporter_description,
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // Every media branch is constrained to between 100dp and 300dp in height. For
                // example, a video gets at least 200dp from VideoItemWithGlide but never more than
                // 300dp. A media type that reaches the empty else branch still leaves a blank area
                // at least 100dp tall.
                Box(
                    modifier = Modifier
                        .heightIn(min = 100.dp, max = 300.dp)
                        .fillMaxWidth()
                        .padding(5.dp)
                ) {
                    when (item.mediaType) {
                        // Images load from mediaUrl, while videos load from thumbnail. Tapping the
                        // image calls openMedia rather than openVideo.
                        MediaTypes.Image -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable { openMedia(item) }
                            ) {
                                GlideImage(
                                    model = item.mediaUrl,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                    loading = placeholder(MediaPlaceholders.image)
                                )
                            }
                        }

                        // Video rendering and its tap handling are delegated, passing openVideo
                        // straight through.
                        MediaTypes.Video -> {
                            VideoItemWithGlide(item, openVideo)
                        }

                        // Sound and file items show only a centered text label, with no playback
                        // and no tap handler of their own.
                        MediaTypes.Sound -> {
                            Text(
                                "Audio",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(AppDimens.smallPadding),
                                textAlign = TextAlign.Center
                            )
                        }

                        MediaTypes.File -> {
                            Text(
                                "File",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(AppDimens.smallPadding),
                                textAlign = TextAlign.Center
                            )
                        }

                        else -> {}
                    }
                }
                // The three buttons are spaced evenly across the row. Each gets a plain Modifier,
                // so its width comes from its own content plus padding.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(5.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Each button sends its status's serverValue together with the item, so the
                    // caller learns both the chosen action and which report it applies to. Both
                    // block actions use the theme's error colour.
                    ActionButton(
                        text = getStringRes(ReportStatus.PermanentBlock.titleResId),
                        iconRes = R.drawable.permanent,
                        isLoading = isLoading,
                        onClick = { onStatusReport(ReportStatus.PermanentBlock.serverValue, item) },
                        modifier = Modifier,
                        color = MaterialTheme.colorScheme.error
                    )
                    ActionButton(
                        text = getStringRes(ReportStatus.TemperoryBlock.titleResId),
                        iconRes = R.drawable.temporary,
                        isLoading = isLoading,
                        onClick = { onStatusReport(ReportStatus.TemperoryBlock.serverValue, item) },
                        modifier = Modifier,
                        color = MaterialTheme.colorScheme.error
                    )
                    // The None status, shown with the close icon, uses the neutral action colour
                    // to set it apart from the two block actions.
                    ActionButton(
                        text = getStringRes(ReportStatus.None.titleResId),
                        iconRes = R.drawable.ic_close,
                        isLoading = isLoading,
                        onClick = { onStatusReport(ReportStatus.None.serverValue, item) },
                        modifier = Modifier,
                        color = MaterialTheme.extendedColors.neutralAction
                    )
                }
            }
        }

        // This is the only call of msgContent, and it places the content inside the Card's column
        // scope.
        msgContent()
    }
}
