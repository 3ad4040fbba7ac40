/*
 * Shows the messages of one conversation (private chat, group or channel) in a RecyclerView,
 * reading one row at a time from a database Cursor. For each position, getDataFromCursor turns the
 * row into a DataSet, and getItemViewType picks a numeric code from the attachment, the sticker
 * and the owner. onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills
 * it, handing the shared parts (reply preview, date, view count, selection colour, avatar) to
 * bindLeftBase or bindRightBase. Download and playback state is not kept here: it is read from the
 * host activity's DownloadInfoList and appAudioPlayer. Multi-select state is read from static
 * fields of Channel_MSG_Activity. The Context passed in must be a chatActivity.
 */
package ir.melvono.baham.adapters;

import app.helpers.AppHelper;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.VideoPlayer;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.conversation.chatActivity;
import ir.melvono.baham.classes.DataSet;
import ir.melvono.baham.classes.Extra_Data;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationParentType;
import ir.melvono.baham.game.QuizPublic_Data;
import ir.melvono.baham.interfaces.StickerClick_Interface;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.tools.FrescoZoomInZoomOut;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Codes returned by getItemViewType: 1x for rows from other users (left) and 2x for the local
 * user's rows (right). The digit 0 is text, 1 audio, 2 picture, 3 video or other file, 4 sticker,
 * and 15 is a recorded voice note. Any other code, such as 1 for system rows, falls through to
 * CenterHolder.
 */
public class BaseMessagesAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    //<editor-fold desc="Member Variables">
    public chatActivity ctx;
    /**
     * One circular rounding setting built once in the constructor and shared by every avatar that
     * bindOwner shows.
     */
    private RoundingParams roundingParams;
    /**
     * The same chatActivity as ctx, seen through its sticker-click interface; onStickerTapped
     * reports tapped sticker folders to it.
     */
    private StickerClick_Interface stickerListener;
    /**
     * One dialog shared by all gift-sticker requests; the success and error callbacks both dismiss
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Fixed for the adapter's lifetime, so holders can hide avatar and name views once when they
     * are created instead of on every bind.
     */
    private ConversationParentType parentType;
    /**
     * The local user's ID from secure preferences, or 0 when it was never stored; getItemViewType
     * compares each owner ID against its string form.
     */
    protected int myid;
