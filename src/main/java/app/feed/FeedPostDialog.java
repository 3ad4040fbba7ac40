/*
 * Shows one feed post in a titleless dialog with a transparent window, built through newInstance
 * so that onViewCreated can read the feed and post area back from the arguments. onViewCreated
 * routes every click and long click to onClick and fills the body from the first media item, a
 * gift message, an HTML post description or the plain text, in that order of preference. For a
 * video post it builds an ExoPlayer after a short delay. PlayerEventListener reveals the video
 * once playback is ready, and SeekPlayer is the player the view actually drives. onClick picks an
 * action by view id, and the like action dismisses the dialog. onPause and onDismiss end the
 * dialog and release the player.
 */
package app.feed;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.CandidateType;
import ir.melvono.baham.enums.PostArea;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Candidate;
import ir.melvono.baham.model.Feed;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.comment.state.CommentRequest;
import ir.melvono.baham.ui.feed.message.MessageActivity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.utils.AppUtils2;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.api.ApiService;
import avatar.AvatarLoader;
import app.dialog.BaseDialogFragment;
import app.helpers.DataSourceFactory;
import app.callbacks.DismissListener;
import app.preferences.BadgeUtils;


public class FeedPostDialog extends BaseDialogFragment implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "k";
    /**
     * Read from the "Data" argument in onViewCreated; onClick and setupVideoPlayer use it
     * afterwards.
     */
    public Feed feed;
    public ImageView likeIcon;
    /**
     * Created only for video posts, in setupVideoPlayer, and set back to null in onDismiss, so it
     * is null for image and text posts.
     */
    public ExoPlayer player;
    public androidx.media3.datasource.DataSource.Factory dataSourceFactory;
    public SimpleDraweeView thumbnailView;
    public PlayerView playerView;
    public EmojiconTextViewLink descriptionView;
    public View thumbnailContainer;
    /**
     * Called from onDismiss after the player is released and before the superclass handles the
     * dismissal.
     */
    public DismissListener dismissListener;

    /**
     * Errors of the like request are ignored.
     */
    public static void ignoreError(Throwable throwable) {
    }

    /**
     * These package-private getters let PlayerEventListener reach the player, the thumbnail and
     * the player view without widening field access.
     */
    SimpleDraweeView getThumbnailView() {
        return thumbnailView;
    }

    ExoPlayer getPlayer() {
        return player;
    }

    PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * The "Data" and "PostArea" keys must match the ones onViewCreated and onClick read back. Both
     * values are stored as Serializable, so Feed and PostArea must be serializable.
     */
    public static FeedPostDialog newInstance(Feed feed, PostArea postArea) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Data", feed);
        arguments.putSerializable("PostArea", postArea);
        FeedPostDialog bottomSheetFragment = new FeedPostDialog();
        bottomSheetFragment.setArguments(arguments);
        return bottomSheetFragment;
    }

    /**
     * Disabling the button stops a second like request while the pulse runs, and the icon shows
     * the liked state before the dialog closes.
     */
    private void onLikeAnimationStart(final View likeButton, Animator animation) {

        likeButton.setEnabled(false);
        likeIcon.setImageResource(R.drawable.empty_star);

    }
/**
 * Ends the like flow: the dialog closes once the 500 ms pulse finishes.
 */
