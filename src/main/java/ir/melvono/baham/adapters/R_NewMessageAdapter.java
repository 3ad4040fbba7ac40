/*
 * Binds each row of a messages cursor to a feed card in a RecyclerView and handles taps on the
 * card. onBindViewHolder reads the columns by name and first undoes the header, footer, background
 * and scale-type changes a recycled holder may still carry. It then picks one media layout: a
 * thumbnail strip, a single picture, a video thumbnail, or a channel or group banner parsed from
 * JSON. Two preference modes, read once in Configure, decide whether pictures and avatars load at
 * once or only on tap. Click lambdas capture the row's values and call private helpers that start
 * activities, send requests through MainNetwork, or write likes and status changes through
 * BahamContentProvider; the status buttons and their Volley listeners share progressDialog and
 * pendingMessageId.
 */
package ir.melvono.baham.adapters;

import app.helpers.Logger;

import app.helpers.AppHelper;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.ui.feed.message.MessageActivity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.VideoPlayer;
import ir.melvono.baham.channel.ChannelProfileActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.classes.Picture;
import ir.melvono.baham.classes.ZoomObject;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.SourceImageLoader;
import ir.melvono.baham.enums.VideoPlayMode;
import ir.melvono.baham.fragments.PlayVideoDialog;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.ui.shop.StoreActivity;
import ir.melvono.baham.tools.AutoLinkTextView;
import ir.melvono.baham.tools.ZoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The base class calls onBindViewHolder(ViewHolder, Cursor) with the cursor for each row. Every
 * card uses the same layout, and all per-row choices are made in onBindViewHolder from column
 * values.
 */
public class R_NewMessageAdapter extends CursorRecyclerViewAdapter<R_NewMessageAdapter.ViewHolder> {
    /**
     * Used for inflating, string lookups, starting activities and content-resolver calls. Several
     * handlers cast it to Activity or to androidx FragmentActivity, so the adapter must be created
     * with an activity context that is both.
     */
    protected Context ctx;
    /**
     * Affects two display details. Profile shows the developer tag text when
     * Public_Data.IsDeveloper is set, and New hides the date. A null type is handled like any type
     * other than these two.
     */
    private MyFragmentsType fragmentType;
    /**
     * Read only by playVideo, to pick the play mode when no local copy of the video exists.
     */
    private AppSettings settings;
    /**
     * Shared by both status buttons and the two status listeners. The button handler creates and
     * shows it, and the success or error listener dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Id of the post whose status change was last sent; messageStatusListener deletes that row on
     * success. Only one pending id is held, so a second tap before the response replaces it.
     */
    private int pendingMessageId = 0;
    /**
     * Avatar display options, built once in Configure and reused for every bind.
     */
    private DisplayImageOptions imageOptions;
    /**
     * A value of 1 means post pictures load as soon as a row binds. Any other value shows the
     * click_for_show placeholder and loads the picture on tap. Starts at 1 and is overwritten from
     * preferences in Configure.
     */
    private int postPictureMode = 1;
    /**
     * A value of 1 means avatars load through ImageLoader. Any other value shows the user_photo
     * placeholder instead.
     */
    private int profilePictureMode = 1;
    /**
     * Forwarded as the mystatus extra when a post is opened in MessageActivity. Stays -1 unless
     * the four-argument constructor sets it.
     */
    private int myStatus = -1;

    /**
     * Leaves myStatus at -1, so opened posts receive -1 as mystatus.
     */
    public R_NewMessageAdapter(Context context, Cursor cursor, MyFragmentsType fragmentType) {
        super(context, cursor);
        Configure(fragmentType, context);
    }

    /**
     * Same setup as the three-argument form, plus the status value that is forwarded to
     * MessageActivity when a post is opened.
     */
    public R_NewMessageAdapter(Context context, Cursor cursor, MyFragmentsType fragmentType, int status) {
        super(context, cursor);
        myStatus = status;
        Configure(fragmentType, context);

    }

