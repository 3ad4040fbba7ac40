/*
 * Binds rows of a message cursor into list items that show either a full post or a compact
 * comment, and picks the form for each row from the comment-count column. newView inflates the row
 * layout once and caches a MessageViewHolder in the view's tag. bindView reads every column by
 * name, resets and fills the holder's views, and wires click handlers that pass control to the
 * private helpers further down. Those helpers open profiles, zoom screens, comment menus and video
 * playback, or send likes through MainNetwork and then copy the change into the content provider.
 * The firstMedia field carries the parsed single media item from the media-list step to the
 * picture and video steps of the same bind.
 */
package ir.melvono.baham.adapters;

import app.helpers.AppHelper;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.squareup.picasso.Picasso;

import ir.melvono.baham.CommentMenuActivity;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.LikerListActivity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.VideoPlayer;
import ir.melvono.baham.channel.ChannelProfileActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.classes.Picture;
import ir.melvono.baham.classes.ZoomObject;
import ir.melvono.baham.model.sponser;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.dialogs.SeeMoreDialog;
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
import ir.melvono.baham.tools.AutoLinkTextView;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.tools.ZoomActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static ir.melvono.baham.data.database.BahamContentProvider.replyCommentUri;
import static ir.melvono.baham.data.database.BahamContentProvider.messagesUri;
import static ir.melvono.baham.data.database.BahamContentProvider.myLikesUri;
import static ir.melvono.baham.util.Public_Data.IsDeveloper;
import static ir.melvono.baham.util.Public_Data.MOwnerID;
import static ir.melvono.baham.util.Public_Data.getPostImageBaseUrl;
import static ir.melvono.baham.util.Public_Data.getStickerHost;
import static ir.melvono.baham.util.Public_Data.VideoPath;
import static ir.melvono.baham.util.Public_Data.VideoUrl;
import static ir.melvono.baham.util.Public_Data.thisMessageOwnerID;
import static ir.melvono.baham.share.Public_Function.PrettyTime;

/**
 * Extends SimpleCursorAdapter but overrides both newView and bindView without calling super, so
 * the columns and target ids passed to the constructor do not fill the row; bindView does all
 * binding by hand.
 */
public class MessageAdapter extends SimpleCursorAdapter {
    private LayoutInflater inflater;
    /**
     * Layout resource inflated for every row; it must contain every id that MessageViewHolder
     * looks up, or the holder fields come back null and binding throws.
     */
    private int itemLayoutId;
    /**
     * stickerOptions caches in memory and on disk in RGB_565 with no placeholders. avatarOptions
     * adds the user_photo drawable for loading, empty and failed loads, and rounds corners with
     * radius 180 so avatars appear circular.
     */
    private DisplayImageOptions stickerOptions, avatarOptions;
    /**
     * A value of 1 makes pictures and gallery thumbnails load as soon as a row binds; any other
     * value shows the click_for_show placeholder and loads only when the user taps.
     */
    private int pictureMode;
    /**
     * Cleared at the start of every bind. When the media list has exactly one entry it holds that
     * entry: a picture name or URL, or for video rows a "duration|title|thumbnail" string. The
     * picture and video branches read it later in the same bind.
     */
    private String firstMedia;
    /**
     * settings is read only by playVideo to pick the play mode. context is kept so showJsonDialog
     * can cast it to Activity, so the adapter needs an Activity context for like replies to be
     * shown.
     */
    private AppSettings settings; Context context;
    /**
     * Shared by every like and unlike request; the server's reply string is shown in a JSON
     * dialog.
     */
    private Response.Listener<String> likeResponseListener = s -> showJsonDialog(s);
    /**
     * Errors from like requests go to onError, which does nothing, so the screen and provider
     * changes made before the request stay in place.
     */
    private Response.ErrorListener likeErrorListener = error -> onError(error);

    /**
     * Reads the picture preference and builds both image option sets once, so every bind reuses
     * the same configuration instead of rebuilding it per row.
     */
    public MessageAdapter(Context context, int itemLayoutId, Cursor cursor, String[] columns, int[] to, int flags) {
        super(context, itemLayoutId, cursor, columns, to, flags);
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);this.context=context;