private void onLikeAnimationEnd(final Animator animation){
    dismiss();

}
    /**
     * The itemRoot tag is cast to String and handed to the video activity, so the root view's tag
     * must be a String or null.
     */
    private void openFullscreenVideo(final Uri playableUri, final View itemRoot, final View fullScreenButton) {
        // The current position is passed along so the full screen player can continue from
        // the same point.
        startActivity(VideoPlayer.newIntentWithListener(getActivity(),null,playableUri,(String)itemRoot.getTag(),player.getCurrentPosition()));
    }

    /**
     * Method that sets up video player for further playback.
     *
     * @param itemView parent view for the video feed item
     */
    private void setupVideoPlayer(final View itemView) {
// This runs from a 300 ms delayed post, so the fragment may already be detached; without the check
// getActivity() could be null when the player is built.
if (!isAdded())return;
        // Only reached when onViewCreated has seen a non-empty media list whose first entry is a
        // video.
        Candidate media = feed.getMediaList()[0];
        thumbnailView.setImageURI(media.getThumbnail());
        loadBlurredBackground(thumbnailContainer,thumbnailView,media.getThumbnail());
        // A file named after the post id with an .mp4 suffix is preferred when one exists;
        // otherwise the media URL is streamed.
        final String localUri = AppUtils2.getFileUtils().findExistingFile(feed.getId() + ".mp4");
        Uri u = null;
        if (localUri != null)
            u = AppUtils2.getFileUtils().resolveUri(localUri, true);
        else
            u = Uri.parse(media.getUrl());
        final Uri playableUri = u;
        player = new ExoPlayer.Builder(getActivity()).build();
        // 1 repeats the current item
        player.setRepeatMode(1);
        // The field is kept so that onDismiss can drop it together with the player.
        dataSourceFactory = new DataSourceFactory();
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        final MediaItem mediaItem = new MediaItem.Builder().setUri(playableUri).build();
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        // Both false flags ask the player not to reset the position or state while preparing this
        // source.
        player.prepare(mediaSource, false, false);
        player.setPlayWhenReady(true);
        Player.Listener playerEventListener = new PlayerEventListener(this);
        // The view gets the forwarding wrapper rather than the raw player, so its seek buttons use
        // the wrapper's 5000 ms steps.
        final Player seekPlayer = new SeekPlayer(this, player);
        playerView.setPlayer(seekPlayer);
        // The listener is on the real player, so state changes reach it however the view drives
        // playback.
        player.addListener(playerEventListener);

        // opens the full screen video player activity
        itemView.findViewById(R.id.video_full_screen_btn).setOnClickListener(view -> openFullscreenVideo(playableUri, itemView, view));
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Paints a blurred copy of the thumbnail behind the content while the video loads. Nothing
     * happens when the thumbnail is empty or no key is returned for building the thumbnail URL.
     */
    private void loadBlurredBackground(final View background, final View placeHolder, final String thumbnail) {
        try {
            String THEME = BadgeUtils.getPicHashKey(getActivity());
            if (TextUtils.isEmpty(thumbnail) || THEME == null) return;

            String url = AppUtils2.getAppUtils().makeThumbnailUrl(THEME
                    , thumbnail, 80, true);
            // Both backgrounds are cleared before the fetch starts, so a failed fetch leaves them
            // empty rather than showing the old background.
            background.setBackground(null);
            placeHolder.setBackground(null);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, this);
            // With CallerThreadExecutor the callbacks run on whatever thread delivers the result,
            // which is why the background is then set through runOnUiThread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    dataSource.close();
                }

                @Override
                public void onNewResultImpl(final Bitmap bitmap) {
                    try {
                        // A result can come in after the dialog has gone; isAdded stops the work
                        // then, since getActivity() would be null.
                        if (isAdded()) {

                            ImageView blurred = new ImageView(getActivity());
                            // The blur is drawn into a throwaway ImageView only so that its
                            // drawable can be taken and used as the container's background.
                            jp.wasabeef.blurry.Blurry.with(getActivity()).radius(30).from(bitmap).into(blurred);
                            final Drawable result = blurred.getDrawable();
                            getActivity().runOnUiThread(() -> {
                                try {
                                    background.setBackground(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    } catch (Throwable ex) {
                        try {
                            System.gc();
                        } catch (Exception ee) {
                        }
                        ex.printStackTrace();
                    } finally {
                        // The data source is closed on every result path, and onFailureImpl closes
                        // it on failure, so the decoded image reference is released in all cases.
                        dataSource.close();
                    }
                }
            }, CallerThreadExecutor.getInstance());

        } catch (Throwable ex) {
            try {
                System.gc();
            } catch (Exception ee) {
            }
            ex.printStackTrace();
        }
    }

    /**
     * Every tap first vibrates for 24 ms if an activity is attached, and any error from the
     * vibrator is swallowed. The action itself is chosen by view id and also needs an attached
     * activity.
     */
    @Override
    public void onClick(View v) {
        try {
            if (getActivity() != null) {
                Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vb.vibrate(24);
            }
        } catch (Exception ignored) {
        }
        if (getActivity() != null)
            switch (v.getId()) {
                case R.id.fd_profile_pic:
                    feed.getProfileRequest().start(getActivity());
                    break;
                case R.id.fd_like_icon:
                    try {
                        // The post area given to newInstance is sent with the like so the server
                        // can tell where it happened.
                        final PostArea postArea = (PostArea) getArguments().getSerializable("PostArea");
                        boolean isLiked = feed.getHasLiked();
                        // The request sends "0" to remove an existing like and "1" to add one. The
                        // result is ignored, and errors go to ErrorCallbackHandler, which discards
                        // them.
                        ApiService.INSTANCE.reportLikes(feed.getId()
                                , isLiked ? "0" : "1", postArea)
                                .subscribe(this, result -> {
                                }, new ErrorCallbackHandler());
                        ContentValues vallike = new ContentValues();
                        // The count is written before any local state changes, so hasLiked still
                        // shows the old state. For example, 4 likes with hasLiked false stores
                        // "5", and with hasLiked true stores "3".
                        vallike.put("MessageLikeCount", String.valueOf(feed.getHasLiked() ? feed.getLikeCount() - 1 : feed.getLikeCount() + 1));
                        getActivity().getContentResolver().update(BahamContentProvider.messagesUri, vallike, "_id=?", new String[]{feed.getId()});
                        // The local likes table mirrors the toggle: an unlike deletes the row for
                        // this post, while a like inserts its id with the current time in
                        // milliseconds.
                        if (feed.getHasLiked())
                            getActivity().getContentResolver().delete(BahamContentProvider.myLikesUri, "PID=?", new String[]{feed.getId()});
                        else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("PID", feed.getId());
                            contentValues.put("TL", System.currentTimeMillis());
                            getActivity().getContentResolver().insert(BahamContentProvider.myLikesUri, contentValues);
                        }
                        // An unlike closes the dialog at once; a like plays a 500 ms pulse on the
                        // tapped view first, and its end callback dismisses.
                        if (feed.getHasLiked())
                            dismiss();
                        else
                            YoYo.with(Techniques.Pulse)
                                    .duration(500)
                                    .onStart(animation -> {
                                        onLikeAnimationStart(v, animation);
                                    })
                                    .onEnd(animation -> {onLikeAnimationEnd(animation);})
                                    .playOn(v);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fd_cmnt_icon:
                    // Both ids are parsed as longs, so a non-numeric id or owner id throws here,
                    // outside the try block that guards the like action.
                    long idp = Long.parseLong(feed.getId());
                    long idown = Long.valueOf(feed.getOwnerID());
                    // The comment screen opens with PostArea.New no matter which post area this
                    // dialog got, and with the feed's current comment count.
                    CommentRequest request = new CommentRequest(idp, idown, feed.getCommentCount()
                            , PostArea.New, null, null);
                    request.start(getActivity());
                    break;

                case R.id.fd_thumbnail: {

                    // Tapping the thumbnail opens the message screen. The owner id is sent under
                    // both "MOwnerID" and "MessageOwnerID", and an empty "mystatus".
                    Intent i = new Intent(getActivity(), MessageActivity.class);
                    i.putExtra("id", Long.parseLong(feed.getId()));
                    i.putExtra("MOwnerID", Long.parseLong(feed.getOwnerID()));
                    i.putExtra("OwnerName", feed.getOwnerName());
                    i.putExtra("PostArea", (PostArea) getArguments().getSerializable("PostArea"));
                    i.putExtra("mystatus", "");
                    i.putExtra("MessageOwnerID", Long.parseLong(feed.getOwnerID()));
                    startActivity(i);

                }

                break;
                case R.id.fd_play_video:
                    Intent intent = new Intent(getActivity(), VideoPlayer.class);
                    // The video URL comes from the tapped view's tag through String.valueOf, so a
                    // missing tag gives the string "null".
                    intent.putExtra("url", String.valueOf(v.getTag()));
                    startActivity(intent);
                    break;
                case R.id.fd_share_icon:
                    try {
                        // The shared text is a fixed prefix followed by the post id. Any failure
                        // while sharing shows an alert toast with the generic error string.
                        String p = "http://share.example/post/a/" + feed.getId();
                        AppUtils2.getAppUtils().shareText(getActivity(), p);
                    } catch (Exception e) {
                        mToast.ShowToast(getActivity(), ToastType.Alert, R.string.error);
                        e.printStackTrace();
                    }
                    break;
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View bottomSheetView;
        // The no-title feature is requested here, before the dialog content is set, because the
        // window only accepts feature requests before that point.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bottomSheetView = inflater.inflate(R.layout.dialog_feed_post, container, false);
        return bottomSheetView;
    }

    /**
     * The player is stopped, released and detached from the view before the listener is told, so a
     * listener that reopens the dialog starts without an old player.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
            // Detaching keeps the view from holding the released player. playerView is then null,
            // so this block runs at most once per player.
            playerView.setPlayer(null);
            playerView = null;
            if (dataSourceFactory != null) dataSourceFactory = null;
        }

        if (dismissListener != null)
            dismissListener.onDismiss();
        super.onDismiss(dialog);
    }

    /**
     * A long press runs the same action as a tap and returns true, so the press is consumed and no
     * further long-click handling follows.
     */
    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }

    /**
     * Any pause, such as leaving the screen, closes the dialog, which in turn releases the player
     * in onDismiss.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window fills the screen width and wraps its content height, so the dialog is as
            // tall as the post layout needs.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        thumbnailContainer = view.findViewById(R.id.fd_thumbnail_container);

        likeIcon = view.findViewById(R.id.fd_like_icon);
        final ImageView getCommentIcon = view.findViewById(R.id.fd_cmnt_icon);
        getCommentIcon.setOnClickListener(this);
        getCommentIcon.setOnLongClickListener(this);
        final ImageView shareIcon = view.findViewById(R.id.fd_share_icon);
        shareIcon.setOnClickListener(this);
        shareIcon.setOnLongClickListener(this);
        final SimpleDraweeView profilePic = view.findViewById(R.id.fd_profile_pic);
        playerView = view.findViewById(R.id.feditem_video_simple_exo_player);
        // The player view stays invisible until PlayerEventListener sees the ready state, so the
        // thumbnail shows until the first frame can play.
        playerView.setVisibility(View.INVISIBLE);
        final TextView ownerName = view.findViewById(R.id.fd_owner_name);
        thumbnailView = view.findViewById(R.id.fd_thumbnail);
        descriptionView = view.findViewById(R.id.fd_text);
        profilePic.setOnClickListener(this);
        profilePic.setOnLongClickListener(this);
        likeIcon.setOnClickListener(this);
        likeIcon.setOnLongClickListener(this);
        thumbnailView.setOnClickListener(this);

        // Without arguments the feed stays null and none of the content below is filled in.
        if (getArguments() != null)
            feed = (Feed) getArguments().getSerializable("Data");

        if (feed != null && getActivity() != null) {
            // Media wins over gift data, gift data over an HTML post description, and the plain
            // text is the fallback; only the first media item is ever shown.
            if (feed.getMediaList().length > 0) {

                if (feed.getMediaList()[0].getType() == CandidateType.video) {
                    Handler h = new Handler();
                    // The player setup is delayed by 300 ms on the main thread; setupVideoPlayer
                    // checks again that the fragment is still added.
                    h.postDelayed(() -> setupVideoPlayer(view), 300);
                } else {
                    final Candidate cnd = feed.getMediaList()[0];
                    thumbnailView.setVisibility(View.VISIBLE);
                    thumbnailView.setImageURI(cnd.getUrl());
                }
            } else if (feed.getGiftPocekt() != null) {
                // A gift with an empty or null message falls back to the generic gift description
                // string.
                if (feed.getGiftPocekt().message != null && !feed.getGiftPocekt().message.isEmpty()) {
                    descriptionView.setVisibility(View.VISIBLE);

                    descriptionView.setText(feed.getGiftPocekt().message);

                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(getString(R.string.GiftDescription));

                }
            } else if (feed.getPostInfo() != null && feed.getPostInfo().postDescription != null && !feed.getPostInfo().postDescription.isEmpty()) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(Html.fromHtml(feed.getPostInfo().postDescription));

            } else {
                descriptionView.setVisibility(View.VISIBLE);

                descriptionView.setText(feed.getText());
            }
            profilePic.setImageURI(feed.getOwnerPic());
            ownerName.setText(feed.getOwnerName());

            // The same initials placeholder, sized at 30 dp, is used both while the avatar loads
            // and when it fails.
            Drawable drawableavatar = AvatarLoader.createPlaceholder(getActivity(), feed.getOwnerName(), AppUtils2.getInstance().dp(30f));
            profilePic.getHierarchy().setPlaceholderImage(drawableavatar);
            profilePic.getHierarchy().setFailureImage(drawableavatar);

            // A liked post shows the empty_star drawable, which onLikeAnimationStart also sets
            // after a new like; any other post shows the heart.
            likeIcon.setImageResource(feed.getHasLiked() ? R.drawable.empty_star : R.drawable.heart);
            // A comment count of -3 hides the comment icon; the count text is blank for any value
            // of zero or below, and the like text is blank only for exactly zero.
            if (feed.getCommentCount() == -3)
                view.findViewById(R.id.fd_cmnt_icon).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.fd_like_txt)).setText(feed.getLikeCount() == 0 ? "" : AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(feed.getLikeCount())));
            ((TextView) view.findViewById(R.id.fd_cmnt_txt)).setText(feed.getCommentCount() > 0 ? AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(feed.getCommentCount())) : "");
        }


    }
}
