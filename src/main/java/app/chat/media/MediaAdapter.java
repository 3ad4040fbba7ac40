/*
 * Backs a RecyclerView of message media: one items list holds date rows, marked by message id
 * -100, between picture, video, music or file rows chosen by the adapter's media type. The same
 * list drives the rows and the sticky headers, and the adapter itself answers the sticky-header
 * calls of ConversationListener. Picture and video rows report taps through Callback, while the
 * music, file and document holders and several helpers go through MediaListener, so the listener
 * for the rows in use must be set before binding. Downloads follow one path: a write-media
 * permission request, then a ChatTransfer enqueue that returns -1 when nothing was queued; a later
 * Integer payload redraws only the progress bar.
 */
package app.chat.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.view.SimpleDraweeView;

import stickyheader.ConversationListener;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.ProfileMediaContentType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.FileExtra;
import ir.melvono.baham.model.GroupMessages;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.DebugFlags;
import app.helpers.Logger;
import app.helpers.ThumbnailConfig;
import app.helpers.UserSession;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import androidx.core.content.ContextCompat;

import app.callback.PermissionCallback;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.provider.BaseColumns;
import android.util.Log;
import androidx.cardview.widget.CardView;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.api.FileDownloader;
import ir.melvono.baham.enums.FileType;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