//</editor-fold>

    //<editor-fold desc="Public Method">
    public BaseMessagesAdapter(Context context, Cursor cursor, ConversationParentType pType) {
        // Both casts throw ClassCastException unless the context is a chatActivity that also
        // implements StickerClick_Interface; ctx and stickerListener end up as the same object.
        super(context, cursor);
        stickerListener = (chatActivity) context;
        parentType = pType;
        ctx = (chatActivity) stickerListener;
        progressDialog = Public_Function.DefinePD(ctx);
        // A corner radius of zero is only a base, because setRoundAsCircle then crops avatars to a
        // full circle.
        roundingParams = RoundingParams.fromCornersRadius(0f);
        roundingParams.setRoundAsCircle(true);
        myid = SecureSharedData.getIntData(ctx, "MyID", 0);
    }

    /**
     * Reads the cursor's current row and does not move it, so the caller must position the cursor
     * first. Columns fetched with getColumnIndexOrThrow must exist in the projection.
     */
    protected DataSet getDataFromCursor(Cursor r) {
        DataSet dataSet = new DataSet();
        dataSet.MessageID = r.getString(r.getColumnIndex("_id"));
        dataSet.MessageOwnerName = r.getString(r.getColumnIndexOrThrow("OwnerName"));
        dataSet.MessageText = r.getString(r.getColumnIndexOrThrow("Text"));
        dataSet.MessageOwnerPic = r.getString(r.getColumnIndexOrThrow("OwnerPic"));
        dataSet.MessageOwnerID = r.getString(r.getColumnIndexOrThrow("OwnerID"));
        dataSet.MessageTime = r.getLong(r.getColumnIndexOrThrow("Time"));
        dataSet.MessageView = r.getInt(r.getColumnIndex("mview"));
        dataSet.JokeDeliver = r.getInt(r.getColumnIndexOrThrow("isDelivered"));
        dataSet._Pic = r.getString(r.getColumnIndexOrThrow("Pic"));
        dataSet.FileTitle = r.getString(r.getColumnIndex("FTitle"));
        dataSet.FileSize = r.getLong(r.getColumnIndex("FSize"));
        dataSet.FileLength = r.getLong(r.getColumnIndex("FLenght"));
        dataSet._Sticker = r.getString(r.getColumnIndex("GSticker"));
        dataSet.Screenshot = r.getString(r.getColumnIndex("ScreenShot"));
        dataSet.GroupOrChannelID = r.getString(r.getColumnIndex("ChanelID"));
        // Screenshot is normalised to an empty string so that the right-video bind can build a
        // File from it without a null check.
        if (dataSet.Screenshot == null)
            dataSet.Screenshot = "";
        String exData = r.getString(r.getColumnIndex("Extra_Data"));
        // The "@V1" marker is stripped and a null column becomes "", so Extra_Data is never null.
        // bindLeftBase and bindRightBase rely on this when they call trim() on it.
        String cExData = (exData != null) ? exData.replace("@V1", "") : "";
        dataSet.Extra_Data = cExData;
        return dataSet;
    }

    /**
     * Moves the shared cursor to the position and rebuilds the DataSet, so every call costs a full
     * row read. The checks run in a fixed order: attachment (Pic longer than 5 characters), then
     * sticker (longer than 2), then the system owner "-100", then plain text.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor c = getCursor();
        c.moveToPosition(position);
        DataSet dataSet = getDataFromCursor(c);
        List<String> AudioExt = Public_Data.audioExtensions;
        boolean Owner = dataSet.getMessageOwnerID().equals(String.valueOf(myid));
        // Only the extension decides the kind. For example, ".../a_640x480.jpg" is a picture and
        // "x.mp3" is audio when "mp3" is in Public_Data.audioExtensions. Any other extension,
        // including "png", gets the video/file codes 13/23.
        if (dataSet.get_Pic().length() > 5) {
            String ext = AppUtils2.getFileUtils().getFileExtension(dataSet.get_Pic());
            if (ext.equals("jpg")) {
                return Owner ? 22 : 12;
            } else if (AudioExt.contains(ext)) {
                if (Owner) {
                    return 21;
                } else {
                    // Separates recorded voice notes (15) from ordinary audio (11) for incoming
                    // messages only, using the isRecordedAudio flag inside the Extra_Data JSON.
                    // Malformed or empty JSON, or a null Extra_Data or info object, throws inside
                    // the try and falls back to 11.
                    try {
                        Gson gson = new GsonBuilder().create();
                        TypeToken<Extra_Data> Extra_DataResult = new TypeToken<Extra_Data>() {
                        };
                        Extra_Data ex = gson.fromJson(dataSet.getExtra_Data(), Extra_DataResult.getType());
                        if (ex.getInfo().isRecordedAudio())
                            return 15;
                    } catch (Exception ignored) {
                    }
                    return 11;
                }
            } else {
                return Owner ? 23 : 13;
            }

        } else if (dataSet.get_Sticker().length() > 2) {
            // A sticker string must be at least 3 characters to get here, which the sticker bind
            // code needs for its substring(0, 3) on the folder.
            return Owner ? 24 : 14;
        }

        else if (dataSet.getMessageOwnerID().equals("-100"))
            return 1;
        else
            return Owner ? 20 : 10;

    }

    ///<editor-fold desc="Override Methods"

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each code maps to exactly one layout. Codes 15 and 11 share LeftAudioHolder but inflate
        // different layouts, so both layouts must contain the view IDs that LeftAudioHolder and
        // LeftFileHolder look up. Code 1 and any unknown code use the centered layout.
        switch (viewType) {
            case 10: // left text
                return new LeftTextHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_left_text, parent, false));

            case 20: // right text
                return new RightTextHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_right_text, parent, false));

            case 15: // left recorded voice
                return new LeftAudioHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_left_voice, parent, false));

            case 11: // left audio
                return new LeftAudioHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_left_audio, parent, false));

            case 21: // right audio
                return new RightAudioHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_right_audio, parent, false));

            case 13: // left video
                return new LeftVideoHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_left_video, parent, false));

            case 23: // right video
                return new RightVideoHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_right_video, parent, false));

            case 12: // left picture
                return new LeftPicHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_left_pic, parent, false));

            case 22: // right picture
                return new RightPicHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_right_pic, parent, false));

            case 14: // left sticker
                return new LeftStickerHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_left_sticker, parent, false));

            case 24: // right sticker
                return new RightStickerHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_right_sticker, parent, false));

            default:
                return new CenterHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conversation_item_center, parent, false));
        }
    }

    /**
     * Recomputes the view type from the cursor's position and does not read it from the holder.
     * getItemViewType moves the cursor to that same position, so the DataSet read just before
     * stays valid. Each case casts the holder to the class that onCreateViewHolder made for the
     * same code.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

        DataSet data = getDataFromCursor(cursor);
        int ViewType = getItemViewType(cursor.getPosition());
        switch (ViewType) {
            case 10: // left text
                LeftTextHolder l_textHolder = (LeftTextHolder) viewHolder;
                // Text rows go through padChannelText, so very short channel messages are widened
                // with spaces before auto-link parsing.
                l_textHolder.commentText.setAutoLinkText(padChannelText(data.getMessageText()));

                bindLeftBase(l_textHolder, data);
                break;

            case 20: // right text
                RightTextHolder r_textHolder = (RightTextHolder) viewHolder;
                r_textHolder.commentText.setAutoLinkText(padChannelText(data.getMessageText()));

                bindRightBase(r_textHolder, data);
                break;

            case 15: // left recorded voice
                // Holders are recycled, so progress is hidden and the download icon set first. The
                // branches below then apply exactly one of three states: a download in progress, a
                // downloaded file ready to play, or a file still to download.
                LeftAudioHolder vHolder = (LeftAudioHolder) viewHolder;
                bindLeftFile(vHolder, data);

                vHolder.progressView.setVisibility(View.GONE);
                vHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_download));

                // Downloaded files are named by message ID plus the attachment's extension under
                // the audio folder. For example, message "42" with a Pic ending in ".ogg" maps to
                // external storage + AudioPath + "42.ogg".
                File vFile = new File(Environment.getExternalStorageDirectory() + Public_Data.AudioPath + data.getMessageID() + "." + AppUtils2.getFileUtils().getFileExtension(data.get_Pic()));
                // A message in the activity's download list shows the spinner and the busy icon,
                // with no click listener set here, even if a partial file already exists on disk.
                if (isDownloaded(data.getMessageID())) {
                    vHolder.progressView.setVisibility(View.VISIBLE);
                    vHolder.fileIcon.setImageResource(R.drawable.file_download_free);
                } else {
                    if (vFile.exists()) {
                        setPlayPauseIcon(vHolder.fileIcon, data.getMessageID());
                        // The lambda captures vFile and data for this bind only; rebinding the
                        // holder replaces the listener with one for the new row.
                        vHolder.fileIcon.setOnClickListener(v -> playVoiceClick(vFile, data, v));
                    } else {
                        vHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_download));
                        vHolder.fileIcon.setOnClickListener(v -> confirmVoiceDownload(data, vHolder, v));
                    }
                }
                bindLeftBase(vHolder, data);

                break;

            case 11: // left audio
                // Same three-state download flow as the voice case, but with the audio layout and
                // with the caption shown through setAutoLinkText.
                LeftAudioHolder leftAudioHolder = (LeftAudioHolder) viewHolder;
                bindLeftFile(leftAudioHolder, data);

                leftAudioHolder.progressView.setVisibility(View.GONE);
                leftAudioHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_download));

                File audioFile = new File(Environment.getExternalStorageDirectory() + Public_Data.AudioPath + data.getMessageID() + "." + AppUtils2.getFileUtils().getFileExtension(data.get_Pic()));
                if (isDownloaded(data.getMessageID())) {
                    leftAudioHolder.progressView.setVisibility(View.VISIBLE);
                    leftAudioHolder.fileIcon.setImageResource(R.drawable.file_download_free);
                } else {
                    if (audioFile.exists()) {
                        setPlayPauseIcon(leftAudioHolder.fileIcon, data.getMessageID());
                        leftAudioHolder.fileIcon.setOnClickListener(v -> playAudioClick(audioFile, data, v));
                    } else {
                        leftAudioHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_download));
                        leftAudioHolder.fileIcon.setOnClickListener(v -> confirmAudioDownload(data, leftAudioHolder, v));
                    }
                }
                setAutoLinkText(leftAudioHolder.commentText, data.getMessageText());
                bindLeftBase(leftAudioHolder, data);
                break;

            case 21: // right audio
                // For the sender's own audio, Pic holds a local file path instead of a URL, so the
                // file is only playable when that original path still exists.
                RightAudioHolder audioHolder = (RightAudioHolder) viewHolder;
                fillFields(audioHolder, data);

                File a_file = new File(data.get_Pic());
                audioHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.attach_audio));
                if (a_file.exists()) {
                    // Passing code 21 makes bindFileView treat the file as audio (play/pause icon
                    // and in-app player) and not as video.
                    bindFileView(audioHolder, a_file, 21, data);
                } else
                    audioHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.attach_audio));
                setAutoLinkText(audioHolder.commentText, data.getMessageText());

                bindRightBase(audioHolder, data);
                break;

            case 13: // left video
                LeftVideoHolder lVideoHolder = (LeftVideoHolder) viewHolder;
                bindLeftFile(lVideoHolder, data);

                lVideoHolder.previewImage.setVisibility(View.VISIBLE);
                lVideoHolder.downloadIcon.setVisibility(View.VISIBLE);
                lVideoHolder.progressView.setVisibility(View.GONE);

                // Target path for a downloaded incoming video, built the same way as for audio but
                // under VideoPath.
                File v_file = new File(Environment.getExternalStorageDirectory() + Public_Data.VideoPath + data.getMessageID() + "." + AppUtils2.getFileUtils().getFileExtension(data.get_Pic()));

                lVideoHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.attach_video));
                String Thumb = data.get_Pic().substring(0, data.get_Pic().lastIndexOf('.')) + ".jpg";

                // Using AspectRatio
                lVideoHolder.previewImage.setTag(Thumb);
                // The ratio comes from the size encoded in the video's file name, so the view is
                // sized before the thumbnail loads. A failed load resets it to a square showing
                // the cannot_show image.
                lVideoHolder.previewImage.setAspectRatio(parseAspectRatio(data.get_Pic()));
                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        lVideoHolder.previewImage.setAspectRatio(1);
                        lVideoHolder.previewImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cannot_show));
                    }
                };
                lVideoHolder.previewImage.setController(Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(Uri.parse(Thumb))
                        .build());

                // Same three states as audio: a queued download shows only the spinner, an
                // existing file gets a play button that opens VideoPlayer, and otherwise a
                // download button asks for confirmation.
                if (isDownloaded(data.getMessageID())) {
                    lVideoHolder.progressView.setVisibility(View.VISIBLE);
                    lVideoHolder.downloadIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (v_file.exists()) {
                        lVideoHolder.downloadIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.play));
                        lVideoHolder.downloadIcon.setOnClickListener(v -> openVideoPlayer(v_file, v));
                    } else {
                        lVideoHolder.downloadIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.download_b));
                        lVideoHolder.downloadIcon.setOnClickListener(v -> confirmVideoDownload(data, lVideoHolder, v));
                    }
                }
                setAutoLinkText(lVideoHolder.commentText, data.getMessageText());
                bindLeftBase(lVideoHolder, data);
                break;

            case 23: // right video
                RightVideoHolder videoHolder = (RightVideoHolder) viewHolder;
                // fillFields also sets the caption, so the later setAutoLinkText call in this case
                // sets the same text a second time.
                fillFields(videoHolder, data);

                videoHolder.previewImage.setVisibility(View.VISIBLE);
                File video = new File(data.get_Pic());
                videoHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.attach_video));

                // The sender's preview comes from the local Screenshot path. It is "" when the
                // column was null, and then the File does not exist and the placeholder image is
                // shown.
                File imgFile = new File(data.getScreenshot());
                if (imgFile.exists()) {
                    videoHolder.previewImage.setAspectRatio(parseAspectRatio(data.get_Pic()));
                    BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            videoHolder.previewImage.setAspectRatio(1);
                            videoHolder.previewImage.setImageResource(R.drawable.cannot_show);
                        }
                    };
                    videoHolder.previewImage.setController(Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(Uri.fromFile(imgFile))
                            .build());
                } else {
                    videoHolder.previewImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cannot_show));
                }

                // When the original local path is gone, the code falls back to the downloaded copy
                // under VideoPath named by message ID. If neither exists, the icon has no click
                // action from this bind.
                if (!video.exists())
                    video = new File(Environment.getExternalStorageDirectory() + Public_Data.VideoPath + data.getMessageID() + "." + AppUtils2.getFileUtils().getFileExtension(data.get_Pic()));

                if (video.exists())
                    bindFileView(videoHolder, video, 23, data);
                setAutoLinkText(videoHolder.commentText, data.getMessageText());

                bindRightBase(videoHolder, data);
                break;

            case 12: // left picture
                LeftPicHolder leftPicHolder = (LeftPicHolder) viewHolder;
                setAutoLinkText(leftPicHolder.commentText, data.getMessageText());

                // The tag holds the image URL that zoomClickListener reads when the picture is
                // tapped, so it must be set for the current row on every bind.
                leftPicHolder.imageView.setTag(data.get_Pic());
                leftPicHolder.imageView.setAspectRatio(parseAspectRatio(data.get_Pic()));
                // Incoming pictures always load from the Pic string as a URI, with no local file
                // lookup.
                leftPicHolder.imageView.setImageURI(data.get_Pic());
                leftPicHolder.imageView.setOnClickListener(zoomClickListener);

                bindLeftBase(leftPicHolder, data);
                break;

            case 22: // right picture
                RightPicHolder rightPicHolder = (RightPicHolder) viewHolder;
                setAutoLinkText(rightPicHolder.commentText, data.getMessageText());
                rightPicHolder.imageView.setTag(data.get_Pic());
                rightPicHolder.imageView.setOnClickListener(zoomClickListener);
                // For the sender's own picture, Pic is first tried as a local path and loaded
                // through a file URI. Otherwise it is used as a remote URL, and in that case the
                // aspect ratio is left as it was.
                File pic = new File(data.get_Pic());
                if (pic.exists()) {
                    rightPicHolder.imageView.setTag(data.get_Pic());
                    rightPicHolder.imageView.setAspectRatio(parseAspectRatio(data.get_Pic()));
                    rightPicHolder.imageView.setImageURI(Uri.fromFile(new File(data.get_Pic())));
                } else {
                    rightPicHolder.imageView.setTag(data.get_Pic());
                    rightPicHolder.imageView.setImageURI(data.get_Pic());
                }

                // Sets the same delivery icon that bindRightBase sets again a few lines later.
                setSentStatusIcon(rightPicHolder.statusView, data.getJokeDeliver());
                bindRightBase(rightPicHolder, data);
                break;

            case 14: // left sticker
                LeftStickerHolder leftStickerHolder = (LeftStickerHolder) viewHolder;
                String stickerName;
                // A leading "G" marks a gift sticker: characters 1 to 3 serve as both folder and
                // file name, so "G123" loads "123/123.png". The string needs at least 4
                // characters, or substring throws.
                if (data.get_Sticker().substring(0, 1).equals("G")) {
                    stickerName = data.get_Sticker().substring(1, 4);

                    leftStickerHolder.giftView.setVisibility(View.VISIBLE);
                    String text = Public_Function.PrettyTime(data.getMessageTime());
                    leftStickerHolder.dateText.setText(text);

                    loadStickerImage(leftStickerHolder.stickerImage, stickerName, stickerName);
                    // Tapping the gift view asks the server for the user's stickers (see
                    // getGiftStickers); a gift row gets no sticker-tap listener.
                    leftStickerHolder.giftView.setOnClickListener(v -> getGiftStickers(v));
                } else {
                    // Recycled holders may still show the gift view from an earlier gift row, so
                    // it is hidden for ordinary stickers.
                    if (leftStickerHolder.giftView.getVisibility() != View.GONE)
                        leftStickerHolder.giftView.setVisibility(View.GONE);
                    // An ordinary sticker string is a 3-character folder followed by the file
                    // name. For example, "abc07" loads "abc/07.png" from the sticker host.
                    String Folder = data.get_Sticker().substring(0, 3);
                    String sticker = data.get_Sticker().substring(3);

                    loadStickerImage(leftStickerHolder.stickerImage, Folder, sticker);

                    // The folder name is stored as the tag so that onStickerTapped can report
                    // which sticker set was tapped.
                    leftStickerHolder.stickerImage.setTag(Folder);
                    leftStickerHolder.stickerImage.setOnClickListener(v -> onStickerTapped(v));
                }
                bindLeftBase(leftStickerHolder, data);
                break;

            case 24: // right sticker
                RightStickerHolder rightStickerHolder = (RightStickerHolder) viewHolder;
                String sticker_Folder = data.get_Sticker().substring(0, 3);
                String sticker_imgName = data.get_Sticker().substring(3);
                loadStickerImage(rightStickerHolder.imageView, sticker_Folder, sticker_imgName);

                setSentStatusIcon(rightStickerHolder.statusView, data.getJokeDeliver());
                bindRightBase(rightStickerHolder, data);
                break;

            default:
                // System rows only get their text and the selection colour; there is no reply,
                // date or owner binding.
                CenterHolder centerHolder = (CenterHolder) viewHolder;
                centerHolder.messageText.setText(data.getMessageText());
                checkMultiSelect(centerHolder.rowLayout, data);
                break;
        }
    }

    // CallBack
    private void getGiftStickers(View v) {
        // The dialog stays up until onStickersReceived or onStickerError dismisses it.
        progressDialog.show();
        MainNetwork.getMyStikers(ctx, response -> onStickersReceived(response), this::onStickerError);
    }

    private void onStickersReceived(String response) {
        // The dialog is dismissed before parsing, so a malformed response only prints a stack
        // trace and shows no success toast.
        progressDialog.dismiss();
        try {
            Gson gson = new GsonBuilder().create();
            TypeToken<List<Sticker>> Extra_DataResult = new TypeToken<List<Sticker>>() {
            };
            List<Sticker> result = gson.fromJson(response, Extra_DataResult.getType());
            Public_Function.updateStickers(result, ctx);
            // Notifying the stickers URI lets cursors or observers registered on it reload the
            // updated sticker list.
            ctx.getContentResolver().notifyChange(BahamContentProvider.stickersUri, null);
            mToast.ShowToast(ctx, android.R.drawable.ic_dialog_info, ctx.getString(R.string.gift_is_ok));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStickerError(VolleyError error) {
        progressDialog.dismiss();
        // Any network failure gets the same generic HTTP error toast; details of the VolleyError
        // are not shown.
        mToast.ShowToast(ctx, android.R.drawable.ic_dialog_alert, ctx.getResources().getString(R.string.http_error));
    }

    private void onStickerTapped(View v) {
        // The tag is the sticker folder set during bind, so the listener receives the folder and
        // not the file name.
        stickerListener.OnStickerClick((String) v.getTag());
    }

    // Lefts
    class LeftBaseHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by every incoming layout, so each left layout must contain these IDs. The PV
         * check hides avatar and name once at creation, which works because parentType never
         * changes.
         */
        LinearLayout rowLayout, leftLayout;
        SimpleDraweeView userImage;
        TextView nameText, dateText;
        LinearLayout viewLayout;
        TextView viewCountText;
        View replayView;

        LeftBaseHolder(View view) {
            super(view);
            rowLayout = (LinearLayout) view.findViewById(R.id.relRow);
            leftLayout = (LinearLayout) view.findViewById(R.id.RelLeft);
            userImage = (SimpleDraweeView) view.findViewById(R.id.img_user_left);
            nameText = (TextView) view.findViewById(R.id.txtname_left);
            dateText = (TextView) view.findViewById(R.id.txt_message_date);
            replayView = view.findViewById(R.id.Replay_View);
            if (parentType == ConversationParentType.PV) {
                userImage.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
            }
            viewLayout = (LinearLayout) view.findViewById(R.id.lnView);
            viewCountText = (TextView) view.findViewById(R.id.txtmView);
        }
    }

    /* Sticker */
    class LeftStickerHolder extends LeftBaseHolder {
        /**
         * Holds the sticker image and the optional gift view that the sticker bind toggles.
         */
        SimpleDraweeView stickerImage;
        LinearLayout viewLayout3;
        View giftView;

        LeftStickerHolder(View view) {
            super(view);
            stickerImage = (SimpleDraweeView) view.findViewById(R.id.img_left);
            // Looks up the same lnView ID that the base constructor already stored in viewLayout,
            // so both fields refer to one view.
            viewLayout3 = (LinearLayout) view.findViewById(R.id.lnView);
            giftView = view.findViewById(R.id.getGift);
        }
    }

    /* Picture */
    class LeftPicHolder extends LeftBaseHolder {
        SimpleDraweeView imageView;
        EmojiconTextView commentText;

        LeftPicHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.img_left);
            commentText = (EmojiconTextView) view.findViewById(R.id.txt_comment);
            // Pictures and text rows register URL auto-linking at creation, so bind only has to
            // set the text.
            enableAutoLink(commentText);
        }
    }

    /* Text */
    class LeftTextHolder extends LeftBaseHolder {
        EmojiconTextView commentText;

        LeftTextHolder(View view) {
            super(view);
            commentText = (EmojiconTextView) view.findViewById(R.id.txt_comment);
            enableAutoLink(commentText);
        }
    }

    /* File */
    class LeftFileHolder extends LeftBaseHolder {
        /**
         * Common parts of incoming audio and video rows: title, size and duration text, the icon
         * used as the play or download button, and the caption.
         */
        RelativeLayout fileLayout;
        TextView titleText;
        TextView sizeText;
        TextView senderName;
        ImageView fileIcon;
        LinearLayout viewLayout2;
        EmojiconTextView commentText;

        private LeftFileHolder(View view) {
            super(view);
            fileLayout = (RelativeLayout) view.findViewById(R.id.RelFileLeft);
            titleText = (TextView) view.findViewById(R.id.txtFileTitleLeft);
            sizeText = (TextView) view.findViewById(R.id.txtFileSizeLeft);
            fileIcon = (ImageView) view.findViewById(R.id.imgFileLeft);
            senderName = (TextView) view.findViewById(R.id.txtname_left_f);
            viewLayout2 = (LinearLayout) view.findViewById(R.id.lnFileViewLeft);
            commentText = (EmojiconTextView) view.findViewById(R.id.txt_comment);
            enableAutoLink(commentText);
        }
    }

    /* Audio and voice */
    class LeftAudioHolder extends LeftFileHolder {
        /**
         * The spinner shown while the audio download is in the activity's download list.
         */
        View progressView;

        LeftAudioHolder(View view) {
            super(view);
            progressView = view.findViewById(R.id.ProgressesAudioFileLeft);
        }
    }

    /* Video */
    class LeftVideoHolder extends LeftFileHolder {
        /**
         * Video rows use downloadIcon for play or download actions, while fileIcon only shows the
         * video glyph.
         */
        SimpleDraweeView previewImage;
        View progressView;
        ImageView downloadIcon;

        LeftVideoHolder(View view) {
            super(view);
            previewImage = (SimpleDraweeView) view.findViewById(R.id.imfPreviewLeft);
            progressView = view.findViewById(R.id.ProgressesFileLeft);
            downloadIcon = (ImageView) view.findViewById(R.id.imgFileLeftDownload);
        }
    }
