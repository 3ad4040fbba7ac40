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

import com.daimajia.easing.R;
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

import imaging.ControllerBuilder;
import imaging.ControllerFactory;

import androidx.core.content.ContextCompat;

import permissions.PermissionCallback;

/**
 * Adapter for a profile media list that mixes date header rows with one kind of media row, chosen
 * once by mediaType. It also serves as the sticky-header source through ConversationListener.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConversationListener  {
    /**
     * View type ids. Any row whose MID is -100 is a date header, and every other row takes the
     * single type that matches mediaType.
     */
    public final int typeDate = 10;
    public final int typePicture = 11;
    public final int typeMusic = 12;
    public final int typeFile = 13;

    public Context context;

    public Drawable playIcon, pauseIcon, placeholderIcon, errorIcon, retryIcon;

    public List<GroupMessages> items = new ArrayList<>();
    public ProfileMediaContentType mediaType;

    /**
     * Set by appendItems to the list size minus one, taken before the append. An empty list gives
     * -1.
     */
    public int lastAppendPosition = 0;

    public MediaAdapter.Callback callback;

    public void setCallback(MediaAdapter.Callback callback) {
        this.callback = callback;
    }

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
     * The type string is matched against the enum constants' string forms. With no match,
     * mediaType stays null and the rows are shown as pictures.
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
        // -100 is the MID that marks a synthetic date row, not a real message.
        if(items.get(position).getMID() == -100){
            return typeDate;
        }else {
            // Video falls through to typePicture, so pictures and videos share one layout.
            if(mediaType == ProfileMediaContentType.music)return typeMusic;
            else if(mediaType == ProfileMediaContentType.file)return typeFile;
            else return typePicture;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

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
            // typeDate and any unknown view type both inflate the date layout.
            default: {
                View postMessage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_date, parent, false);
                return new DateViewHolder(postMessage);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A full bind is a partial bind with an empty payload list, so the holders take their
        // full-rebind branch.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // A failure while binding one row is printed and swallowed, which can leave that row
        // showing data from a recycled holder.
        try {
            GroupMessages item = items.get(position);
            if (holder.getItemViewType() == typeDate) {
                DateViewHolder viewHolder = (DateViewHolder) holder;
                viewHolder.bindDate(item);
            } else if (mediaType == ProfileMediaContentType.music){
                MusicViewHolder viewHolder = (MusicViewHolder) holder;
                viewHolder.bindMusic(item, position, payloads);
            } else if (mediaType == ProfileMediaContentType.file){
                FileViewHolder viewHolder = (FileViewHolder) holder;
                viewHolder.bindFile(item, position, payloads);
            } else {
                PictureViewHolder viewHolder = (PictureViewHolder) holder;
                viewHolder.bindPicture(item, position, payloads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ignoreError(Throwable th) {
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public boolean isHeader(int position) {
        return getItemViewType(position) == typeDate;
    }

    @Override
    public int getHeaderLayout(int position) {
        return R.layout.item_message_date;
    }

    @Override
    public void bindHeader(View headerView, int position) {
        GroupMessages c = items.get(position);
        ((TextView) headerView.findViewById(R.id.tvDate)).setText(AppUtils2.getInstance().formatMessageTime(c.getMTime()));
    }

    /**
     * Walks backwards from itemPosition to the nearest date row. If there is none, it returns 0
     * even when row 0 is not a header.
     */
    @Override
    public int getHeaderPosition(int itemPosition) {
        int pos = itemPosition;
        do {
            if (this.isHeader(pos)) {
                return pos;
            }
            pos--;
        } while (pos >= 0);

        return 0;
    }


    /**
     * A saved id gets errorIcon and an unsaved id gets placeholderIcon. toggleFavorite uses the
     * same pairing for its boolean result.
     */
    private void applyPlaceholder(ImageView iconImage, String id) {
        if (this.callback.isSaved(id))iconImage.setImageDrawable(errorIcon);
        else iconImage.setImageDrawable(placeholderIcon);
    }

    // ================= ViewHolders =================

    public class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;

        public DateViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvDate);
        }

        public void bindDate(GroupMessages data) {
            this.timeText.setText(AppUtils2.getInstance().formatMessageTime(data.getMTime()));
        }
    }

    /**
     * Shared views for the picture and music rows. FileViewHolder looks up its own views and does
     * not extend this class.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder{
        public View container;
        public CircularProgressBar progressBar;
        public ImageView iconView;
        public ImageView playButton;

        public BaseViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            progressBar = itemView.findViewById(R.id.progress_bar);
            playButton = itemView.findViewById(R.id.ivPlay);
            iconView = itemView.findViewById(R.id.ivIcon);
        }
    }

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
         * A trailing Integer payload is a progress update. It touches only the progress views and
         * skips the full rebind.
         */
        public void bindPicture(GroupMessages message, final int position, List<Object> payloads) {
            try {
                // Only the last payload is read. Earlier progress values queued in the same pass
                // are dropped.
                if (!payloads.isEmpty() && payloads.get(payloads.size() - 1) instanceof Integer) {
                    // The progress controls are switched on the first time an update arrives while
                    // they are hidden, so later ticks only move the bar.
                    if (playButton.getVisibility() == View.GONE || playButton.getVisibility() == View.INVISIBLE) {
                        errorView.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        clickArea.setOnClickListener((v) -> requestRetry(message, position, v));
                    }
                    progressBar.setProgress((Integer) payloads.get(payloads.size() - 1));
                } else {
                    // PHOTO
                    if (mediaType == ProfileMediaContentType.picture) {
                        progressBar.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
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
                        playButton.setVisibility(View.GONE);

                        videoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_vd_ph));
                        videoIcon.setVisibility(View.VISIBLE);
                        // A video's preview is the same media name with ".mp4" replaced by ".jpg",
                        // for example "a.mp4" becomes "a.jpg".
                        Picture p = new Picture(message.getMPic().replace(".mp4", ".jpg"));
                        loadPicture(image, overlay, p);

                        String path = ChatTransfer.instance.getVideoPath(context, message);
                        // A non-null local path means the video is already on the device, and the
                        // downloaded mark is shown.
                        extraView.setVisibility(path != null ? View.VISIBLE : View.GONE);

                        // The checks run in order: a download in progress comes first, then an
                        // existing local file, and otherwise the download offer, which needs the
                        // write permission.
                        if (callback.isDownloading(message.getMID())) {
                            errorView.setVisibility(View.INVISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            clickArea.setOnClickListener((v) -> retryVideo(message, position, v));
                            updateProgress(progressBar, message.getMID());
                        } else if (path != null) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setImageDrawable(placeholderIcon);
                            clickArea.setOnClickListener((v) -> playVideo(path, message, v));
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download));
                            clickArea.setOnClickListener((v) -> requestWritePermission(message, position, v));
                        }

                        if (DebugFlags.DEBUG) {
                            clickArea.setOnLongClickListener((v) -> openOwnerProfile(message, v));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public final void requestRetry(GroupMessages message, int position, View v) {
            callback.onRetry(message.getMID(), position);
        }
        public final void openPicture(GroupMessages m, int position, View v){
            callback.onOpenFile(null, m, position);
        }
        public final boolean openOwnerProfileOnLong(GroupMessages m, View v){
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
            callback.onRetry(message.getMID(), position);
        }
        /**
         * The MID goes in as the name, and the message time in milliseconds goes in as both the
         * title string and the Long. For example, 1700000000 seconds gives 1700000000000.
         */
        public final void playVideo(String path, GroupMessages message, View v) {
            callback.onShareFile(
                    new File(path), String.valueOf(message.getMID()),
                    String.valueOf(message.getMTimeAsSecond() * 1000L), message.getMText(), message.getMTimeAsSecond() * 1000L
            );
        }

        /**
         * On grant, the message is stored locally first so that findMessageId can resolve a row
         * for it. A result of -1 means no id was found, and nothing starts.
         */
        public final void onPermissionResult(GroupMessages message, int position, boolean granted) {
            if (granted) {
                saveMessage(message);
                long downloadId = ChatTransfer.instance.findMessageId(context, message, BahamContentProvider.MESSAGES_URI, "_id");
                if (downloadId != -1) {
                    callback.onDownloadStart(downloadId, message, position);
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0f);
                    errorView.setVisibility(View.INVISIBLE);
                    // The row is rebound so that the progress views reflect the new downloading
                    // state from the callback.
                    notifyItemChanged(position);
                }
            }
        }

        public final void requestWritePermission(GroupMessages message, int position, View v) {
            Logger.log("Profile media adapter: " + message.getMID() + " | " + message.getMPic());
            callback.requestPermission(Permission.WRITE_MEDIA, (granted) -> onPermissionResult(message, position, granted));
        }
    }

    public class MusicViewHolder extends BaseViewHolder{
        public TextView titleText;
        public TextView sizeText;
        public TextView timeText;
        public ImageView actionIcon;
        public View container2;
        public SimpleDraweeView thumbnail;

        public MusicViewHolder(View itemView) {
            super(itemView);
            container2 = itemView.findViewById(R.id.container2);
            titleText = itemView.findViewById(R.id.tvTitle);
            sizeText = itemView.findViewById(R.id.tvLength);
            timeText = itemView.findViewById(R.id.tvTime);
            actionIcon = itemView.findViewById(R.id.ivPlayExtra);
            thumbnail = itemView.findViewById(R.id.ivThumb);
        }

        /**
         * The progress payload path is the same as in bindPicture, but the click goes on
         * playButton rather than clickArea.
         */
        public void bindMusic(GroupMessages item, final int position, List<Object> payloads) {
            try {
                if (!payloads.isEmpty() && payloads.get(payloads.size() - 1) instanceof Integer) {
                    if (playButton.getVisibility() == View.GONE || playButton.getVisibility() == View.INVISIBLE) {
                        actionIcon.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        playButton.setOnClickListener((v) -> requestDownload(item, position, v));
                    }

                    progressBar.setProgress((Integer) payloads.get(payloads.size() - 1));
                }else {
                    container2.setOnClickListener((v) -> openFileInfo(item, v));
                    bindTime(timeText, item);
                    bindMusicDetails(this, item);
                    actionIcon.setImageDrawable(playIcon);
                    actionIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);

                    String localPath = ChatTransfer.instance.getMusicPath(context, item);
                    // The thumbnail is loaded only for http media. Its URL is the media URL with
                    // its extension swapped for "png", for example "x.mp3" becomes "x.png".
                    if(item.getMPic().startsWith("http")){
                        String n = item.getMPic().replace(AppUtils2.getFileUtils().getFileExtension(item.getMPic()), "png");
                        thumbnail.setImageURI(n);
                    }

                    if (callback.isDownloading(item.getMID())) {
                        actionIcon.setImageDrawable(pauseIcon);
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setOnClickListener((v) -> playMusic(item, position, v));
                        updateProgress(progressBar, item.getMID());
                    }else if (localPath != null) {
                        applyPlaceholder(actionIcon, String.valueOf(item.getMID()));
                        actionIcon.setOnClickListener((v) -> toggleFavorite(localPath, item, v));
                    } else {
                        actionIcon.setImageDrawable(playIcon);
                        actionIcon.setOnClickListener((v) -> requestWritePermission(item, position, v));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void openFileInfo(GroupMessages m, View v){
            callback.onMessageClick(m, container2);
        }
        public final void playMusic(GroupMessages message, int position, View v) {
            callback.onRetry(message.getMID(), position);
        }
        public final void toggleFavorite(String localPath, GroupMessages m, View v) {
            boolean isFavorite = callback.onToggleFavorite(localPath, m);
            actionIcon.setImageDrawable(isFavorite ? errorIcon : placeholderIcon);
        }
        public final void cancelDownload(GroupMessages message, int position, View v) {
            callback.onRetry(message.getMID(), position);
        }
        private void requestDownload(GroupMessages message, int position, View v) {
            callback.onRetry(message.getMID(), position);
        }

        /**
         * Unlike the picture and file holders, this ignores the granted flag and proceeds whether
         * or not the permission was given.
         */
        private void onPermissionResult(GroupMessages message, int position, boolean granted) {
                saveMessage(message);
                long downloadId = ChatTransfer.instance.findDownloadId(context, message, BahamContentProvider.MESSAGES_URI, "_id");
                if (downloadId != -1) {
                    callback.onDownloadStart(downloadId, message, position);
                    actionIcon.setImageDrawable(pauseIcon);
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0f);
                    playButton.setOnClickListener((v) -> cancelDownload(message, position, v));
                }
        }

        private void requestWritePermission(GroupMessages message, int position, View v) {
            callback.requestPermission(Permission.WRITE_MEDIA, (granted) -> onPermissionResult(message, position, granted));
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public TextView extensionText;
        public TextView sizeText;
        public ImageView fileIcon;
        public ImageView downloadButton;
        public CircularProgressBar progressBar;
        public View progressContainer;
        public ImageView actionButton;

        public View menuView;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvFileName);
            extensionText = itemView.findViewById(R.id.ext);
            sizeText = itemView.findViewById(R.id.tvFileSize);
            downloadButton = itemView.findViewById(R.id.ivPlay);
            fileIcon = itemView.findViewById(R.id.ivIcon);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressContainer = itemView.findViewById(R.id.container);
            actionButton = itemView.findViewById(R.id.ivFileAction);
            menuView = itemView.findViewById(R.id.menu);

            // Menu listeners are set once per holder, so they read the current binding position
            // rather than capturing one at bind time.
            menuView.setOnLongClickListener(v -> onMenuLongClick(v));
            menuView.setOnClickListener(v -> onMenuClick(v));
        }

        public void bindFile(GroupMessages item, final int position, List<Object> payloads) {
            FileExtra fileExtra = item.getExtraDataObject().getFileExtra();
            // Rows without file extra data return early and keep whatever the recycled holder last
            // showed.
            if (fileExtra == null) return;
            nameText.setText(fileExtra.getFileName());
            extensionText.setText(fileExtra.getExtension());
            sizeText.setText(AppHelper.formatFileSize(fileExtra.getLength()));

            progressBar.setVisibility(View.GONE);
            progressContainer.setVisibility(View.INVISIBLE);

            String filePath = ChatTransfer.instance.getFilePath(context, item);

            // The checks run in order: downloading first, then an existing local file, then the
            // user's own undelivered message (which has no file to fetch, so tapping only shows a
            // toast), and otherwise the download offer.
            if (callback.isDownloading(item.getMID())) {
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setOnClickListener((v) -> cancelDownload(item, position, v));
                updateProgress(progressBar, item.getMID());
            } else if (!TextUtils.isEmpty(filePath)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_folder_icon));
                actionButton.setOnClickListener((v) -> openFile(filePath, v));
            }else if (item.getMOwnerID() == UserSession.getUserIdValue() && item.getMDeliver() == 0) {
                actionButton.setImageDrawable(retryIcon);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener((v) -> showMissingFileToast(v));
            } else {
                actionButton.setImageDrawable(playIcon);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener((v) -> requestWritePermission(item, position, v));
            }
        }

        private boolean onMenuLongClick(View v){
            // getBindingAdapterPosition can be NO_POSITION (-1) during layout changes, and
            // items.get would then throw.
            callback.onMessageLongClick(items.get(getBindingAdapterPosition()), getBindingAdapterPosition());
            return true;
        }
        private void onMenuClick(View v){
            callback.onMessageClick(items.get(getBindingAdapterPosition()), menuView);
        }

        private void cancelDownload(GroupMessages item, int position, View v) {
            progressBar.setVisibility(View.GONE);
            actionButton.setImageDrawable(playIcon);
            actionButton.setVisibility(View.GONE);
            // Cancel goes through onRetry with the MID. The callback is assumed to stop a download
            // that is already running.
            callback.onRetry(item.getMID(), position);
        }

        private void openFile(String filePath, View v) {
            // The cast requires this adapter to have been built with a FragmentActivity context.
            AppUtils2.getFileOpener().openFile((FragmentActivity) context, filePath);
        }

        private void showMissingFileToast(View v) {
            mToast.ShowToast(context, ToastType.Alert, context.getString(R.string.file_notexist));
        }

        private void onPermissionResult(GroupMessages message, int position, boolean granted) {
            if (granted) {
                saveMessage(message);
                long downloadId = ChatTransfer.instance.findFileDownloadId(context, message, BahamContentProvider.MESSAGES_URI, "_id");
                if (downloadId != -1) {
                    callback.onDownloadStart(downloadId, message, position);
                    actionButton.setImageDrawable(pauseIcon);
                    progressContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0f);
                }
            }
        }

        private void requestWritePermission(GroupMessages msg, int position, View v) {
            callback.requestPermission(Permission.WRITE_MEDIA, (granted) -> onPermissionResult(msg, position, granted));
        }
    }

    // ================= Helpers =================

    public final void updateProgress(CircularProgressBar pb, long messageId) {
        int progress = callback.getProgress(messageId);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(progress);
    }

    public final void loadPicture(SimpleDraweeView iv, View overlay, Picture pic) {
        overlay.setVisibility(View.VISIBLE);
        ControllerBuilder builder = (ControllerBuilder) ControllerFactory.newControllerBuilder()
                .setControllerListener(new PictureLoadListener(this, iv, overlay, pic));
        iv.setController(builder
                .setUri(Uri.parse(ThumbnailConfig.instance.buildThumbUrl(pic.getName(), ThumbnailConfig.instance.getSizePreset21())))
                .build());
    }

    public final void bindMusicDetails(MusicViewHolder holder, GroupMessages m) {
        holder.titleText.setText(m.getFTitle());

        // Size text is empty when the size string is empty or "0". Any other value must parse as a
        // long, or the call throws.
        String size = !m.getFSize().isEmpty() && !m.getFSize().equals("0") ? AppHelper.formatFileSize(Long.valueOf(m.getFSize())) : "";

        // With both values present the text reads "size length". With only one, just that one is
        // shown.
        if (m.getFLenght() > 0) {
            String length = AppUtils2.getInstance().formatDuration(m.getFLenght(), true);
            if (size.isEmpty())holder.sizeText.setText(length);
            else holder.sizeText.setText(String.format("%s %s", size, length));
        } else holder.sizeText.setText(size);
    }

    public final void bindTime(TextView tv, GroupMessages m) {
        tv.setText(AppUtils2.getInstance().formatShortTime(m.getMTimeAsSecond() * 1000L));
    }

    // ================= Pagination & Data =================

    public void appendItems(List<GroupMessages> newItems) {
        // The insert start is the old size minus one, one row before the first new item. For
        // example, 10 existing rows and 5 new ones notify the range 9..13 instead of 10..14.
        lastAppendPosition = items.size()-1;
        items.addAll(newItems);
        notifyItemRangeInserted(lastAppendPosition, newItems.size());
    }

    public List<GroupMessages> getItemList() {
        return items;
    }

    /**
     * Inserts the message into the local messages table, keyed by MID, if it is not already there,
     * so that download lookups can find it.
     */
    public final void saveMessage(GroupMessages msg) {
        Cursor c = null;
        try {
            c = Application.getInstance().getContentResolver().query(
                    BahamContentProvider.MESSAGES_URI,
                    new String[]{"_id"},
                    "_id = ?",
                    new String[]{String.valueOf(msg.getMID())},
                    null
            );
            // Any existing row with this _id means the message is already stored, and nothing is
            // written.
            if (c.moveToFirst() && c.getCount() > 0) {
                return;
            }
            DataSet dataSet = MessageMapper.fromGroupMessages(msg);
            // The stored copy is always filed as a Channel conversation with chatId 0.
            dataSet.conversationType = ConversationType.Channel;
            dataSet.chatId = 0L;

            MessageDbAction.Insert action = new MessageDbAction.Insert(dataSet, false, null);

            // The write is fire-and-forget. Results are discarded and errors go to ignoreError, so
            // a failed insert shows only as a later download lookup returning -1.
            MessageDbWriter.instance.write(action)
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
        return this;
    }
}