        // The preference is stored as a string. Integer.valueOf throws NumberFormatException here
        // if it is not numeric, which makes construction fail. The default "1" gives automatic
        // loading.
        pictureMode = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PostPicture_preference_2", "1"));
        settings = new AppSettings(context);
        stickerOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)

                .build();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_photo) // resource or drawable
                .showImageForEmptyUri(R.drawable.user_photo) // resource or drawable
                .showImageOnFail(R.drawable.user_photo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching to parent because the list adds the row itself; attaching
        // here would add it twice.
        View v = inflater.inflate(itemLayoutId, parent, false);
        MessageViewHolder holder = new MessageViewHolder(v);
        // The holder in the tag means the many findViewById calls run once per row view instead of
        // on every bind, since bindView reuses the view.
        v.setTag(holder);
        return v;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        // getColumnIndex returns -1 for a column missing from the projection; the cursor must
        // carry all these names, spelled exactly as here (for example "Spnsers" and "medialist"),
        // for the reads below to work.
        int MessageOwnerNameIndex = cursor.getColumnIndex("MessageOwnerName");
        int MessageTextIndex = cursor.getColumnIndex("MessageText");
        int MessageOwnerPicIndex = cursor.getColumnIndex("MessageOwnerPic");
        int MessageOwnerIDIndex = cursor.getColumnIndex("MessageOwnerID");
        int MessageTimeIndex = cursor.getColumnIndex("MessageTime");
        int MessagePicIndex = cursor.getColumnIndex("MessagePic");
        int MessageLikeCountIndex = cursor.getColumnIndex("MessageLikeCount");
        int MessageCommentCountIndex = cursor.getColumnIndex("MessageCommentCount");
        int IDIndex = cursor.getColumnIndex("_id");
        // Read straight away as an int. Zero selects the like path and grey styling; nonzero
        // selects the unlike path and the highlighted styling, both here and in toggleLike.
        int PID = cursor.getInt(cursor.getColumnIndex("PID"));
        int MessageVideoIndex = cursor.getColumnIndex("MessageVideo");
        int ColorIndex = cursor.getColumnIndex("CMColor");
        int MediaList = cursor.getColumnIndex("medialist");
        int CSticker = cursor.getColumnIndex("CSticker");
        int SponsersIndex = cursor.getColumnIndex("Spnsers");
        int mfeature = cursor.getColumnIndex("mfeature");


        final String Sender = cursor.getString(MessageOwnerNameIndex);
        final String Message_Text = cursor.getString(MessageTextIndex);

        final String MessageOwnerPic = cursor.getString(MessageOwnerPicIndex);
        final String MessageOwnerID = cursor.getString(MessageOwnerIDIndex);
        final long MessageTime = cursor.getLong(MessageTimeIndex);
        final String MessagePic = cursor.getString(MessagePicIndex);
        // Must be reset here because the field outlives one bind; otherwise a row without media
        // would reuse the last row's value.
        firstMedia = "";
        final String MessageLikeCount = cursor.getString(MessageLikeCountIndex);
        final String MessageCommentCount = cursor.getString(MessageCommentCountIndex);
        final String ID = cursor.getString(IDIndex);
        final String MessageVideo = cursor.getString(MessageVideoIndex);
        final String mColor = cursor.getString(ColorIndex);
        final String mMediaList = cursor.getString(MediaList);
        final String mCSticker = cursor.getString(CSticker);
        final String mSpnsers = cursor.getString(SponsersIndex);
        int mFeature = 0;
        // Guarded so a missing or unreadable column leaves mFeature at 0, which hides the eye
        // icon; only the value 3 shows it.
        try {
            mFeature = cursor.getInt(mfeature);
        }catch (Exception e){}
        if (mFeature == 3)
            holder.eyeIcon.setVisibility(View.VISIBLE);
        else holder.eyeIcon.setVisibility(View.GONE);
        // With the developer flag set, tagText shows owner and post ids, e.g. "ID: 42\nPostID: 7".
        // Otherwise it is INVISIBLE, which, unlike GONE, still reserves its space in the layout.
        // The catch branch repeats the same choice.
        try {
            if (IsDeveloper) {
                holder.tagText.setText(String.format("ID: %s\nPostID: %s", MessageOwnerID, ID));
                holder.tagText.setVisibility(View.VISIBLE);
            } else holder.tagText.setVisibility(View.INVISIBLE);
        } catch (Exception er) {
            if (IsDeveloper) {
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setText(String.format("ID: %s\nPostID: %s", MessageOwnerID, ID));
            } else holder.tagText.setVisibility(View.INVISIBLE);
        }
        try {
            // a comment count of -1 marks a comment row instead of a post
            if (Integer.valueOf(MessageCommentCount) == -1) {
                // Comment path: the post body is hidden and the compact comment view shown;
                // nothing below the return is bound for such rows.
                holder.myBackground.setVisibility(GONE);
                holder.commentView.setVisibility(VISIBLE);
                holder.commentText.setVisibility(VISIBLE);

                // Avatar goes through Universal Image Loader with the rounded options; tapping it
                // opens the sender's profile.
                ImageLoader.getInstance().displayImage(MessageOwnerPic, holder.commentUserImage, avatarOptions);
                holder.commentUserImage.setOnClickListener((View view3) -> {
                    openUserProfile(context,MessageOwnerID,Sender,view3);
                });
                if (Message_Text != null) {
                    holder.commentText.setText(Message_Text);
                }
                holder.commentSenderText.setText(Sender);

                try {
                    // mColor holds hex digits without '#', so "1e88e5" becomes "#1e88e5"; an empty
                    // string gives black. A null or malformed value throws, and the catch prints
                    // it so the rest of the comment still binds.
                    if (mColor.length() > 0) {
                        holder.commentSenderText.setTextColor(Color.parseColor("#" + mColor));
                    } else {
                        holder.commentSenderText.setTextColor(Color.parseColor("#000000"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // MessageTime is stored in seconds; multiplying by 1000 hands PrettyTime
                // milliseconds, e.g. 1700000000 becomes 1700000000000. The multiplication is done
                // in long, so it does not overflow.
                holder.commentDateText.setText(PrettyTime(MessageTime * 1000));
                // Cleared first so a reused row never shows the previous comment's sticker while
                // the new one loads.
                holder.stickerView.setImageDrawable(null);
                // A sticker string longer than 3 chars splits into a 3-char pack folder and the
                // sticker id after it: "abc15" gives host + "abc/15.png" for the full image and
                // host + "abc/t_15.png" for the thumbnail. The sticker replaces the comment text.
                // A null mCSticker throws here and drops to the fallback at the end.
                if (mCSticker.length() > 3) {
                    holder.stickerView.setVisibility(View.VISIBLE);

                    holder.commentText.setVisibility(View.GONE);
                    String sPK = mCSticker.substring(0, 3);
                    String sID = mCSticker.substring(3);
                    String stUrl = getStickerHost() + sPK + "/" + sID + ".png";
                    String ttUrl = getStickerHost() + sPK + "/t_" + sID + ".png";
                    // If the full-size sticker is not in the disk cache, the thumbnail is shown
                    // first and, once it loads, the full image is requested into the same view. If
                    // the thumbnail fails, nothing further is requested and the view stays empty.
                    // A cached full image is shown directly.
                    if (DiskCacheUtils.findInCache(stUrl, ImageLoader.getInstance().getDiskCache()) == null) {
                        ImageLoader.getInstance().displayImage(ttUrl, holder.stickerView, stickerOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view1) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view1, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view1, Bitmap bitmap) {
                                ImageLoader.getInstance().displayImage(stUrl, holder.stickerView, stickerOptions);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view1) {
                            }
                        });
                    } else ImageLoader.getInstance().displayImage(stUrl, holder.stickerView, stickerOptions);
                } else holder.stickerView.setVisibility(GONE);

                // Tapping the comment body opens the comment menu for this comment's id, text and
                // owner.
                holder.commentParent.setOnClickListener((View view3) -> {
                    openCommentMenu(ID,Message_Text,MessageOwnerID,context,view3);
                });
                // Returning here skips all post binding and the fallback after the try.
                return;
            } else {
                // Post path: shows the post background and hides the comment view, the reverse of
                // the comment path.
                holder.myBackground.setVisibility(VISIBLE);
                holder.commentView.setVisibility(GONE);
                if (Message_Text != null) {
                    // Text shorter than 2 chars hides the text view. Longer text gets the hashtag
                    // color and a handler that opens the tapped tag. A null text leaves visibility
                    // unchanged. The text itself is set further down.
                    if (Message_Text.length() < 2)
                        holder.messageText.setVisibility(View.GONE);
                    else {
                        holder.messageText.setVisibility(View.VISIBLE);
                        holder.messageText.setHashtagModeColor(ContextCompat.getColor(context,R.color.SecondColor));

                        holder.messageText.setAutoLinkOnClickListener((ism,value)-> {
                            openHashTag(context,ism , value);
                        });
                    }
                }
                // A null or at most 3-char list means no media: the grid is cleared and hidden. A
                // list with exactly one comma-separated item stores it in firstMedia for the
                // single picture or video branch. Two or more items build the thumbnail grid.
                if (mMediaList == null || mMediaList.length() <= 3) {
                    holder.picLinesLayout.removeAllViews();
                    holder.picLinesLayout.setVisibility(GONE);
                } else {
                    String[] mlist = mMediaList.split(",");
                    if (mlist.length == 1) {
                        firstMedia = mlist[0];
                        holder.picLinesLayout.removeAllViews();
                        holder.picLinesLayout.setVisibility(GONE);
                    } else if (mlist.length > 1) {
                        firstMedia = "";
                        ArrayList<Picture> arrayOfPic = new ArrayList<>();
                        // Only the first item is checked. If it contains "http", every item is
                        // taken as a full URL and turned into a thumbnail URL by AppUtils2's
                        // partition. Otherwise each is a file name: owner "42" and "a.jpg" give
                        // base + "42/tn_42_a.jpg".
                        if (mlist[0].contains("http")) {
                            for (String aMlist : mlist)
                                arrayOfPic.add(new Picture(AppUtils2.getPartition().toThumbUrl(aMlist)));
                        } else
                            for (String aMlist : mlist)
                                arrayOfPic.add(new Picture(Public_Data.getPostImageBaseUrl() + MessageOwnerID + "/tn_" + MessageOwnerID + "_" + aMlist));
                        // The grid is rebuilt from nothing on every bind because the reused row
                        // may still hold the previous post's lines.
                        holder.picLinesLayout.removeAllViews();
                        int filesCount = mlist.length;
                        int numPicsPerLine = 3;
                        // Three cells per line and lines = ceil(count / 3). Five images give 1.67,
                        // so 2 lines and 6 cells. The sixth cell, index 5, is past the list: it
                        // gets no image, no listener and a hidden spinner, but still takes its
                        // share of width so both lines align.
                        double numLines = (double) filesCount / numPicsPerLine;
                        int numScreenShotLines = (int) Math.ceil(numLines);
                        LinearLayout[] view_line = new LinearLayout[numScreenShotLines];

                        int imageCount = 0;


                        for (int i = 0; i < numScreenShotLines; i++) {
                            view_line[i] = new LinearLayout(context);
                            view_line[i].setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            view_line[i].setLayoutParams(llp);
                            holder.picLinesLayout.addView(view_line[i]);

                            for (int ii = 0; ii < numPicsPerLine; ii++) {
                                // Each cell inflates its own layout. The spinner is shown and the
                                // error icon hidden until the load outcome decides them.
                                View view2 = LayoutInflater.from(context).inflate(R.layout.gallery_screenshot_fresco, null);
                                final SimpleDraweeView ImgScreenShot = (SimpleDraweeView) view2.findViewById(R.id.ImgScreenShot);
                                final View img_progresses = view2.findViewById(R.id.img_progresses);
                                final ImageView img_Error = (ImageView) view2.findViewById(R.id.img_Error);

                                img_progresses.setVisibility(View.VISIBLE);
                                img_Error.setVisibility(View.GONE);
                                // The tag stores the cell's index; openZoomGallery reads it back
                                // so the zoom screen opens at this picture.
                                ImgScreenShot.setTag(imageCount);

                                if (imageCount >= mlist.length)
                                    img_progresses.setVisibility(View.GONE);

                                if (imageCount < mlist.length)
                                    ImgScreenShot.setOnClickListener((View v) -> {
                                        openZoomGallery(context,arrayOfPic,ImgScreenShot,v);
                                    });
                                if (imageCount < mlist.length) {
                                    // Mode 1 loads the thumbnail at once. The spinner hides on
                                    // success; on failure the spinner hides and the error icon
                                    // appears.
                                    if (pictureMode == 1) {
                                        ImgScreenShot.setController(Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener<ImageInfo>() {
                                            @Override
                                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                onImageInfoSet(id, imageInfo, anim);
                                            }

                                            @Override
                                            public void onFailure(String id, Throwable throwable) {
                                                super.onFailure(id, throwable);
                                                img_progresses.setVisibility(GONE);
                                                img_Error.setVisibility(VISIBLE);

                                            }

                                            public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                super.onFinalImageSet(id, imageInfo, anim);

                                                img_progresses.setVisibility(GONE);


                                            }
                                        })
                                                .setUri(Uri.parse(arrayOfPic.get(imageCount).getName()))
                                                .build());
                                    } else {
                                        // In other modes the cell shows a placeholder, and this
                                        // listener replaces the zoom listener set above. The first
                                        // tap loads the thumbnail, and loadGalleryImage then
                                        // installs zoom. position is a final copy because the
                                        // lambda cannot capture the changing counter.
                                        img_progresses.setVisibility(GONE);
                                        ImgScreenShot.setImageResource(R.drawable.click_for_show);
                                        final int position = imageCount;
                                        ImgScreenShot.setOnClickListener((View view3) -> {
                                           loadGalleryImage(img_progresses, ImgScreenShot,  img_Error, context, arrayOfPic, position, view3);
                                        });
                                    }
                                }
                                // Width 0 with weight 1 splits each line's width equally among its
                                // three cells.
                                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
                                        0, ViewGroup.LayoutParams.MATCH_PARENT);
                                imageViewLayoutParams.weight = 1.0f;
                                view_line[i].addView(view2, imageViewLayoutParams);
                                imageCount++;
                            }
                        }
                        holder.picLinesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Tapping the liker area opens the list of users who liked this post id.
            holder.likerListArea.setOnClickListener((View view3) -> {
                openLikerList(context,ID,view3);
            });

            holder.senderName.setText(Sender);
            if (Message_Text != null) {
                // setAutoLinkText applies the hashtag linking enabled in the holder; a null text
                // is cleared to an empty string.
                holder.messageText.setAutoLinkText(Message_Text);
            } else holder.messageText.setText("");
            try {
                if (mColor.length() > 0) {
                    holder.senderName.setTextColor(Color.parseColor("#" + mColor));
                } else {
                    holder.senderName.setTextColor(Color.parseColor("#000000"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Same rounded avatar handling as comments; this tap handler also passes the sender
            // name to the profile screen.
            ImageLoader.getInstance().displayImage(MessageOwnerPic, holder.userImage, avatarOptions);
            holder.userImage.setOnClickListener((View view3) -> {
                openUserProfileNamed(context,MessageOwnerID,Sender,view3);
            });

            holder.dateText.setText(PrettyTime(MessageTime * 1000));
            // Video overlays start hidden on every bind and are shown again only when a video
            // thumbnail finishes loading.
            holder.videoTitleText.setVisibility(GONE);
            holder.timeText.setVisibility(GONE);
            holder.playIcon.setVisibility(View.GONE);
            // Single picture when there is no video (under 3 chars) and firstMedia has more than 3
            // chars. A name without "http" expands so that owner "42" and "a.jpg" give base +
            // "42/42_a.jpg". The URL goes into the view's tag, where openZoomPicture and
            // shareFresco read it. A null MessageVideo throws here and sends the row to the
            // fallback.
            if (MessageVideo.length() < 3 && firstMedia.length() > 3) {
                String pictureUrl = firstMedia;
                if(!pictureUrl.contains("http"))
                    pictureUrl = getPostImageBaseUrl() + MessageOwnerID + "/" + MessageOwnerID + "_" + firstMedia;
                holder.pictureView.setTag(pictureUrl);
                holder.pictureView.setVisibility(VISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                // Mode 1 loads the picture at once and sizes the view from the decoded image;
                // tapping then opens zoom.
                if (pictureMode == 1) {
                    holder.pictureView.setController(Fresco.newDraweeControllerBuilder()
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {

                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                    onImageInfoSet(id, imageInfo, anim);
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    holder.loadingView.setVisibility(GONE);

                                }

                                public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                                    super.onFinalImageSet(id, imageInfo, anim);
                                    // Width over height sets the aspect ratio so the picture keeps
                                    // its proportions: 1200x800 gives 1.5. Ratios below 0.3, such
                                    // as 200x1000 giving 0.2, are replaced by 1, so very tall
                                    // images show as squares.
                                    float f = (float) imageInfo.getWidth() / imageInfo.getHeight();
                                    if (f < 0.3) f = 1;
                                    holder.pictureView.setAspectRatio(f);
                                    holder.loadingView.setVisibility(GONE);


                                }

                            })
                            .setUri(Uri.parse(pictureUrl))
                            .build());

                    // Tapping opens the zoom screen with the URL held in the view's tag and the B_
                    // prefix.
                    holder.pictureView.setOnClickListener((View v) -> {
                        openZoomPicture(context,v);
                    });
                } else {
                    // In other modes a placeholder is shown; loadSinglePicture loads on tap and
                    // only then installs the zoom listener.
                    holder.loadingView.setVisibility(View.GONE);
                    holder.pictureView.setImageResource(R.drawable.click_for_show);
                    final String media = firstMedia;
                    holder.pictureView.setOnClickListener((View view3) -> {
                        loadSinglePicture(holder, MessageOwnerID, media, context, view3);
                    });
                }
            } else {
                try {
                    // Video branch: firstMedia splits on "|" into duration in seconds, title and
                    // thumbnail URL. A firstMedia under 5 chars shows the generic video drawable
                    // instead. With fewer than three parts, dd[2] throws and the catch below hides
                    // the picture, play icon and spinner.
                    if (MessageVideo.length() > 2) {
                        final String[] dd = firstMedia.split("\\|");

                        holder.pictureView.setVisibility(View.VISIBLE);
                        holder.loadingView.setVisibility(View.VISIBLE);
                        if(firstMedia.length()<5)  {
                            holder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.video));
                            holder.loadingView.setVisibility(GONE);
                        }
                        else
                            holder.pictureView.setController(Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                            onImageInfoSet(id, imageInfo, anim);
                                        }

                                        @Override
                                        public void onFailure(String id, Throwable throwable) {
                                            super.onFailure(id, throwable);
                                            // When the thumbnail fails, all overlays are hidden,
                                            // the view goes square and Picasso loads the generic
                                            // video drawable into it.
                                            holder.playIcon.setVisibility(GONE);
                                            holder.timeText.setVisibility(GONE);
                                            holder.videoTitleText.setVisibility(GONE);
                                            holder.loadingView.setVisibility(GONE);
                                            holder.pictureView.setAspectRatio(1);
                                            Picasso.get().load(R.drawable.video).into(holder.pictureView);
                                        }

                                        public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                                            super.onFinalImageSet(id, imageInfo, anim);
                                            // After the shared aspect-ratio step, the duration is
                                            // formatted: 3725 seconds gives 1 hour, 2 minutes and
                                            // 5 seconds, shown as "01:02:05". A non-numeric
                                            // duration or a missing title is caught and leaves
                                            // that text as it was.
                                            float f = (float) imageInfo.getWidth() / imageInfo.getHeight();
                                            if (f < 0.3) f = 1;
                                            holder.pictureView.setAspectRatio(f);
                                            holder.loadingView.setVisibility(GONE);
                                            holder.playIcon.setVisibility(View.VISIBLE);
                                            holder.timeText.setVisibility(View.VISIBLE);
                                            holder.videoTitleText.setVisibility(View.VISIBLE);
                                            try {
                                                int duration = Integer.valueOf(dd[0]);
                                                int hours = duration / 3600;
                                                int minutes = (duration % 3600) / 60;
                                                int seconds = duration % 60;
                                                String timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                                                holder.timeText.setText(timeString);
                                            } catch (Exception ex) {
                                            }
                                            try {
                                                holder.videoTitleText.setText(dd[1]);
                                            } catch (Exception ex) {
                                            }
                                        }

                                    })
                                    .setUri(Uri.parse(dd[2]))
                                    .build());
                        // The same listener goes on the picture and the play icon, so tapping
                        // either plays this post's video.
                        View.OnClickListener onClickListener = v -> playVideo(ID,context,MessageVideo,v);
                        holder.pictureView.setOnClickListener(onClickListener);
                        holder.playIcon.setOnClickListener(onClickListener);
                    } else {
                        // Neither a video nor a single picture: picture area, play icon and
                        // spinner are hidden.
                        holder.pictureView.setVisibility(GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.loadingView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    holder.pictureView.setVisibility(GONE);
                    holder.playIcon.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.GONE);
                }
            }
            try {
                // Tapping the content area opens the comment menu for the post and attaches the
                // current picture when it can be read as a bitmap.
                holder.contentArea.setOnClickListener((View view3) -> {
                    openCommentMenuWithImage(holder, ID,Message_Text,MessageOwnerID,context,view3);



                });
            } catch (Exception ignore) {}

            // The handler captures PID and the like count as they were at bind time; toggleLike
            // computes the new count from these values.
            holder.likeArea.setOnClickListener((View view3) -> {
                toggleLike(context,PID,ID,holder, MessageLikeCount,view3);
            });
            // PID 0 uses the circle_back background with grey text; otherwise circle_back2 with
            // white text, the same style toggleLike applies when liking.
            if (PID == 0) {
                try {
                    holder.likeArea.setBackgroundResource(R.drawable.circle_back);
                    holder.plusOneText.setTextColor(Color.parseColor("#6d6d6d"));
                } catch (Exception ignore) {}

            } else {
                try {
                    holder.likeArea.setBackgroundResource(R.drawable.circle_back2);
                    holder.plusOneText.setTextColor(Color.parseColor("#ffffff"));
                } catch (Exception ignore) {}
            }

            // A like count of "0" hides the counter; any other string is shown as is.
            String likes = MessageLikeCount;
            if (MessageLikeCount.equals("0")) {
                holder.likeCountText.setVisibility(View.GONE);
            } else {
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(likes);
            }
            // "0" and "-3" both hide the comment counter and any other value is shown. -1 never
            // reaches here because comment rows returned earlier.
            if (MessageCommentCount.equals("0") || MessageCommentCount.equals("-3"))
                holder.commentCountText.setVisibility(View.GONE);
            else {
                holder.commentCountText.setVisibility(View.VISIBLE);
                holder.commentCountText.setText(MessageCommentCount);
            }
            // The support area opens SeeMoreDialog for this post after the login check in
            // openSeeMore.
            holder.supportArea.setOnClickListener((View view3) -> {
                openSeeMore(context,ID,view3);
            });
            // A MessagePic longer than 5 chars is parsed as a JSON Chanel and replaces whatever
            // the picture view showed with a center-cropped banner at aspect ratio 2 plus the
            // channel name. A parse failure hides only the name. A null MessagePic leaves the
            // name's visibility untouched.
            if (MessagePic != null) {
                if (MessagePic.length() > 5) {
                    try {
                        Chanel aChannel = new GsonBuilder().create().fromJson(MessagePic, new TypeToken< Chanel >() {
                        }.getType());


                        holder.pictureView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        holder.pictureView.setAspectRatio(2);
                        holder.pictureView.setVisibility(VISIBLE);
                        holder.channelNameText.setVisibility(VISIBLE);
                        holder.channelNameText.setText(aChannel.getCname());
                        // A group with a picture string under 2 chars after trimming shows the gbg
                        // drawable; otherwise its picture URL is loaded. Tapping opens the group
                        // profile.
                        if (aChannel.IsGroup()) {
                            if (aChannel.getCpic().trim().length() < 2)
                                holder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.gbg));
                            else
                                holder.pictureView.setController(Fresco.newDraweeControllerBuilder()
                                        .setControllerListener(new BaseControllerListener<ImageInfo>() {

                                            @Override
                                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                onImageInfoSet(id, imageInfo, anim);
                                            }

                                            @Override
                                            public void onFailure(String id, Throwable throwable) {
                                                super.onFailure(id, throwable);

                                            }

                                            public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                super.onFinalImageSet(id, imageInfo, anim);


                                            }

                                        })
                                        .setUri(Uri.parse(aChannel.getCpic()))
                                        .build());

                            holder.pictureView.setOnClickListener((View view3) -> {
                                openGroupProfile(context,aChannel,view3);
                            });

                        } else {
                            // A channel with no usable picture shows banner_channel; otherwise the
                            // picture loads center-cropped. Tapping opens the channel profile.
                            if (aChannel.getCpic().trim().length() < 2)
                                holder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.banner_channel));
                            else {
                                holder.pictureView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                holder.pictureView.setController(Fresco.newDraweeControllerBuilder()
                                        .setControllerListener(new BaseControllerListener<ImageInfo>() {

                                            @Override
                                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                onImageInfoSet(id, imageInfo, anim);

                                            }

                                            @Override
                                            public void onFailure(String id, Throwable throwable) {
                                                super.onFailure(id, throwable);

                                            }

                                            public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                super.onFinalImageSet(id, imageInfo, anim);


                                            }

                                        })
                                        .setUri(Uri.parse(aChannel.getCpic()))
                                        .build());
                            }
                            holder.pictureView.setOnClickListener((View view3) -> {
                                openChannelProfile(context,aChannel,view3);
                            });

                        }
                    } catch (Exception ex) {
                        holder.channelNameText.setVisibility(GONE);
                    }
                } else holder.channelNameText.setVisibility(GONE);
            }

            try {
                // A sponsor JSON list longer than 3 chars becomes one TextView per sponsor. The
                // view id is set to the user id parsed as int, so openProfileById can read it back
                // from the view. A non-numeric id throws, and the empty catch stops the list at
                // that sponsor.
                if (mSpnsers.length() > 3) {
                    holder.supportersLayout.setVisibility(View.VISIBLE);
                    holder.supportersLayout.removeAllViews();
                    List<sponser> aSponsers = new GsonBuilder().create().fromJson(mSpnsers, new TypeToken<List<sponser>>() {
                    }.getType());
                    holder.supportersTitle.setVisibility(VISIBLE);
                    for (sponser aSponser : aSponsers) {
                        TextView btn = (TextView) LayoutInflater.from(context).inflate(R.layout.txt_sponsers, null);
                        btn.setText(aSponser.getUserName());
                        btn.setId(Integer.parseInt(aSponser.getUserID()));
                        btn.setOnClickListener((View view3) -> {
                            openProfileById(context,view3);
                        });
                        holder.supportersLayout.addView(btn);
                    }
                } else {
                    // An empty or short sponsor string hides the sponsor layout.
                    holder.supportersLayout.setVisibility(View.GONE);
                    holder.supportersTitle.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
            }
            // Sharing passes the picture view's tag as the image URL together with the post text.
            holder.shareArea.setOnClickListener((View view13)->{

                shareFresco(context,holder,Message_Text,view13);

            });

            // Successful post binding returns here so the fallback below does not run.
            return;
        } catch (Exception ignore) {
        }
        // Reached only when an exception escaped the try above, e.g. a null or non-numeric comment
        // count; the row is switched to the comment view.
        holder.myBackground.setVisibility(View.GONE);
        holder.commentView.setVisibility(View.VISIBLE);

    }

    /**
     * Casts the adapter's context to Activity, which throws ClassCastException if the adapter was
     * built with any other context.
     */
    private void showJsonDialog(String s) {
        Public_Function.ShowJsonDialog((Activity) context, s, null, null);
    }

    /**
     * Ignores the error, so a failed like or unlike shows no message.
     */
    private static void onError(VolleyError error) {
    }

    /**
     * Shows CommentMenuActivity through the fragment manager, so context must be a
     * FragmentActivity. The comment id and owner id must parse as int, or Integer.valueOf throws.
     * The global MOwnerID and thisMessageOwnerID values go along as longs.
     */
    private static void openCommentMenu(String iD, String message_Text, String messageOwnerID, Context context, View view3) {
        CommentMenuActivity df = new CommentMenuActivity();
        Bundle b = new Bundle();
        b.putString("ID", iD);
        b.putInt("CommentID", Integer.valueOf(iD));
        b.putString("CommentText", message_Text);
        b.putInt("CommentOwnerID", Integer.valueOf(messageOwnerID));
        b.putLong("MOwnerID", MOwnerID);
        b.putLong("MessageOwnerID", thisMessageOwnerID);
        df.setArguments(b);
        df.show(((FragmentActivity) context).getSupportFragmentManager(), "CMF");
    }

    /**
     * A stored "uname" under 2 chars shows LoginOrRegister instead. Like path: sends "1" and at
     * once styles the button as liked and shows count + 1 ("4" becomes "5"), then starts a
     * one-second background transition. Unlike path: sends "0" and writes the provider right away.
     * Exceptions, including a non-numeric count, are swallowed.
     */
    private void toggleLike(Context context, int PID, String iD, MessageViewHolder holder, String messageLikeCount, View view3) {
        if (SecureSharedData.getData(context, "uname", "").length() < 2) {
            new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "LoginOrRegister");
        } else try {
            if (PID == 0) {
                ///////////////////  Like ////////////////

                MainNetwork.Set_Like_or_Unlike(context, likeResponseListener, likeErrorListener, iD, "1");

                holder.likeArea.setBackgroundResource(R.drawable.circle_back2);
                holder.plusOneText.setTextColor(Color.parseColor("#ffffff"));
                holder.likeCountText.setText(String.valueOf(Integer.valueOf(messageLikeCount) + 1));
                if (holder.likeCountText.getVisibility() == View.GONE)
                    holder.likeCountText.setVisibility(VISIBLE);
                // like_background must be a TransitionDrawable; otherwise the cast throws, the
                // catch swallows it and the delayed save is never scheduled.
                holder.likeArea.setBackgroundResource(R.drawable.like_background);
                final TransitionDrawable trans = (TransitionDrawable) holder.likeArea.getBackground();
                trans.startTransition(1000);
                // The one-second delay matches the transition length, so saveLike's provider
                // writes and notification come after the animation has played.
                new Handler().postDelayed(() -> {
                    saveLike(messageLikeCount,context,iD);
                }, 1000);

            } else {
                ///////////////////  UnLike ////////////////
                MainNetwork.Set_Like_or_Unlike(context, likeResponseListener, likeErrorListener, iD, "0");

                // Unlike writes the count minus one ("5" becomes "4"), deletes this post's row
                // from the likes table and notifies replyCommentUri. The button is not restyled
                // here; it changes only when the row binds again.
                final ContentValues Cv = new ContentValues();
                Cv.put("MessageLikeCount", String.valueOf(Integer.valueOf(messageLikeCount) - 1));
                context.getContentResolver().update(messagesUri, Cv, "_id=?", new String[]{iD});
                context.getContentResolver().delete(myLikesUri, "PID=?", new String[]{iD});
                context.getContentResolver().notifyChange(replyCommentUri, null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes count + 1 from the value captured at bind time, inserts a likes row with PID set to
     * the post id and TL set to the current time in milliseconds, then notifies replyCommentUri.
     */
    private static void saveLike(String messageLikeCount, Context context, String iD) {
        ContentValues Cv = new ContentValues();
        Cv.put("MessageLikeCount", String.valueOf(Integer.valueOf(messageLikeCount) + 1));
        context.getContentResolver().update(messagesUri, Cv, "_id=?", new String[]{iD});
        Cv = new ContentValues();
        Cv.put("PID", iD);
        Cv.put("TL", System.currentTimeMillis());
        context.getContentResolver().insert(myLikesUri, Cv);
        context.getContentResolver().notifyChange(replyCommentUri, null);
    }

    /**
     * Requires a stored user name of at least 2 chars, then shows SeeMoreDialog for the post id
     * with isNew false.
     */
    private static void openSeeMore(Context context, String iD, View view3) {
        if (SecureSharedData.getData(context, "uname", "").length() < 2)
            new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "LoginOrRegister");
        else {
            SeeMoreDialog df = new SeeMoreDialog();
            Bundle b = new Bundle();
            b.putString("MSGID", iD);
            b.putBoolean("isNew", false);
            df.setArguments(b);
            df.show(((FragmentActivity) context).getSupportFragmentManager(), "SeeMoreDialog");
        }
    }
    /**
     * Same login check, then opens the group profile; the owner id must parse as int. Member is
     * always passed as false.
     */
    private static void openGroupProfile(Context context, Chanel aChannel, View view3) {
        if (SecureSharedData.getData(context, "uname", "").length() < 2)
            new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "LoginOrRegister");
        else {
            Intent intent = new Intent(context, GroupProfileActivity.class);
            intent.putExtra("ID", aChannel.getCid());
            intent.putExtra("GroupName", aChannel.getCname());
            intent.putExtra("GroupLogo", aChannel.getCpic());
            intent.putExtra("Parent", "MessageAdapter");
            intent.putExtra("OwnerID", Integer.valueOf(aChannel.getCownerid()));
            intent.putExtra("Member", false);
            context.startActivity(intent);
        }
    }
    /**
     * Same login check; here both channel id and owner id are parsed as Integer, and Parent is set
     * to "PublicGroupsList".
     */
    private static void openChannelProfile(Context context, Chanel aChannel, View view3) {
        if (SecureSharedData.getData(context, "uname", "").length() < 2)
            new LoginOrRegister().show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "LoginOrRegister");
        else {
            Intent intent = new Intent(context, ChannelProfileActivity.class);
            intent.putExtra("ID", Integer.valueOf(aChannel.getCid()));
            intent.putExtra("ChanelName", aChannel.getCname());
            intent.putExtra("ChanelLogo", aChannel.getCpic());
            intent.putExtra("Parent", "PublicGroupsList");
            intent.putExtra("OwnerID", Integer.valueOf(aChannel.getCownerid()));
            context.startActivity(intent);
        }
    }
    /**
     * Recovers the sponsor's user id from the view id and the name from the view text, both set
     * when the sponsor list was built in bindView.
     */
    private static void openProfileById(Context context, View view3) {
        context.startActivity(new Intent(context, ProfileActivity.class)
                .putExtra("userid", String.valueOf(view3.getId()))
                .putExtra("User_Name", ((TextView) view3).getText().toString()));
    }
    /**
     * Same extras as openCommentMenu, plus the current picture compressed to PNG at quality 100
     * under "image". If the drawable is not a BitmapDrawable the cast throws, the catch swallows
     * it and the menu opens without an image.
     */
    private static void openCommentMenuWithImage(MessageViewHolder holder, String iD, String message_Text, String messageOwnerID, Context context, View view3) {
        CommentMenuActivity df = new CommentMenuActivity();
        Bundle b = new Bundle();
        try {
            Bitmap bitmap = ((BitmapDrawable) holder.pictureView.getDrawable()).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            b.putByteArray("image", byteArray);
        } catch (Exception ex) {
        }
        b.putString("ID", iD);
        b.putInt("CommentID", Integer.valueOf(iD));
        b.putString("CommentText", message_Text);
        b.putInt("CommentOwnerID", Integer.valueOf(messageOwnerID));
        b.putLong("MOwnerID", MOwnerID);
        b.putLong("MessageOwnerID", thisMessageOwnerID);
        df.setArguments(b);
        df.show(((FragmentActivity) context).getSupportFragmentManager(), "CMF");
    }

    /**
     * Plays a downloaded copy at external storage + VideoPath + "<id>.mp4" directly when it
     * exists. Otherwise it stores that path in the global VideoUrl and follows the saved play
     * mode: dialog, download then play, or play at once. Any other mode does nothing.
     */
    private void playVideo(String iD, Context context, String messageVideo, View view) {
        String fName = iD + ".mp4";
        final File file = new File(Environment.getExternalStorageDirectory() + VideoPath + fName);
        if (file.exists()) {
            final Intent intent = new Intent(context, VideoPlayer.class);
            intent.putExtra("url", file.getPath());
            context.startActivity(intent);
        } else {
            VideoUrl = Environment.getExternalStorageDirectory() + VideoPath + fName;
            VideoPlayMode PS = settings.getPlayStatus();
            switch (PS) {
                case ShowDialog:
                    PlayVideoDialog newFragment = new PlayVideoDialog();
                    final Bundle b = new Bundle();
                    b.putString("url", messageVideo);
                    b.putString("MSGID", iD);
                    newFragment.setArguments(b);
                    newFragment.show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "PlayVideoDialog");
                    break;
                case AutoDownloadAndPlay:
                    PlayVideoDialog.DownloadAndPlay(context, messageVideo, iD);
                    break;
                case AutoPlay:
                    PlayVideoDialog.PlayNow(context, messageVideo, iD);
                    break;
            }
        }
    }

    /**
     * Builds the full picture URL the same way bindView does and loads it. On success it sizes the
     * view with the same 0.3 floor and only then installs the zoom listener, so the placeholder
     * tap does not open zoom.
     */
    private void loadSinglePicture(MessageViewHolder holder, String messageOwnerID, String media, Context context, View view3) {
        holder.loadingView.setVisibility(View.VISIBLE);
        String sPicURl = media;
        if (!media.contains("http"))
            sPicURl = getPostImageBaseUrl() + messageOwnerID + "/" + messageOwnerID + "_" + media;
        String finalSPicURl = sPicURl;
        holder.pictureView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                onImageInfoSet(id, imageInfo, anim);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                holder.loadingView.setVisibility(GONE);

            }

            public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                float f = (float) imageInfo.getWidth() / imageInfo.getHeight();
                if (f < 0.3) f = 1;
                holder.pictureView.setAspectRatio(f);
                holder.loadingView.setVisibility(GONE);
                holder.pictureView.setOnClickListener((View v) -> {
                    openZoomPicture(context, v);
                });
            }

        })
                .setUri(Uri.parse(finalSPicURl))
                .build());
    }

    /**
     * Reads the picture URL from the view's tag, set in bindView's single-picture branch, and
     * opens zoom with the B_ prefix.
     */
    private static void openZoomPicture(Context context, View v) {
        context.startActivity(new Intent(context, ZoomActivity.class)
                .putExtra("Data", new ZoomObject(new Picture(v.getTag().toString()), Prefix.B_, false, SourceImageLoader.Fresco)));
    }

    /**
     * Opens the post sender's profile with owner id and display name as extras.
     */
    private static void openUserProfileNamed(Context context, String messageOwnerID, String sender, View view3) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userid", messageOwnerID);
        intent.putExtra("User_Name", sender);
        context.startActivity(intent);
    }

    /**
     * Opens the liker list with the post id as the "ID" extra.
     */
    private static void openLikerList(Context context, String iD, View view) {
        context.startActivity(new Intent(context, LikerListActivity.class).putExtra("ID", iD));
    }

    /**
     * imageCount is the index into arrayOfPic for this cell. On success the spinner and error icon
     * hide and the load-on-tap listener is replaced by one that opens the gallery zoom.
     */
    private void loadGalleryImage(View img_progresses, SimpleDraweeView imgScreenShot, ImageView img_Error, Context context, ArrayList<Picture> arrayOfPic, int imageCount, View view3) {
        img_progresses.setVisibility(View.VISIBLE);
        imgScreenShot.setController(Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                onImageInfoSet(id, imageInfo, anim);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                img_progresses.setVisibility(GONE);
                img_Error.setVisibility(VISIBLE);

            }

            public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                img_progresses.setVisibility(GONE);
                img_Error.setVisibility(GONE);
                imgScreenShot.setOnClickListener((View v) -> {
                    openZoomGallery(context, arrayOfPic, imgScreenShot, v);
                });
            }

        })
                .setUri(Uri.parse(arrayOfPic.get(imageCount).getName()))
                .build());
    }

    /**
     * Only the hashtag mode is enabled on the text view, so mode is ignored; the tapped value is
     * trimmed before being passed as the "tag" extra.
     */
    private static void openHashTag(Context context,AutoLinkMode mode, String value) {
        context.startActivity(new Intent(context, HashTagMessagesActivity.class).putExtra("tag", value.trim()));
    }


    /**
     * Casts the cell's tag back to the int index set in bindView and opens the whole picture list
     * at that index with the tn_ prefix.
     */
    private static void openZoomGallery(Context context, ArrayList<Picture> arrayOfPic, SimpleDraweeView imgScreenShot, View v) {
        context.startActivity(new Intent(context, ZoomActivity.class)
                .putExtra("Data", new ZoomObject(arrayOfPic,
                        (int) imgScreenShot.getTag(), Prefix.tn_, false, SourceImageLoader.Fresco)));
    }

    /**
     * Opens the comment sender's profile; the extras match openUserProfileNamed.
     */
    private static void openUserProfile(Context context,String messageOwnerID,String sender, View view3) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userid", messageOwnerID);
        intent.putExtra("User_Name", sender);
        context.startActivity(intent);
    }

    /**
     * Shares the image at the URL stored in the picture view's tag together with the post text.
     */
    private  static void shareFresco(Context context , MessageViewHolder holder,String Message_Text,View view) {

        AppHelper.shareImageFromUrl(context, (String) holder.pictureView.getTag(), Message_Text);
    }

    /**
     * Built once per row view in newView and reused on each bind through the view tag.
     */
    private class MessageViewHolder {
        TextView senderName, dateText, likeCountText, commentCountText, tagText,
                plusOneText, commentDateText,timeText,videoTitleText,commentSenderText,channelNameText;
        AutoLinkTextView  messageText;
        EmojiconTextView commentText;
        SimpleDraweeView pictureView;
        ImageView userImage,commentUserImage,playIcon,eyeIcon;
        RelativeLayout footerArea;
        View loadingView,supportersTitle,viewBottom,viewTop,shareArea,commentView,myBackground,commentParent,tagArea;
        FlexboxLayout supportersLayout;
        RelativeLayout likeArea, contentArea,mainPost,headerArea;
        LinearLayout picLinesLayout;
        View supportArea,likerListArea;
        ImageView stickerView;

        MessageViewHolder(View row) {
            senderName = (TextView) row.findViewById(R.id.txtSender);
            messageText = (AutoLinkTextView) row.findViewById(R.id.txtMessage);
            // Text is capped at 64 lines, and hashtag linking is added once here rather than on
            // each bind.
            messageText.setMaxLines(64);
            messageText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG);
            userImage = (ImageView) row.findViewById(R.id.UserImage);
            dateText = (TextView) row.findViewById(R.id.textDate);
            pictureView = (SimpleDraweeView) row.findViewById(R.id.Img_JokePic);
            loadingView = row.findViewById(R.id.img_loading);
            commentCountText = (TextView) row.findViewById(R.id.CommentCount);
            likeCountText = (TextView) row.findViewById(R.id.txtLike);
            plusOneText = (TextView) row.findViewById(R.id.txt1pluse);
            tagArea = row.findViewById(R.id.Rel_Tag);
            mainPost = (RelativeLayout) row.findViewById(R.id.main_post);
            footerArea = (RelativeLayout) row.findViewById(R.id.FooterPM);
            likerListArea = row.findViewById(R.id.likerlist);
            headerArea = (RelativeLayout) row.findViewById(R.id.Rel_Header);
            commentDateText = (TextView) row.findViewById(R.id.textDate_comment);
            commentText = (EmojiconTextView) row.findViewById(R.id.TxtMessage_Comment);
            likeArea = (RelativeLayout) row.findViewById(R.id.LikeArea);
            contentArea = (RelativeLayout) row.findViewById(R.id.relativeLayout1);
            tagText = (TextView) row.findViewById(R.id.txtTag);
            timeText = (TextView) row.findViewById(R.id.txtTime);
            videoTitleText = (TextView) row.findViewById(R.id.txtVideoTitle);
            playIcon = (ImageView) row.findViewById(R.id.img_play);
            picLinesLayout = (LinearLayout) row.findViewById(R.id.linPicLines);
            supportArea = row.findViewById(R.id.SupportPost);

            stickerView = (ImageView) row.findViewById(R.id.img_Sticker);
            viewBottom = row.findViewById(R.id.mView);
            viewTop = row.findViewById(R.id.mViewTop);
            channelNameText = (TextView) row.findViewById(R.id.txtCName);
            supportersLayout = (FlexboxLayout) row.findViewById(R.id.FLSupport);
            supportersTitle = row.findViewById(R.id.FLSupportTitle);
            shareArea = row.findViewById(R.id.ShareArea);
            // The lin_space view is hidden once at creation; bindView never shows it again.
            row.findViewById(R.id.lin_space).setVisibility(View.GONE);
            myBackground = row.findViewById(R.id.MyBackGround);
            commentView=row.findViewById(R.id.CommentView);
            commentUserImage=(ImageView) row.findViewById(R.id.CUserImage);
            commentSenderText=(TextView) row.findViewById(R.id.txtCSender);
            commentParent=row.findViewById(R.id.CommentParent);
            eyeIcon=(ImageView) row.findViewById(R.id.img_eye);
        }
    }

}
