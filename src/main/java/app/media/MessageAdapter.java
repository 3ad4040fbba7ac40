/*
 * Binds the rows of a message cursor into RecyclerView rows. bindView reads the columns and fills
 * in the name and the hashtag-linked text. It then picks one media layout: a strip of pictures,
 * one picture with a fallback URL, a video thumbnail, or a channel or group card parsed from JSON.
 * Images load through Fresco controllers whose listeners hide the spinner, set the aspect ratio or
 * retry another URL. Row actions ride on tags of the menu button: comments go to the
 * ReportFragment, and both delete paths end in deleteMessage, which removes the row from the
 * content provider and notifies the list.
 */
package app.media;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;

import app.dialog.CursorAdapter;
import app.helpers.AppHelper;
import app.helpers.Logger;
import com.facebook.imagepipeline.image.ImageInfo;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.tools.AutoLinkTextView;
import ir.melvono.baham.tools.LoadingDialog;
import com.luseen.autolinklibrary.AutoLinkMode;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.ui.shop.StoreActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.content.ContextCompat;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;

public class MessageAdapter extends CursorAdapter {
    /**
     * Selects eager image loading (1) or tap-to-load placeholders (any other value); it starts at
     * 1, and setActivity sets it back to 1 whenever it gets a non-null activity.
     */
    public int layoutMode = 1;
    /**
     * Created in the constructor; deleteMessage dismisses it if it is showing.
     */
    public LoadingDialog loadingDialog;
    public FragmentActivity activity;
    /**
     * Receives the row position from openComments.
     */
    public ReportFragment Listener;

    /**
     * setActivity runs before LoadingDialog.create, which receives the constructor argument
     * directly; a null activity leaves the activity field null for every later call that uses it.
     */
    public MessageAdapter(FragmentActivity activity, Cursor c, ReportFragment L) {
        super(c);
        setActivity(activity);
        this.Listener = L;
        loadingDialog=LoadingDialog.create(activity);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_layout, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Announces the removal at position, then a changed range starting there, so the rows after it
     * rebind and store their new position tags.
     */
    public void refreshRow(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getCursor().getCount());

    }

    /**
     * Static bridge that DeleteConfirmListener uses to reach deleteMessage on a given adapter.
     */
    public static void removeMessage(MessageAdapter self, String currly, int position) {
        self.deleteMessage(currly, position);
    }

    /**
     * Loads currPic's name first. On failure, a second controller retries the same URL with every
     * "tn_" removed, e.g. base42/tn_42_a.jpg becomes base42/42_a.jpg, and it replaces the first
     * controller on the same view. Success on either try hides the spinner; a second failure also
     * shows errorImage.
     */
    public final void loadThumbnail(SimpleDraweeView imageview, View progress, ImageView errorImage, Picture currPic) {
        DraweeController controller1 = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        ImageInfo imgI = (ImageInfo) imageInfo;
                        handleImage(id, imgI, animatable);

                    }

