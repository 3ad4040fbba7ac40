/*
 * Draws a profile cover: a Glide-loaded image with a letter-avatar placeholder, a gradient into
 * the theme background, an optional toolbar on top, and a bottom block with the name, member count
 * and blurred action buttons. ProfileCoverHeader creates one HazeState and shares it. The inner
 * cover box registers as the haze source, and every ActionButton applies hazeEffect with that same
 * state, so the buttons blur the image behind them. CoverToolbar takes a collapseProgress lambda
 * that is read only inside draw and graphicsLayer blocks. Inside the header it keeps the default
 * progress of 0 and gets no name. OptionsContainer picks the visible buttons from boolean flags
 * and splits the row width evenly among them.
 */
package profile.cover

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import anim.RawAnimation
import avatar.AvatarLoader
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import app.ui.theme.Dimens
import app.ui.theme.isAppDarkTheme
import app.ui.viewext.intDpToPx

// ── Layout metrics ───────────────────────────────────────────
val coverHeight       : Dp = 299.dp
/**
 * Height of the toolbar row only; CoverToolbar adds statusBarsPadding on top of it, so the drawn
 * toolbar is taller by the status bar inset.
 */
val toolbarHeight     : Dp = 56.dp
/**
 * Leaves room for the back and menu buttons (48 dp each) on a 320 dp wide screen.
 */
val titleWidth        : Dp = 200.dp  // max width for collapse title
/**
 * Used as the radius of the clip shape in ActionButton, so it also bounds the blurred background
 * and the click ripple.
 */
private val spacing          = 8.dp        // action button corner radius
/**
 * Only the button height is fixed; the width comes from weight(1f) in the button row.
 */
private val buttonSize       = 48.dp       // action button height
/**
 * Sizes the icons inside ActionButton; the toolbar icons keep the IconButton and Icon defaults.
 */
val iconSize         : Dp = 24.dp         // action button icons
/**
 * Top-level properties in a file initialize in textual order, so this must stay below
 * toolbarHeight to copy its value.
 */
val defaultToolbarHeight: Dp = toolbarHeight

// ── Main composable ──────────────────────────────────────────