/**
 * Two sets of fields live side by side: the two-argument constructor fills mediaType for the
 * GroupMessages picture path, and the four-argument one fills contentType, selectable, isChannel
 * and the extra icons read by the DataSet holders.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConversationListener  {
    /**
     * View type codes returned by getItemViewType. typeDate shares the value 10 with typeHeader,
     * which is what isStickyPosition compares against, so every date row is also a sticky header.
     */
    public final int typeDate = 10;
    public final int typePicture = 11;
    public final int typeMusic = 12;
    public final int typeFile = 13;

    /**
     * Used for drawables, ChatTransfer calls and starting profiles; openUrl and onOpenClick cast
     * it to FragmentActivity, so those taps need an activity here.
     */
    public Context context;

    /**
     * Each constructor loads its own drawables into these shared fields, so placeholderIcon and
     * playIcon show different images depending on which constructor built the adapter; errorIcon,
     * retryIcon and pauseIcon are set only by the two-argument one.
     */
    public Drawable playIcon, pauseIcon, placeholderIcon, errorIcon, retryIcon;

    /**
     * The single data source for rows and sticky headers. setItems adopts the caller's list object
     * and getItemList hands this same object out, so changes made through either reference show
     * only after a notify call.
     */
    public List<GroupMessages> items = new ArrayList<>();
    public ProfileMediaContentType mediaType;

    /**
     * Index of the last item before the most recent appendItems call, -1 when the list was empty.
     */
    public int lastAppendPosition = 0;

    /**
     * Set through setCallback. bindPicture asks it whether a video is downloading, so without a
     * callback that call throws inside the method's try block and the rest of the bind is skipped.
     */
    public MediaAdapter.Callback callback;

    public void setCallback(MediaAdapter.Callback callback) {
        this.callback = callback;
    }

    /**
     * Host hooks for picture and video rows. Every long id passed in is the message id from
     * getMID, except onDownloadStart, which receives the id returned by ChatTransfer.enqueue;
     * openPicture passes a null File to onOpenFile, and playVideo uses onShareFile to hand over
     * the local video.
     */
    public interface Callback {
        void onDownloadStart(long n, GroupMessages m, int position);
        void onOpenFile(File f, GroupMessages m, int position);
        void onMessageClick(GroupMessages m, View v);
        void onMessageLongClick(GroupMessages m, int position);
        void onRetry(long n, int position);
        void requestPermission(Permission p, PermissionCallback c);
        void onShareFile(File f, String fname, String ftitle, String s, Long l);
        boolean onToggleFavorite(String url, GroupMessages messages);
        boolean isSaved(String md5);
        boolean isDownloading(long n);
        int getProgress(long n);
    }

    /**
     * Only a type string equal to the string form of one of the four ProfileMediaContentType
     * constants sets mediaType. Any other string leaves it null, so getItemViewType returns
     * typePicture for media rows and bindPicture matches neither its picture nor its video branch.
     * listener, contentType, selectable and the cancel, check and download drawables stay unset.
     */
    public MediaAdapter(Context context, String type) {
        this.context = context;
        if(type.equals(String.valueOf(ProfileMediaContentType.picture)))this.mediaType = ProfileMediaContentType.picture;
        else if(type.equals(String.valueOf(ProfileMediaContentType.video)))this.mediaType = ProfileMediaContentType.video;
        else if(type.equals(String.valueOf(ProfileMediaContentType.music)))this.mediaType = ProfileMediaContentType.music;
        else if(type.equals(String.valueOf(ProfileMediaContentType.file)))this.mediaType = ProfileMediaContentType.file;


        placeholderIcon = ContextCompat.getDrawable(context, R.drawable.ic_music_ph);
        errorIcon = ContextCompat.getDrawable(context, R.drawable.ic_error);
        playIcon = ContextCompat.getDrawable(context, R.drawable.ic_play);
        retryIcon = ContextCompat.getDrawable(context, R.drawable.ic_retry);
        pauseIcon = ContextCompat.getDrawable(context, R.drawable.ic_pause);
    }
    @Override
    public int getItemViewType(int position) {
        // A message id of -100 marks a date row; every other row gets its type from mediaType
        // alone, with picture, video and null all mapping to typePicture.
        if(items.get(position).getMID() == -100){
            return typeDate;
        }else {
            if(mediaType == ProfileMediaContentType.music)return typeMusic;
            else if(mediaType == ProfileMediaContentType.file)return typeFile;
            else return typePicture;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // typeDate has no case of its own, so it, like any unknown code, reaches the default case
        // and gets the date layout.
        switch (viewType) {
            case typePicture: {
                View postMessage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_media_picture, parent, false);
                return new PictureViewHolder(postMessage);
            }
            case typeMusic: {
                View postMessage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_media_music, parent, false);
                return new MusicViewHolder(postMessage);
            }
            case typeFile: {
                View postMessage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_media_file, parent, false);
                return new FileViewHolder(postMessage);
            }
            default: {
                View postMessage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_date, parent, false);
                return new DateViewHolder(postMessage);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list forces the full bind path in every holder.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // Any exception is printed and swallowed, so a row that fails to bind keeps whatever its
        // recycled holder showed before.
        try {
            GroupMessages item = items.get(position);
            // Date rows are chosen by the holder's view type, the rest by mediaType; the casts
            // hold because onCreateViewHolder used the same mediaType to pick the holder class.
            if (holder.getItemViewType() == typeDate) {
                DateViewHolder viewHolder = (DateViewHolder) holder;
                viewHolder.bindDate(item);
            } else if (mediaType == ProfileMediaContentType.music){
                MusicViewHolder viewHolder = (MusicViewHolder) holder;
                // Music and file holders take a DataSet, so the GroupMessages item is converted
                // with MessageMapper on each bind.
                viewHolder.bindItem(MessageMapper.fromGroupMessages(item), position, payloads);
            } else if (mediaType == ProfileMediaContentType.file){
                FileViewHolder viewHolder = (FileViewHolder) holder;
                viewHolder.bindItem(MessageMapper.fromGroupMessages(item), position, payloads);
            } else {
                PictureViewHolder viewHolder = (PictureViewHolder) holder;
                viewHolder.bindPicture(item, position, payloads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op error consumer handed to MessageDbWriter in saveMessage, so a failed insert is dropped
     * without a log.
     */
    public static void ignoreError(Throwable th) {
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public boolean isStickyPosition(int position) {
        // typeHeader is 10, the same value as typeDate, so this is true exactly for rows whose
        // message id is -100.
        return getItemViewType(position) == typeHeader;
    }

    @Override
    public int getHeaderLayout(int position) {
        // Sticky headers reuse the inline date row's layout, so bindHeader can fill the same
        // tvDate view.
        return R.layout.item_message_date;
    }

    @Override
    public void bindHeader(View headerView, int position) {
        // position is expected to be a date row as returned by getHeaderPosition; the text is
        // built the same way as DateViewHolder.bindDate.
        GroupMessages c = items.get(position);
        ((TextView) headerView.findViewById(R.id.tvDate)).setText(AppUtils2.getDateFormatter().formatTime(AppUtils2.getInstance().toMillis(c.getMTime())));
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // Walks backwards to the nearest date row at or before itemPosition. For items [date,
        // media, media] and itemPosition 2 the loop checks 2, 1, then 0 and returns 0. When no
        // earlier row is a date it also returns 0, even if row 0 is media. itemPosition must be a
        // valid index, since isStickyPosition reads items.get(pos).
        int pos = itemPosition;
        do {
            if (this.isStickyPosition(pos)) {
                return pos;
            }
            pos--;
        } while (pos >= 0);

        return 0;
    }


    private void applyPlaceholder(ImageView iconImage, String id) {
        // Shows errorIcon when the callback reports the id as saved, otherwise the placeholder.
        if (this.callback.isSaved(id))iconImage.setImageDrawable(errorIcon);
        else iconImage.setImageDrawable(placeholderIcon);
    }

    // ================= ViewHolders =================

    public class DateViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled from tvDate, the same view id bindHeader writes into.
         */
        public TextView timeText;

        public DateViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvDate);
        }

        public void bindDate(GroupMessages data) {
            // getMTime goes through toMillis before formatting, matching the sticky header's text
            // for the same row.
            this.timeText.setText(AppUtils2.getDateFormatter().formatTime(AppUtils2.getInstance().toMillis(data.getMTime())));
        }
    }

    /**
     * Looks up the progress and icon views common to the media layouts; a layout without one of
     * these ids leaves that field null. retry_icon becomes downloadIcon and thumbnail becomes
     * statusIcon.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public CircularProgressBar progressBar;
        public ImageView statusIcon;
        public ImageView downloadIcon;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            progressBar = itemView.findViewById(R.id.progress);
            downloadIcon = itemView.findViewById(R.id.retry_icon);
            statusIcon = itemView.findViewById(R.id.thumbnail);
        }

    }

    /**
     * Binds both picture and video rows from a GroupMessages. errorView, the ivMediaAction view,
     * serves as the video action icon for play or download, and extraView marks a video already
     * stored on the device.
     */
    public class PictureViewHolder extends BaseViewHolder{
        public SimpleDraweeView image;
        public View overlay;
        public View clickArea;
        public ImageView videoIcon;
        public View extraView;
        public SimpleDraweeView errorView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            overlay = itemView.findViewById(R.id.overlay);
            clickArea = itemView.findViewById(R.id.clickArea);
            videoIcon = itemView.findViewById(R.id.ivExtra);
            extraView = itemView.findViewById(R.id.downloadedMark);
            errorView = itemView.findViewById(R.id.ivMediaAction);
        }

        /**
         * Works in two modes. When the last payload is an Integer it is taken as download
         * progress: the first such update reveals the download icon and progress bar and routes
         * taps to onRetry, and later ones only move the bar, so notifyItemChanged(position, 40)
         * sets 40 without reloading the thumbnail. Any other call redraws the row for the current
         * mediaType.
         */
        public void bindPicture(GroupMessages message, final int position, List<Object> payloads) {
            try {
                // Only the last payload counts, so queued updates [20, 35] show 35. The visibility
                // check keeps repeated updates from resetting the click listener each time.
                if (!payloads.isEmpty() && payloads.get(payloads.size() - 1) instanceof Integer) {
                    if (downloadIcon.getVisibility() == View.GONE || downloadIcon.getVisibility() == View.INVISIBLE) {
                        errorView.setVisibility(View.INVISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        clickArea.setOnClickListener((v) -> requestRetry(message, position, v));
                    }
                    progressBar.setProgress((Integer) payloads.get(payloads.size() - 1));
                } else {
                    // PHOTO
                    if (mediaType == ProfileMediaContentType.picture) {
                        // Photos hide every download control and open through callback.onOpenFile
                        // on tap.
                        progressBar.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        Picture p = new Picture(message.getMPic());
                        loadPicture(image, overlay, p);
                        videoIcon.setVisibility(View.GONE);
                        clickArea.setOnClickListener((v) -> openPicture(message, position, v));

                        // The long click that opens the owner's profile is attached only when
                        // DebugFlags.DEBUG. It is never removed, so a recycled holder keeps any
                        // listener set earlier.
                        if (DebugFlags.DEBUG) {
                            clickArea.setOnLongClickListener((v) -> openOwnerProfileOnLong(message, v));
                        }
                    }

                    // VIDEO
                    else if (mediaType == ProfileMediaContentType.video) {
                        progressBar.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);

                        videoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_vd_ph));
                        videoIcon.setVisibility(View.VISIBLE);
                        // The video thumbnail is the same name with .mp4 replaced by .jpg, so
                        // clip.mp4 loads clip.jpg; String.replace changes every occurrence in the
                        // name.
                        Picture p = new Picture(message.getMPic().replace(".mp4", ".jpg"));
                        loadPicture(image, overlay, p);

                        // A non-null local path means the video is already on the device, which
                        // shows the downloaded mark.
                        String path = ChatTransfer.INSTANCE.localPath(context, message);
                        extraView.setVisibility(path != null ? View.VISIBLE : View.GONE);

                        // A running download wins over a stored file, and only a video that is
                        // neither downloading nor stored gets the download icon and the permission
                        // request. Each branch sets its own click listener, so a recycled holder
                        // does not keep the previous row's action.
                        if (callback.isDownloading(message.getMID())) {
                            errorView.setVisibility(View.INVISIBLE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            clickArea.setOnClickListener((v) -> retryVideo(message, position, v));
                            // Shows the bar at the callback's current percent for this message id.
                            updateProgress(progressBar, message.getMID());
                        } else if (path != null) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setImageDrawable(placeholderIcon);
                            // A stored video is handed to playVideo with its path captured at bind
                            // time.
                            clickArea.setOnClickListener((v) -> playVideo(path, message, v));
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download));
                            clickArea.setOnClickListener((v) -> requestWritePermission(message, position, v));
                        }

                        if (DebugFlags.DEBUG) {
                            // openOwnerProfile returns false, so Android does not treat the long
                            // press as handled and the click listener may still run when the
                            // finger lifts.
                            clickArea.setOnLongClickListener((v) -> openOwnerProfile(message, v));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public final void requestRetry(GroupMessages message, int position, View v) {
            // Reached from the progress state set by an Integer payload; passes the message id and
            // the position captured at bind.
            callback.onRetry(message.getMID(), position);
        }
        public final void openPicture(GroupMessages m, int position, View v){
            // No File is passed; the callback works from the message and position.
            callback.onOpenFile(null, m, position);
        }
        public final boolean openOwnerProfileOnLong(GroupMessages m, View v){
            // Starts the owner's profile from the owner id as text and the owner name; returning
            // false leaves the long press unhandled.
            new ProfileRequestBuilder(String.valueOf(m.getMOwnerID()), m.getMOwnerName())
                    .build()
                    .start(context);
            return false;
        }
        public final boolean openOwnerProfile(GroupMessages m, View v){
            new ProfileRequestBuilder(String.valueOf(m.getMOwnerID()), m.getMOwnerName())
                    .build()
                    .start(context);
            return false;
        }
        public final void retryVideo(GroupMessages message, int position, View v){
            // Same call as requestRetry, used as the tap action while a video download runs.
            callback.onRetry(message.getMID(), position);
        }
        public final void playVideo(String path, GroupMessages message, View v) {
            // The message id names the file, and the send time in milliseconds is passed both as
            // text and as a Long; a time of 90 seconds becomes 90000 in each.
            callback.onShareFile(
                    new File(path), String.valueOf(message.getMID()),
                    String.valueOf(message.getMTimeAsSecond() * 1000L), message.getMText(), message.getMTimeAsSecond() * 1000L
            );
        }

        public final void onPermissionResult(GroupMessages message, int position, boolean granted) {
            // A denied permission does nothing. When granted, the message row is stored first,
            // then the download is queued against the messages table by its _id column; -1 from
            // enqueue leaves the row unchanged.
            if (granted) {
                saveMessage(message);
                long downloadId = ChatTransfer.INSTANCE.enqueue(context, message, BahamContentProvider.messagesUri, "_id");
                if (downloadId != -1) {
                    callback.onDownloadStart(downloadId, message, position);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0f);
                    errorView.setVisibility(View.INVISIBLE);
                    // The full rebind redraws the row through bindPicture; once the callback
                    // reports the message id as downloading, the video lands in its progress
                    // branch.
                    notifyItemChanged(position);
                }
            }
        }

        public final void requestWritePermission(GroupMessages message, int position, View v) {
            // Logs the message id and picture name, then asks for write-media access; message and
            // position are captured now, so the result is applied to the row as it was when
            // tapped.
            Logger.log("Profile media adapter: " + message.getMID() + " | " + message.getMPic());
            callback.requestPermission(Permission.WRITE_MEDIA, (granted) -> onPermissionResult(message, position, granted));
        }
    }

    /**
     * ViewHolder for music and voice items
     */
    public class MusicViewHolder extends BaseViewHolder {

        /**
         * Title, size-and-duration text and send time of the track.
         */
        public TextView titleText, sizeText, timeText;
        public ImageView actionIcon;
        public SimpleDraweeView thumbnail;
        /**
         * container3 is the row's tap target for item click and long click.
         */
        public View container3;

        public MusicViewHolder(@NonNull View item) {
            super(item);
            container3 = item.findViewById(R.id.container3);
            titleText = (TextView) item.findViewById(R.id.titleText);
            sizeText = (TextView) item.findViewById(R.id.sizeText);
            timeText = (TextView) item.findViewById(R.id.messageTimeText);
            actionIcon = (ImageView) item.findViewById(R.id.btn_action);
            thumbnail = (SimpleDraweeView) item.findViewById(R.id.music_cover);
        }

        /**
         * Same two modes as bindPicture: an Integer as last payload only moves the progress bar,
         * anything else redraws the row. The full redraw reads listener, cancelIcon and
         * selectable, which come from setListener and the four-argument constructor. After the
         * voice check and cover image, the action icon takes one of three states: download
         * running, download offered when the row is not selectable and has no media URL, or play
         * with a downloaded or placeholder mark.
         */
        public void bindItem(DataSet item, int position, List payloads) {
            try {
                if (payloads.isEmpty() || !(payloads.get(payloads.size() - 1) instanceof Integer)) {
                    container3.setOnLongClickListener(v -> onLongClick(item, position, v));
                    container3.setOnClickListener(view -> onItemClick(item, view));
                    showMessageTimeText(timeText, item);
                    bindMusicInfo(this, item);
                    actionIcon.setVisibility(View.VISIBLE);
                    // cancelIcon is only a default; the state branches below may replace it.
                    actionIcon.setImageDrawable(cancelIcon);
                    progressBar.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    boolean isVoice;

                    try {
                        // The "@V1" marker is removed from the item's extra data before the JSON is
                        // parsed. If parsing fails, or the info is missing, the row is treated as
                        // music rather than voice.
                        String extraJson = item.Extra_Data.replace("@V1", "");
                        Gson gson = new GsonBuilder().create();
                        Extra_Data extra_data = gson.fromJson(extraJson, Extra_Data.class);
                        isVoice = (extra_data.getInfo() != null) && extra_data.getInfo().isRecordedAudio();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                        isVoice = false;
                    }

                    String url = ChatTransfer.INSTANCE.mediaUrl(context, item);
                    // An empty URL string counts the same as no URL.
                    boolean hasUrl = url != null && url.length() > 0;

                    if (!isVoice) {
                        // Voice rows leave the cover view as it is; only music rows get a cover
                        // path.
                        String imagePath;
                        // The cover path is the media path with the extension that
                        // getFileExtension returns for get_Pic replaced by png. String.replace
                        // changes every occurrence, so the same text elsewhere in the path changes
                        // too. Paths starting with http use get_Pic; others prefer getRealMediaUrl
                        // when it is not empty, still with the extension taken from get_Pic.
                        if (item.get_Pic().startsWith("http")) {
                            imagePath = item.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(item.get_Pic()), "png");
                        } else {
                            if (item.getRealMediaUrl().length() > 0) {
                                imagePath = item.getRealMediaUrl().replace(AppUtils2.getFileUtils().getFileExtension(item.get_Pic()), "png");
                            } else {
                                imagePath = item.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(item.get_Pic()), "png");
                            }
                        }
                        thumbnail.setImageURI(imagePath);
                    }

                    // A running download takes priority and turns the download icon into a
                    // startDownload trigger for this message.
                    if (listener.isDownloading(item.getMessageID())) {
                        actionIcon.setImageDrawable(cancelIcon);
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setOnClickListener(v -> onActionClick(item, position, v));
                        showDownloadProgress(progressBar, item.getMessageID());

                    } else if (!selectable && !hasUrl) {
                        // Qualified with MediaAdapter.this because the holder's inherited
                        // downloadIcon ImageView hides the adapter's Drawable of the same name.
                        actionIcon.setImageDrawable(MediaAdapter.this.downloadIcon);
                        actionIcon.setOnClickListener(view -> requestMusicDownload(item, position, view));

                    } else {
                        loadThumbnail(actionIcon, item.getMessageID());
                        // isVoice is assigned in both the try and the catch, so it is not
                        // effectively final and the lambda needs this copy.
                        boolean voiceMessage = isVoice;
                        actionIcon.setOnClickListener(
                                view -> updatePlayIcon(voiceMessage, hasUrl, url, item, view)
                        );
                    }

                } else {
                    // First progress update for this row: hide the action icon, show the download
                    // control with its bar, and make a tap start the download.
                    if (downloadIcon.getVisibility() == View.INVISIBLE || downloadIcon.getVisibility() == View.GONE) {
                        actionIcon.setVisibility(View.INVISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        downloadIcon.setOnClickListener(view -> onPlayClick(item, position, view));
                    }
                    progressBar.setProgress((int) payloads.get(payloads.size() - 1));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private boolean onLongClick(DataSet item, int position, View v) {
            // Returns true so the long press is consumed.
            listener.onItemLongClick(item, position);
            return true;
        }

        private void onItemClick(DataSet item, View v) {
            listener.onItemClick(item, container3);
        }

        private void onActionClick(DataSet item, int position, View v) {
            // The message id must parse as a decimal long for Long.parseLong.
            listener.startDownload(Long.parseLong(item.getMessageID()), position);
        }

        private void onPlayClick(DataSet item, int position, View v) {
            listener.startDownload(Long.parseLong(item.getMessageID()), position);
        }

        private void updatePlayIcon(boolean isVoice, boolean hasUrl, String musicUrl, DataSet item, View v) {
            // Resolves the path the player would use and shows checkedIcon when the listener
            // reports it as playing, placeholderIcon otherwise. With a URL, music prefers its
            // downloadPath, then resolveUri(url, true), then the raw URL when that returns null;
            // voice uses the URL as is. Without a URL the path is RealMediaUrl, or get_Pic when
            // that is empty.
            String path;

            if (hasUrl) {
                if (!isVoice) {
                    Uri file = !TextUtils.isEmpty(item.downloadPath)
                            ? Uri.parse(item.downloadPath)
                            : AppUtils2.getFileUtils().resolveUri(musicUrl, true);
                    musicUrl = file != null ? file.toString() : musicUrl;
                }
                path = musicUrl;
            } else {
                path = TextUtils.isEmpty(item.RealMediaUrl)
                        ? item.get_Pic()
                        : item.RealMediaUrl;
            }
            boolean isPlaying = listener.isPlayingItem(path, item);
            actionIcon.setImageDrawable(
                    isPlaying ? checkedIcon : placeholderIcon
            );
        }

        private void requestMusicDownload(DataSet item, int position, View view) {
            // The permission result goes straight to downloadMusic with the item and position from
            // bind time.
            listener.requestPermission(Permission.WRITE_MEDIA, (permitted) -> downloadMusic(item, position, permitted));
        }

        private void downloadMusic(DataSet item, int position, boolean permitted) {
            // Channel adapters queue against the channel message table, others against the
            // messages table, both keyed by _id; -1 means nothing was queued and the row is left
            // as it was.
            long downloadId = ChatTransfer.INSTANCE.enqueue(context, item, getMediaUri(), getIdColumnName());
            if (downloadId != -1) {
                listener.onDownloadStarted(downloadId, item);
                actionIcon.setImageDrawable(cancelIcon);
                this.progressBar.setVisibility(View.VISIBLE);
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(0);
                // While the download runs, tapping the download icon calls startDownload for this
                // message.
                downloadIcon.setOnClickListener(v -> onPlayButtonClick(item, position, v));
            }
        }

        private void onPlayButtonClick(DataSet item, int position, View v) {
            listener.startDownload(Long.parseLong(item.getMessageID()), position);
        }
    }

    /**
     * ViewHolder for picture and video items
     */
    public class FileViewHolder extends BaseViewHolder {

        /**
         * thumbnail shows the picture or video frame; placeholderView carries the state icon.
         */
        public SimpleDraweeView thumbnail;
        public SimpleDraweeView placeholderView;
        public View thumbnailContainer;
        public ImageView playIconView;
        public View overlay;
        public View actionButton;
        public CardView cardView;

        public FileViewHolder(@NonNull View item) {
            super(item);

            thumbnail = (SimpleDraweeView) item.findViewById(R.id.image);
            thumbnailContainer = item.findViewById(R.id.img_container);
            actionButton = item.findViewById(R.id.btn_download);
            playIconView = item.findViewById(R.id.btn_play);
            overlay = item.findViewById(R.id.overlay);
            placeholderView = (SimpleDraweeView) item.findViewById(R.id.imgPlaceHolder);
            // btn_download is looked up twice, so cardView and actionButton are the same view and
            // the video background colour lands on the tap target.
            cardView = item.findViewById(R.id.btn_download);
        }

        /**
         * Binds picture and video rows from a DataSet using contentType. An Integer last payload
         * only moves the progress bar, as in the other holders. For any other contentType the full
         * path sets only the default action listener.
         */
        public void bindItem(DataSet item, int position, List payloads) {
            try {
                if (payloads.isEmpty() || !(payloads.get(payloads.size() - 1) instanceof Integer)) {
                    // Default tap that both content branches below replace.
                    actionButton.setOnClickListener(view -> onRetryClick(item, view));

                    if (contentType == ProfileMediaContentType.picture) {

                        progressBar.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.GONE);

                        // A picture stored at the get_Pic path is shown from disk; otherwise the
                        // remote address, get_Pic when it starts with http and getRealMediaUrl
                        // otherwise, goes through buildThumbUrl at the same size preset
                        // loadPicture uses.
                        Uri thumbUri;
                        File localFile = new File(item.get_Pic());
                        if (!localFile.exists()) {
                            Uri remoteUri = item.get_Pic().startsWith("http")
                                    ? Uri.parse(item.get_Pic())
                                    : Uri.parse(item.getRealMediaUrl());
                            ThumbnailConfig config = ThumbnailConfig.INSTANCE;
                            String thumbUrl = config.buildThumbUrl(remoteUri.toString(), config.getSizePreset21());
                            thumbUri = Uri.parse(thumbUrl);
                        } else {
                            thumbUri = Uri.fromFile(localFile);
                        }

                        loadImageWithController(thumbnail, thumbnailContainer, thumbUri);
                        playIconView.setVisibility(View.GONE);
                        actionButton.setOnClickListener(view -> onSaveClick(item, position, view));

                    } else if (contentType == ProfileMediaContentType.video) {

                        progressBar.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        playIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.videoplay2));
                        playIconView.setVisibility(View.VISIBLE);

                        Uri thumbUri;
                        // Videos use the same rule with their screenshot file, and the remote form
                        // swaps .mp4 for .jpg before the thumbnail URL is built.
                        File localScreenshot = new File(item.getScreenshot());
                        if (!localScreenshot.exists()) {
                            Uri remoteUri = item.get_Pic().startsWith("http")
                                    ? Uri.parse(item.get_Pic().replace(".mp4", ".jpg"))
                                    : Uri.parse(item.getRealMediaUrl().replace(".mp4", ".jpg"));
                            ThumbnailConfig config = ThumbnailConfig.INSTANCE;
                            String thumbUrl = config.buildThumbUrl(remoteUri.toString(), config.getSizePreset21());
                            thumbUri = Uri.parse(thumbUrl);
                        } else {
                            thumbUri = Uri.fromFile(localScreenshot);
                        }

                        // getExtraDataObject().getInfo() must be non-null here. Rounded videos
                        // drop the card colour, the play icon and the overlay; others get the
                        // accent card colour with both shown.
                        if (item.getExtraDataObject().getInfo().isRoundedVideo) {
                            BahamViewUtils.setRoundedBorder(thumbnail, true);
                            cardView.setBackgroundColor(Color.TRANSPARENT);
                            playIconView.setVisibility(View.GONE);
                            overlay.setVisibility(View.GONE);
                        } else {
                            BahamViewUtils.setRoundedBorder(thumbnail, false);
                            cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_accent));
                            playIconView.setVisibility(View.VISIBLE);
                            overlay.setVisibility(View.VISIBLE);
                        }

                        loadImageWithController(thumbnail, thumbnailContainer, thumbUri);

                        String downloadUrl = ChatTransfer.INSTANCE.mediaUrl(context, item);
                        boolean hasUrl = downloadUrl != null;
                        // Overlay visibility is set again here from the URL alone, so a rounded
                        // video with a URL ends with the overlay visible.
                        overlay.setVisibility(hasUrl ? View.VISIBLE : View.GONE);

                        // States are checked in order: selectable rows open the media directly,
                        // then a running download, then a known URL that opens the stored media,
                        // and last the download offer behind a permission request.
                        if (selectable) {
                            placeholderView.setImageDrawable(placeholderIcon);
                            placeholderView.setVisibility(View.VISIBLE);
                            actionButton.setOnClickListener(view -> onPlayMediaClick(item, view));

                        } else if (listener.isDownloading(item.getMessageID())) {
                            placeholderView.setVisibility(View.INVISIBLE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            actionButton.setOnClickListener(view -> onCancelClick(item, position, view));
                            showDownloadProgress(progressBar, item.getMessageID());

                        } else if (hasUrl) {
                            placeholderView.setVisibility(View.VISIBLE);
                            placeholderView.setImageDrawable(placeholderIcon);
                            actionButton.setOnClickListener(view -> onFileDownloadClick(item, downloadUrl, view));

                        } else {
                            placeholderView.setVisibility(View.VISIBLE);
                            Drawable icon = context.getResources().getDrawable(R.drawable.ic_video_download);
                            placeholderView.setImageDrawable(icon);
                            actionButton.setOnClickListener(view -> requestDownload(item, position, view));
                        }
                    }
                } else {
                    // First progress update for this row: hide the state icon, show the bar and
                    // route taps to startDownload.
                    if (downloadIcon.getVisibility() == View.INVISIBLE || downloadIcon.getVisibility() == View.GONE) {
                        placeholderView.setVisibility(View.INVISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        actionButton.setOnClickListener(view -> onPlayClick(item, position, view));
                    }
                    progressBar.setProgress((int) payloads.get(payloads.size() - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void onPlayClick(DataSet item, int position, View view) {
            // startDownload with this message id, which must parse as a decimal long.
            listener.startDownload(Long.parseLong(item.getMessageID()), position);
        }

        private void onRetryClick(DataSet item, View view) {
            // Reports the row tap with actionButton as the anchor view.
            listener.onItemClick(item, actionButton);
        }

        private void onSaveClick(DataSet item, int position, View view) {
            // Opens a picture with no File, leaving the listener to find it from the item and
            // position.
            listener.openFile(null, item, position);
        }

        private void onPlayMediaClick(DataSet item, View view) {
            // Opens the file at get_Pic as a video, with the rounded flag from the extra data and
            // the caption.
            listener.openMedia(
                    Uri.parse(item.get_Pic()),
                    item.getMessageID(),
                    String.valueOf(item.getMessageTime()),
                    true,
                    item.getExtraDataObject().getInfo().isRoundedVideo,
                    item.getMessageText(),
                    item.getMessageTime() / 1000
            );
        }

        private void onCancelClick(DataSet item, int position, View view) {
            listener.startDownload(Long.parseLong(item.getMessageID()), position);
        }

        private void onFileDownloadClick(DataSet item, String url, View view) {
            // The stored download path wins; otherwise the URL is resolved with resolveUri(url,
            // true).
            Uri mediaUri = !TextUtils.isEmpty(item.downloadPath)
                    ? Uri.parse(item.downloadPath)
                    : AppUtils2.getFileUtils().resolveUri(url, true);

            listener.openMedia(mediaUri, item.getMessageID(),
                    String.valueOf(item.getMessageTime()), false,
                    item.getExtraDataObject().getInfo().isRoundedVideo,
                    item.getMessageText(), item.getMessageTime());
        }

        private void requestDownload(DataSet model, int position, View v) {
            listener.requestPermission(Permission.WRITE_MEDIA, (permitted) -> downloadFile(model, position, permitted));
        }

        private void downloadFile(DataSet item, int position, boolean permitted) {
            // Same enqueue as downloadMusic, then a full rebind through notifyItemChanged so the
            // row can show its download state.
            long downloadId = ChatTransfer.INSTANCE.enqueue(context, item, getMediaUri(), getIdColumnName());
            if (downloadId != -1) {
                listener.onDownloadStarted(downloadId, item);
                this.progressBar.setVisibility(View.VISIBLE);
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(0);
                this.placeholderView.setVisibility(View.INVISIBLE);
                notifyItemChanged(position);
            }
        }
    }

    // ================= Helpers =================

    public final void updateProgress(CircularProgressBar pb, long messageId) {
        // Percent comes from the callback for this message id; the bar is made visible on every
        // call.
        int progress = callback.getProgress(messageId);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(progress);
    }

    public final void loadPicture(SimpleDraweeView iv, View overlay, Picture pic) {
        // The overlay covers the image while loading. PictureLoadListener hides it on success and
        // retries the same URL once on failure, and its FallbackLoadListener hides it after that
        // second attempt.
        overlay.setVisibility(View.VISIBLE);
        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setControllerListener(new PictureLoadListener(this, iv, overlay, pic));
        iv.setController(builder
                .setUri(Uri.parse(ThumbnailConfig.INSTANCE.buildThumbUrl(pic.getName(), ThumbnailConfig.INSTANCE.getSizePreset21())))
                .build());
    }

    public final void bindMusicDetails(MusicViewHolder holder, GroupMessages m) {
        // GroupMessages counterpart of bindMusicInfo.
        holder.titleText.setText(m.getFTitle());

        // A size that is empty or "0" shows nothing; any other value must parse with Long.valueOf.
        // Size and duration are joined by one space, so size "0" with length 95 shows only the
        // duration.
        String size = !m.getFSize().isEmpty() && !m.getFSize().equals("0") ? AppHelper.formatFileSize(Long.valueOf(m.getFSize())) : "";

        if (m.getFLenght() > 0) {
            String length = AppUtils2.getInstance().formatDuration(m.getFLenght(), true);
            if (size.isEmpty())holder.sizeText.setText(length);
            else holder.sizeText.setText(String.format("%s %s", size, length));
        } else holder.sizeText.setText(size);
    }

    public final void bindTime(TextView tv, GroupMessages m) {
        // Seconds are multiplied by the long 1000L, so the product is computed in long arithmetic
        // and large values do not overflow int.
        tv.setText(AppUtils2.getDateFormatter().formatTime(m.getMTimeAsSecond() * 1000L));
    }

    // ================= Pagination & Data =================

    public void appendItems(List<GroupMessages> newItems) {
        // For 5 existing items this stores 4, and for an empty list -1; the insert notice starts
        // from that stored index.
        lastAppendPosition = items.size()-1;
        items.addAll(newItems);
        notifyItemRangeInserted(lastAppendPosition, newItems.size());
    }

    /**
     * Raw, since a channel's media list holds GroupMessages and a chat's gallery fills it with
     * DataSet rows through setItems/addItems.
     */
    public List getItemList() {
        // The live list is returned, so edits made through it need a notify call from the caller.
        return items;
    }

    /**
     * Keeps a local row for a message before its media is downloaded. A row whose _id equals the
     * message id ends the method at once. Otherwise the message becomes a DataSet marked as a
     * channel message with chat id 0 and is inserted through MessageDbWriter, with the result and
     * any error ignored. The cursor is closed in finally on every path.
     */
    public final void saveMessage(GroupMessages msg) {
        Cursor c = null;
        try {
            // The lookup runs synchronously on the calling thread against the messages table.
            c = Application.getInstance().getContentResolver().query(
                    BahamContentProvider.messagesUri,
                    new String[]{"_id"},
                    "_id = ?",
                    new String[]{String.valueOf(msg.getMID())},
                    null
            );
            if (c.moveToFirst() && c.getCount() > 0) {
                return;
            }
            DataSet dataSet = MessageMapper.fromGroupMessages(msg);
            dataSet.conversationType = ConversationType.Channel;
            dataSet.chatId = 0L;

            MessageDbAction.Insert action = new MessageDbAction.Insert(dataSet, false, null);

            MessageDbWriter.perform(action)
                    .subscribe(
                            null,
                            ignored -> {},
                            MediaAdapter::ignoreError
                    );

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

    }

    public ConversationListener asHeaderHandler() {
        // Exposes this adapter as the ConversationListener for the sticky-header layer.
        return this;
    }
    /**
     * tailIndex is set by addItems. typeHeader, typeMedia and typeAudio carry the same values as
     * typeDate, typePicture and typeMusic.
     */
    public int tailIndex = 0, typeHeader = 10, typeMedia = 11, typeAudio = 12;
    /**
     * Host hooks for the DataSet holders and for loadThumbnail and showDownloadProgress; set
     * through setListener before those rows bind.
     */
    public MediaListener listener;
    public ProfileMediaContentType contentType;
    /**
     * Only the four-argument constructor fills these. Inside BaseViewHolder subclasses the name
     * downloadIcon means the inherited ImageView, so the Drawable is reached as
     * MediaAdapter.this.downloadIcon there.
     */
    public Drawable checkedIcon, downloadIcon, cancelIcon;
    /**
     * selectable changes the row states: music skips the download offer, videos open directly, and
     * documents bind through bindFileItem. isChannel picks the table downloads are queued against.
     */
    public boolean selectable, isChannel;


    /**
     * Sets contentType instead of mediaType, replaces placeholderIcon and playIcon with other
     * drawables, and stores selectable and isChannel. An unmatched type string leaves contentType
     * null, and FileViewHolder then sets only its default action listener.
     */
    public MediaAdapter(Context context, String type, boolean selectable, boolean isChannel) {
        this.context = context;
        if (type.equals(String.valueOf(ProfileMediaContentType.picture))) {
            contentType = ProfileMediaContentType.picture;
        } else if (type.equals(String.valueOf(ProfileMediaContentType.video))) {
            contentType = ProfileMediaContentType.video;
        } else if (type.equals(String.valueOf(ProfileMediaContentType.music))) {
            contentType = ProfileMediaContentType.music;
        } else if (type.equals(String.valueOf((ProfileMediaContentType.file)))) {
            contentType = ProfileMediaContentType.file;
        }
        this.isChannel = isChannel;
        placeholderIcon = ContextCompat.getDrawable(context, R.drawable.ic_placeholder);
        checkedIcon = ContextCompat.getDrawable(context, R.drawable.ic_checkmark);
        downloadIcon = ContextCompat.getDrawable(context, R.drawable.button1);
        playIcon = ContextCompat.getDrawable(context, R.drawable.ic_play_audio);
        cancelIcon = ContextCompat.getDrawable(context, R.drawable.button);
        this.selectable = selectable;
    }

    private String getIdColumnName() {
        // BaseColumns._ID is "_id", passed to enqueue as the key column together with getMediaUri.
        return BaseColumns._ID;
    }

    private Uri getMediaUri() {
        // Channel adapters use the channel messages table, all others the messages table.
        if (isChannel) {
            return BahamContentProvider.channelMessageUri;
        } else {
            return BahamContentProvider.messagesUri;
        }
    }

    public void setItems(List items) {
        // The caller's list object becomes the adapter's list, with no copy, and every row is
        // redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public final void showDownloadProgress(CircularProgressBar progress, String messageID) {
        Log.i("tag", "checkIsDownloading + messageID: messageID");
        // The message id must parse as a long; the bar is then shown at the listener's percent.
        int percent = listener.getDownloadPercent(Long.parseLong(messageID));
        Log.i("tag", "checkIsDownloading: " + percent);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(percent);
    }

    public final void showMessageTimeText(TextView timeText, DataSet item) {
        // getMessageTime goes to toMillis unchanged here, while bindHeaderTime and
        // HeaderViewHolder divide it by 1000 first.
        timeText.setText(AppUtils2.getDateFormatter().formatTime(AppUtils2.getInstance().toMillis(item.getMessageTime())));
    }

    /**
     * Loader for the DataSet holders: loadingView shows until Fresco reports a final image or a
     * failure. On failure, video adapters show the video placeholder and others load the photo
     * drawable through a local-resource URI. Unlike loadPicture, there is no second attempt.
     */
    public final void loadImageWithController(SimpleDraweeView simpleDraweeView, View loadingView, Uri uri) {

        loadingView.setVisibility(View.VISIBLE);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        // The animatable is passed to super as null; only the loading view depends
                        // on this callback.
                        super.onFinalImageSet(id, info, null);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        loadingView.setVisibility(View.GONE);

                        if (contentType == ProfileMediaContentType.video) {
                            simpleDraweeView.setImageDrawable(
                                    ContextCompat.getDrawable(context, R.drawable.video_placeholder)
                            );
                        } else {
                            Uri errorUri = new Uri.Builder()
                                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                                    .path(String.valueOf(R.drawable.photo)).build();

                            simpleDraweeView.setImageURI(errorUri);
                        }
                    }

                }).setUri(uri).build();

        simpleDraweeView.setController(controller);
    }

    public void addItems(List list) {
        // With 8 items and 4 new ones tailIndex becomes 7 and the range notified runs from 8 to
        // 11; an empty list gives -1 and a range starting at 0.
        tailIndex = items.size() - 1;
        items.addAll(list);
        // the new items start right after the previous last index
        notifyItemRangeInserted(this.tailIndex + 1, list.size());
    }

    public int getLayoutRes(int headerPosition) {
        // Header layout for callers of this method; it differs from the item_message_date layout
        // getHeaderLayout returns.
        return R.layout.block_header;
    }

    /**
     * Converts the header row to a DataSet and divides its time by 1000 before toMillis, so a time
     * of 90000 is formatted from 90.
     */
    public void bindHeaderTime(View view, int headerPosition) {
        ((TextView) view.findViewById(R.id.timeText))
                .setText(AppUtils2.getDateFormatter().formatTime(AppUtils2.getInstance().toMillis(MessageMapper.fromGroupMessages(items.get(headerPosition)).getMessageTime() / 1000)));
    }

    public int findHeaderPosition(int position) {
        // Same backward walk as getHeaderPosition: the nearest sticky row at or before position,
        // else 0.
        int target = position;
        do {
            if (isStickyPosition(target)) {
                return target;
            }
            target--;
        } while (target >= 0);
        return 0;
    }

    public final void loadThumbnail(ImageView icon, String messageID) {
        // Check mark when the listener reports the message as downloaded, placeholder otherwise;
        // used for the music action icon.
        if (listener.isDownloaded(messageID))
            icon.setImageDrawable(checkedIcon);
        else
            icon.setImageDrawable(placeholderIcon);
    }

    public ConversationListener getSelectionHandler() {
        // Returns this adapter, the same object asHeaderHandler returns.
        return this;
    }


    /**
     * ViewHolder for file items
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Document row views; retryIcon acts as the cancel control while a download runs.
         */
        public View container, rowView;
        public TextView fileName, extension, sizeText;
        public ImageView thumbIcon, actionIcon;
        public ImageView retryIcon;
        public CircularProgressBar progress;

        public DocumentViewHolder(@NonNull View item) {
            super(item);

            fileName = (TextView) item.findViewById(R.id.fileName);
            extension = (TextView) item.findViewById(R.id.extension);
            sizeText = (TextView) item.findViewById(R.id.fileSizeText);
            retryIcon = (ImageView) item.findViewById(R.id.retry_icon);
            thumbIcon = (ImageView) item.findViewById(R.id.thumbnail);
            progress = (CircularProgressBar) item.findViewById(R.id.progress);
            container = item.findViewById(R.id.container);
            actionIcon = (ImageView) item.findViewById(R.id.btn_file_action);
            rowView = item.findViewById(R.id.row_view);
            // Listeners are attached once here and look up the row with getBindingAdapterPosition
            // when tapped, so they follow the row even after items shift, unlike the other holders
            // that capture the position at bind time.
            rowView.setOnLongClickListener(this::onLongClick);
            rowView.setOnClickListener(this::onRowClick);
        }

        private boolean onLongClick(View v) {
            listener.onItemLongClick(MessageMapper.fromGroupMessages(items.get(getBindingAdapterPosition())), getBindingAdapterPosition());
            return true;
        }

        private void onRowClick(View v) {
            listener.onItemClick(MessageMapper.fromGroupMessages(items.get(getBindingAdapterPosition())), rowView);
        }

        /**
         * A row with no FileExtra returns before touching any state view, so it keeps the previous
         * bind's icons. Selectable lists go through bindFileItem. Otherwise the action is, in
         * order: cancel during a running download, open when ChatTransfer has a media URL, a
         * not-allowed notice for the user's own message whose getJokeDeliver is 0, or a download
         * behind a permission request.
         */
        public void bindItem(DataSet item, int position, List payloads) {
            FileExtra extraData = item.getExtraDataObject().getFileExtra();
            if (extraData == null) return;

            fileName.setText(extraData.getFileName());
            extension.setText(extraData.getExtension());
            sizeText.setText(AppHelper.formatFileSize(extraData.getLength()));

            if (selectable) {
                bindFileItem(this, position, item, extraData, payloads);
                return;
            }

            progress.setVisibility(View.GONE);
            // The progress container starts hidden; only the downloading branch shows it.
            container.setVisibility(View.INVISIBLE);

            String shareLink = ChatTransfer.INSTANCE.mediaUrl(context, item);

            if (listener.isDownloading(item.getMessageID())) {
                container.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.GONE);
                retryIcon.setVisibility(View.VISIBLE);
                retryIcon.setOnClickListener(view -> onCancelDownloadClick(item, position, view));
                showDownloadProgress(progress, item.getMessageID());

            } else if (!TextUtils.isEmpty(shareLink)) {
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flash_open));
                actionIcon.setOnClickListener(view -> openUrl(shareLink, view));

            } else {
                // isMine compares the message owner id with UserSession's user id.
                boolean isMine = item.getMessageOwnerID().equals(UserSession.getUserId());
                boolean deliver = item.getJokeDeliver() == 0;

                if (isMine && deliver) {
                    actionIcon.setImageDrawable(playIcon);
                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setOnClickListener(this::showNotAllowedToast);
                } else {
                    actionIcon.setImageDrawable(downloadIcon);
                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setOnClickListener(view -> requestDocDownload(item, view));
                }
            }
        }

        private void openUrl(String url, View v) {
            // context must be a FragmentActivity for this cast.
            AppUtils2.getAppUtils().openFileFromActivity((FragmentActivity) context, url, true);
        }

        private void showNotAllowedToast(View v) {
            // Alert toast with the download_not_allowed text, shown in place of a download.
            mToast.ShowToast(context, ToastType.Alert,
                    context.getString(R.string.download_not_allowed)
            );
        }

        private void downloadFinished(DataSet item, boolean permitted) {
            // Queues the download; -1 leaves the row as it was, otherwise the cancel icon and an
            // empty progress bar appear.
            long downloadId = ChatTransfer.INSTANCE.enqueue(context, item, getMediaUri(), getIdColumnName());
            if (downloadId != -1) {
                listener.onDownloadStarted(downloadId, item);
                actionIcon.setImageDrawable(cancelIcon);
                container.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(0);
            }
        }

        private void requestDocDownload(DataSet item, View view) {
            listener.requestPermission(Permission.WRITE_MEDIA, (permitted) -> downloadFinished(item, permitted));
        }

        private void onCancelDownloadClick(DataSet item, int position, View view) {
            // Resets the row to its idle look before handing the message id to startDownload.
            progress.setVisibility(View.GONE);
            actionIcon.setImageDrawable(downloadIcon);
            actionIcon.setVisibility(View.GONE);
            listener.startDownload(Long.parseLong(item.getMessageID()), position);
        }
    }

    /**
     * ViewHolder for date header rows
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Header text filled by bindTime.
         */
        public TextView timeText;

        public HeaderViewHolder(@NonNull View item) {
            super(item);

            timeText = (TextView) item.findViewById(R.id.timeText);
        }

        public void bindTime(DataSet item) {
            // Message time is divided by 1000 before toMillis, as in bindHeaderTime, so 90000 is
            // formatted from 90.
            long ts = item.getMessageTime() / 1000L;
            timeText.setText(AppUtils2.getDateFormatter().formatTime(AppUtils2.getInstance().toMillis(ts)));
        }

    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored with no notify; with 3 items, position 3 does
        // nothing.
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    /**
     * Host hooks for the DataSet holders. String ids are message ids; startDownload and
     * getDownloadPercent get the same ids parsed to long, and onDownloadStarted gets the id
     * returned by enqueue.
     */
    public interface MediaListener {

        void openMedia(Uri uri, String id, String timeStamp, boolean isVideo, boolean isRoundedVideo, String caption, Long sizeInBytes);

        void openFile(File file, DataSet item, int position);

        void onItemClick(DataSet item, View v);

        void onItemLongClick(DataSet item, int position);

        void startDownload(long id, int position);

        boolean isPlayingItem(String id, DataSet item);

        boolean isDownloading(String id);

        int getDownloadPercent(long id);

        void requestPermission(Permission permission, PermissionCallback callback);

        boolean isDownloaded(String id);

        void onDownloadStarted(long id, DataSet item);

    }

    /**
     * Size appears only when above zero and duration only when the length is above zero, joined by
     * one space when both exist; size 0 with length 30 shows just the duration, and both 0 leave
     * the text empty.
     */
    public final void bindMusicInfo(MusicViewHolder holder, DataSet item) {
        holder.titleText.setText(item.getFileTitle());

        String sizeLabel = "";
        if (item.getFileSize() > 0) {
            sizeLabel = AppHelper.formatFileSize(item.getFileSize());
        }

        String durationLabel = sizeLabel;
        if (item.getFileLength() > 0) {
            if (sizeLabel.isEmpty()) {
                durationLabel = AppUtils2.getInstance().formatDuration(item.getFileLength(), true);
            } else {
                durationLabel = String.format("%s %s", sizeLabel,
                        AppUtils2.getInstance().formatDuration(item.getFileLength(), true));
            }
        }

        holder.sizeText.setText(durationLabel);
    }

    /**
     * Document row state for selectable lists, in order: a download ChatTransfer reports as
     * running shows progress from the item's own percent; a file found at the resolved get_Pic
     * path opens in place; a copy in the internal folder at least as long as the expected length
     * is offered for saving to Downloads; anything else offers a download to that internal path.
     */
    public void bindFileItem(DocumentViewHolder holder, int position, DataSet item, FileExtra extraData, List payloads) {
        String localPath = AppUtils2.getFileUtils().resolveFileUrl(item.get_Pic());
        String filePath = AppUtils2.getFileUtils().fileExists(localPath) ? localPath : null;

        // Internal copy path: folder, message id, a dot and the extension, so id 42 with extension
        // pdf ends in 42.pdf.
        String destination = Public_Data.getInternalFileFolder() + item.getMessageID() + "." + extraData.getExtension();
        // The file at destination counts as complete only when its length reaches
        // extraData.getLength(), so 500 of 1000 expected bytes falls to the download branch.
        File file = new File(destination);

        holder.progress.setVisibility(View.GONE);
        holder.container.setVisibility(View.INVISIBLE);

        // ChatTransfer is asked directly here, not the listener as in DocumentViewHolder.bindItem.
        if (ChatTransfer.INSTANCE.isDownloading(item.getMessageID())) {
            holder.container.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
            holder.retryIcon.setVisibility(View.VISIBLE);
            holder.retryIcon.setOnClickListener(v -> onCancelDownloadClick(holder, item, v));
            holder.progress.setProgress(item.getDownloadPercent());

        } else if (!TextUtils.isEmpty(filePath)) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flash_open));
            holder.actionIcon.setOnClickListener((view -> onOpenClick(filePath, view)));

        } else if (file.exists() && file.length() >= extraData.getLength()) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flash_open));
            holder.actionIcon.setOnClickListener((view -> onSaveClick(destination, view)));

        } else {
            holder.actionIcon.setImageDrawable(downloadIcon);
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setOnClickListener((view -> onRetryClick(extraData, item, destination, holder, view)));
        }
    }

    private void onOpenClick(String filePath, View view) {
        // context must be a FragmentActivity for this cast.
        AppUtils2.getAppUtils().openFileFromActivity((FragmentActivity) context, filePath, true);
    }

    private void onSaveClick(String path, View view) {
        // The save runs from the permission callback with the path captured at bind time.
        listener.requestPermission(Permission.WRITE_MEDIA, (permitted) -> saveFile(path, permitted));
    }

    private void onRetryClick(FileExtra fileExtra, DataSet item, String destination, DocumentViewHolder holder, View view) {
        // The download starts from the permission callback with the holder captured at bind time.
        listener.requestPermission(Permission.WRITE_MEDIA, (permitted) -> startFileDownload(fileExtra, item, destination, holder, permitted));
    }

    private void onCancelDownloadClick(DocumentViewHolder holder, DataSet item, View view) {
        // Restores the idle download icon before cancelling the transfer by message id.
        holder.progress.setVisibility(View.GONE);
        holder.container.setVisibility(View.INVISIBLE);
        holder.actionIcon.setImageDrawable(downloadIcon);
        holder.actionIcon.setVisibility(View.VISIBLE);
        ChatTransfer.INSTANCE.cancel(item.getMessageID());
    }


    private void saveFile(String path, boolean permitted) {
        // The file is copied under its own name into the public Downloads folder.
        File source = new File(path);
        try {
            // A failed copy is printed and dropped, with no message to the user.
            AppUtils2.getFileUtils().copyFile(source, AppUtils2.getFileUtils().getDownloadFile(source.getName(), false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFileDownload(FileExtra fileExtra, DataSet item, String destination, DocumentViewHolder holder, boolean permitted) {
        // FileExtra's media URL is used when it is non-null and non-empty; otherwise get_Pic is
        // the download source.
        String downloadUrl = fileExtra.getMediaUrl() != null ? fileExtra.getMediaUrl() : "";

        if (downloadUrl.isEmpty()) {
            downloadUrl = item.get_Pic();
        }
        FileDownloader.RequestInfo requestInfo = new FileDownloader.RequestInfo(item.getMessageID(), downloadUrl, FileType.FILE, destination, false, false, 300L);

        ChatTransfer.INSTANCE.enqueue(requestInfo);
        // The row switches to the cancel icon and an empty progress bar right after the enqueue
        // call.
        holder.actionIcon.setImageDrawable(cancelIcon);
        holder.container.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.VISIBLE);
        holder.progress.setProgress(0);
    }
}