                    public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                        super.onFinalImageSet(id, imgI, animatable);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // Retry with the full-size picture
                        DraweeController controller =
                                Fresco.newDraweeControllerBuilder()
                                        .setControllerListener(new BaseControllerListener() {

                                            @Override
                                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                                ImageInfo imgI = (ImageInfo) imageInfo;
                                                handleImage(id, imgI, animatable);

                                            }

                                            public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                                                super.onFinalImageSet(id, imgI, animatable);
                                                progress.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void onFailure(String id, Throwable throwable) {
                                                super.onFailure(id, throwable);
                                                progress.setVisibility(View.GONE);
                                                errorImage.setVisibility(View.VISIBLE);

                                            }
                                        })
                                        .setUri(Uri.parse(currPic.getName().replace("tn_",
                                                ""
                                        ))).build();
                        imageview.setController(controller);
                    }
                })
                .setUri(Uri.parse(currPic.getName())).build();
        imageview.setController(controller1);
    }

    /**
     * Reads the row id from the plain tag and the owner id and position from keyed tags, so those
     * tags must already be set, as bindView does at its end. commentButtonlayout then opens
     * comments, deleteButtonlayout goes to confirmDelete and reportButtonlayout goes to
     * requestDelete, each given those values.
     */
    public final void bindActionButtons(View vtemp) {
        View viewpreview = vtemp.findViewById(R.id.commentButtonlayout);
        View viewreport = vtemp.findViewById(R.id.deleteButtonlayout);
        View viewhide = vtemp.findViewById(R.id.reportButtonlayout);
        String currly = (String) vtemp.getTag();
        String mOid = (String) vtemp.getTag(R.id.MessageOwnerID);
        int pos = (Integer) vtemp.getTag(R.id.position);
        viewpreview.setOnClickListener(v -> openComments(pos, v));
        viewreport.setOnClickListener(v -> confirmDelete(mOid, currly, pos, v));
        viewhide.setOnClickListener(v -> requestDelete(currly, mOid, pos, v));
    }

    /**
     * Bridges the CursorAdapter callback to the typed overload below; the cast relies on holders
     * coming from onCreateViewHolder.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        bindView((MessageViewHolder) holder, cursor, position);
    }

    /**
     * A null activity is ignored, which keeps the previous activity and layoutMode.
     */
    public final void setActivity(FragmentActivity activity) {
        if (activity != null) {
            this.activity = activity;
            layoutMode = 1;
        }
    }

    /**
     * Deletes the messages row whose _id equals currly, and notifyChange lets observers of
     * messagesUri reload. refreshRow then updates the list at position, whether or not a row was
     * matched.
     */
    public final void deleteMessage(String currly, int position) {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        String conditionHide = "_id" + "=?";
        activity.getContentResolver().delete(BahamContentProvider.messagesUri, conditionHide, new String[]{currly});
        activity.getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);

        refreshRow(position);
    }

    /**
     * Opens the hashtag message list for the tapped tag, trimmed, in the "tag" extra.
     */
    public final void openHashtag(AutoLinkMode autoLinkMode, String matchedText) {
        activity.startActivity(new Intent(activity,
                HashTagMessagesActivity.class)
                .putExtra("tag", matchedText.trim()));
    }

    /**
     * Opens the zoom screen on the whole picture list, starting at index, with the tn_ prefix
     * mode.
     */
    public final void openZoom(ArrayList picturesList, int index, View I) {
        activity.startActivity(ZoomActivity.createIntent(activity,
                new ZoomObject(picturesList, index, Prefix.tn_, false)));
    }

    /**
     * Same as openZoom, but the start index is the Integer tag that bindView put on I.
     */
    public final void openZoomFromTag(ArrayList picturesList, SimpleDraweeView I, View IH) {
        activity.startActivity(ZoomActivity.createIntent(activity,
                new ZoomObject(picturesList,
                        (Integer) I.getTag(), Prefix.tn_, false)));
    }

    /**
     * Tap-to-load step for one strip tile. IH is the tapped tile itself, so after the first tap
     * its click is replaced by openZoomFromTag and later taps zoom instead of reloading; the
     * picture at I's index is then loaded with the spinner shown.
     */
    public final void bindImageTile(ArrayList picturesList, SimpleDraweeView I, View progresstemp, ImageView errorImage, View IH) {
        IH.setOnClickListener(v -> openZoomFromTag(picturesList, I, v));
        progresstemp.setVisibility(View.VISIBLE);
        Picture currPic = (Picture) picturesList.get((Integer) I.getTag());
        loadThumbnail(I, progresstemp, errorImage, currPic);
    }

    /**
     * Zooms the URL held in v's tag; for the single-image path that tag is strText as it was
     * before the "_B" insertion.
     */
    public final void openThumbZoom(View v) {
        String url = v.getTag().toString();
        activity.startActivity(ZoomActivity.createIntent(activity,
                new ZoomObject(new Picture(url), Prefix.PhpThumb, false)));
    }

    /**
     * Shows the spinner and loads the URL from view's tag into holder.image; ZoomImageListener
     * then sets the ratio and rebinds the click to zoom.
     */
    public final void loadImageOnClick(MessageViewHolder holder,View view) {
        holder.progress.setVisibility(View.VISIBLE);
        String nm = view.getTag().toString();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new ZoomImageListener(this,holder))
                .setUri(Uri.parse(nm))
                .build();
        holder.image.setController(controller);
    }

    /**
     * Prefers a local file named currly + ".mp4", e.g. 17.mp4. When findExistingFile returns null
     * or resolveUri yields no Uri, videoaddress is parsed instead, and the result is passed to the
     * player in the "uri" extra.
     */
    public final void playVideo(String currly ,String videoaddress,View I) {
        String filename = currly + ".mp4";
        String address = AppUtils2.getFileUtils().findExistingFile(filename);
        Uri uri = null;
        if (address != null)
            uri = AppUtils2.getFileUtils().resolveUri(address, true);
        if (uri == null) {
            uri = Uri.parse(videoaddress);
        }
        activity.startActivity(new Intent(activity,
                VideoPlayer.class).putExtra("uri", uri));
    }
    /**
     * A commentump of -2 opens the in-app store with text as the "URL" extra. Any other value
     * opens the trimmed text as a VIEW intent, pinned to one app package when text contains a
     * fixed word. Any exception, such as no activity being able to handle the intent, is
     * swallowed.
     */
    public final void openLink(int commentump,String text,View I) {
        try {
            Intent i = new Intent();
            if (commentump == -2) {
                i = new Intent(activity, StoreActivity.class);
                i.putExtra("URL", text);
            } else {
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(text.trim()));
                if (text.contains("bazaar"))
                    i.setPackage("com.farsitel.bazaar");
            }
            activity.startActivity(i);
        } catch (Exception ex) {
        }
    }
    /**
     * Opens the chat profile screen as a group, passing the channel's id, name, picture and owner
     * id.
     */
    public final void openGroupProfile(Chanel chanel,View view){
        ComposeHostActivity.launch(activity, new ComposeScreen.ChatProfile(chanel.getCid(), ChatProfileType.GROUP,
                        chanel.getCname(), chanel.getCpic(), chanel.getCownerid(), false
                )
        );
    }

    /**
     * Same as openGroupProfile, but with the channel profile type.
     */
    public final void openChannelProfile(Chanel chanel,View view){
        ComposeHostActivity.launch(activity, new ComposeScreen.ChatProfile(chanel.getCid(), ChatProfileType.CHANNEL,
                        chanel.getCname(), chanel.getCpic(), chanel.getCownerid(), false
                )
        );
    }

    /**
     * Only the row position reaches the fragment.
     */
    public final void openComments(int pos,View view) {
        Listener.onCommentsRequested(pos);
    }

    /**
     * Casts activity to AppCompatActivity, so an activity of another type throws
     * ClassCastException. The dialog's answer goes to DeleteConfirmListener, which deletes only on
     * true.
     */
    public final void confirmDelete(String mOid, String currly, int pos,View view) {
        AppHelper.showOwnerDialog((AppCompatActivity) activity, mOid, new DeleteConfirmListener(this, currly, pos));
    }

    /**
     * Reached from the report dialog callback; deletes by local id at the given position.
     */
    public final void onDeleteConfirmed(String localId, int position, Object token) {
        deleteMessage(localId, position);
    }

    /**
     * ownerId + "" turns a null owner id into the string "null".
     */
    public final void requestDelete(String localId, String ownerId, int position,View view) {
        AppHelper.showReportDialogForFragment(activity, localId, ownerId + "",true,
                token -> onDeleteConfirmed(localId, position, token));
    }

    /**
     * Typed bind: reads the row, fills the header and text, builds the media area, applies the
     * system-user and channel overrides, and finally tags the menu button for bindActionButtons.
     * The order matters because later branches overwrite the image's click listener, tag and scale
     * type set by earlier ones.
     */
    public void bindView(MessageViewHolder holder, Cursor cursor, int position) {
        int col_id = cursor.getColumnIndex("_id");
        int col_MessageOwnerName = cursor.getColumnIndex("MessageOwnerName");
        int col_MessageText = cursor.getColumnIndex("MessageText");
        int col_MessageOwnerID = cursor.getColumnIndex("MessageOwnerID");
        int col_MessagePic = cursor.getColumnIndex("MessagePic");
        int col_MessageCommpntCount = cursor.getColumnIndex("MessageCommentCount");
        int col_MessageVideo = cursor.getColumnIndex("MessageVideo");
        int col_medialist = cursor.getColumnIndex("medialist");
        final String currly = cursor.getString(col_id);
        final String namefname = cursor.getString(col_MessageOwnerName);
        // Null text, video and owner name are turned into empty strings; the other columns may
        // stay null.
        final String msgtext = cursor.getString(col_MessageText) != null ? cursor.getString(col_MessageText) : "";
        final String moid = cursor.getString(col_MessageOwnerID);
        final String msgpic = cursor.getString(col_MessagePic);
        final String MessageCommpntCount = cursor.getString(col_MessageCommpntCount);
        String video = cursor.getString(col_MessageVideo);
        final String MessageVideo = video != null ? video : "";
        final String Medialist = cursor.getString(col_medialist);
        final String imgAvatarUser = namefname == null ? "" : namefname;

        holder.nameView.setText(imgAvatarUser);
        // The plain tag carries the row id that bindActionButtons reads back.
        holder.menuButton.setTag(currly);

        // Text shorter than 2 characters, including empty text, hides the view; longer text gets
        // the hashtag colour and click handling.
        if (msgtext.length() < 2)
            holder.text.setVisibility(View.GONE);
        else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setHashtagModeColor(ContextCompat.getColor(activity, R.color.WebsiteColor));
            holder.text.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> openHashtag(autoLinkMode, matchedText));
        }

        // Default image tag; the single-image and video paths overwrite it.
        holder.image.setTag(currly);

        // Media list processing
        String strText = "";
        // Example: "a.jpg,b.jpg" with moid 42 and no "http" in the first item builds
        // base42/tn_42_a.jpg and base42/tn_42_b.jpg. A null value, or one of 3 characters or
        // fewer, clears and hides the strip.
        if (Medialist != null) {
            if (Medialist.length() > 3) {
                String[] media = Medialist.split(",");
                // A single item is kept in strText for the single-image or video path below; the
                // strip is emptied but its visibility is left as it was.
                if (media.length == 1) {
                    // single image
                    strText = media[0];
                    holder.imageContainer.removeAllViews();
                } else {
                    // multiple images - build pictures list once
                    ArrayList<Picture> picturesList = new ArrayList<>();
                    // Only the first item decides: if it contains "http", every item is treated as
                    // a full URL and normalised.
                    if (media[0].contains("http")) {
                        for (String s : media)
                            picturesList.add(new Picture(AppUtils2.getUrlHelper().normalize(s)));
                    } else {
                        for (String s : media) {
                            picturesList.add(new Picture(Public_Data.getPostImageBaseUrl() + moid + "/" + "tn_" + moid + "_" + s));
                        }
                    }
                    holder.imageContainer.removeAllViews();
                    Logger.log("Images : " + Arrays.toString(media));
                    // Each tile is tagged with its index, which openZoomFromTag and bindImageTile
                    // read back.
                    for (int i = 0; i < media.length; i++) {
                        View rowView = LayoutInflater.from(activity).inflate(R.layout.loading_pictures_layout, null);
                        SimpleDraweeView I = rowView.findViewById(R.id.img);
                        View progresstemp = rowView.findViewById(R.id.progress);
                        ImageView errorImage = rowView.findViewById(R.id.noImage);
                        I.setTag(i);
                        View IH = rowView;

                        // Eager mode loads each thumbnail now and zooms at that index on tap;
                        // otherwise a placeholder icon waits for a tap that calls bindImageTile.
                        if (layoutMode == 1) {
                            loadThumbnail(I, progresstemp, errorImage, picturesList.get(i));
                            int finalI = i;
                            I.setOnClickListener(v -> openZoom(picturesList, finalI, v));
                        } else {
                            progresstemp.setVisibility(View.GONE);
                            I.setImageResource(R.drawable.ic_images);
                            I.setOnClickListener(v -> bindImageTile(picturesList, I, progresstemp, errorImage, v));
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Fixed gap of 18 pixels to the right of each tile.
                        params.rightMargin = 18;
                        holder.imageContainer.addView(IH, params);
                    }
                    holder.imageContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.imageContainer.removeAllViews();
                holder.imageContainer.setVisibility(View.GONE);
            }
        } else {
            holder.imageContainer.removeAllViews();
            holder.imageContainer.setVisibility(View.GONE);
        }

        // Exceptions in this block are printed, and the row stays partly bound.
        try {
            holder.text.setAutoLinkText(msgtext);
            holder.overlay.setVisibility(View.GONE);
            // The single-image path needs a short video field (under 3 characters) and a media
            // name longer than 3. A null MessageVideo is read as empty.
            if (MessageVideo.length() < 3 && strText.length() > 3) {
                // Bare names get the post base URL without a tn_ prefix, unlike the strip, e.g.
                // x_1.jpg with moid 42 becomes base42/42_x_1.jpg.
                if (!strText.contains("http"))
                    strText = Public_Data.getPostImageBaseUrl() + moid + "/" + moid + "_" + strText;
                // The tag is set before the "_B" step, so openThumbZoom and loadImageOnClick
                // receive the plain URL.
                holder.image.setTag(strText);
                holder.image.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);

                if (layoutMode == 1) {
                    // The large variant has "_B" before the last underscore; the plain one is loaded first
                    if (strText.lastIndexOf('_') != -1)
                        strText = strText.substring(0, strText.lastIndexOf('_')) + "_B" + strText.substring(strText.lastIndexOf('_'));
                    // Continuing the example, base42/42_x_1.jpg became base42/42_x_B_1.jpg; the
                    // first load strips "_B" again, and only the failure handler uses news.
                    String news = strText;
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(new BaseControllerListener() {
                                @Override
                                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                    ImageInfo imgI = (ImageInfo) imageInfo;
                                    handleImage(id, imgI, animatable);

                                }

                                public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                                    super.onFinalImageSet(id, imgI, animatable);
                                    // Example: 800×600 gives 1.33; 300×1200 gives 0.25, which is
                                    // under 0.3, so the view falls back to square.
                                    float imageRatio = (float) imgI.getWidth() / imgI.getHeight();
                                    if (imageRatio < .3) imageRatio = 1f;
                                    holder.image.setAspectRatio(imageRatio);
                                    holder.progress.setVisibility(View.GONE);

                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    // The retry controller replaces the failed one on the same
                                    // view; if the retry also fails, only the spinner is hidden.
                                    super.onFailure(id, throwable);
                                    DraweeController controller =
                                            Fresco.newDraweeControllerBuilder()
                                                    .setControllerListener(new BaseControllerListener() {
                                                        @Override
                                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                                            ImageInfo imgI = (ImageInfo) imageInfo;
                                                            handleImage(id, imgI, animatable);


                                                        }

                                                        public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                                                            super.onFinalImageSet(id, imgI, animatable);
                                                            float imageRatio = (float) imgI.getWidth() / imgI.getHeight();
                                                            if (imageRatio < .3) imageRatio = 1f;
                                                            holder.image.setAspectRatio(imageRatio);
                                                            holder.progress.setVisibility(View.GONE);

                                                        }

                                                        @Override
                                                        public void onFailure(String id, Throwable throwable) {
                                                            super.onFailure(id, throwable);
                                                            holder.progress.setVisibility(View.GONE);
                                                        }
                                                    })
                                                    .setUri(Uri.parse(news)).build();
                                    holder.image.setController(controller);

                                }
                            })
                            .setUri(Uri.parse(strText.replace("_B", ""))).build();
                    holder.image.setController(controller);
                    // Tapping the loaded image opens the zoom screen for the URL in its tag.
                    holder.image.setOnClickListener(v -> openThumbZoom(v));
                } else {
                    holder.progress.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.ic_images);
                    // Placeholder mode: the image loads only when tapped.
                    holder.image.setOnClickListener(v -> loadImageOnClick(holder, v));
                }
            } else {
                // Video thumbnail or nothing; on failure here the media views are hidden
                try {
                    // The video path reuses strText, which only the single-item media branch
                    // fills, as a "|"-separated value whose third part is the thumbnail URL, e.g.
                    // "p0|p1|thumbUrl". Fewer than three parts makes arr[2] throw, and the catch
                    // below hides the media.
                    if (MessageVideo.length() > 2) {
                        String[] arr = strText.split("\\|");

                        holder.overlay.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.VISIBLE);
                        // Under 5 characters there is no thumbnail to load, so the no-image icon
                        // is shown and the spinner hidden.
                        if (strText.length() < 5) {
                            holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_no_image));
                            holder.progress.setVisibility(View.GONE);
                        } else {
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            ImageInfo imgI = (ImageInfo) imageInfo;
                                            handleImage(id, imgI, animatable);
                                        }

                                        public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                                            super.onFinalImageSet(id, imgI, animatable);
                                            float imageRatio = (float) imgI.getWidth() / imgI.getHeight();
                                            if (imageRatio < .3) imageRatio = 1f;
                                            holder.image.setAspectRatio(imageRatio);
                                            holder.progress.setVisibility(View.GONE);
                                            // Success keeps the overlay shown over the thumbnail.
                                            holder.overlay.setVisibility(View.VISIBLE);

                                        }

                                        @Override
                                        public void onFailure(String id, Throwable throwable) {
                                            // On failure the overlay is hidden and the view is
                                            // squared with the no-image icon, but the image's
                                            // click set below still plays the video.
                                            super.onFailure(id, throwable);
                                            holder.overlay.setVisibility(View.GONE);
                                            holder.progress.setVisibility(View.GONE);
                                            holder.image.setAspectRatio(1f);
                                            holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_no_image));
                                        }
                                    })
                                    .setUri(Uri.parse(arr[2]))
                                    .build();
                            holder.image.setController(controller);
                        }
                        // Image and overlay share one listener, and the image tag goes back to the
                        // row id.
                        View.OnClickListener ocl = v -> playVideo(currly, MessageVideo,v);
                        holder.image.setTag(currly);
                        holder.image.setOnClickListener(ocl);
                        holder.overlay.setOnClickListener(ocl);
                    } else {
                        // Neither a single image nor a video: all media views are hidden.
                        holder.image.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    try {
                        holder.image.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Owner-specific behavior
        if (Integer.valueOf(moid) == Public_Data.SystemUserId) {
            holder.text.setVisibility(View.GONE);
            // The comment-count column is read here as the mode value that openLink checks for -2.
            int commentump = Integer.valueOf(MessageCommpntCount);
            if (commentump != -11) {
                holder.image.setOnClickListener(v -> openLink(commentump, msgtext,v));
            }
        }

        // A MessagePic longer than 5 characters is parsed as a Chanel JSON object and turns the
        // image into a 2:1 centre-cropped card. Parse and other errors are swallowed, which leaves
        // whatever the earlier steps set; otherwise the image uses fit-centre scaling.
        if (msgpic != null && msgpic.length() > 5) {
            try {
                Chanel chanel = new GsonBuilder().create().fromJson(msgpic, Chanel.class);
                // Relative picture names get the avatar base URL and a tn_ prefix.
                if (!chanel.getCpic().contains("http"))
                    chanel.setCpic(Public_Data.getAvatarServerUrl() + "tn_" + chanel.getCpic());
                holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                holder.image.setAspectRatio(2f);
                holder.image.setVisibility(View.VISIBLE);
                // Groups and channels differ only in the fallback icon and in the profile type
                // opened on tap.
                if (chanel.IsGroup()) {
                    // A trimmed picture value under 2 characters shows the built-in group icon
                    // instead of loading a URL.
                    if (chanel.getCpic().trim().length() < 2)
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_group));
                    else {
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        ImageInfo imgI = (ImageInfo) imageInfo;
                                        handleImage(id, imgI, animatable);

                                    }

                                    public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                                        super.onFinalImageSet(id, imgI, animatable);

                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                    }
                                })
                                .setUri(Uri.parse(chanel.getCpic())).build();
                        holder.image.setController(controller);
                    }
                    holder.image.setOnClickListener(v -> openGroupProfile(chanel,v));

                } else {
                    // Same under-2-characters rule, with the channel icon.
                    if (chanel.getCpic().trim().length() < 2)
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_channel));
                    else {
                        holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        ImageInfo imgI = (ImageInfo) imageInfo;
                                        handleImage(id, imgI, animatable);

                                    }

                                    public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
                                        super.onFinalImageSet(id, imgI, animatable);


                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        super.onFailure(id, throwable);
                                    }
                                })
                                .setUri(Uri.parse(chanel.getCpic())).build();
                        holder.image.setController(controller);

                    }
                    holder.image.setOnClickListener(v -> openChannelProfile(chanel,v));
                }
            } catch (Exception ex) {
            }

        } else {
            holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        // Both keyed tags must be set before bindActionButtons reads them; the position stored is
        // the cursor's current row, not the position parameter.
        holder.menuButton.setTag(R.id.MessageOwnerID, moid);
        holder.menuButton.setTag(R.id.position, getCursor().getPosition());
        bindActionButtons(holder.menuButton);
    }

    /**
     * Looks up the row's views once per holder and enables hashtag auto-linking here, so bindView
     * only sets the colour and click handling.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public AutoLinkTextView text;
        public SimpleDraweeView image;
        public View progress;
        public ImageView overlay;
        public LinearLayout imageContainer;
        public View menuButton;
        public TextView nameView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.textMessage);
            text.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG);
            image = itemView.findViewById(R.id.imageMessage);
            progress = itemView.findViewById(R.id.loading);
            overlay = itemView.findViewById(R.id.overlay);
            imageContainer = itemView.findViewById(R.id.ImageContainer);
            menuButton = itemView.findViewById(R.id.menuButton);
            nameView = itemView.findViewById(R.id.nameMessage);
        }
    }
}