/**
 * Profile cover with the cover image, an optional toolbar on top and the
 * name, member count and action buttons over its bottom edge.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ProfileCoverHeader(
    coverUrl         : String?,
    name             : String,
    isMuted          : Boolean,
    showActions      : Boolean,
    showShare        : Boolean,
    showJoin         : Boolean,
    showMute         : Boolean,
    showMessages     : Boolean,
    isJoining        : Boolean,
    memberCount      : String?,
    onBackClick      : () -> Unit,
    onMenuClick      : () -> Unit,
    onMessagesClick  : () -> Unit,
    onShareClick     : () -> Unit,
    onMuteClick      : () -> Unit,
    onJoinClick      : () -> Unit,
    showMenu         : Boolean,
    showToolbar      : Boolean = true,
    modifier         : Modifier = Modifier,
) {
    // The one haze state tying the blurred source (the cover box) to the blur effects drawn by
    // each action button.
    val hazeState: HazeState = rememberHazeState()
    // Captured for the avatar builder inside remember below.
    val ctx: Context = LocalContext.current
    // Letter avatar shown while the cover image loads
    val placeholderDrawable: Drawable = remember(name) {
        // The drawable is only rebuilt when name changes; ctx is not a key. An empty name falls
        // back to the emoji so the avatar never renders blank. intDpToPx(38) converts 38 dp to
        // pixels before it is passed in.
        AvatarLoader.createAvatar(ctx, name.ifEmpty { "💬" }, intDpToPx(38))
    }

    // Fixed-height stack: the cover box is drawn first and OptionsContainer is laid over its
    // bottom edge afterwards.
    Box(modifier = modifier.fillMaxWidth().height(coverHeight)) {
        // Only this inner box is the haze source. OptionsContainer sits outside it, so the blur
        // under the buttons samples the image, toolbar and gradient but not the name text or the
        // buttons themselves.
        Box(modifier = Modifier.fillMaxSize().hazeSource(hazeState, zIndex = 1f)) {
            // Crop scaling fills the whole box and trims whatever overflows; the letter avatar is
            // shown while the request is loading.
            GlideImage(
                model = coverUrl,
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = placeholder(placeholderDrawable),
            )
            // Placed inside the haze source box, so the toolbar is part of what the buttons blur;
            // it keeps its default collapse progress of 0.
            if (showToolbar) {
                CoverToolbar(
                    onBackClick = onBackClick,
                    onMenuClick = onMenuClick,
                    showMenu = showMenu,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
            // Drawn after the image, so the bottom 150 dp fade from clear into the background
            // colour, giving the name and count text below a plain backdrop.
            Spacer(
                modifier = Modifier
                    .height(150.dp)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, MaterialTheme.colorScheme.background)
                        )
                    )
                    .align(Alignment.BottomCenter)
            )
        }

        // Bottom-aligned over the gradient, outside the haze source.
        OptionsContainer(
            hazeState = hazeState,
            name = name,
            isMuted = isMuted,
            showActions = showActions,
            showMute = showMute,
            showMessages = showMessages,
            showShare = showShare,
            showJoin = showJoin,
            isJoining = isJoining,
            memberCount = memberCount,
            onMessagesClick = onMessagesClick,
            onShareClick = onShareClick,
            onMuteClick = onMuteClick,
            onJoinClick = onJoinClick,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

// ── Toolbar over the cover, below the status bar ─────────────
@Composable
fun CoverToolbar(
    onBackClick      : () -> Unit,
    onMenuClick      : () -> Unit,
    showMenu         : Boolean,
    modifier         : Modifier = Modifier,
    name             : String? = null,
    memberCount      : String? = null,
    collapseProgress : () -> Float = { 0f },
) {
    // The theme colours are read during composition so the draw and layer lambdas below can
    // capture plain values.
    val toolbarColor = MaterialTheme.colorScheme.surface
    val titleColor = MaterialTheme.colorScheme.onSurface
    val subtitleColor = MaterialTheme.colorScheme.onSurfaceVariant

    // drawBehind comes before statusBarsPadding in the chain, so the scrim and the surface fill
    // also cover the status bar area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .drawBehind {
                // The progress is read in the draw scope rather than in composition, so a
                // state-backed progress only invalidates drawing, not recomposition.
                val collapse = collapseProgress()
                // Dark scrim fades out early while the solid background fades in
                val separatorAlpha = (1f - collapse * 3f).coerceIn(0f, 1f) * 0.55f
                // Surface fill: 0 until a progress of 0.2, then linear; 0.6 gives 0.5 and 1 gives
                // 1.
                val titleAlpha    = ((collapse - 0.2f) / 0.8f).coerceIn(0f, 1f)
                // Scrim alpha: at progress 0 it is 0.55, at 0.2 it is 0.4 × 0.55 = 0.22, and from
                // about 0.33 on it is 0, so the scrim and the fill overlap only between 0.2 and
                // 0.33.
                if (separatorAlpha > 0f) {
                    // Black at the top fading to clear across the full height, including the
                    // status bar inset.
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color.Black.copy(alpha = separatorAlpha), Color.Transparent),
                            startY = 0f,
                            endY = size.height,
                        )
                    )
                }
                // With the default progress of 0, neither this fill nor the title appears; only
                // the scrim is drawn.
                if (titleAlpha > 0f) {
                    drawRect(color = toolbarColor.copy(alpha = titleAlpha))
                }
            }
            .statusBarsPadding()
    ) {
        // The fixed-height row sits under the status bar inset that the Column padding reserves.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(toolbarHeight)
                .padding(horizontal = Dimens.smallSpacing)
        ) {
            // The tint covers the whole layer, so it overrides the Icon's own content colour. At
            // progress 0 the icon is white, at 1 it takes the title colour, and at 0.5 it takes
            // the midpoint.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .graphicsLayer {
                        // Icon goes from white over the cover to the title colour when collapsed
                        colorFilter = ColorFilter.tint(
                            lerp(Color.White, titleColor, collapseProgress()),
                            BlendMode.SrcIn,
                        )
                    }
            ) {
                IconButton(onClick = onBackClick) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }

            // ProfileCoverHeader never passes a name, so the toolbar it builds shows only the
            // icons.
            if (name != null) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .graphicsLayer {
                            // Title appears only in the second half of the collapse. At 0.5 the
                            // fade is 0, at 0.75 it is 0.5 with a 10 px drop, and at 1 it is fully
                            // visible and in place.
                            val collapse = collapseProgress()
                            // Title fades in and slides into place during the second half of the collapse
                            val fade = if (collapse > 0.5f) {
                                ((collapse - 0.5f) / 0.5f).coerceIn(0f, 1f)
                            } else {
                                0f
                            }
                            alpha = fade
                            // graphicsLayer translation is in pixels, so the 20 px starting offset
                            // varies in dp across screen densities.
                            translationY = (1f - fade) * 20f
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A name change cross-fades over 180 ms instead of swapping in place.
                    Crossfade(
                        targetState = name,
                        animationSpec = tween(180),
                        label = "toolbarName",
                    ) { currentName ->
                        Text(
                            text = currentName,
                            modifier = Modifier.widthIn(max = titleWidth),
                            color = titleColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    // A null count drops the subtitle line entirely, leaving the title alone in
                    // the centred column.
                    if (memberCount != null) {
                        Crossfade(
                            targetState = memberCount,
                            animationSpec = tween(180),
                            label = "toolbarMemberCount",
                        ) { currentCount ->
                            Text(
                                text = currentCount,
                                color = subtitleColor,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        }
                    }
                }
            }

            // Hiding the menu removes its button, while the back button always stays.
            if (showMenu) {
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .graphicsLayer {
                            // Uses the same white-to-title tint as the back button, so both icons
                            // change colour together.
                            colorFilter = ColorFilter.tint(
                                lerp(Color.White, titleColor, collapseProgress()),
                                BlendMode.SrcIn,
                            )
                        }
                ) {
                    IconButton(onClick = onMenuClick) {
                        Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
                    }
                }
            }
        }
    }
}

// ── Name, member count and action buttons over the cover bottom ──
@Composable
private fun OptionsContainer(
    hazeState: HazeState,
    name: String,
    isMuted: Boolean,
    showActions: Boolean,
    showMute: Boolean,
    showMessages: Boolean,
    showShare: Boolean,
    showJoin: Boolean,
    isJoining: Boolean,
    memberCount: String?,
    onMessagesClick: () -> Unit,
    onShareClick: () -> Unit,
    onMuteClick: () -> Unit,
    onJoinClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isDark = isAppDarkTheme()
    // Text colour follows the app theme rather than the cover image; remember keyed on isDark
    // recomputes it only when the theme flips.
    val contentColor = remember(isDark) { if (isDark) Color.White else Color.Black }
    // Text shadow in the opposite colour keeps the text readable over the cover
    val shadowColor = remember(isDark) { (if (isDark) Color.Black else Color.White).copy(alpha = 0.4f) }
    // Label and icon resources switch on the same flag, so the mute button's text and icon always
    // describe the same state.
    val muteLabel = if (isMuted) 2131953925 else 2131953927
    val muteIcon = if (isMuted) 2131231872 else 2131231941

    // Outer column: the name block and the button row are separated by the section spacing.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = Dimens.screenPadding,
                top = Dimens.topPadding,
                end = Dimens.screenPadding,
                bottom = Dimens.itemSpacing,
            ),
        verticalArrangement = Arrangement.spacedBy(Dimens.sectionSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The name and count sit closer together than the button row, using the smaller spacing.
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimens.smallSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            // ── Profile name text ────────────────────────────────
            Crossfade(
                targetState = name,
                animationSpec = tween(180),
                label = "profileName",
            ) { currentName ->
                Text(
                    text = currentName,
                    color = contentColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        shadow = Shadow(color = shadowColor, offset = Offset(0f, 1f), blurRadius = 4f)
                    ),
                )
            }
            // ── Member count under the name ──────────────────────
            Crossfade(
                targetState = memberCount,
                animationSpec = tween(180),
                label = "profileMemberCount",
            ) { currentCount ->
                if (currentCount != null) {
                    // When the count is null the Crossfade slot is empty, so moving between null
                    // and a value fades the count in or out rather than popping it.
                    Text(
                        text = currentCount,
                        color = contentColor,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Right,
                        style = TextStyle(
                            shadow = Shadow(color = shadowColor, offset = Offset(0f, 1f), blurRadius = 3f)
                        ),
                    )
                }
            }
        }

        // The buttons enter over 220 ms, starting half their height below, and leave over 160 ms,
        // sliding down a third of their height.
        AnimatedVisibility(
            visible = showActions,
            enter = fadeIn(tween(220)) + slideInVertically(tween(220)) { it / 2 },
            exit = fadeOut(tween(160)) + slideOutVertically(tween(160)) { it / 3 },
        ) {
            // Every visible button gets weight(1f), so they share the width equally after the
            // gaps; with three buttons each takes a third of the width minus two itemSpacing gaps.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Buttons appear in a fixed order: messages, share, join, mute; each can be hidden
                // independently.
                if (showMessages) {
                    ActionButton(
                        hazeState = hazeState,
                        text = stringResource(2131953924),
                        icon = 2131231797,
                        isLoading = false,
                        onClick = onMessagesClick,
                        modifier = Modifier.weight(1f),
                    )
                }
                if (showShare) {
                    ActionButton(
                        hazeState = hazeState,
                        text = stringResource(2131953926),
                        icon = 2131231846,
                        isLoading = false,
                        onClick = onShareClick,
                        modifier = Modifier.weight(1f),
                    )
                }
                if (showJoin) {
                    // Join is the only button whose loading state comes from the caller; all the
                    // others pass false.
                    ActionButton(
                        hazeState = hazeState,
                        text = stringResource(2131952037),
                        icon = 2131231354,
                        isLoading = isJoining,
                        onClick = onJoinClick,
                        modifier = Modifier.weight(1f),
                    )
                }
                if (showMute) {
                    ActionButton(
                        hazeState = hazeState,
                        text = stringResource(muteLabel),
                        icon = muteIcon,
                        isLoading = false,
                        onClick = onMuteClick,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

// ── Blurred action button, shows an animation while loading ──
@Composable
private fun ActionButton(
    hazeState: HazeState,
    text: String,
    icon: Int,
    isLoading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters: the clip comes before hazeEffect, so the blur is confined to the
    // rounded shape. clickable follows the clip, so its ripple stays rounded, and the padding
    // comes last, so the touch area includes it.
    Row(
        modifier = modifier
            .height(buttonSize)
            .clip(RoundedCornerShape(spacing))
            .hazeEffect(
                state = hazeState,
                style = HazeStyle(
                    backgroundColor = Color.Black.copy(alpha = 0.5f),
                    tint = HazeTint(Color.Black.copy(alpha = 0.45f)),
                    blurRadius = 30.dp,
                    noiseFactor = 0f,
                ),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.buttonPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While loading, the animation replaces both the icon and the text; clickable is
        // unchanged, so taps still reach onClick.
        if (isLoading) {
            RawAnimation(
                modifier = Modifier.size(64.dp),
                rawRes = 2131886090,
                autoPlay = true,
                reverse = false,
                loop = true,
            )
        } else {
            Icon(
                painter = painterResource(icon),
                contentDescription = text,
                modifier = Modifier.size(iconSize),
                tint = Color.White,
            )
            // Gap between the icon and the label.
            Spacer(modifier = Modifier.size(Dimens.iconSpacing))
            // The button width is a fixed share of the row, so a long label is cut to one line
            // with an ellipsis instead of wrapping.
            Text(
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