    /**
     * Shared by both constructors. The preference values are stored as strings and parsed with
     * Integer.valueOf, so a non-numeric stored value throws NumberFormatException from the
     * constructor. Both modes are read once, so a later preference change only affects adapters
     * created after it.
     */
    private void Configure(MyFragmentsType fragmentType, Context context) {
        this.fragmentType = fragmentType;
        this.ctx = context;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        postPictureMode = Integer.valueOf(pref.getString("PostPicture_preference_2", "1"));
        profilePictureMode = Integer.valueOf(pref.getString("ProfilePicture_preference_2", "1"));

        settings = new AppSettings(context);
        // The user_photo placeholder is used while loading, for empty URIs and on failure.
        // RoundedBitmapDisplayer(180) rounds the avatars, and RGB_565 uses two bytes per pixel
        // instead of the four of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_photo) // resource or drawable
                .showImageForEmptyUri(R.drawable.user_photo) // resource or drawable
                .showImageOnFail(R.drawable.user_photo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    /**
     * One layout serves every row, so the view type argument is ignored.
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_message_main, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Reads every column by name, resets views a recycled holder may have changed, then fills the
     * header, text, media, counters and click handlers. Each lambda captures this row's own
     * values, and every listener is set again on each bind, so a recycled holder never acts on the
     * previous row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Cursor cursor) {
        // getColumnIndex returns -1 for an absent column. Only mfeature is read inside a try;
        // every other read assumes its column exists.
        int _idColumnIndex = cursor.getColumnIndex("_id");
        int _idPIDColumnIndex = cursor.getColumnIndex("PID");
        int _idSenderColumnIndex = cursor.getColumnIndex("MessageOwnerName");
        int _idMessageColumnIndex = cursor.getColumnIndex("MessageText");
        int _idUserImageColumnIndex = cursor.getColumnIndex("MessageOwnerPic");
        int _idMessageOwnerIDColumnIndex = cursor.getColumnIndex("MessageOwnerID");
        int _idMessageDateLongColumnIndex = cursor.getColumnIndex("MessageTime");
        int _idMessageImageColumnIndex = cursor.getColumnIndex("MessagePic");
        int _idLikeCountColumnIndex = cursor.getColumnIndex("MessageLikeCount");
        int _idCommentCountColumnIndex = cursor.getColumnIndex("MessageCommentCount");
        int _idVideoColumnIndex = cursor.getColumnIndex("MessageVideo");
        int _idTagTypeColumnIndex = cursor.getColumnIndex("MessageType");
        int _idMediaListColumnIndex = cursor.getColumnIndex("medialist");
        int _idMessageFeatureColumnIndex = cursor.getColumnIndex("mfeature");
        int _idViewRepportColumnIndex = cursor.getColumnIndex("ViewRepport");
        int _idMessageStatusColumnIndex = cursor.getColumnIndex("MessageStatus");

        // The id stays a String here. Handlers parse it with Integer.valueOf or Long.valueOf when
        // they need a number.
        String id = cursor.getString(_idColumnIndex);
        String data1 = cursor.getString(_idSenderColumnIndex);
        String data2;

        // A null message text becomes empty, so the later length checks and setAutoLinkText never
        // see null.
        if (cursor.getString(_idMessageColumnIndex) != null) {
            data2 = cursor.getString(_idMessageColumnIndex);
        } else {
            data2 = "";
        }
        String UserImage = cursor.getString(_idUserImageColumnIndex);
        String MSGOID = cursor.getString(_idMessageOwnerIDColumnIndex);
        long MessageLong = cursor.getLong(_idMessageDateLongColumnIndex);
        String MessagePicture = cursor.getString(_idMessageImageColumnIndex);
        String LikeCount = cursor.getString(_idLikeCountColumnIndex);
        String CommentCount = cursor.getString(_idCommentCountColumnIndex);
        int pid = cursor.getInt(_idPIDColumnIndex);
        String VideoUri = cursor.getString(_idVideoColumnIndex);
        int tag = cursor.getInt(_idTagTypeColumnIndex);
        String MediaList = cursor.getString(_idMediaListColumnIndex);
        String ViewRepport = cursor.getString(_idViewRepportColumnIndex);
        int status = cursor.getInt(_idMessageStatusColumnIndex);
        // feature stays 0 when reading mfeature throws, for example when the column is missing and
        // its index is -1. A value of 0 falls into the branch that hides the eye icon.
        int feature=0;
        try {
            feature = cursor.getInt(_idMessageFeatureColumnIndex);
        } catch (Exception e) {
        }
        viewHolder.contentArea.setTag(id);

        // Reset for recycling. The advertisement and channel branches below hide the header and
        // footer and change the background, so each bind first restores the defaults before
        // deciding again.
        viewHolder.headerArea.setVisibility(RelativeLayout.VISIBLE);
        viewHolder.footerArea.setVisibility(RelativeLayout.VISIBLE);
        viewHolder.mainPost.setBackgroundResource(0);
        viewHolder.adArea.removeAllViews();
        viewHolder.adArea.setVisibility(View.GONE);
        // A report with more than 3 characters has each comma replaced by the localized
        // R.string.Az word surrounded by spaces. When ViewRepport is null the text is
        // cleared.
        if (ViewRepport != null) {
            if (ViewRepport.length() > 3) {
                // Example: "5,9" has length 3, so it is blanked. "12,34" has length 5 and becomes
                // "12 " + Az + " 34".
                ViewRepport = ViewRepport.replace(",", " " + ctx.getString(R.string.Az) + " ");
                viewHolder.viewReportText.setText(ViewRepport);
            } else
                viewHolder.viewReportText.setText("");
        } else
            viewHolder.viewReportText.setText("");
        // An mfeature of 3 shows the disabled-eye icon and 2 shows the private icon. Any other
        // value, including the default 0, hides the icon.
        if (feature == 3) {
            viewHolder.eyeIcon.setImageResource(R.drawable.ic_eye_disabled);
            viewHolder.eyeIcon.setVisibility(View.VISIBLE);
        } else if (feature == 2) {
            viewHolder.eyeIcon.setImageResource(R.drawable.ic_private);
            viewHolder.eyeIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.eyeIcon.setVisibility(View.GONE);
        }
        // Both branches produce the same Status and PostID text; the catch repeats it with plain
        // concatenation in case String.format throws. INVISIBLE rather than GONE keeps the tag's
        // space in the layout.
        try {
            if (Public_Data.IsDeveloper && fragmentType == MyFragmentsType.Profile) {
                viewHolder.tagText.setText(String.format(Locale.getDefault(), "Status: %d\nPostID: %s", status, id));
                viewHolder.tagText.setVisibility(View.VISIBLE);
            } else viewHolder.tagText.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            if (Public_Data.IsDeveloper && fragmentType == MyFragmentsType.Profile) {
                viewHolder.tagText.setVisibility(View.VISIBLE);
                viewHolder.tagText.setText("Status: " + status + "\nPostID: " + id);
            } else viewHolder.tagText.setVisibility(View.INVISIBLE);
        }
        // Text shorter than 2 characters, including the empty string from a null column, hides the
        // message view.
        if (data2.length() < 2) {
            viewHolder.message.setVisibility(View.GONE);
        } else {
            viewHolder.message.setVisibility(View.VISIBLE);
            // The hashtag color and click listener are applied again on every bind where the text
            // is shown. A matched hashtag opens its list through openHashtag.
            viewHolder.message.setHashtagModeColor(ContextCompat.getColor(ctx, R.color.SecondColor));
            viewHolder.message.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> openHashtag(autoLinkMode, matchedText));
        }
        // Picture holds the single image name or URL for the main media view. It ends up empty
        // when the media list is null, too short, or holds several images.
        String Picture;
        // medialist is comma-separated. Example: "a.jpg,b.jpg" gives two images and the thumbnail
        // strip, while "a.jpg" sets Picture to "a.jpg" for the main media view. A value of 3
        // characters or fewer counts as no media.
        if (MediaList != null) {
            if (MediaList.length() > 3) {
                String[] images = MediaList.split(",");
                if (images.length == 1) {
                    Picture = images[0];
                    viewHolder.screenshotsLayout.removeAllViews();
                } else {
                    ArrayList<Picture> pictures = new ArrayList<>();
                    // The first entry alone decides the URL form for all entries. If it contains
                    // "http", each entry goes through AppUtils2.getPartition().toThumbUrl;
                    // otherwise each becomes a thumbnail path in the owner's folder, e.g. owner 42
                    // and "x.jpg" give base + "42/tn_42_x.jpg".
                    if (images[0].contains("http"))
                        for (String image : images)
                            pictures.add(new Picture(AppUtils2.getPartition().toThumbUrl(image)));
                    else
                        for (String image : images)
                            pictures.add(new Picture(Public_Data.getPostImageBaseUrl() + MSGOID + "/tn_" + MSGOID + "_" + image));

                    // A recycled holder still has the previous row's thumbnails, so the strip is
                    // cleared before the new ones are added.
                    viewHolder.screenshotsLayout.removeAllViews();
                    Logger.log("Images : " + Arrays.toString(images));
                    // Inflates one screenshot view per image. Its position index is stored as the
                    // tag so that the zoom screen can open at the tapped picture.
                    for (int i = 0; i < images.length; i++) {
                        View view1 = LayoutInflater.from(ctx).inflate(R.layout.screenshot_fresco, null);
                        SimpleDraweeView imgScreenShot = (SimpleDraweeView) view1.findViewById(R.id.ImgScreenShot);
                        View loading = view1.findViewById(R.id.img_progresses);
                        ImageView error = (ImageView) view1.findViewById(R.id.img_Error);
                        imgScreenShot.setTag(i);
                        // In mode 1 the thumbnail loads now and taps open the zoom screen.
                        // Otherwise a placeholder is shown, the first tap loads the picture
                        // through bindScreenshot, and later taps zoom.
                        if (postPictureMode == 1) {
                            loadScreenshot(imgScreenShot, loading, error, pictures.get(i));
                            imgScreenShot.setOnClickListener(view -> openPictureZoomAt(pictures, imgScreenShot, view));
                        } else {
                            loading.setVisibility(View.GONE);
                            imgScreenShot.setImageResource(R.drawable.click_for_show);
                            imgScreenShot.setOnClickListener(view -> bindScreenshot(pictures, imgScreenShot, loading, error, view));
                        }

                        // Each thumbnail wraps its content and gets an 18 pixel right margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = 18;
                        viewHolder.screenshotsLayout.addView(view1, params);
                    }
                    viewHolder.screenshotsLayout.setVisibility(View.VISIBLE);
                    // Several images are shown only in the strip, so Picture is cleared and the
                    // main media view skips the single-picture path.
                    Picture = "";
                }
            } else {
                // A null or short media list hides the strip and leaves no single picture.
                viewHolder.screenshotsLayout.removeAllViews();
                viewHolder.screenshotsLayout.setVisibility(View.GONE);
                Picture = "";
            }
        } else {
            viewHolder.screenshotsLayout.removeAllViews();
            viewHolder.screenshotsLayout.setVisibility(View.GONE);
            Picture = "";
        }

        // Any exception in this block is printed and the rest of the block is skipped. The
        // advertisement and channel handling that follows still runs.
        try {
            viewHolder.sender.setText(data1);
            viewHolder.message.setAutoLinkText(data2);
            // Avatars load only in profile picture mode 1. Otherwise the placeholder is
            // shown.
            if (profilePictureMode == 1)
                ImageLoader.getInstance().displayImage(UserImage, viewHolder.userImage, imageOptions);
            else {
                // Cancelling the pending ImageLoader task stops an earlier bind of this recycled
                // view from later replacing the placeholder with another user's avatar.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.userImage);
                viewHolder.userImage.setImageResource(R.drawable.user_photo);
            }
            // Tapping the avatar opens ProfileActivity with the owner id and name captured for
            // this row.
            viewHolder.userImage.setOnClickListener(view -> openProfile(MSGOID, data1, view));
            // MessageTime is multiplied by 1000, so it is stored in seconds and PrettyTime
            // receives milliseconds; for example 1,000,000 s becomes 1,000,000,000 ms.
            String Date = Public_Function.PrettyTime(MessageLong * 1000);
            viewHolder.dateText.setText(Date);
            // Only the New fragment type hides the date, using INVISIBLE so the header keeps its
            // layout. Null and all other types show it.
            if (fragmentType != null)
                if (fragmentType == MyFragmentsType.New)
                    viewHolder.dateText.setVisibility(View.INVISIBLE);
                else viewHolder.dateText.setVisibility(View.VISIBLE);
            else viewHolder.dateText.setVisibility(View.VISIBLE);
            // The video-only views start hidden, and the video thumbnail listener shows them once
            // the thumbnail loads.
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.videoTitle.setVisibility(View.GONE);
            viewHolder.playIcon.setVisibility(View.GONE);
            // Single-picture case: no video (VideoUri shorter than 3) and a picture name longer
            // than 3. Anything else goes to the video branch, which also hides the media view when
            // there is no video.
            if (VideoUri.length() < 3 && Picture.length() > 3) {
                // A bare file name is expanded to the full-size path. Example: owner 42 and
                // "x.jpg" give base + "42/42_x.jpg", the thumbnail's folder and name without the
                // tn_ prefix.
                if (!Picture.contains("http"))
                    Picture = Public_Data.getPostImageBaseUrl() + MSGOID + "/" + MSGOID + "_" + Picture;
                // The URL stored as the tag is read back later by shareMessage, loadPreviewImage
                // and openZoomForView.
                viewHolder.mediaImage.setTag(Picture);
                viewHolder.mediaImage.setVisibility(View.VISIBLE);
                viewHolder.loadingView.setVisibility(View.VISIBLE);
                if (postPictureMode == 1) {
                    // Effectively final copy for the anonymous listener, because Picture is
                    // reassigned above.
                    String finalPicture = Picture;
                    // On success the image's width and height set the view's aspect ratio. On
                    // failure one more attempt is made with a "_B" variant before giving up.
                    viewHolder.mediaImage.setController(Fresco.newDraweeControllerBuilder()
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                    applyImageInfo(id, imageInfo, animatable);
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    // retry with the "_B" variant of the same picture
                                    if (finalPicture.lastIndexOf('_') < 0) {
                                        viewHolder.loadingView.setVisibility(View.GONE);
                                        return;
                                    }
                                    // The variant inserts "_B" before the last underscore.
                                    // Example: base + "42/42_x.jpg" becomes base +
                                    // "42/42_B_x.jpg". A second failure only hides the loading
                                    // view.
                                    viewHolder.mediaImage.setController(Fresco.newDraweeControllerBuilder()
                                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                                @Override
                                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                                    applyImageInfo(id, imageInfo, animatable);
                                                }

                                                @Override
                                                public void onFailure(String id, Throwable throwable) {
                                                    super.onFailure(id, throwable);
                                                    viewHolder.loadingView.setVisibility(View.GONE);
                                                }

                                                private void applyImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                                                    super.onFinalImageSet(id, imageInfo, animatable);
                                                    // The ratio is width over height. Example: 800x600
                                                    // gives 1.33. 300x1200 gives 0.25, which is below
                                                    // 0.3 and is replaced by 1, so very tall images are
                                                    // shown square.
                                                    float ratio = (float) (imageInfo.getWidth()) / (float) imageInfo.getHeight();
                                                    if (ratio < .3) ratio = 1;
                                                    viewHolder.mediaImage.setAspectRatio(ratio);
                                                    viewHolder.loadingView.setVisibility(View.GONE);
                                                }
                                            })
                                            .setUri(Uri.parse(finalPicture.substring(0, finalPicture.lastIndexOf('_')) + "_B" + finalPicture.substring(finalPicture.lastIndexOf('_'))))
                                            .build());

                                }

                                // Same ratio rule as in the retry listener: width divided by
                                // height, with results below 0.3 replaced by 1.
                                private void applyImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    float ratio = (float) (imageInfo.getWidth()) / (float) imageInfo.getHeight();
                                    if (ratio < .3) ratio = 1;
                                    viewHolder.mediaImage.setAspectRatio(ratio);
                                    viewHolder.loadingView.setVisibility(View.GONE);
                                }
                            })
                            .setUri(Uri.parse(Picture))
                            .build());
                    // A tap opens ZoomActivity with the URL from the tag and the B_ prefix.
                    viewHolder.mediaImage.setOnClickListener(view -> openZoomForView(view));
                } else {
                    // Tap-to-load mode. The placeholder stays until loadPreviewImage fetches the
                    // URL held in the tag.
                    viewHolder.loadingView.setVisibility(View.GONE);
                    viewHolder.mediaImage.setVisibility(View.VISIBLE);
                    viewHolder.mediaImage.setImageResource(R.drawable.click_for_show);
                    viewHolder.mediaImage.setOnClickListener(view -> loadPreviewImage(viewHolder, view));
                }
            } else {
                // Any exception in the video branch hides the media, play icon and loading views.
                // One example is a thumbnail description with fewer than three '|' parts.
                try {
                    if (VideoUri.length() > 2) {
                        // split takes a regular expression, so the pipe is escaped. The listener
                        // below reads the parts as videoParams[0] to videoParams[2].
                        String[] videoParams = Picture.split("\\|");
                        viewHolder.mediaImage.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                        // A value shorter than 5 characters means there is no thumbnail, and the
                        // static video drawable is shown. This includes the empty string left when
                        // the row has no media list.
                        if (Picture.length() < 5) {
                            viewHolder.mediaImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.video));
                            viewHolder.loadingView.setVisibility(View.GONE);
                        } else viewHolder.mediaImage.setController(Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        applyImageInfo(id, imageInfo, animatable);
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                        // When the thumbnail fails, the duration, title and play
                                        // icon are dropped, the view is made square, and the video
                                        // drawable is loaded through Picasso.
                                        viewHolder.playIcon.setVisibility(View.GONE);
                                        viewHolder.timeText.setVisibility(View.GONE);
                                        viewHolder.videoTitle.setVisibility(View.GONE);
                                        viewHolder.loadingView.setVisibility(View.GONE);
                                        viewHolder.mediaImage.setAspectRatio(1);
                                        Picasso.get().load(R.drawable.video).into(viewHolder.mediaImage);
                                    }

                                    private void applyImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                        float ratio = (float) (imageInfo.getWidth()) / (float) imageInfo.getHeight();
                                        if (ratio < .3) ratio = 1;
                                        viewHolder.mediaImage.setAspectRatio(ratio);
                                        viewHolder.loadingView.setVisibility(View.GONE);
                                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                                        viewHolder.timeText.setVisibility(View.VISIBLE);
                                        viewHolder.videoTitle.setVisibility(View.VISIBLE);
                                        // video info: duration in seconds | title | thumbnail url
                                        try {
                                            // Example: 3725 seconds gives h = 1, m = (3725 % 3600)
                                            // / 60 = 2 and s = 125 % 60 = 5, shown as 01:02:05. A
                                            // non-numeric first part leaves the time text
                                            // unchanged.
                                            int seconds = Integer.valueOf(videoParams[0]);
                                            int s = seconds % 3600 % 60;
                                            int m = seconds % 3600 / 60;
                                            int h = seconds / 3600;
                                            String t = String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
                                            viewHolder.timeText.setText(t);
                                        } catch (Exception ignored) {
                                        }
                                        // A missing title part is ignored the same way.
                                        try {
                                            viewHolder.videoTitle.setText(videoParams[1]);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                })
                                .setUri(Uri.parse(videoParams[2]))
                                .build());
                        // Both the thumbnail and the play icon start playVideo with the row id and
                        // the video URI.
                        viewHolder.mediaImage.setOnClickListener(view -> playVideo(id, VideoUri, view));
                        viewHolder.playIcon.setOnClickListener(view -> playVideo(id, VideoUri, view));
                    } else {
                        // No video and no single picture, so the media area is hidden.
                        viewHolder.mediaImage.setVisibility(View.GONE);
                        viewHolder.playIcon.setVisibility(View.GONE);
                        viewHolder.loadingView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    viewHolder.mediaImage.setVisibility(View.GONE);
                    viewHolder.playIcon.setVisibility(View.GONE);
                    viewHolder.loadingView.setVisibility(View.GONE);
                }
            }
            // The like handler captures the count read at bind time. Its +1 and -1 writes are
            // computed from that value.
            viewHolder.likeArea.setOnClickListener(view -> onLikeClicked(pid, id, viewHolder, LikeCount, view));

            // The counts are compared as strings, so only exactly "0" hides the like counter. A
            // comment count of "0" or "-3" hides the comment counter.
            if (LikeCount.equals("0")) {
                viewHolder.likeCount.setVisibility(View.GONE);
            } else {
                viewHolder.likeCount.setVisibility(View.VISIBLE);
                viewHolder.likeCount.setText(LikeCount);
            }
            if (CommentCount.equals("0") || (CommentCount.equals("-3"))) {
                viewHolder.commentCount.setVisibility(View.GONE);
            } else {
                viewHolder.commentCount.setVisibility(View.VISIBLE);
                viewHolder.commentCount.setText(CommentCount);
            }

            try {
                // A pid of 0 is treated as not liked: plain circle and dark text. Any other value
                // shows the filled circle with white text. onLikeClicked uses the same test to
                // choose between like and unlike.
                if (pid == 0) {
                    viewHolder.likeArea.setBackgroundResource(R.drawable.circle_back);
                    viewHolder.plusOneText.setTextColor(-9605779);
                } else {
                    viewHolder.likeArea.setBackgroundResource(R.drawable.circle_back2);
                    viewHolder.plusOneText.setTextColor(Color.WHITE);
                }
            } catch (Exception ignored) {
            }
            // MessageType -2 shows the two status buttons; actionButton sends status 1 and
            // radButton sends status 0.
            if (tag == -2) viewHolder.actionArea.setVisibility(View.VISIBLE);
            else viewHolder.actionArea.setVisibility(View.GONE);
            // These listeners are set on every bind, even when the area is hidden, so a recycled
            // holder always carries this row's id.
            viewHolder.actionButton.setOnClickListener(view -> setMessageStatusOn(id, view));
            viewHolder.radButton.setOnClickListener(view -> setMessageStatusOff(id, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // advertisement posts: no header/footer, the picture opens the ad link
        if (Integer.valueOf(MSGOID) == Public_Data.ADVID) {
            // These changes are undone by the reset at the start of the next bind of this holder.
            viewHolder.headerArea.setVisibility(RelativeLayout.GONE);
            viewHolder.footerArea.setVisibility(RelativeLayout.GONE);
            viewHolder.mainPost.setBackgroundResource(R.drawable.back3_2);
            viewHolder.message.setVisibility(View.GONE);
            // In advertisement rows CommentCount holds a link mode instead of a count. -11 leaves
            // the picture without a link, -2 opens StoreActivity, and any other value opens the
            // message text as a URL through openLink.
            int tag1 = Integer.valueOf(CommentCount);
            if (tag1 != -11) viewHolder.mediaImage.setOnClickListener(imageView -> openLink(tag1, data2, imageView));
        }
        // A MessagePicture longer than 5 characters is parsed as JSON into a Chanel and turns the
        // card into a channel or group banner. Any parse or later exception is swallowed, leaving
        // the views as set so far.
        if (MessagePicture != null && MessagePicture.length() > 5) {
            try {
                Gson gson = new GsonBuilder().create();
                final Chanel Currentp = gson.fromJson(MessagePicture, new TypeToken<Chanel>() {
                }.getType());
                // Banners are cropped into a 2:1 box. The else branch below restores FIT_CENTER,
                // because a recycled holder keeps its scale type.
                viewHolder.mediaImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                viewHolder.mediaImage.setAspectRatio(2);
                viewHolder.mediaImage.setVisibility(View.VISIBLE);
                viewHolder.channelName.setVisibility(View.VISIBLE);
                // The poster header is replaced by the channel name.
                viewHolder.headerArea.setVisibility(RelativeLayout.GONE);
                viewHolder.channelName.setText(Currentp.getCname());
                if (Currentp.IsGroup()) {
                    // A logo shorter than 2 characters after trimming falls back to the bundled
                    // gbg image. Channels fall back to banner_channel in the same way.
                    if (Currentp.getCpic().trim().length() < 2)
                        viewHolder.mediaImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.gbg));
                    else {
                        // The listener adds nothing beyond the base behavior, so the aspect ratio
                        // stays at the fixed 2.
                        viewHolder.mediaImage.setController(Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        applyImageInfo(id, imageInfo, animatable);
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                    }

                                    private void applyImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                    }
                                })
                                .setUri(Uri.parse(Currentp.getCpic()))
                                .build());
                    }
                    // Group banners open GroupProfileActivity and channel banners open
                    // ChannelProfileActivity; both require a logged-in user.
                    viewHolder.mediaImage.setOnClickListener(imageView -> openGroupProfile(Currentp, imageView));
                } else {
                    if (Currentp.getCpic().trim().length() < 2)
                        viewHolder.mediaImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.banner_channel));
                    else {
                        viewHolder.mediaImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        viewHolder.mediaImage.setController(Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        applyImageInfo(id, imageInfo, animatable);
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                    }

                                    private void applyImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                    }
                                })
                                .setUri(Uri.parse(Currentp.getCpic()))
                                .build());
                    }
                    viewHolder.mediaImage.setOnClickListener(imageView -> openChannelProfile(Currentp, imageView));
                }
            } catch (Exception ignored) {
            }
        } else {
            // Rows without channel data restore FIT_CENTER and hide the channel name, undoing a
            // channel row that used this holder before.
            viewHolder.mediaImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            viewHolder.channelName.setVisibility(View.GONE);
        }
        // Both the card body and the message text open the post, or the ad link for advertisement
        // rows.
        viewHolder.contentArea.setOnClickListener(view -> onMessageClick(MSGOID, id, CommentCount, data2, view));
        viewHolder.message.setOnClickListener(view -> onMessageClickAlt(MSGOID, id, CommentCount, data2, view));
        // Effectively final copy of the message text for the share lambda.
        String finalData = data2;
        viewHolder.shareArea.setOnClickListener(view -> shareMessage(viewHolder, finalData, view));
    }

    /**
     * Passes the URL held in the media view's tag and the message text to
     * AppHelper.shareImageFromUrl. The tag is the URL written by the single-picture branch of
     * onBindViewHolder.
     */
    private void shareMessage(ViewHolder viewHolder, String finalData2, View view) {
        AppHelper.shareImageFromUrl(ctx, (String) viewHolder.mediaImage.getTag(), finalData2);
    }

    /**
     * Loads one strip thumbnail in two steps. The thumbnail URL is tried first, then the same URL
     * with every "tn_" removed. If that also fails, the loading view hides and the error icon
     * shows.
     */
    private void loadScreenshot(SimpleDraweeView imgScreenShot, View loading, ImageView error, Picture picture) {
        imgScreenShot.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        applyImageInfo(id, imageInfo, animatable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Example: base + "42/tn_42_x.jpg" becomes base + "42/42_x.jpg" for the
                        // second attempt.
                        super.onFailure(id, throwable);
                        // thumbnail failed, try the full-size picture
                        imgScreenShot.setController(Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        applyImageInfo(id, imageInfo, animatable);
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                        loading.setVisibility(View.GONE);
                                        error.setVisibility(View.VISIBLE);
                                    }

                                    private void applyImageInfo(String id1, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id1, imageInfo, animatable);
                                        loading.setVisibility(View.GONE);
                                    }
                                })
                                .setUri(Uri.parse(picture.getName().replace("tn_", "")))
                                .build());

                    }

                    private void applyImageInfo(String id1, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id1, imageInfo, animatable);
                        loading.setVisibility(View.GONE);
                    }
                })
                .setUri(Uri.parse(picture.getName()))
                .build());
    }

    /**
     * Opens ZoomActivity over the whole picture list, starting at the index stored in the
     * thumbnail's tag, with Prefix.tn_ passed along.
     */
    private void openPictureZoom(ArrayList<Picture> pictures, SimpleDraweeView imgScreenShot, View view) {
        ctx.startActivity(new Intent(ctx, ZoomActivity.class)
                .putExtra("Data", new ZoomObject(pictures, (Integer) imgScreenShot.getTag(), Prefix.tn_, false, SourceImageLoader.Fresco)));
    }

    /**
     * Tap-to-load path for a strip thumbnail. The view's listener is replaced first, so the next
     * tap zooms instead of loading again. The loading view then shows and the picture at the tag
     * index loads.
     */
    private void bindScreenshot(ArrayList<Picture> pictures, SimpleDraweeView imgScreenShot, View loading, ImageView error, View view) {
        view.setOnClickListener(v -> openPictureZoom(pictures, imgScreenShot, v));
        loading.setVisibility(View.VISIBLE);
        loadScreenshot(imgScreenShot, loading, error, pictures.get(((Integer) imgScreenShot.getTag())));
    }

    /**
     * Used in auto-load mode. Builds the same ZoomObject as openPictureZoom, starting at the
     * tapped thumbnail's index.
     */
    private void openPictureZoomAt(ArrayList<Picture> pictures, SimpleDraweeView imgScreenShot, View view) {
        ctx.startActivity(new Intent(ctx, ZoomActivity.class)
                .putExtra("Data", new ZoomObject(pictures, (Integer) imgScreenShot.getTag(), Prefix.tn_, false, SourceImageLoader.Fresco)));
    }

    /**
     * Opens the hashtag list for the trimmed matched text. The link mode argument is not used.
     */
    private void openHashtag(AutoLinkMode autoLinkMode, String matchedText) {
        ctx.startActivity(new Intent(ctx, HashTagMessagesActivity.class).putExtra("tag", matchedText.trim()));
    }

    /**
     * Attached to the message text, with the same routing as onMessageClick. Normal posts open
     * MessageActivity, and rows of the advertisement owner open a link.
     */
    private void onMessageClickAlt(String MSGOID, String id, String CommentCount, String data2, View view) {
        if (Integer.valueOf(MSGOID) != Public_Data.ADVID) {
            Intent intent = new Intent(ctx, MessageActivity.class);
            // The id and owner id are sent as longs; MOwnerID and MessageOwnerID carry the same
            // value.
            intent.putExtra("id", Long.valueOf(id));
            intent.putExtra("MOwnerID", Long.valueOf(MSGOID));
            intent.putExtra("mystatus", myStatus);
            intent.putExtra("MessageOwnerID", Long.valueOf(MSGOID));
            ctx.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent();
                // A CommentCount of -2 sends the trimmed text to StoreActivity, and any other
                // value opens it with ACTION_VIEW. Parse errors, and the exception startActivity
                // throws when no activity handles the intent, are swallowed.
                if (Integer.valueOf(CommentCount) == -2) {
                    intent = new Intent(ctx, StoreActivity.class);
                    intent.putExtra("URL", data2.trim());
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data2.trim()));
                    // A link containing this marker substring is restricted to one package with
                    // setPackage.
                    if (data2.trim().contains("bazaar"))
                        intent.setPackage("com.farsitel.bazaar");
                }
                ctx.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Attached to the card body. Normal posts open MessageActivity with the id, owner id and
     * myStatus; otherwise it follows the same ad-link rules as onMessageClickAlt.
     */
    private void onMessageClick(String MSGOID, String id, String CommentCount, String data2, View view) {
        if (Integer.valueOf(MSGOID) != Public_Data.ADVID) {
            Intent intent = new Intent(ctx, MessageActivity.class);
            intent.putExtra("id", Long.valueOf(id));
            intent.putExtra("MOwnerID", Long.valueOf(MSGOID));
            intent.putExtra("mystatus", myStatus);
            intent.putExtra("MessageOwnerID", Long.valueOf(MSGOID));
            ctx.startActivity(intent);
        } else {
            try {
                Intent intent = new Intent();
                if (Integer.valueOf(CommentCount) == -2) {
                    intent = new Intent(ctx, StoreActivity.class);
                    intent.putExtra("URL", data2.trim());
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data2.trim()));
                    if (data2.trim().contains("bazaar"))
                        intent.setPackage("com.farsitel.bazaar");
                }
                ctx.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A uname shorter than 2 characters, including the empty default, counts as logged out, and
     * the LoginOrRegister dialog is shown instead.
     */
    private void openChannelProfile(Chanel currentp, View view) {
        String Uname = SecureSharedData.getData(ctx, "uname", "");
        if (Uname.length() < 2) {
            LoginOrRegister loginOrRegister = new LoginOrRegister();
            loginOrRegister.show(((androidx.fragment.app.FragmentActivity) ctx).getSupportFragmentManager(), "LoginOrRegister");
        } else {
            Intent intent = new Intent(ctx, ChannelProfileActivity.class);
            // The channel id and owner id are parsed with Integer.valueOf, so both must be numeric
            // strings or the tap throws.
            intent.putExtra("ID", Integer.valueOf(currentp.getCid()));
            intent.putExtra("ChanelName", currentp.getCname());
            intent.putExtra("ChanelLogo", currentp.getCpic());
            intent.putExtra("Parent", "PublicGroupsList");
            intent.putExtra("OwnerID", Integer.valueOf(currentp.getCownerid()));
            ctx.startActivity(intent);
        }
    }

    /**
     * Same login check as openChannelProfile, then opens GroupProfileActivity with Member set to
     * false.
     */
    private void openGroupProfile(Chanel currentp, View view) {
        String Uname = SecureSharedData.getData(ctx, "uname", "");
        if (Uname.length() < 2) {
            LoginOrRegister loginOrRegister = new LoginOrRegister();
            loginOrRegister.show(((androidx.fragment.app.FragmentActivity) ctx).getSupportFragmentManager(), "LoginOrRegister");
        } else {
            Intent intent = new Intent(ctx, GroupProfileActivity.class);
            intent.putExtra("ID", currentp.getCid());
            intent.putExtra("GroupName", currentp.getCname());
            intent.putExtra("GroupLogo", currentp.getCpic());
            intent.putExtra("Parent", "MessageAdapter");
            intent.putExtra("OwnerID", Integer.valueOf(currentp.getCownerid()));
            intent.putExtra("Member", false);
            ctx.startActivity(intent);
        }
    }

    /**
     * Used only by the picture in advertisement rows. Status -2 opens StoreActivity with the
     * untrimmed content; other values open the trimmed content as a URL. Any failure is ignored.
     */
    private void openLink(int status, String Content, View view) {
        try {
            Intent intent = new Intent();
            if (status == -2) {
                intent = new Intent(ctx, StoreActivity.class);
                intent.putExtra("URL", Content);
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Content.trim()));
                if (Content.contains("bazaar"))
                    intent.setPackage("com.farsitel.bazaar");
            }
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends status 1 for the row and records it as pending. The id is parsed after the request is
     * queued, but Volley delivers the response on the main thread after this method returns, so
     * pendingMessageId is already set when a listener runs.
     */
    private void setMessageStatusOn(String id, View view) {
        progressDialog = Public_Function.DefinePD((Activity) ctx);
        progressDialog.show();
        MainNetwork.Set_Message_Status(ctx, messageStatusListener, messageStatusErrorListener, id, "1");
        pendingMessageId = Integer.valueOf(id);
    }

    /**
     * Same flow with status 0; on success the row is also deleted locally.
     */
    private void setMessageStatusOff(String id, View view) {
        progressDialog = Public_Function.DefinePD((Activity) ctx);
        progressDialog.show();
        MainNetwork.Set_Message_Status(ctx, messageStatusListener, messageStatusErrorListener, id, "0");
        pendingMessageId = Integer.valueOf(id);
    }

    /**
     * Handles success for both status values.
     */
    private Response.Listener<String> messageStatusListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            onStatusResponse(s);
        }

        // On success, deletes the pending row and notifies Messages observers, so that the list
        // is requeried.
        public void onStatusResponse(String response) {
            ctx.getContentResolver().delete(BahamContentProvider.messagesUri,
                    "_id=?", new String[]{String.valueOf(pendingMessageId)});
            progressDialog.dismiss();
            ctx.getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
        }
    };
    /**
     * On failure only the dialog closes, and the row stays.
     */
    private Response.ErrorListener messageStatusErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            progressDialog.dismiss();
        }
    };
    private Response.ErrorListener likeErrorListener = volleyError -> handleError(volleyError);
    /**
     * Like and unlike responses are shown in a dialog through Public_Function.ShowJsonDialog,
     * which needs ctx to be an Activity.
     */
    private Response.Listener<String> jsonDialogListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            showJson(s);
        }

        public void showJson(String result) {
            Public_Function.ShowJsonDialog((Activity) ctx, result, null, null);
        }
    };

    private static void handleError(VolleyError volleyError) {

    }

    /**
     * Runs one second after a like tap. Stores the count plus one for the row (e.g. "4" becomes
     * "5"), then records the like in myLikes with the post id as PID and the current time in
     * milliseconds as TL.
     */
    private void likeMessage(String messageLikeCount, String id) {
        ContentValues values = new ContentValues();
        values.put("MessageLikeCount", String.valueOf(Integer.valueOf(messageLikeCount) + 1));
        ctx.getContentResolver().update(BahamContentProvider.messagesUri, values, "_id=?", new String[]{id});
        values = new ContentValues();
        values.put("PID", id);
        values.put("TL", System.currentTimeMillis());
        ctx.getContentResolver().insert(BahamContentProvider.myLikesUri, values);
    }

    /**
     * Likes or unlikes depending on the pid read at bind time. A logged-out user gets the
     * LoginOrRegister dialog instead. Any exception, such as a non-numeric count, is printed and
     * the remaining steps are skipped.
     */
    private void onLikeClicked(int pid, String id, ViewHolder viewHolder, String messageLikeCount, View view) {
        String Uname = SecureSharedData.getData(ctx, "uname", "");
        if (Uname.length() < 2) {
            LoginOrRegister loginOrRegister = new LoginOrRegister();
            loginOrRegister.show(((androidx.fragment.app.FragmentActivity) ctx).getSupportFragmentManager(), "LoginOrRegister");
        } else {
            try {
                if (pid == 0) {
                    MainNetwork.Set_Like_or_Unlike(ctx, jsonDialogListener, likeErrorListener, id, "1");
                    // The card is updated at once: filled circle, white text, and the count plus
                    // one, shown even if it was hidden because it was zero.
                    viewHolder.likeArea.setBackgroundResource(R.drawable.circle_back2);
                    viewHolder.plusOneText.setTextColor(Color.WHITE);
                    viewHolder.likeCount.setText(String.valueOf(Integer.valueOf(messageLikeCount) + 1));
                    if (viewHolder.likeCount.getVisibility() == View.GONE)
                        viewHolder.likeCount.setVisibility(View.VISIBLE);
                    // like_background must be a TransitionDrawable for the cast below;
                    // startTransition(1000) animates between its layers over one second.
                    viewHolder.likeArea.setBackgroundResource(R.drawable.like_background);
                    TransitionDrawable transition = (TransitionDrawable) viewHolder.likeArea.getBackground();
                    transition.startTransition(1000);
                    // The database write waits for the same second as the transition. Handler()
                    // binds to the calling thread's looper, here the main thread.
                    new Handler().postDelayed(() -> likeMessage(messageLikeCount, id), 1000);
                } else {
                    // Unlike writes at once: the count minus one (e.g. "5" becomes "4") and
                    // removal of the myLikes row with this PID. No view is changed directly here.
                    MainNetwork.Set_Like_or_Unlike(ctx, jsonDialogListener, likeErrorListener, id, "0");
                    ContentValues values = new ContentValues();
                    values.put("MessageLikeCount", String.valueOf(Integer.valueOf(messageLikeCount) - 1));
                    ctx.getContentResolver().update(BahamContentProvider.messagesUri, values, "_id=?", new String[]{id});
                    ctx.getContentResolver().delete(BahamContentProvider.myLikesUri, "PID=?", new String[]{id});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when mid equals Public_Data.MessageID. Otherwise a downloaded copy at external
     * storage + VideoPath + mid + ".mp4" plays in VideoPlayer, and without one the play mode
     * setting decides.
     */
    private void playVideo(String mid, String videoUri, View view) {

        if (!Public_Data.MessageID.equals(mid)) {
            final File file = new File(Environment.getExternalStorageDirectory() + Public_Data.VideoPath + mid + ".mp4");
            if (file.exists()) {
                Intent intent = new Intent(ctx, VideoPlayer.class);
                intent.putExtra("url", file.getPath());
                ctx.startActivity(intent);
            } else {
                // Stores the expected local path in the shared Public_Data.VideoUrl before
                // choosing how to play.
                Public_Data.VideoUrl = Environment.getExternalStorageDirectory() + Public_Data.VideoPath + mid + ".mp4";
                // AutoDownloadAndPlay and AutoPlay call static helpers of PlayVideoDialog.
                // ShowDialog shows a PlayVideoDialog with url and MSGID arguments. Any other mode
                // does nothing.
                VideoPlayMode status = settings.getPlayStatus();
                switch (status) {
                    case AutoDownloadAndPlay:
                        PlayVideoDialog.DownloadAndPlay(ctx, videoUri, mid);
                        break;
                    case AutoPlay:
                        PlayVideoDialog.PlayNow(ctx, videoUri, mid);
                        break;
                    case ShowDialog:
                        PlayVideoDialog dialog = new PlayVideoDialog();
                        Bundle args = new Bundle();
                        args.putString("url", videoUri);
                        args.putString("MSGID", mid);
                        dialog.setArguments(args);
                        dialog.show(((androidx.fragment.app.FragmentActivity) ctx).getSupportFragmentManager(), "PlayVideoDialog");
                        break;
                }
            }
        }
    }

    /**
     * Tap-to-load for the single picture, taking the URL from the tapped view's tag set during
     * bind. Once the image is set, the ratio rule applies and the click listener switches to zoom,
     * so later taps zoom instead of reloading.
     */
    private void loadPreviewImage(ViewHolder viewHolder, View view) {
        viewHolder.loadingView.setVisibility(View.VISIBLE);
        String url = view.getTag().toString();
        viewHolder.mediaImage.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        applyImageInfo(id, imageInfo, animatable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        viewHolder.loadingView.setVisibility(View.GONE);
                    }

                    private void applyImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        float ratio = (float) (imageInfo.getWidth()) / (float) imageInfo.getHeight();
                        if (ratio < .3) ratio = 1;
                        viewHolder.mediaImage.setAspectRatio(ratio);
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.mediaImage.setOnClickListener(v -> openZoom(v));
                    }

                    // Same zoom as openZoomForView, reading the tag of the view that was tapped.
                    private void openZoom(View view) {
                        ctx.startActivity(new Intent(ctx, ZoomActivity.class)
                                .putExtra("Data", new ZoomObject(new Picture(view.getTag().toString()), Prefix.B_, false, SourceImageLoader.Fresco)));
                    }
                })
                .setUri(Uri.parse(url))
                .build());

    }

    /**
     * Opens ZoomActivity for the single URL in the view's tag, with Prefix.B_.
     */
    private void openZoomForView(View view) {
        ctx.startActivity(new Intent(ctx, ZoomActivity.class)
                .putExtra("Data", new ZoomObject(new Picture(view.getTag().toString()), Prefix.B_, false, SourceImageLoader.Fresco)));
    }

    /**
     * userid is sent as the owner id string, without parsing.
     */
    private void openProfile(String MSGOID, String data1, View view) {
        Intent intent = new Intent(ctx, ProfileActivity.class);
        intent.putExtra("userid", MSGOID);
        intent.putExtra("User_Name", data1);
        ctx.startActivity(intent);
    }

    /**
     * Only notifies the RecyclerView: the item at position is removed, and items from position
     * onward, counted by the cursor's current row count, are rebound. The cursor itself is not
     * changed here.
     */
    public void remove(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getCursor().getCount());


    }

    /**
     * Holds the card's views, found once per inflated layout and reused by every later bind of
     * this holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sender, dateText, timeText, videoTitle, tagText, commentCount, channelName, likeCount, plusOneText, viewReportText;
        ImageView eyeIcon, userImage, playIcon;
        RelativeLayout headerArea, footerArea, mainPost, adArea, actionArea, contentArea, likeArea;
        LinearLayout screenshotsLayout, tagLayout;
        View moreButton, loadingView, shareArea;
        Button actionButton, radButton;
        AutoLinkTextView message;
        SimpleDraweeView mediaImage;

        public ViewHolder(View itemView) {
            super(itemView);
            sender = (TextView) itemView.findViewById(R.id.txtSender);
            message = (AutoLinkTextView) itemView.findViewById(R.id.txtMessage);
            // The hashtag mode is added once per holder; onBindViewHolder only sets its color and
            // click listener.
            message.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG);
            userImage = (ImageView) itemView.findViewById(R.id.UserImage);
            dateText = (TextView) itemView.findViewById(R.id.textDate);
            mediaImage = (SimpleDraweeView) itemView.findViewById(R.id.Img_JokePic);
            loadingView = itemView.findViewById(R.id.img_loading);
            commentCount = (TextView) itemView.findViewById(R.id.CommentCount);
            likeCount = (TextView) itemView.findViewById(R.id.txtLike);
            plusOneText = (TextView) itemView.findViewById(R.id.txt1pluse);
            likeArea = (RelativeLayout) itemView.findViewById(R.id.LikeArea);
            actionArea = (RelativeLayout) itemView.findViewById(R.id.Relative_taiid);
            actionButton = (Button) itemView.findViewById(R.id.btn_taiid);
            radButton = (Button) itemView.findViewById(R.id.btn_rad);
            tagText = (TextView) itemView.findViewById(R.id.txtTag);
            timeText = (TextView) itemView.findViewById(R.id.txtTime);
            videoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
            screenshotsLayout = (LinearLayout) itemView.findViewById(R.id.Lin_ScreenShots);
            eyeIcon = itemView.findViewById(R.id.img_eye);
            viewReportText = itemView.findViewById(R.id.txt_ViewReport);
            headerArea = itemView.findViewById(R.id.Rel_Header);
            footerArea = itemView.findViewById(R.id.FooterPM);
            mainPost=itemView.findViewById(R.id.main_post);
            adArea = itemView.findViewById(R.id.rel_ad);
            contentArea = itemView.findViewById(R.id.relativeLayout1);
            channelName = (TextView) itemView.findViewById(R.id.txtCName);
            moreButton = itemView.findViewById(R.id.imgMore);
            shareArea = itemView.findViewById(R.id.ShareArea);
            // InternalBar is hidden once at creation, and nothing in this adapter shows it again.
            itemView.findViewById(R.id.InternalBar).setVisibility(View.GONE);
            tagLayout = itemView.findViewById(R.id.Rel_Tag);
        }
    }
}
