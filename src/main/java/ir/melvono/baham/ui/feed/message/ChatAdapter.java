/*
 * Binds one feed post (a Messages object) into an already inflated post view and runs that post's
 * inline video. The constructor looks up the child views once. bind is then called for each post:
 * it resets the player and the pending like count when the post id changes, picks the regular or
 * the alternate "pro" media views, and fills text, images, poll, video, counters and buttons.
 * Video goes through preparePlayback, which waits for the image slider's layout, then
 * playOrShowButton either starts playVideo or shows a play button, depending on the stored play
 * mode. Likes go through ApiService, and successes are written back to the content provider. The
 * host drives the shared ExoPlayer through pausePlayer, resumePlayer and onDestroyView or
 * releasePlayer.
 */
package ir.melvono.baham.ui.feed.message;

import android.animation.Animator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.PostArea;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.StoryShowing;
import ir.melvono.baham.enums.VideoPlayMode;
import ir.melvono.baham.enums.VolumeState;
import ir.melvono.baham.model.MessageExtraData;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.Poll;
import ir.melvono.baham.model.SendMessageModel;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.media.MusicPlayerService;
import ir.melvono.baham.tools.ActivityHelper;
import ir.melvono.baham.tools.LayoutFactory;
import com.luseen.autolinklibrary.AutoLinkMode;
import ir.melvono.baham.tools.slider.ImageSlider;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.comment.state.CommentRequest;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.ui.search.LikerListActivity;
import ir.melvono.baham.ui.search.SupporterListActivity;
import ir.melvono.baham.ui.sponsor.SupportActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.stories.PollViewFactory;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.MediaItem;

import kotlin.Pair;

import media.MediaHelper;

import app.helpers.AppHelper;
import app.helpers.AnalyticsLogger;
import app.helpers.DataSourceFactory;
import app.helpers.DebugFlags;
import app.helpers.MultiTapTouchListener;

import app.api.ApiService;
import app.api.TextHolder;

import app.permission.PermissionHelper;

import app.animation.ViewAnimations;

import app.preferences.BadgeUtils;

import app.api.GsonHolder;

import avatar.AvatarLoader;

/**
 * Holds the views of one post and at most one ExoPlayer at a time. Implementing
 * VideoPlayer.PlayerEventListener lets a caller hand back a saved position through
 * onPositionSaved, which seeks this player and resumes it.
 */
public class ChatAdapter implements VideoPlayer.PlayerEventListener {
    /**
     * Callbacks to the host. onStoryOpened comes from an avatar click on a post whose story is
     * unseen. onActionClicked comes from the action icon and carries that icon's view id as the
     * key.
     */
    public interface ActionListener {
        void onStoryOpened(String ownerId, String ownerName, String story, String storyTag);
        void onActionClicked(int actionKey);
    }
    /**
     * Only read in playOrShowButton, which takes the stored video play mode from it.
     */
    private final BadgeUtils prefs;
    /**
     * Public and may be null; each call site checks it before use. onOwnerClick falls through to
     * the profile when it is null.
     */
    public ActionListener actionListener;
    private final FragmentActivity activity;
    private final View rootView;
    /**
     * Passed unchanged to ApiService.reportLikes for both likes and unlikes.
     */
    private final PostArea postArea;
    private final ActivityHelper helper;
    /**
     * Read once in the constructor and handed to both sliders in bindViews.
     */
    private final String hashKey;
    /**
     * Used only by toggleLike to play the like animation over proContainer when the like comes
     * from a gesture.
     */
    private final MediaHelper mediaHelper;

    // Views
    private RelativeLayout headerLayout;
    /**
     * Its background becomes the story ring drawable in bind, or null when the post has no story.
     * Its tag holds the story string.
     */
    private View storyRing;
    private SimpleDraweeView ownerAvatar;
    private ImageView locationIcon;
    private TextView ownerNameText;
    private TextView locationText;
    /**
     * Not fixed to one view. configureProCard points it at secondarySlider for posts with pro data
     * and looks up the regular slider again when it switches back.
     */
    private ImageSlider imageSlider;
    /**
     * Stays null when the layout has no view with this id; bindViews sets the hash key only when
     * it was found.
     */
    private ImageSlider secondarySlider;
    private View loadingView;
    private ImageView pinnedIcon;
    private View contentContainer;
    private TextView timeText;

    private EmojiconTextViewLink descriptionText;
    private EmojiconTextViewLink messageText;
    private TextView channelNameText;
    private FlexboxLayout tagsLayout;
    private View extraTagsView;
    /**
     * Reassigned by configureProCard. Comparing it by identity with proContainerAlt tells whether
     * the previous bind switched to the alternate views.
     */
    private FrameLayout proContainer;
    private FrameLayout proContainerAlt;
    private RelativeLayout pollContainer;
    private MaterialCardView proCard;
    private TextView proNameText;
    private RelativeLayout mediaContainer;
    private SimpleDraweeView proAvatar;

    /**
     * Its tag is the Uri of the loaded video, or null when none is loaded. playVideo,
     * loadInitialState, renderMediaPreview and preparePlayback all branch on that tag.
     */
    private PlayerView playerView;
    private PlayerView playerViewAlt;

    private TextView videoLabel;
    private RelativeLayout overlayLayout;
    /**
     * Swapped with volumeIconAlt together with playerView, so volume updates reach the icon that
     * sits next to the visible player.
     */
    private AppCompatImageView volumeIcon;
    private AppCompatImageView volumeIconAlt;
    private ImageView moreIcon;
    private RelativeLayout footerLayout;
    private ImageView likeIcon;
    private TextView likeCountText;
    private View likesCountIndicator;
    private View commentButton;
    private ImageView playButton;
    private TextView commentCountText;
    private ImageView actionIcon;
    private View menuView;
    private View supportButton;
    private View sponsorButton;
    private View sponsorIconView;
    private View viewCountContainer;
    private TextView viewCountText;
    private View likersView;
    private TextView labelText;
    private View contentContainerLayout;
    private ImageView sponsorIcon;
    private	TextView sponsorsCountText;

    /**
     * The post currently bound. It is null until the first bind, which is why the click handlers
     * that read it check for null.
     */
    private Messages message;
    private final Gson gson = GsonHolder.getGson();


    /**
     * Created in playVideo and set back to null by releasePlayer. At most one instance is alive,
     * because playVideo releases the old one before it builds a new one.
     */
    private ExoPlayer exoPlayer;
    /**
     * While true, resumePlayer does not start playback. onPositionSaved sets it back to false
     * before resuming.
     */
    private boolean userPaused = false;
    /**
     * Created lazily by getPlayerListener and reused for every new ExoPlayer, so the same instance
     * can later be passed to removeListener.
     */
    private Player.Listener playerListener;
    /**
     * Ticks while the video buffers. See getPlayerListener for when it is created and when it is
     * cancelled.
     */
    private Timer progressTimer = null;
    /**
     * The last pause or resume request from the host. When the player reaches the ready state,
     * this flag decides whether it plays or pauses.
     */
    private boolean playWanted = true;
    /**
     * Becomes true on the first global layout of the image slider. From then on, preparePlayback
     * also calls playOrShowButton straight away.
     */
    private boolean layoutReady = false;
    private DataSourceFactory dataSourceFactory;
    /**
     * bind resets it to "" for each post and sets it only when medialist holds exactly one entry.
     * renderImageAttachments uses it as the image name. renderMediaPreview splits it on "|" and
     * takes the third part as the thumbnail.
     */
    private String firstMediaUrl = "";
    /**
     * A value of -1 means no override. After a like succeeds it holds the new like total, and bind
     * and configureLikeButton trust it over the post's own fields until the post id changes or an
     * unlike succeeds.
     */
    private int pendingLikeCount = -1;