//</editor-fold>

    ///<editor-fold desc="Right ViewHolders">
    class RightBaseHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by every outgoing layout. statusView must contain img_message_sent and rel_tick,
         * because tickView is looked up inside it and setSentStatusIcon later searches it for the
         * icon.
         */
        RelativeLayout wrapper;
        ImageView sentStatusIcon;
        TextView dateText, viewCountText;
        LinearLayout commentLayout, rowLayout, viewLayout;
        View statusView, tickView, replayView;

        RightBaseHolder(View view) {
            super(view);
            wrapper = (RelativeLayout) view.findViewById(R.id.wrapper_Right);
            sentStatusIcon = (ImageView) view.findViewById(R.id.img_message_sent);
            dateText = (TextView) view.findViewById(R.id.txt_message_date);
            commentLayout = (LinearLayout) view.findViewById(R.id.rel_comment_right);
            rowLayout = (LinearLayout) view.findViewById(R.id.relRow);
            statusView = view.findViewById(R.id.text_status);
            tickView = statusView.findViewById(R.id.rel_tick);
            replayView = view.findViewById(R.id.Replay_View);
            viewCountText = (TextView) view.findViewById(R.id.txtmView);
            viewLayout = (LinearLayout) view.findViewById(R.id.lnView);
        }
    }

    class RightStickerHolder extends RightBaseHolder {
        /**
         * Outgoing stickers have no caption or gift view, only the image.
         */
        SimpleDraweeView imageView;

        RightStickerHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.img_right);
        }
    }

    class RightPicHolder extends RightBaseHolder {
        SimpleDraweeView imageView;
        EmojiconTextView commentText;

        RightPicHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.img_right);
            commentText = (EmojiconTextView) view.findViewById(R.id.txt_comment);
            enableAutoLink(commentText);
        }
    }

    class RightTextHolder extends RightBaseHolder {
        EmojiconTextView commentText;

        RightTextHolder(View view) {
            super(view);
            commentText = (EmojiconTextView) view.findViewById(R.id.txt_comment);
            enableAutoLink(commentText);
        }
    }

    /**
     * Used for system rows and any unknown view type; it has only a text view and the row used for
     * selection colouring.
     */
    class CenterHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        View rowLayout;

        CenterHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.txtMSG);
            rowLayout = view.findViewById(R.id.relRow);
        }
    }

    /**
     * Common parts of outgoing audio and video rows. fileIcon becomes the play button when the
     * local file is found.
     */
    class RightFileHolder extends RightBaseHolder {
        RelativeLayout fileLayout;
        TextView fileTitleText, fileSizeText;
        ImageView fileIcon, deliverIcon;
        EmojiconTextView commentText;

        RightFileHolder(View view) {
            super(view);
            fileLayout = (RelativeLayout) view.findViewById(R.id.RelFileRight);
            fileTitleText = (TextView) view.findViewById(R.id.txtFileTitleRight);
            fileSizeText = (TextView) view.findViewById(R.id.txtFileSizeRight);
            fileIcon = (ImageView) view.findViewById(R.id.imgFileRight);
            deliverIcon = (ImageView) view.findViewById(R.id.imgFileDeliverRight);
            commentText = (EmojiconTextView) view.findViewById(R.id.txt_comment);
            enableAutoLink(commentText);
        }
    }

    /**
     * Adds no views of its own; it only gives audio its own type for the holder casts in
     * onBindViewHolder.
     */
    class RightAudioHolder extends RightFileHolder {

        RightAudioHolder(View view) {
            super(view);
        }
    }

    class RightVideoHolder extends RightFileHolder {
        /**
         * Preview image for outgoing videos, loaded from the local screenshot.
         */
        SimpleDraweeView previewImage;

        RightVideoHolder(View view) {
            super(view);
            previewImage = (SimpleDraweeView) view.findViewById(R.id.imgPreviewRight);
        }
    }
    //</editor-fold>

    ///<editor-fold desc="Helper Methods">
    private View.OnClickListener zoomClickListener = new View.OnClickListener() {
        // The tapped view's tag must be a String longer than 5 characters. Its first four
        // lowercase characters decide whether the viewer gets a remote URL ("http" or "https") or
        // a local file (FromFile true). A null or non-String tag throws, and the catch block
        // swallows it.
        @Override
        public void onClick(View v) {
            try {
                Intent A = new Intent(ctx, FrescoZoomInZoomOut.class);
                String url = (String) v.getTag();
                if (url.length() > 5) {
                    String p = url.trim().toLowerCase().substring(0, 4);
                    A.putExtra("FromFile", !p.equals("http"));
                    A.putExtra("ImgURL", url);
                    A.putExtra("Type", 1);
                    ctx.startActivity(A);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Builds two URLs from the sticker host: the full "<folder>/<name>.png" and a
     * "<folder>/t_<name>.png" thumbnail that Fresco shows first as the low-resolution image.
     * Reusing the view's old controller lets Fresco recycle it when rows scroll.
     */
    private void loadStickerImage(SimpleDraweeView simpleDraweeView, String Folder, String fileName) {
        String imgURL = Public_Data.getStickerHost() + Folder + "/" + fileName + ".png";
        Uri lowResUri = Uri.parse(Public_Data.getStickerHost() + Folder + "/t_" + fileName + ".png");
        Uri imageUri = Uri.parse(imgURL);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                .setImageRequest(ImageRequest.fromUri(imageUri))
                .setControllerListener(new ControllerListener() {
                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onFinalImageSet(String s, Object o, Animatable animatable) {
                        // Once the full image arrives, the view takes the image's real
                        // proportions. For example, a 256×128 sticker gets an aspect ratio of 2.0.
                        ImageInfo imageInfo = (ImageInfo) o;
                        setAspectRatioFromInfo(s, imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String s, Object o) {
                        onImageInfoSet(s, (ImageInfo) o);
                    }

                    public void onImageInfoSet(String s, ImageInfo imageInfo) {
                    }

                    public void setAspectRatioFromInfo(String s, ImageInfo imageInfo, Animatable animatable) {
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        float ratio = (float) width / height;
                        simpleDraweeView.setAspectRatio(ratio);
                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        // If the full image fails, the view falls back to loading only the
                        // thumbnail URL directly.
                        simpleDraweeView.setImageURI(lowResUri);
                    }

                    @Override
                    public void onRelease(String s) {

                    }
                })
                .build();
        simpleDraweeView.setController(controller);
    }

    // Reads the ratio from a "..._<w>x<h>.ext" file name, 1.33 when it has none
    private float parseAspectRatio(String photoUrl) {
        // Index1 is the last '_' and Index2 the last 'x'. The first number becomes the ratio's
        // numerator and the second its denominator, and the last 4 characters (".jpg", ".mp4") are
        // dropped. For example, "v_640x360.mp4" gives 640/360 ≈ 1.78. Missing markers or
        // non-numeric parts throw, and the method returns 1.33.
        int x;
        int y;
        try {
            int Index1 = photoUrl.lastIndexOf('_');
            int Index2 = photoUrl.lastIndexOf('x');
            y = Integer.valueOf(photoUrl.substring(Index1 + 1, Index2));
            x = Integer.valueOf(photoUrl.substring(Index2 + 1, photoUrl.length() - 4));
        } catch (Exception e) {
            return 1.33f;
        }
        return (float) y / x;
    }

    // Audio files get a play/pause icon, videos open in the player
    private void bindFileView(RightFileHolder rHolder, final File file, int Type, final DataSet data) {
        // Only code 21 counts as audio; every other code, in practice 23, is treated as video.
        final boolean Audio = Type == 21 ? true : false;
        if (Audio) {
            setPlayPauseIcon(rHolder.fileIcon, data.getMessageID());
        } else
            rHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.play));
        // The same file is passed twice because onFileClick takes it once as the audio file and
        // once as the video file.
        rHolder.fileIcon.setOnClickListener(v -> onFileClick(Audio, file, data, file, v));
    }

    private void onFileClick(boolean audio, File file, DataSet data, final File VideoFile, View v) {
        // Audio plays in the activity's shared player, so only one message plays at a time.
        if (audio) playAudio(file, data);
        else {
            Uri contentUri, uri;
            // From API 24 onward the video is wrapped in a content URI from the FileProvider whose
            // authority is the package name plus ".provider", so that provider must be declared
            // for this to work; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", VideoFile);
                uri = contentUri;
            } else
                uri = Uri.fromFile((VideoFile));
            ctx.startActivity(new Intent(ctx, VideoPlayer.class).putExtra("uri", uri));
        }
    }

    private void fillFields(final RightFileHolder fileHolder, DataSet data) {

        fileHolder.fileTitleText.setText(data.getFileTitle());
        // The second line shows size and duration, for example "2.1 MB 03:25", using the two
        // helpers' own formats for FileSize and FileLength.
        String len_Size = AppHelper.formatFileSize(data.getFileSize()) + " " + AppUtils2.getInstance().formatDuration(data.getFileLength(), true);
        fileHolder.fileSizeText.setText(len_Size);
        String date = Public_Function.PrettyTime(data.getMessageTime());
        fileHolder.dateText.setText(date);

        // The view-count layout is hidden when the count is 0, so recycled outgoing file rows do
        // not keep an old count.
        if (data.getMessageView() > 0) {
            fileHolder.viewLayout.setVisibility(View.VISIBLE);
            fileHolder.viewCountText.setText(AppUtils2.getNumberFormatter().formatCount(data.getMessageView()));
        } else {
            fileHolder.viewLayout.setVisibility(View.GONE);
        }
        setAutoLinkText(fileHolder.commentText, data.getMessageText());
    }

    private void bindLeftFile(LeftFileHolder vHolder, DataSet data) {

        // Fills the incoming file header the same way fillFields does for outgoing ones. The count
        // layout is only made visible here and is not hidden for zero.
        vHolder.titleText.setText(data.getFileTitle());
        String len_Size = AppHelper.formatFileSize(data.getFileSize()) + " " + AppUtils2.getInstance().formatDuration(data.getFileLength(), true);
        vHolder.sizeText.setText(len_Size);
        String date = Public_Function.PrettyTime(data.getMessageTime());
        vHolder.dateText.setText(date);

        if (data.getMessageView() > 0) {
            vHolder.viewLayout.setVisibility(View.VISIBLE);
            vHolder.viewCountText.setText(AppUtils2.getNumberFormatter().formatCount(data.getMessageView()));
        }

    }

    /**
     * The icon lives inside the status view. Status -1 is an error, 0 waiting, 1 sent (check) and
     * 2 delivered; any other value falls back to waiting.
     */
    private void setSentStatusIcon(View sentStatus, int status) {
        ImageView imgView = (ImageView) sentStatus.findViewById(R.id.img_message_sent);

        switch (status) {
            case -1:
                imgView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.error));
                break;
            case 0:
                imgView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.waiting));
                break;
            case 1:
                imgView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                break;
            case 2:
                imgView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.deliver));
                break;
            default:
                imgView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.waiting));
        }
    }

    /**
     * Shows the sender's name and circular avatar for group and channel rows. If the avatar fails
     * to load, the default user photo is shown, and tapping the avatar opens that sender's
     * profile.
     */
    private void bindOwner(DataSet dataSet, TextView title, SimpleDraweeView imgView) {
        imgView.setVisibility(View.VISIBLE);
        title.setText(dataSet.getMessageOwnerName());

        imgView.getHierarchy().setRoundingParams(roundingParams);
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                imgView.setImageResource(R.drawable.user_photo);
            }
        };
        imgView.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(dataSet.getMessageOwnerPic())
                .build());
        imgView.setOnClickListener(v -> onOwnerClick(dataSet, imgView));
    }

    private void onOwnerClick(DataSet dataSet, View imgView) {
        ShowUserProfilePicPopup(dataSet.getMessageOwnerID(), dataSet.getMessageOwnerName(), imgView);
    }

    /**
     * Protected so subclasses can change how a profile is opened. This version starts
     * ProfileActivity with the user's ID and name; the anchor view is not used.
     */
    protected void ShowUserProfilePicPopup(String userid, String UserName, View anchor) {
        Intent I = new Intent(ctx, ProfileActivity.class);
        I.putExtra("userid", userid);
        I.putExtra("User_Name", UserName);
        ctx.startActivity(I);
    }

    /**
     * Parses the reply data as Extra_Data JSON. The preview is shown only when a reply user name
     * is present. Any parse error, null field or null reply type (switching on a null enum throws)
     * is caught and hides the preview, so bad data never breaks the row.
     */
    private void bindReply(String xData, View contentView, boolean left) {
        try {
            Gson gson = new GsonBuilder().create();
            TypeToken<Extra_Data> Extra_DataResult = new TypeToken<Extra_Data>() {
            };
            Extra_Data replyData = gson.fromJson(xData, Extra_DataResult.getType());
            if (replyData.getReply_Username() != null) {
                contentView.setVisibility(View.VISIBLE);
                TextView name = (TextView) contentView.findViewById(R.id.Replay_UserName);
                EmojiconTextView msg = (EmojiconTextView) contentView.findViewById(R.id.Replay_MSG);
                View theLine = contentView.findViewById(R.id.TheLine);
                // Incoming bubbles get blue and grey text with a blue bar; outgoing bubbles get
                // white text and a white bar, to stand out on the sender's bubble colour.
                if (left) {
                    name.setTextColor(ctx.getResources().getColor(R.color.Materialblue));
                    msg.setTextColor(ctx.getResources().getColor(R.color.GoogleTextColor));
                    theLine.setBackgroundColor(ctx.getResources().getColor(R.color.Materialblue));
                } else {
                    name.setTextColor(ctx.getResources().getColor(R.color.White));
                    msg.setTextColor(ctx.getResources().getColor(R.color.WhiteSmokeBg));
                    theLine.setBackgroundColor(ctx.getResources().getColor(R.color.White));
                }
                SimpleDraweeView img = (SimpleDraweeView) contentView.findViewById(R.id.Replay_img);
                name.setText(replyData.getReply_Username());
                switch (replyData.getReply_type()) {
                    case Pic:
                        msg.setText(ctx.getString(R.string.Image));
                        img.setImageURI(replyData.getReply_FileURL());
                        img.setVisibility(View.VISIBLE);
                        break;
                    case Video:
                        msg.setText(ctx.getString(R.string.ThisIsVideo));
                        // Video replies show the thumbnail that sits next to the video, for
                        // example ".../v.mp4" becomes ".../v.jpg", matching how incoming video
                        // rows find their previews.
                        img.setImageURI(replyData.getReply_FileURL().replace(".mp4", ".jpg"));
                        img.setVisibility(View.VISIBLE);
                        break;
                    case Text:
                        msg.setText(replyData.getReply_message());
                        img.setVisibility(View.GONE);
                        break;
                    case Sticker:
                        msg.setText(ctx.getString(R.string.Sticker));
                        img.setImageURI(replyData.getReply_FileURL());
                        img.setVisibility(View.VISIBLE);
                        break;
                    case Audio:
                        msg.setText(ctx.getString(R.string.ThisIsAudio));
                        img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.attach_audio));
                        img.setVisibility(View.VISIBLE);
                        break;
                }

            } else
                contentView.setVisibility(View.GONE);
        } catch (Exception ignored) {
            contentView.setVisibility(View.GONE);
        }
    }

    // User Multi Select Row Color
    protected void setBackgroundColor(View View, boolean White) {
        // Despite the parameter name, true paints the selection colour and false clears the
        // background to transparent.
        int Selected_Color = ctx.getResources().getColor(R.color.SelectColor);
        View.setBackgroundColor(White ? Selected_Color : Color.TRANSPARENT);
    }

    private void bindRightBase(RightBaseHolder rHolder, DataSet data) {

        // Called on every bind so that recycled rows drop an earlier selection colour.
        checkMultiSelect(rHolder.rowLayout, data);

        // Reply data is tried only when the trimmed Extra_Data is longer than one character and is
        // not the literal text "null", which can come from JSON or database conversions.
        if ((data.getExtra_Data().trim().length() > 1) && !data.getExtra_Data().trim().equals("null")) {
            bindReply(data.getExtra_Data(), rHolder.replayView, false);
        } else {
            rHolder.replayView.setVisibility(View.GONE);
        }

        // In channels, a row with no views hides the count and makes the date INVISIBLE, which
        // keeps its space in the layout. Other conversation types leave both views as the layout
        // defines them.
        if (parentType == ConversationParentType.Channel) {
            if (data.getMessageView() == 0) {
                rHolder.viewLayout.setVisibility(View.GONE);
                rHolder.dateText.setVisibility(View.INVISIBLE);
            } else {
                rHolder.viewLayout.setVisibility(View.VISIBLE);
                rHolder.dateText.setVisibility(View.VISIBLE);
                rHolder.viewCountText.setText(AppUtils2.getNumberFormatter().formatCount(data.getMessageView()));
            }
        }

        rHolder.dateText.setText(Public_Function.PrettyTime(data.getMessageTime()));
        // Delivery status comes from isDelivered, read into JokeDeliver by getDataFromCursor.
        setSentStatusIcon(rHolder.statusView, data.getJokeDeliver());
    }

    /**
     * Does the same shared work as bindRightBase for incoming rows, then either fills a PV text
     * row or binds the sender's name and avatar.
     */
    private void bindLeftBase(LeftBaseHolder lHolder, DataSet data) {

        checkMultiSelect(lHolder.rowLayout, data);

        if ((data.getExtra_Data().trim().length() > 1) && !data.getExtra_Data().trim().equals("null")) {
            bindReply(data.getExtra_Data(), lHolder.replayView, true);
        } else {
            lHolder.replayView.setVisibility(View.GONE);
        }

        if (parentType == ConversationParentType.Channel) {
            if (data.getMessageView() == 0) {
                lHolder.viewLayout.setVisibility(View.GONE);
                lHolder.dateText.setVisibility(View.INVISIBLE);
            } else {
                lHolder.dateText.setVisibility(View.VISIBLE);
                lHolder.viewLayout.setVisibility(View.VISIBLE);
                lHolder.viewCountText.setText(AppUtils2.getNumberFormatter().formatCount(data.getMessageView()));
            }
        }

        // In private chats, a message of type 1 casts the holder to LeftTextHolder and puts
        // data.Content into its comment view. Any exception from that text call is swallowed and
        // the comment stays visible. In groups and channels, the sender's name and avatar are
        // bound instead.
        if (parentType == ConversationParentType.PV) {
            if (data.getMessageType() == 1) {
                LeftTextHolder lHolder2 = (LeftTextHolder) lHolder;
                try {
                    lHolder2.commentText.setAutoLinkText(data.Content);
                } catch (Exception ignored) {
                }
                lHolder2.dateText.setText(Public_Function.PrettyTime(data.getMessageTime()));
                lHolder2.commentText.setVisibility(View.VISIBLE);
            }
        } else
            bindOwner(data, lHolder.nameText, lHolder.userImage);

        // The date is set last for every incoming row, so it overrides any earlier date text for
        // this bind.
        lHolder.dateText.setText(Public_Function.PrettyTime(data.getMessageTime()));
    }

    protected void checkMultiSelect(View rowLayout, DataSet data) {
        // Selection state is global and static in Channel_MSG_Activity. Message IDs must parse as
        // Long while selection mode is on, or Long.valueOf throws NumberFormatException.
        if (Channel_MSG_Activity.selectionMode) {
            Long cRow = Long.valueOf(data.getMessageID());
            boolean Selected = Channel_MSG_Activity.selectedMessageIds.contains(cRow);
            setBackgroundColor(rowLayout, Selected);
        } else
            setBackgroundColor(rowLayout, false);
    }

    private void setAutoLinkText(final EmojiconTextView TextView, String text) {
        // An empty caption collapses its view with GONE, so media rows without text take no extra
        // space.
        if (!text.isEmpty()) {
            TextView.setVisibility(View.VISIBLE);
            TextView.setAutoLinkText(text);
        } else
            TextView.setVisibility(View.GONE);
    }

    private void setPlayPauseIcon(ImageView icon, String id) {
        // Shows pause only when the shared player is in state 0 and holds this message; every
        // other message shows play.
        icon.setImageResource(isAudioPlaying(id) ? R.drawable.v_pause_circle : R.drawable.v_play_circle);
    }

    private void playVoiceClick(File audioFile, DataSet data, View v) {
        playAudio(audioFile, data);
    }

    private void playAudio(File A, DataSet dataSet) {
        // Tapping the message that the player already holds resumes it; any other message loads
        // its file and replaces the player's current message.
        if (ctx.appAudioPlayer.getMessageInfo().getMessageID().equals(dataSet.getMessageID()))
            ctx.appAudioPlayer.resumeAudio();
        else
            ctx.appAudioPlayer.loadAudio(A, dataSet);

    }

    private boolean isAudioPlaying(String mID) {
        // State 0 of appAudioPlayer is the one treated here as playing; in every other state no
        // row shows the pause icon.
        if (ctx.appAudioPlayer.getState() == 0)
            return ctx.appAudioPlayer.getMessageInfo().getMessageID().equals(mID);
        return false;
    }

    private void playAudioClick(File audioFile, DataSet data, View v) {
        playAudio(audioFile, data);
    }

    private void confirmAudioDownload(final DataSet data, final LeftAudioHolder lHolder, View view) {
        // Asks before downloading. Only the positive button starts the download; the negative
        // button just dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getResources().getString(R.string.app_name));
        alertDialog.setMessage(ctx.getResources().getString(R.string.DoYouWantDownload));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.No_Friend_NO), (dialog, which) -> cancelDialog(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(R.string.No_Friend_Yes), (dialog, which) -> startAudioDownload(data, lHolder, dialog, which));
        alertDialog.show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stores the download ID together with the conversation type and group or channel ID in the
     * message's DataSet, then adds the DataSet to the activity's list. isDownloaded finds it there
     * on later binds, so the row keeps showing progress after it scrolls away and back.
     */
    protected void setDownloadInfo(long fileID, DataSet messageInfo) {
        messageInfo.setDownloadInfo(parentType, messageInfo.getGroupOrChannelID(), fileID);
        ctx.DownloadInfoList.add(messageInfo);
    }

    private void startAudioDownload(final DataSet data, final LeftAudioHolder lHolder, DialogInterface dialog, int which) {
        // Public_Function.Download returns the download's ID. The row is switched to progress
        // right away, so it does not wait for the adapter to rebind.
        long fileID = Public_Function.Download(ctx, data.get_Pic(), data.getMessageID(), true);
        setDownloadInfo(fileID, data);
        lHolder.progressView.setVisibility(View.VISIBLE);
        lHolder.fileIcon.setImageResource(R.drawable.file_download_free);
        dialog.dismiss();
    }

    // True while the message is in the activity's download list
    private boolean isDownloaded(String mID) {
        // Compares message ID strings and walks the whole list on each call, so every audio or
        // video bind costs time linear in the number of recorded downloads.
        for (DataSet info : ctx.DownloadInfoList) {
            if (info.getMessageID().equals(mID))
                return true;
        }
        return false;
    }

    private void confirmVoiceDownload(final DataSet data, final LeftAudioHolder lHolder, View view) {
        // Same confirmation flow as confirmAudioDownload, but for voice notes; the positive button
        // calls startVoiceDownload.
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getResources().getString(R.string.app_name));
        alertDialog.setMessage(ctx.getResources().getString(R.string.DoYouWantDownload));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.No_Friend_NO), (dialog, which) -> cancelAudioDialog(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(R.string.No_Friend_Yes), (dialog, which) -> startVoiceDownload(data, lHolder, dialog, which));
        alertDialog.show();
    }

    private static void cancelAudioDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void startVoiceDownload(DataSet data, LeftAudioHolder lHolder, DialogInterface dialog, int which) {
        // Queues the voice note the same way as other audio, keyed by message ID, and shows the
        // spinner at once.
        long fileID = Public_Function.Download(ctx, data.get_Pic(), data.getMessageID(), true);
        setDownloadInfo(fileID, data);
        lHolder.progressView.setVisibility(View.VISIBLE);
        lHolder.fileIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_download_free));
        dialog.dismiss();
    }

    private void openVideoPlayer(File VideoFile, View v) {
        Uri contentUri, uri;

        // Same URI choice as onFileClick: a FileProvider content URI from API 24 onward and a
        // plain file URI before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", VideoFile);
            uri = contentUri;
        } else
            uri = Uri.fromFile((VideoFile));
        ctx.startActivity(new Intent(ctx, VideoPlayer.class).putExtra("uri", uri));
    }

    private void confirmVideoDownload(DataSet data, LeftVideoHolder lHolder, View view) {
        // Confirmation for incoming videos; accepting calls startVideoDownload, which hides the
        // play/download button while the spinner shows.
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getResources().getString(R.string.app_name));
        alertDialog.setMessage(ctx.getResources().getString(R.string.DoYouWantDownload));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.No_Friend_NO), (dialog, which) -> cancelVideoDialog(dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(R.string.No_Friend_Yes), (dialog, which) -> startVideoDownload(data, lHolder, dialog, which));
        alertDialog.show();
    }

    private static void cancelVideoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void startVideoDownload(DataSet data, LeftVideoHolder lHolder, DialogInterface dialog, int which) {
        // The button is made INVISIBLE and not GONE, so the layout does not shift while the
        // download runs.
        long fileID = Public_Function.Download(ctx, data.get_Pic(), data.getMessageID(), true);
        setDownloadInfo(fileID, data);
        lHolder.progressView.setVisibility(View.VISIBLE);
        lHolder.downloadIcon.setVisibility(View.INVISIBLE);
        dialog.dismiss();
    }

    private void enableAutoLink(EmojiconTextView TextView) {
        // Not every layout that uses these holders is guaranteed to have txt_comment, so a null
        // view is skipped. Only URL detection is turned on, and every comment view shares the
        // single autoLinkListener.
        if (TextView != null) {
            TextView.addAutoLinkMode(AutoLinkMode.MODE_URL);
            TextView.setAutoLinkOnClickListener(autoLinkListener);
        }
    }

    private AutoLinkOnClickListener autoLinkListener = (autoLinkMode, matchedText) -> {
        onAutoLinkClick(autoLinkMode, matchedText);
    };

    private void onAutoLinkClick(AutoLinkMode autoLinkMode, String matchedText) {
        // Only URL links get an action; any other auto-link mode does nothing.
        switch (autoLinkMode) {
            case MODE_URL:
                String URL = matchedText.trim();

                if (URL.contains("play.google.com")) {
                    QuizPublic_Data.getAndSaveQuizHelpPrice(ctx);
                    Intent APP = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                                    .appendQueryParameter("id", URL.toLowerCase().replace("https://play.google.com/store/apps/details?id=", ""))
                                    .appendQueryParameter("launch", "true").build());
                    APP.setPackage("com.android.vending");
                    ctx.startActivity(APP);
                } else {
                    // Any other URL goes to whatever app handles ACTION_VIEW for it; the variable
                    // name does not limit this to videos.
                    Intent video = new Intent(Intent.ACTION_VIEW);
                    video.setData(Uri.parse(URL));
                    ctx.startActivity(video);
                }
                break;
        }
    }

    // Short channel texts are padded with spaces on both sides
    private String padChannelText(String text) {
        // Outside channels the text is returned unchanged. Texts longer than 6 characters are
        // never padded.
        if (parentType.equals(ConversationParentType.Channel)) {

            if (text.length() > 6) {
                return text;
            } else {
                String pad = "";
                // Adds 5 − length spaces on each side, which is none for 5 or 6 characters. For
                // example, "hi" (length 2) gets 3 spaces on each side, becoming "   hi   ", and an
                // empty string becomes 10 spaces.
                for (int i = 1; i < 6 - text.length(); i++) {
                    pad += " ";
                }
                return pad + text + pad;
            }
        }
        return text;
    }
    //</editor-fold>
}