    /**
     * The helpers are built before bindViews runs. rootView must already contain every view id
     * that bindViews looks up and casts.
     */
    public ChatAdapter(FragmentActivity activity, View rootView, PostArea postArea, ActionListener listener) {
        this.activity  = activity;
        this.rootView  = rootView;
        this.postArea  = postArea;
        this.actionListener = listener;
        this.prefs = new BadgeUtils(activity);
        this.helper = new ActivityHelper(activity);
        this.hashKey = BadgeUtils.getPicHashKey(activity);
        this.mediaHelper = new MediaHelper(activity);
        bindViews();
    }


    /**
     * Records playWanted = false first, so that a later ready state in the player listener keeps
     * the video paused. The player itself is touched only when it is playing right now.
     */
    public void pausePlayer() {
        playWanted = false;
        if (exoPlayer != null && exoPlayer.isPlaying()) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * Zeroes all four margins and requests a new layout. Views whose params do not carry margins
     * are left as they are.
     */
    private void clearMargins(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
            view.requestLayout();
        }
    }


    /**
     * Records playWanted = true whether or not the player exists, so a player that reaches the
     * ready state later will start playing.
     */
    public void resumePlayer() {
        playWanted = true;
        // A resume does not override userPaused. onPositionSaved clears it before resuming.
        if (exoPlayer != null && !exoPlayer.isPlaying() && !userPaused) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }
    /**
     * Looks up each child view by its raw id and casts it to the expected type, so a layout with a
     * different view type under one of these ids fails here with a ClassCastException. It also
     * sets up the post text for 64 lines with hashtag links, gives the hash key to both sliders
     * and wires the listeners that do not depend on the post.
     */
    private void bindViews() {
        ownerNameText = (TextView) rootView.findViewById(2131364366);
        messageText = (EmojiconTextViewLink) rootView.findViewById(2131364334);
        messageText.setMaxLines(64);
        messageText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG);
        ownerAvatar = (SimpleDraweeView) rootView.findViewById(2131361990);
        storyRing = rootView.findViewById(2131364496);
        locationText = (TextView) rootView.findViewById(2131364099);
        imageSlider = (ImageSlider) rootView.findViewById(2131361872);
        imageSlider.setHashKey(hashKey);
        loadingView = rootView.findViewById(2131363122);
        contentContainerLayout = rootView.findViewById(2131363109);
        commentCountText = (TextView) rootView.findViewById(2131361835);
        likeCountText = (TextView) rootView.findViewById(2131364327);
        likesCountIndicator = rootView.findViewById(2131361938);
        headerLayout = (RelativeLayout) rootView.findViewById(2131363338);
        overlayLayout = (RelativeLayout) rootView.findViewById(2131361856);
        likersView = rootView.findViewById(2131363254);
        pollContainer = (RelativeLayout) rootView.findViewById(2131362793);
        footerLayout = (RelativeLayout) rootView.findViewById(2131361937);
        likeIcon = (ImageView) rootView.findViewById(2131361882);
        locationIcon = (ImageView) rootView.findViewById(2131363058);
        mediaContainer = (RelativeLayout) rootView.findViewById(2131363756);
        timeText = (TextView) rootView.findViewById(2131364376);
        labelText = (TextView) rootView.findViewById(2131364379);
        videoLabel = (TextView) rootView.findViewById(2131364394);
        supportButton = rootView.findViewById(2131361973);
        menuView = rootView.findViewById(2131363331);
        channelNameText = (TextView) rootView.findViewById(2131364269);
        tagsLayout = (FlexboxLayout) rootView.findViewById(2131361852);
        extraTagsView = rootView.findViewById(2131361853);
        sponsorButton = rootView.findViewById(2131364051);
        // This view is hidden once here and not kept in a field, so no later bind shows it again.
        rootView.findViewById(2131363259).setVisibility(View.GONE);
        contentContainer = rootView.findViewById(2131361895);
        commentButton = rootView.findViewById(2131362446);
        sponsorIconView = rootView.findViewById(2131363145);
        pinnedIcon = (ImageView) rootView.findViewById(2131363113);
        playButton = (ImageView) rootView.findViewById(2131363131);
        moreIcon = (ImageView) rootView.findViewById(2131363037);
        viewCountContainer = rootView.findViewById(2131364535);
        viewCountText = (TextView) rootView.findViewById(2131364401);
        proContainer = (FrameLayout) rootView.findViewById(2131363371);
        actionIcon = (ImageView) rootView.findViewById(2131363127);
        sponsorsCountText = (TextView) rootView.findViewById(2131364047);
        // Uses the same id as sponsorIconView, so both fields name one view. The click listener
        // from configureSupportButton and the drawable set in bind therefore act on the same
        // ImageView.
        sponsorIcon = (ImageView) rootView.findViewById(2131363145);
        volumeIcon = (AppCompatImageView) rootView.findViewById(2131363015);
        volumeIconAlt = (AppCompatImageView) rootView.findViewById(2131363016);
        proAvatar = (SimpleDraweeView) rootView.findViewById(2131363005);
        proNameText = (TextView) rootView.findViewById(2131364169);
        proCard = (MaterialCardView) rootView.findViewById(2131362376);
        descriptionText = (EmojiconTextViewLink) rootView.findViewById(2131364136);
        proContainerAlt = (FrameLayout) rootView.findViewById(2131363372);
        // The secondary slider is optional. The null check keeps layouts without it working.
        ImageSlider slider = (ImageSlider) rootView.findViewById(2131361873);
        secondarySlider = slider;
        if (slider != null) {
            slider.setHashKey(hashKey);
        }
        playerView = (PlayerView) rootView.findViewById(2131364516);
        playerViewAlt = (PlayerView) rootView.findViewById(2131364518);
        // These listeners are wired once, but they read the message field when clicked, so they
        // always act on the post from the latest bind.
        actionIcon.setOnClickListener(this::onCardClick);
        likeCountText.setOnClickListener(this::onLikeCountClick);
        proAvatar.setOnClickListener(view -> openProfile());
        proNameText.setOnClickListener(view -> openProfile());
    }


    /**
     * Does nothing without a bound post or parsed extra data. A source of 1 opens a channel chat
     * profile built from the pro fields. Any other source delegates to the extra data's own
     * profile request.
     */
    private void openProfile() {
        if (message != null) {
            MessageExtraData extra = message.getMessageExtraDataObject();
            if (extra != null) {
                if (extra.source == 1) {
                    ComposeHostActivity.launch(
                            activity,
                            new ComposeScreen.ChatProfile(
                                    extra.proID,
                                    ChatProfileType.CHANNEL,
                                    extra.proName,
                                    extra.proImg,
                                    extra.proUN,
                                    false
                            )
                    );
                }
                else extra.getProfileRequest().start(activity);
            }
        }
    }

    /**
     * Surrounding whitespace is trimmed from the matched hashtag before it is passed as the "tag"
     * extra.
     */
    private void onHashtagClick(AutoLinkMode autoLinkMode, String matchedText) {
        activity.startActivity(new Intent(activity, HashTagMessagesActivity.class).putExtra("tag", matchedText.trim()));
    }

    /**
     * Public_Data.volumeState is static, so a toggle here also changes the volume that any other
     * post later applies through updateVolumeIcon. Unmuting first pauses the music service when it
     * is playing, so the two do not play over each other.
     */
    private void onVolumeClick(View view) {
        if (Public_Data.volumeState == VolumeState.ON) {
            Public_Data.volumeState = VolumeState.OFF;
            if (exoPlayer != null) exoPlayer.setVolume(0.0F);
            volumeIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131231955));
        } else {
            MusicPlayerService service = MusicPlayerService.Companion.getInstance();
            if (service != null && service.getPlayer() != null && service.getPlayer().isPlaying()) {
                service.togglePlayPause(true);
            }
            Public_Data.volumeState = VolumeState.ON;
            if (exoPlayer != null) exoPlayer.setVolume(1.0F);
            volumeIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131231953));
        }
    }

    /**
     * The clicked view is ignored. This handler exists only so the play button's lambda can pass
     * the post's id, URL and content URI through to playVideo.
     */
    private void onPlayClick(String id, String videoUrl, String contentUri, View view) {
        playVideo(id, videoUrl, contentUri);
    }

    /**
     * The key passed is the action icon's own view id, the same id that bindViews looks up for
     * actionIcon.
     */
    private void notifyActionClicked() {
        if (actionListener != null) {
            actionListener.onActionClicked(2131363127);
        }
    }

    /**
     * Requires both a listener and a bound post before it forwards the click.
     */
    private void onCardClick(View view) {
        if (actionListener != null && message != null) {
            notifyActionClicked();
        }
    }

    private void onUpdateClick(View view) {
        AppUtils2.getAppUtils().openAppStore(activity);
    }

    /**
     * The post id is passed as a String in the "ID" extra, the form the likers screen reads here
     * and in onLikeCountClick.
     */
    private void onLikersClick(Messages msg, View view) {
        activity.startActivity(new Intent(activity, LikerListActivity.class).putExtra("ID", String.valueOf(msg.MID)));
    }

    private void onLikeCountClick(View view) {
        if (message != null) {
            Intent intent = new Intent(activity, LikerListActivity.class);
            intent.putExtra("ID", String.valueOf(message.MID));
            activity.startActivity(intent);
        }
    }

    /**
     * An unseen story goes to the host's story viewer and returns early. A seen story, or a
     * missing listener, opens the owner's profile instead.
     */
    private void onOwnerClick(Messages msg, View view) {
        if (actionListener != null && !msg.seenStory) {
            actionListener.onStoryOpened(
                    String.valueOf(msg.MOwnerID),
                    msg.MOwnerName,
                    msg.story,
                    msg.story
            );
            return;
        }
        msg.getProfileRequest().start(activity);
    }

    /**
     * Wired in bind only when DebugFlags.DEBUG is set, and as a click on the owner name. It
     * replaces the name with the two ids until the next bind sets the name again.
     */
    private void onOwnerLongClick(Messages msg, View view) {
        ViewAnimations.pulse(ownerNameText);
        ViewAnimations.beginAutoTransition((ViewGroup) rootView);
        if (ownerNameText.getVisibility() != View.VISIBLE) {
            ownerNameText.setVisibility(View.VISIBLE);
        }
        // For example, owner 42 and post 7 give "ID: 42 PID: 7".
        ownerNameText.setText(String.format("ID: %s PID: %s", Long.valueOf(msg.MOwnerID), Long.valueOf(msg.MID)));
    }

    /**
     * The slider's items, index and clicked view are ignored. Only the parsed channel decides
     * which group profile opens.
     */
    private void onGroupImageClick(Chanel channel, Pair<String, Float>[] items, int index, SimpleDraweeView clickedView) {
        ComposeHostActivity.launch(activity,
                new ComposeScreen.ChatProfile(channel.getCid(), ChatProfileType.GROUP, channel.getCname(),
                        channel.getCpic(), channel.getCownerid(), false));
    }

    /**
     * Same as onGroupImageClick but with the CHANNEL profile type, for a pic that does not
     * describe a group.
     */
    private void onChannelImageClick(Chanel channel, Pair<String, Float>[] items, int index, SimpleDraweeView clickedView) {
        ComposeHostActivity.launch(activity,
                new ComposeScreen.ChatProfile(channel.getCid(), ChatProfileType.CHANNEL, channel.getCname(),
                        channel.getCpic(), channel.getCownerid(), false));
    }

    /**
     * Reads message without a null check. That holds because configureCommentButton wires this
     * listener during bind, after message has been set.
     */
    private void onCommentClick(View view) {
        new CommentRequest(message.MID, message.MOwnerID, 0, PostArea.Link, null, null).start(activity);
    }

    /**
     * Passing false skips the gesture path in toggleLike, so a click can both like and unlike,
     * with no overlay animation.
     */
    private void onLikeClick(View i) {
        toggleLike(false);
    }

    /**
     * Opens the support screen for this post with the Posts area type. onSponsorClick starts the
     * same intent.
     */
    private void onSupportClick(Messages msg, View view) {
        activity.startActivity(new Intent(activity, SupportActivity.class).putExtra("ID", String.valueOf(msg.MID))
                .putExtra("Type", AreaType.Posts));
    }

    private void onSponsorClick(Messages msg, View view) {
        activity.startActivity(new Intent(activity, SupportActivity.class).putExtra("ID", String.valueOf(msg.MID))
                .putExtra("Type", AreaType.Posts));
    }

    /**
     * The supporters list gets the post id as a String in the "ID" extra.
     */
    private void onSupportersClick(Messages msg, View view) {
        Intent intent = new Intent(activity, SupporterListActivity.class);
        intent.putExtra("ID", String.valueOf(msg.MID));
        activity.startActivity(intent);
    }

    /**
     * Disables the icon while the 500 ms pulse runs, which blocks repeated taps, and switches it
     * to the liked state. onLikeAnimationEnd enables it again.
     */
    private void onLikeAnimationStart(Animator animator) {
        likeIcon.setEnabled(false);
        updateLikeIcon(true);
    }

    private void onLikeAnimationEnd(Animator animator) {
        likeIcon.setEnabled(true);
    }

    /**
     * The drawable and the tint both follow the liked flag. The tint is applied to whatever
     * drawable the icon holds after the resource is set.
     */
    private void updateLikeIcon(boolean liked) {
        likeIcon.setImageResource(liked ? 2131231861 : 2131231939);
        DrawableCompat.setTint(
                likeIcon.getDrawable(),
                ContextCompat.getColor(activity, liked ? 2131099722 : 2131099729)
        );
    }

    /**
     * The avatar is drawn from the owner name at 50 dp. bind uses it as both the placeholder and
     * the failure image.
     */
    private Drawable buildAvatarDrawable(Messages msg) {
        return AvatarLoader.createAvatar(activity, msg.MOwnerName, AppUtils2.getInstance().dp(50.0F));
    }

    /**
     * For unsupported posts, it replaces the text with a notice and an update button and hides the
     * slider and the loading view. Otherwise it renders MText with its emoji or attribute spans
     * when present, or sets an empty text when MText is null. bind has already decided the text
     * view's visibility before this runs.
     */
    private void configureMessageTypeVisibility(boolean unsupported) {
        if (unsupported) {
            messageText.setVisibility(View.VISIBLE);
            imageSlider.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            messageText.setAutoLinkText(activity.getString(2131954322));

            // Adds an update button below the notice that opens the app's store page. The poll
            // container is cleared first, so buttons added by earlier binds are removed here.
            pollContainer.removeAllViews();
            View moreButton = addMoreButton();
            moreButton.setOnClickListener(this::onUpdateClick);
        } else if (message.MText != null) {
            messageText.setEmojiSpannable(
                    message.MText,
                    message.messageAttrObject == null
                            ? null
                            : message.messageAttrObject.getAttrs(),
                    null,
                    false);
        } else {
            messageText.setText("");
        }
    }


    /**
     * Builds a full-width text button with an 8 dp margin on every side and adds it to
     * pollContainer. The caller attaches the click action.
     */
    private View addMoreButton() {
        // Create layout params programmatically
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin =  AppUtils2.getInstance().dp(8.0F);
        params.setMargins(margin, margin, margin, margin);


        TextView moreButton = LayoutFactory
                .createTextView(activity, params);
        moreButton.setId(2131362337);
        moreButton.setBackground(ContextCompat.getDrawable(activity, 2131231021));
        moreButton.setGravity(Gravity.CENTER);
        moreButton.setTextColor(ContextCompat.getColor(activity, 2131099831));

        // Vertical padding is 1.5 times the margin. At a density factor of 2, the margin is 16 px
        // and the padding is 24 px.
        int padding = (int) ((float) margin * 1.5f);
        moreButton.setPadding(margin, padding, margin, padding);
        moreButton.setText(activity.getString(2131954323));
        pollContainer.addView(moreButton);
        return moreButton;
    }

    /**
     * Uses the alternate "pro" views only when extra_data looks like a JSON object (non-empty,
     * starting with "{" and ending with "}") and the parsed extra data has a positive source and a
     * proID. In every other case it restores the regular views and hides the pro card and
     * description.
     */
    private void configureProCard(Messages message) {
        String extraDataJson = message.extra_data;
        boolean shouldUseAlt =
                extraDataJson != null &&
                        !extraDataJson.equals("") &&
                        extraDataJson.startsWith("{") &&
                        extraDataJson.endsWith("}");

        MessageExtraData extra = null;
        boolean hasExtra = false;

        if (shouldUseAlt) {
            extra = message.getMessageExtraDataObject();
            hasExtra = extra != null && extra.source > 0 && extra.proID != null;
        }

        if (!shouldUseAlt || !hasExtra) {
            // The regular views are looked up again only when the previous bind had switched to
            // the alternate set. Otherwise the current fields already point at them.
            if (proContainer == proContainerAlt) {
                proContainerAlt.setVisibility(View.GONE);
                proContainer = (FrameLayout) rootView.findViewById(2131363371);
                imageSlider = (ImageSlider) rootView.findViewById(2131361872);
                playerView = (PlayerView) rootView.findViewById(2131364516);
                volumeIcon = (AppCompatImageView) rootView.findViewById(2131363015);
            }
            descriptionText.setVisibility(View.GONE);
            proCard.setVisibility(View.GONE);
            proContainer.setVisibility(View.VISIBLE);
            return;
        }
        proCard.setVisibility(View.VISIBLE);
        proContainer.setVisibility(View.GONE);
        proContainerAlt.setVisibility(View.VISIBLE);
        // From here on proContainer, imageSlider, playerView and volumeIcon point at the alternate
        // views until a later bind with no pro data switches them back.
        proContainer = proContainerAlt;

        imageSlider = secondarySlider;
        playerView = playerViewAlt;
        volumeIcon = volumeIconAlt;

        Drawable avatar;
        // Source 2 draws a round avatar from proName, falling back to "a" when the name is null.
        // Other sources draw a text avatar sized from the theme's action bar height with a 12 dp
        // text size.
        if (extra.source == 2) {
            String name = extra.proName == null ? "a" : extra.proName;
            // The 17 dp is converted once, so at a density factor of 3 it becomes 51 px.
            int size = AppUtils2.getInstance().dp(17.0F);
            avatar = AvatarLoader.createAvatar(activity, name, size);
        } else {
            int headerSize = AppUtils2.getInstance().getAttrSize(activity, android.R.attr.actionBarSize);
            int avatarSize = AppUtils2.getInstance().dp(12.0F);
            avatar = AvatarLoader.createTextAvatar(activity, extra.proName, headerSize, avatarSize);
        }

        // The same drawable serves as placeholder and failure image, so the avatar looks the same
        // while proImg loads and when it fails.
        proAvatar.getHierarchy().setFailureImage(avatar);
        proAvatar.getHierarchy().setPlaceholderImage(avatar);
        proAvatar.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setControllerListener(
                        new BaseControllerListener()))
                .setUri(extra.proImg)
                .build()
        );

        // Source 2 shows proUN. Every other source shows proName.
        if (extra.source == 2){
            proNameText.setText(extra.proUN);
        }
        else proNameText.setText(extra.proName);

        // HTML treats a plain newline as whitespace, so each "\n" becomes "<br/>" before
        // Html.fromHtml. For example, "a\nb" renders on two lines. Emoji attributes are applied
        // only when the post has them.
        if (extra.pDesc != null && !extra.pDesc.equals("")) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG);

            int bottomPadding = AppUtils2.getInstance().dp(12.0F);
            proCard.setPadding(0, 0, 0, bottomPadding);
            descriptionText.setMaxLines(Integer.MAX_VALUE);

            String html = extra.pDesc;
            html = html.replace("\n", "<br/>");
            if (message.messageAttrObject == null)
                descriptionText.setText(Html.fromHtml(html));
            else
                descriptionText.setTextWithEmojis(
                        Html.fromHtml(html), TextView.BufferType.SPANNABLE, message.messageAttrObject.getAttrs(), null);
        } else {
            // Both branches give the card the same 12 dp bottom padding, so the padding does not
            // depend on whether there is a description.
            descriptionText.setVisibility(View.GONE);
            int bottomPadding = AppUtils2.getInstance().dp(12.0F);
            proCard.setPadding(0, 0, 0, bottomPadding);
        }
    }

    /**
     * The heart shows as liked when the server gave a like id or a successful like is pending in
     * this adapter. A count of zero hides the number completely.
     */
    private void configureLikeButton(Messages message) {
        likeIcon.setOnClickListener(this::onLikeClick);
        try {
            // Any exception while updating the icon is swallowed, and the count below is still
            // configured.
            boolean liked = message.MyLikesID != 0L || pendingLikeCount > 0;
            updateLikeIcon(liked);
        } catch (Exception e) {}

        if (message.MLikeCount == 0) {
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(AppUtils2
                    .getNumberFormatter().localizeDigits(String.valueOf(message.MLikeCount)));
        }
    }

    /**
     * Three cases. A count of -3 hides the whole comment button. A count of zero or less keeps the
     * button but hides the number. For example, 5 shows the localized digit.
     */
    private void configureCommentButton(Messages message) {
        commentButton.setVisibility(message.MCommentsCount == -3 ? View.GONE : View.VISIBLE);
        if (message.MCommentsCount <= 0) {
            commentCountText.setVisibility(View.GONE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(AppUtils2
                    .getNumberFormatter().localizeDigits(
                            String.valueOf(message.MCommentsCount)));
        }
        commentButton.setOnClickListener(this::onCommentClick);
    }

    /**
     * The view count is hidden when it is empty or contains a comma. Otherwise formatCountString
     * formats the raw string.
     */
    private void configureViewCount(Messages message) {
        boolean hasViewCount =
                !TextUtils.isEmpty(message.viewCount)
                        && !message.viewCount.contains(",");
        if (!hasViewCount) {
            viewCountContainer.setVisibility(View.GONE);
        } else {
            viewCountContainer.setVisibility(View.VISIBLE);
            viewCountText.setText(AppUtils2
                    .getNumberFormatter().formatCountString(message.viewCount));
        }
    }

    private void configureSupportButton(Messages message) {
        // INVISIBLE rather than GONE keeps the button's space in the footer for feature 2 posts.
        supportButton.setVisibility(message.feature == 2 ? View.INVISIBLE : View.VISIBLE);
        sponsorIconView.setOnClickListener(view -> onSupportClick(message, view));
    }

    /**
     * A location string longer than 3 characters is parsed as LocationJson. A fake location shows
     * its text without the icon. A real one shows the icon and clears the text's margins. A parse
     * failure or an empty location hides both views.
     */
    private void configureLocation(Messages message) {
        if (message.location != null && message.location.length() > 3) {
            try {
                SendMessageModel.LocationJson loc = gson.fromJson(
                        message.location, SendMessageModel.LocationJson.class);
                if (!TextUtils.isEmpty(loc.getLocation())) {
                    locationIcon.setVisibility(
                            loc.getFakeLocation() ? View.GONE : View.VISIBLE);
                    if (!loc.getFakeLocation()) {
                        clearMargins(locationText);
                    }
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(loc.getLocation());
                } else {
                    locationText.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                locationText.setVisibility(View.GONE);
                locationIcon.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        }
    }

    /**
     * An MPic longer than 5 characters is parsed as a Chanel and shown in the slider with its
     * name. A parse failure hides only the channel name and leaves the slider as it was.
     */
    private void configureChannelPic(Messages message) {
        String mPic = message.MPic;
        if (mPic != null) {
            if (mPic.length() > 5) {
                try {
                    Chanel channel = gson.fromJson(mPic, Chanel.class);
                    ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                    imageSlider.setActualImageScaleType(scaleType);
                    imageSlider.setVisibility(View.VISIBLE);
                    channelNameText.setVisibility(View.VISIBLE);
                    channelNameText.setText(channel.getCname());
                    if (channel.IsGroup()) {
                        if (channel.getCpic().trim().length() < 2) {
                            // A group pic shorter than 2 characters after trimming shows the
                            // default drawable. A longer one clears the slider's load listener and
                            // loads the pic.
                            imageSlider.setImageResource(2131231240, false, 2.5f, true);
                        } else {
                            imageSlider.setImageController(null);
                            imageSlider.setImagesUri(channel.getCpic(), false, 2.5f, true);
                        }
                        imageSlider.setImageClickListener(
                                (v, i, view) -> onGroupImageClick(channel, v, i, view));
                    } else {
                        // A channel pic without "http" gets the base URL and a "tn_" prefix. For
                        // example, "abc.jpg" becomes the base URL followed by "tn_abc.jpg".
                        if (!channel.getCpic().contains("http")) {
                            channel.setCpic(
                                    Public_Data.getChannelImageBaseUrl()
                                    + "tn_"
                                    + channel.getCpic());
                        }
                        if (channel.getCpic().trim().length() < 2) {
                            imageSlider.setImageResource(2131230903, false, 2.5f, true);
                        } else {
                            imageSlider.setActualImageScaleType(scaleType);
                            imageSlider.setImagesUri(channel.getCpic(), false, 2.5f, true);
                        }
                        imageSlider.setImageClickListener(
                                (v, i, view) -> onChannelImageClick(channel, v, i, view));
                    }
                } catch (Exception e) {
                    channelNameText.setVisibility(View.GONE);
                }
            } else {
                channelNameText.setVisibility(View.GONE);
            }
        } else {
            channelNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Both tag views are hidden on every bind. Any exception from a missing view is swallowed.
     */
    private void configureTags(Messages message) {
        try {
            tagsLayout.setVisibility(View.GONE);
            extraTagsView.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * The player view stays visible only when it already holds a loaded video Uri, so a rebind of
     * a playing post does not hide it. The play button is hidden until playOrShowButton decides.
     */
    private void loadInitialState(Messages message) {
        try {
            if (!(playerView.getTag() instanceof Uri))
                playerView.setVisibility(View.GONE);
            else
                playerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
        playButton.setVisibility(View.GONE);
        try {
            // MTime is in seconds and is multiplied by 1000 for the formatter. For example, 60
            // becomes 60000 ms. A failure only prints the stack trace and leaves the previous time
            // text.
            timeText.setText(
            AppUtils2
                .getNumberFormatter().localizeDigits(
                    AppUtils2
                            .getDateFormatter().formatTime(message.MTime * 1000L)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the container, builds the poll view, and on a chosen option sends the vote and saves
     * the poll JSON on the post's database row. Any exception, including a layout params type
     * other than RelativeLayout.LayoutParams, is caught and printed.
     */
    private void renderPoll(RelativeLayout layout, String messageId, Poll poll) {
        try {
            layout.removeAllViews();
            View pollView = PollViewFactory.INSTANCE.createPollView(
                    activity, poll, AreaType.Posts, null, StoryShowing.Final, null, "f",
                    new PollViewFactory.PollEventListener() {
                        @Override
                        public View.OnFocusChangeListener getFocusChangeListener() {
                            return null;
                        }

                        @Override
                        public void onOptionsChosen(String id, ArrayList list) {
                            // The vote goes to the server (as a chat's poll sends it); a refused
                            // vote shows the server's answer.
                            ApiService.INSTANCE.setPollVote(id, TextUtils.join(",", list), AreaType.Posts, poll.getType().getValue())
                                    .subscribe(activity, result -> { if (((TextHolder) result).isChecked()) AppHelper.showJsonResultDialog(activity, ((TextHolder) result).getText(), null, null); }, error -> { });
                            try {
                                // The database write runs on the application executor and is
                                // followed by notifyChange on the messages URI, so observers of
                                // that URI reload.
                                Application.getExecutor().execute(() -> {
                                    try {
                                        Uri uri = BahamContentProvider.messagesUri;
                                        ContentValues values = new ContentValues();
                                        values.put("poll", new Gson().toJson(poll));
                                        Application.getContext().getContentResolver().update(uri, values, "_id =? ", new String[]{messageId});
                                        Application.getContext().getContentResolver().notifyChange(uri, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStateChanged(boolean active) {
                        }
                    });
            if (pollView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pollView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The poll sits at the top, centred horizontally, with a 40 dp bottom margin.
                params.setMargins(0, 0, 0, AppUtils2.getInstance().dp(40.0F));
                pollView.setLayoutParams(params);
                layout.addView(pollView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits firstMediaUrl on "|" and uses the third part as the thumbnail. For example, "a|b|c"
     * gives "c". Fewer than three parts throw when index 2 is read. bind catches that and hides
     * the slider and the loading view.
     */
    private void renderMediaPreview(Messages message) {
        String[] Attrs = firstMediaUrl.split("\\|");
        // The slider is shown only when no video Uri is loaded, because a loaded player is already
        // showing the video.
        if (!(playerView.getTag() instanceof Uri))
            imageSlider.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
        // Clearing the listener first and then setting it means rebinds leave exactly one volume
        // listener on the icon.
        volumeIcon.setOnClickListener(null);
        volumeIcon.setOnClickListener(this::onVolumeClick);

        // A multi-tap likes the post with the animation. A single tap opens the full-screen player
        // at the inline player's current position, and the position saved there is sought back
        // into the inline player.
        playerView.setOnTouchListener(new MultiTapTouchListener() {
                    @Override
                    public void onMultiTap(View view) {
                        toggleLike(true);
                    }

                    @Override
                    public void onSingleTap(View view) {
                        Intent intent = VideoPlayer.newIntentWithSecurity(
                                activity, Uri.parse(message.MVideo), String.valueOf(message.MID),
                                exoPlayer == null ? 0L : exoPlayer.getCurrentPosition(), new VideoPlayer.PlayerEventListener() {
                                    @Override
                                    public void onPositionSaved(long position) {
                                        if (exoPlayer != null) {
                                            exoPlayer.seekTo(position);
                                        }
                                    }

                                    @Override
                                    public void onRequest(String messageId, String orderId) {
                                    }
                                }, true);
                        activity.startActivity(intent);
                    }
                });
        // Without a thumbnail the default video placeholder is shown
        if (firstMediaUrl.length() < 5) {
            // 1.8701298 is the aspect ratio given to the placeholder. The same value is used in
            // onLoadingFailed.
            imageSlider.setImageResource(2131231957, true, 1.8701298F, true);
            videoLabel.setVisibility(View.GONE);
            preparePlayback(String.valueOf(message.MID), message.MVideo, message.contentUri);
            updateVolumeIcon();
            volumeIcon.setVisibility(View.VISIBLE);
            return;
        }
        // Playback starts only after the thumbnail finishes, whether it loads or fails. A failed
        // load falls back to the placeholder first.
        imageSlider.setImageController(new ImageSlider.ImageLoadListener() {
            @Override
            public void onLoadingDone(int index, String url, ImageInfo info, Animatable animatable) {
                videoLabel.setVisibility(View.GONE);
                preparePlayback(String.valueOf(message.MID), message.MVideo, message.contentUri);
                updateVolumeIcon();
                volumeIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(int index, String url, Throwable error) {
                imageSlider.setImageResource(2131231957, true, 1.8701298F, true);
                preparePlayback(String.valueOf(message.MID), message.MVideo, message.contentUri);
                updateVolumeIcon();
                volumeIcon.setVisibility(View.VISIBLE);
            }
        });
        imageSlider.setImagesUri(Attrs[2], true, 0.0F, false);
    }

    /**
     * A relative image name is expanded to the post image base URL plus ownerId/ownerId_name, and
     * every "_B" is removed. For example, owner 5 and "x_B.jpg" give the base URL followed by
     * "5/5_x.jpg". The aspect ratio is parsed from that URL.
     */
    private void renderImageAttachments(Messages message) {
        String firstMedia = firstMediaUrl;
        if (!firstMediaUrl.contains("http"))
            firstMedia =
                    Public_Data.getPostImageBaseUrl()
                            + message.MOwnerID
                            + "/"
                            + message.MOwnerID
                            + "_"
                            + firstMediaUrl;
        firstMedia = firstMedia.replace("_B", "");
        imageSlider.setTag(firstMedia);
        imageSlider.setVisibility(View.VISIBLE);
        imageSlider.setImagesUri(firstMedia, false, AppHelper.parseAspectRatio(firstMedia), false);
        imageSlider.setInitOnTouch(true);
        // A tap likes the post with the overlay animation. A long press opens the zoom screen for
        // the tapped picture.
        imageSlider.setImageTouchListener(new ImageSlider.ImageTouchCallback(){
            @Override
            public void onImageTap(Pair<String, Float>[] v, int i, SimpleDraweeView view) {
                toggleLike(true);
            }

            @Override
            public void onImageLongPress(Pair<String, Float>[] v, int i, SimpleDraweeView view) {
                activity.startActivity(
                        ZoomActivity.createIntent(
                                activity,
                                new ZoomObject(new Picture(
                                        (String) v[i].getFirst()), Prefix.PhpThumb, false)));
            }
        });
    }

    @Override
    public void onPositionSaved(long position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
            userPaused = false;
            resumePlayer();
        }
    }

    @Override
    public void onRequest(String messageId, String orderId) {
    }

    /**
     * The listener is built once and returned on each call, so every ExoPlayer made by playVideo
     * shares it, and releasePlayer can remove it by reference.
     */
    private Player.Listener getPlayerListener() {
        if (playerListener == null) {
            playerListener = new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // The timer starts on the first transition to playing and then checks the
                    // buffer every 1000 ms on the UI thread. At 100 % it is cancelled but stays in
                    // the field, so no new timer starts until releasePlayer clears it.
                    if (isPlaying && progressTimer == null) {
                        progressTimer = new Timer();
                        progressTimer.scheduleAtFixedRate(new TimerTask() {
                            private void checkProgress() {
                                if (exoPlayer != null && exoPlayer.getBufferedPercentage() == 100) {
                                    progressTimer.cancel();
                                }
                            }
                            @Override
                            public void run() {
                                activity.runOnUiThread(() -> checkProgress());
                            }
                        }, 0L, 1000L);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    try {
                        // A cause message containing "FileNotFound" empties the stored content_uri
                        // for this post, so a later playVideo resolves the local file again or
                        // uses the network URL. A null cause or message throws inside the try and
                        // is only printed.
                        if (error.getCause().getMessage().contains("FileNotFound")) {
                            updateContentUri(null, String.valueOf(message.MID));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The loading view is shown only while the player buffers (state 2 is
                    // Player.STATE_BUFFERING) and play is requested. Every other case hides it.
                    if (playWhenReady) {
                        loadingView.setVisibility(
                                playbackState == 2
                                        ? View.VISIBLE
                                        : View.GONE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }

                    switch (playbackState) {
                        // State 1 is Player.STATE_IDLE. The player is told not to play, and
                        // pausePlayer is also called when it is still playing.
                        case 1:
                            exoPlayer.setPlayWhenReady(false);
                            if (isPlaying()) {
                                pausePlayer();
                            }
                            break;
                        // State 3 is Player.STATE_READY. When this video is at full volume and the
                        // music service is playing, the music is paused first. Then playWanted
                        // decides between resume and pause.
                        case 3:
                            MusicPlayerService playerService = MusicPlayerService.Companion.getInstance();
                            if (playerService != null
                                    && playerService.getPlayer() != null
                                    && playerService.getPlayer().isPlaying()
                                    && exoPlayer != null
                                    && exoPlayer.getVolume() == 1.0F) {
                                playerService.togglePlayPause(true);
                            }
                            if (playWanted) resumePlayer();
                            else pausePlayer();
                            break;
                    }
                }
            };
        }
        return playerListener;
    }

    /**
     * Picks the video source in this order. With the read permission and an existing local
     * "<id>.mp4", it uses the post's content URI when present, otherwise resolves the local file.
     * Without those, it falls back to the network URL. Any existing player is released, and a new
     * looping player is prepared and started.
     */
    private  void playVideo(String id, String url, String contentUri) {
        // A non-null tag on playerView means a player is already attached, which makes repeated
        // calls no-ops. releasePlayer clears this tag, so after a release this method rebuilds
        // the player for the view.
        if (playerView.getTag() == null) {
            playButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            String fileName = id + ".mp4";
            Uri videoUri = null;
            String localPath = AppUtils2
                    .getFileUtils().findExistingFile(fileName);

            // The local path counts only when both the permission is granted and the file was
            // found, so a granted permission without a file goes straight to the network URL.
            boolean hasReadPermission = PermissionHelper.INSTANCE.hasPermission(activity, Permission.READ_MEDIA_VIDEO)
                    && (localPath != null);

            if (hasReadPermission) {
                if (TextUtils.isEmpty(contentUri)) {
                    videoUri = AppUtils2
                            .getFileUtils()
                            .resolveUri(localPath, true);
                    // A resolved URI whose text contains "content" is saved to the post's row, so
                    // later binds pass it in as contentUri and skip resolving.
                    if (videoUri != null && videoUri.toString().contains("content")) {
                        updateContentUri(videoUri, id);
                    }
                } else {
                    videoUri = Uri.parse(contentUri);
                }
            }

            if (videoUri == null) videoUri = Uri.parse(url);

            if (exoPlayer != null) {
                if (exoPlayer.isPlaying()) exoPlayer.stop();
                if (playerListener != null) exoPlayer.removeListener(playerListener);
                exoPlayer.release();
                exoPlayer = null;
                playerView.setPlayer(null);
            }
            exoPlayer  = new ExoPlayer.Builder(activity).build();
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            dataSourceFactory = new DataSourceFactory();
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            MediaItem mediaItem = new MediaItem.Builder().setUri(videoUri).build();
            androidx.media3.exoplayer.source.ProgressiveMediaSource mediaSource =
                    new androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            // Prepares the progressive source without resetting position or state. The seek below
            // then sets the start position.
            exoPlayer.prepare(mediaSource, false, false);

            // The start position defaults to 1 ms. A missing intent extras bundle throws, the
            // exception is printed, and the default is kept.
            long startPos = 1L;
            try {
                startPos = activity.getIntent().getExtras().getLong("PlayerCurrentPosition", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            exoPlayer.seekTo(startPos);
            exoPlayer.setPlayWhenReady(true);

            // Seek increments of 5 seconds for the player controls
            ForwardingPlayer playerControlView = new ForwardingPlayer(
                    exoPlayer) {
                @Override
                public long getSeekBackIncrement() {
                    return 5000L;
                }

                @Override
                public long getSeekForwardIncrement() {
                    return 5000L;
                }
            };
            playerView.setPlayer(playerControlView);
            // Setting the tag marks the player as attached. Later calls to this method do nothing
            // until releasePlayer clears it.
            playerView.setTag(videoUri);
            exoPlayer.addListener(getPlayerListener());
            updateVolumeIcon();
        }
    }



    /**
     * Applies the static volumeState to both the icon and the player. With no player yet, only the
     * icon changes.
     */
    private void updateVolumeIcon() {
        if (Public_Data.volumeState == VolumeState.ON) {
            volumeIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131231953));
            if (exoPlayer != null) exoPlayer.setVolume(1.0F);
        } else {
            volumeIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131231955));
            if (exoPlayer != null) exoPlayer.setVolume(0.0F);
        }
    }

    /**
     * Runs on the application executor. A null URI is stored as "", which playVideo's
     * TextUtils.isEmpty check treats as absent.
     */
    private void updateContentUri(Uri contentUri, String messageId) {
        Application.getExecutor().execute(() -> {
            try {
                ContentValues values = new ContentValues();
                values.put("content_uri", contentUri == null
                        ? ""
                        : contentUri.toString());
                Application.getContext().getContentResolver().update(
                        BahamContentProvider.messagesUri,
                        values,
                        "_id = ? ",
                        new String[]{messageId}
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Without a loaded video, registers a one-shot layout listener on the slider that sizes the
     * player to the slider and then calls playOrShowButton. When an earlier layout already set
     * layoutReady, it also calls playOrShowButton directly. A second call is harmless, because
     * playVideo returns early once the tag is set.
     */
    private void preparePlayback(String MID, String MVideo, String contentUri) {
        if (playerView != null) {
            try {
                if (playerView.getTag() == null || !(playerView.getTag() instanceof Uri)) {
                    imageSlider.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    layoutReady = true;
                                    imageSlider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int height = imageSlider.getMeasuredHeight();
                                    int width = imageSlider.getMeasuredWidth();
                                    ViewGroup.LayoutParams params = imageSlider.getLayoutParams();
                                    params.width = width;
                                    params.height = height;
                                    // The height cap is the display height minus two action bar
                                    // heights and the status bar. For example, a 2000 px display
                                    // with a 150 px bar and a 60 px status bar gives 1640. A 1800
                                    // px slider then becomes a 1640 px player.
                                    int WasHeightProblem =
                                            AppUtils2
                                                    .displaySize.y -
                                                    (AppUtils2
                                                            .getInstance().getAttrSize(activity, android.R.attr.actionBarSize) * 2 +
                                                            AppUtils2
                                                                    .getInstance().getStatusBarHeight());
                                    if (height > WasHeightProblem) {
                                        params.height = WasHeightProblem;
                                    }
                                    playerView.setLayoutParams(params);
                                    playOrShowButton(MID, MVideo, contentUri);
                                }
                            });
                }
                if (layoutReady) {
                    playOrShowButton(MID, MVideo, contentUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Autoplay mode starts the video at once. Any other mode shows the play button, whose click
     * starts the same playVideo call.
     */
    private void playOrShowButton(String id, String url, String uri) {
        if (prefs.getVideoPlayMode().equals(VideoPlayMode.AutoPlay)) {
            playVideo(id, url, uri);
        } else {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(v -> onPlayClick(id, url, uri, v));
        }
    }

    public boolean isPlaying() {
        // False when no player exists.
        return exoPlayer != null && exoPlayer.isPlaying();
    }


    /**
     * Releasing here frees the player and timer before the host view is destroyed.
     */
    public void onDestroyView() {
        releasePlayer();
    }

    /**
     * Stops and releases the player, detaches it from the view and clears the view's tag, so the
     * next playVideo builds a fresh player. It also cancels the progress timer. The listener
     * object is kept for reuse.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            if (exoPlayer.isPlaying()) exoPlayer.stop();
            if (playerListener != null) exoPlayer.removeListener(playerListener);
            exoPlayer.release();
            exoPlayer = null;
            if (playerView != null) playerView.setPlayer(null);
        }
        if (playerView != null) playerView.setTag(null);
        if (dataSourceFactory != null) {
            dataSourceFactory = null;
        }
        if (progressTimer != null) {
            try {
                progressTimer.cancel();
                progressTimer = null;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * A gesture shows the like animation and stops there when the post already has a like id, so a
     * double tap never unlikes. Otherwise, a post with no like id and no pending like is liked,
     * and any other state is unliked.
     */
    private void toggleLike(boolean fromGesture) {
        if (message != null) {
            if (fromGesture) {
                mediaHelper.showLikeAnimation(proContainer);
                if (message.MyLikesID > 0L) {
                    return;
                }
            }
            try {
                // For example, with MyLikesID 0 and pendingLikeCount -1, the request is sent with
                // "1". After a successful like, pendingLikeCount is at least 1, so the next call
                // sends "0".
                if (message.MyLikesID == 0L && pendingLikeCount < 1) {
                    ApiService.INSTANCE.reportLikes(String.valueOf(message.MID), "1", postArea)
                            .subscribe(activity, result -> { onLikeResult((TextHolder) result); }, error -> { onLikeError(error); });
                    return;
                }
                ApiService.INSTANCE.reportLikes(String.valueOf(message.MID), "0", postArea)
                        .subscribe(activity, result -> { onUnlikeResult((TextHolder) result); }, error -> { onUnlikeError(error); });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A true isError, taken from isChecked, puts the icon in the opposite of the requested state.
     * The server text is always shown in a dialog. If the dialog throws, the request status is
     * logged instead.
     */
    private void handleLikeResult(String text, boolean liked, String status, boolean isError) {
        if (isError) {
            updateLikeIcon(!liked);
        }
        try {
            AppHelper.showJsonResultDialog(activity, text, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(status, false, text);
        }
    }

    /**
     * On success, the new total goes into pendingLikeCount, the counter, the post row and the
     * message object. A like row with the post id and the current time is added, and observers are
     * notified. For example, 4 likes become 5 everywhere.
     */
    private void onLikeResult(TextHolder result) {
        handleLikeResult(result.getText(), true, result.getSubtitle(), result.isChecked());
        if (!result.isChecked()) {
            pendingLikeCount = message.MLikeCount + 1;
            likeCountText.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(message.MLikeCount + 1)));
            if (likeCountText.getVisibility() == View.GONE) {
                likeCountText.setVisibility(View.VISIBLE);
            }
            YoYo.with(Techniques.Pulse).duration(500L).onStart(this::onLikeAnimationStart)
                    .onEnd(this::onLikeAnimationEnd).playOn(likeIcon);
            ContentValues values = new ContentValues();
            values.put("MessageLikeCount", String.valueOf(message.MLikeCount + 1));
            ContentResolver contentResolver = activity.getContentResolver();
            Uri messagesUri = BahamContentProvider.messagesUri;
            contentResolver.update(messagesUri, values, "_id=?", new String[]{String.valueOf(message.MID)});
            ContentValues likeValues = new ContentValues();
            likeValues.put("PID", Long.valueOf(message.MID));
            likeValues.put("TL", Long.valueOf(System.currentTimeMillis()));
            activity.getContentResolver().insert(BahamContentProvider.myLikesUri, likeValues);
            // Setting MyLikesID to the post id makes it non-zero, so later toggles and binds treat
            // the post as liked.
            message.MyLikesID = message.MID;
            message.MLikeCount++;
            activity.getContentResolver().notifyChange(messagesUri, null);
        }
    }

    /**
     * A failed like request puts the icon back to unliked.
     */
    public void onLikeError(Throwable error) {
        updateLikeIcon(false);
    }

    /**
     * On success, it clears pendingLikeCount, sets the icon to unliked, lowers the count by one in
     * the view, the post row and the message, and deletes the like row. A count of 1 drops to 0,
     * and the counter is hidden.
     */
    private void onUnlikeResult(TextHolder result) {
        handleLikeResult(result.getText(), false, result.getSubtitle(), result.isChecked());
        if (!result.isChecked()) {
            pendingLikeCount = -1;
            updateLikeIcon(false);
            likeCountText.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(message.MLikeCount - 1)));
            if (message.MLikeCount - 1 == 0) {
                likeCountText.setVisibility(View.GONE);
            }
            ContentValues values = new ContentValues();
            values.put("MessageLikeCount", String.valueOf(message.MLikeCount - 1));
            ContentResolver contentResolver = activity.getContentResolver();
            Uri messagesUri = BahamContentProvider.messagesUri;
            contentResolver.update(messagesUri, values, "_id=?", new String[]{String.valueOf(message.MID)});
            activity.getContentResolver().delete(BahamContentProvider.myLikesUri, "PID=?", new String[]{String.valueOf(message.MID)});
            message.MyLikesID = 0L;
            message.MLikeCount--;
            activity.getContentResolver().notifyChange(messagesUri, null);
        }
    }

    /**
     * A failed unlike request puts the icon back to liked.
     */
    public void onUnlikeError(Throwable error) {
        updateLikeIcon(true);
    }


    /**
     * Rebinding the same post id keeps the running player and the pending like count. A different
     * id releases the player and clears the pending count before anything else is configured.
     */
    public void bind(final Messages msg) {
        if (this.message == null || this.message.MID != msg.MID) {
            pendingLikeCount = -1;
            releasePlayer();
        }
        this.message = msg;
        configureProCard(message);

        // Posts of newer versions are shown only as a notice without media
        boolean unsupported = message.version > 13508;
        // The passed post object itself is changed, so no media, extra data or channel pic is
        // drawn for it later in this bind.
        if (unsupported) {
            message.medialist = "";
            message.videopic = "";
            message.extra_data = null;
            message.MPic = "";
        }

        int getPendingLikeCount = pendingLikeCount;
        // Once a like succeeds, pendingLikeCount holds the new total and overrides the count in
        // the post on later binds of the same post. This keeps a rebind from showing the stale count until the post
        // is reloaded. A value of -1 means no override.
        if (getPendingLikeCount > -1) message.MLikeCount = getPendingLikeCount;

        // Feature 3 marks a pinned post and shows the pin icon. Every other value hides it.
        if (message.feature == 3) {
            pinnedIcon.setVisibility(View.VISIBLE);
        } else {
            pinnedIcon.setVisibility(View.GONE);
        }

        loadInitialState(message);

        // Any exception in the rest of the bind hides the whole content container rather than
        // leaving a half-filled post.
        try {
            contentContainer.setVisibility(View.VISIBLE);

            // Bind message text
            if (message.MText != null) {
                // Text shorter than 2 characters hides the text view. Null text leaves the
                // visibility from the previous bind.
                if (message.MText.length() < 2) {
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setHashtagModeColor(ContextCompat.getColor(activity, 2131099770));
                    messageText.setAutoLinkOnClickListener(this::onHashtagClick);
                }
            }

            // Cleared on each bind so a media URL from the previous post cannot reach
            // renderImageAttachments or renderMediaPreview.
            firstMediaUrl = "";
            if (!unsupported && message.medialist != null) {
                // A medialist longer than 3 characters is split on ",". A single entry is kept for
                // later rendering. Several entries go straight into the slider as thumbnails. For
                // example, owner 5 with "a.jpg,b.jpg" gives base/5/tn_5_a.jpg and
                // base/5/tn_5_b.jpg. Only the first entry is checked for "http".
                if (message.medialist.length() > 3) {
                    String[] mList = message.medialist.split(",");
                    if (mList.length == 1) {
                        firstMediaUrl = (mList[0]);
                    } else {
                        ArrayList<Picture> pics = new ArrayList<>();
                        if (mList[0].contains("http")) {
                            for (String p : mList)
                                pics.add(new Picture(p));
                        } else {
                            for (String p : mList)
                                pics.add(new Picture(
                                        Public_Data.getPostImageBaseUrl() + message.MOwnerID + "/tn_" + message.MOwnerID + "_" + p));
                        }
                        imageSlider.setVisibility(View.VISIBLE);
                        String[] data = new String[pics.size()];
                        for (int i = 0; i < pics.size(); i++) {
                            data[i] = pics.get(i).getName();
                        }
                        imageSlider.applyImages(data, false, 0f, false);
                        imageSlider.setInitOnTouch(true);

                        // A tap likes the post. A long press opens the zoom screen on the full
                        // picture list at the tapped index.
                        imageSlider.setImageTouchListener(new ImageSlider.ImageTouchCallback() {
                            @Override
                            public void onImageTap(Pair<String, Float>[] v, int i, SimpleDraweeView view) {
                                toggleLike(true);
                            }

                            @Override
                            public void onImageLongPress(Pair<String, Float>[] v, int i, SimpleDraweeView view) {
                                activity.startActivity(
                                        ZoomActivity.createIntent(activity,
                                                new ZoomObject(pics, i, Prefix.PhpThumb, false)));
                            }
                        });
                    }
                } else {
                    // A medialist of 3 characters or fewer hides the slider. A null medialist
                    // leaves the slider as it was.
                    imageSlider.setVisibility(View.GONE);
                }
            }

            likersView.setOnClickListener(b -> onLikersClick(message, b));
            ownerNameText.setText(message.MOwnerName);

            // Bind content based on message type
            configureMessageTypeVisibility(unsupported);

            // Load owner avatar
            Drawable avatarDrawable = buildAvatarDrawable(message);
            ownerAvatar.getHierarchy().setFailureImage(avatarDrawable);
            ownerAvatar.getHierarchy().setPlaceholderImage(avatarDrawable);
            ownerAvatar.setImageURI(message.MOwnerPic);
            ownerAvatar.setOnClickListener(vb -> onOwnerClick(message, vb));
            // An empty story removes the ring. Otherwise the drawable depends on whether the story
            // was seen.
            storyRing.setBackground(
                    TextUtils.isEmpty(message.story)
                            ? null
                            : ContextCompat.getDrawable(activity,
                            (message.seenStory ? 2131231742 : 2131231741)));
            storyRing.setTag(message.story);
            if (DebugFlags.DEBUG)
                ownerNameText.setOnClickListener(vb -> onOwnerLongClick(message, vb));

            videoLabel.setVisibility(View.GONE);

            if (!unsupported) {
                try {
                    // Skipped for unsupported posts, because configureMessageTypeVisibility has
                    // already put the update button into this container.
                    pollContainer.removeAllViews();
                    if (message.pollObject != null) {
                        renderPoll(pollContainer, String.valueOf(message.MID), message.pollObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Images are rendered only when the video field is shorter than 3 characters and bind
            // kept a single media URL. For unsupported posts, MVideo is not read, because the
            // check short-circuits first.
            if (!unsupported && message.MVideo.length() < 3 && firstMediaUrl.length() > 3) {
                renderImageAttachments(message);
            } else {
                try {
                    // A video field longer than 2 characters starts the video preview. Otherwise
                    // the loading view is hidden.
                    if (!unsupported && message.MVideo.length() > 2) {
                        renderMediaPreview(message);
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A failure while setting up the video hides the slider and the loading view
                    // but keeps the rest of the post.
                    imageSlider.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            }

            configureLikeButton(message);
            configureCommentButton(message);
            configureViewCount(message);
            configureSupportButton(message);
            configureLocation(message);
            configureChannelPic(message);
            configureTags(message);

            // Feature 2 posts hide both the sponsor button and the sponsor count.
            if (message.feature == 2) {
                sponsorButton.setVisibility(View.GONE);
                sponsorsCountText.setVisibility(View.GONE);
            } else {
                sponsorButton.setVisibility(View.VISIBLE);
                sponsorsCountText.setVisibility(View.VISIBLE);
                // A null or empty sponsor count is shown as a localized "0".
                sponsorsCountText.setText(
                        AppUtils2
                                .getNumberFormatter().localizeDigits(
                                        message.sponsorsCount != null && !message.sponsorsCount.isEmpty()
                                        ? message.sponsorsCount
                                        : "0"));

                // Only the exact string "1" counts as sponsored by the current user.
                if ("1".equals(message.sponsoredByMe)) {
                    sponsorIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131231838));
                } else {
                    sponsorIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131231839));
                }

                // The count is visible only when it is non-empty and not "0", which overrides the
                // VISIBLE set above.
                if (message.sponsorsCount != null && !message.sponsorsCount.isEmpty() && !message.sponsorsCount.equals("0"))
                    sponsorsCountText.setVisibility(View.VISIBLE);
                else sponsorsCountText.setVisibility(View.GONE);
                sponsorsCountText.setOnClickListener(b -> onSupportersClick(message, b));
                sponsorButton.setOnClickListener(view -> onSponsorClick(message, view));
            }

        } catch (Exception e) {
            contentContainer.setVisibility(View.GONE);
        }
    }
}
