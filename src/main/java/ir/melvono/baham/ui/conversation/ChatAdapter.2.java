package ir.melvono.baham.ui.conversation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.recyclerview.widget.RecyclerView;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import cache.MediaCache;
import listeners.ConversationListener;
import ir.melvono.baham.enums.FileType;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.model.BahamUrlType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.FileExtra;
import ir.melvono.baham.model.GiftModel;
import ir.melvono.baham.model.LinkPreview;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.media.AudioController;
import ir.melvono.baham.tools.MessageTextChecker;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.utils.AppUtils2;
import java.util.Arrays;
import java.util.List;

import app.api.FileDownloader;
import app.api.TextHolder;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.Logger;
import app.upload.UploadProgressTracker;
import linkpreview.LinkPreviewLoader;
import helpers.ChatStateHelper;
import helpers.LikerClickListener;
import imaging.ImageScaling;

// Adapter for the message list of a conversation.
public class ChatAdapter extends RecyclerView.Adapter implements ConversationListener {
    public chatActivity activity;

    public Drawable downloadDrawable;

    public Drawable cancelDrawable;

    public Drawable iconSent;

    public LikerClickListener emojiHelper;

    public volatile List<DataSet> messages;

    public Gson gson;

    public long conversationId;

    public LinkPreviewLoader actionPanel;

    public Boolean hasReachedEnd;

    public Drawable placeholderDrawable;

    public RoundingParams avatarRounding;

    public RoundingParams bubbleRounding;

    public boolean hasHeader2;

    public boolean hasHeader;

    public boolean canDownload;

    public Pair pendingPair;

    public ProgressDialog progressDialog;

    public MediaCache eventListener;

    public ActionListener actionListener;

    public ChatStateHelper dataLoader;

    public int selectedPosition = -1;

    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public View avatarView;

        public View contentView;

        public EmojiconTextView messageText;

        public View footerView;

        public TextMessageHolder(View itemView) {
            super(itemView);
            this.messageText = itemView.findViewById(2131364331);
            this.avatarView = itemView.findViewById(2131363746);
            this.contentView = itemView.findViewById(2131364525);
            this.footerView = itemView.findViewById(2131364526);
        }
    }

    public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarBadgeView;

        public TextView titleView;

        public View headerView;

        public TextView dateText;

        public View footerView;

        public SimpleDraweeView avatarView;

        public ViewGroup bubbleLayout;

        public TextView dateView;

        public ImageView actionIcon;

        public TextView descriptionView;

        public ReactionGroupHolder reactionHolder;

        public BaseMessageHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131361857);
            this.headerView = itemView.findViewById(2131361944);
            this.footerView = itemView.findViewById(2131361945);
            this.reactionHolder = itemView.findViewById(2131363726);
        }
    }

    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View itemView) {
            super(itemView, null);
            this.linkContainer = itemView.findViewById(2131363380);
        }
    }

    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;

        public View durationView;

        public ImageView playButton;

        public View loadingView;

        public MediaHolder(View itemView) {
            super(itemView, null);
            this.mediaView = itemView.findViewById(2131363020);
            this.playButton = itemView.findViewById(2131363043);
            this.durationView = itemView.findViewById(2131363667);
            this.loadingView = itemView.findViewById(2131364513);
        }
    }

    public class FileMessageHolder extends BaseBubbleHolder {
        public SimpleDraweeView avatarImage;

        public EmojiconTextViewLink captionText;

        public CircularProgressBar progressBar;

        public ImageView downloadIcon;

        public ImageView retryIcon;

        public TextView sizeText;

        public FileMessageHolder(View itemView) {
            super(itemView);
            this.avatarImage = itemView.findViewById(2131363138);
            this.captionText = itemView.findViewById(2131364406);
            this.progressBar = itemView.findViewById(2131362822);
            this.downloadIcon = itemView.findViewById(2131364484);
            this.retryIcon = itemView.findViewById(2131361989);
            this.sizeText = itemView.findViewById(2131364349);
            ChatAdapter.showLinkPreview(ChatAdapter.this, captionText);
        }
    }

    public class CardHolder extends DocumentMessageHolder {
        public View actionRow;

        public LinearLayout captionContainer;

        public CardHolder(View itemView) {
            super(itemView);
            this.actionRow = itemView.findViewById(2131362406);
            this.captionContainer = itemView.findViewById(2131363380);
        }
    }

    public class ContactMessageHolder extends DocumentMessageHolder {
        public SimpleDraweeView imageView;

        public View actionButton;

        public ImageView arrowIcon;

        public View bubbleView;

        public ContactMessageHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(2131363068);
            this.bubbleView = itemView.findViewById(2131363667);
            this.arrowIcon = itemView.findViewById(2131363045);
            this.actionButton = itemView.findViewById(2131364513);
        }
    }

    public class AudioMessageViewHolder extends DocumentMessageHolder {
        public TextView captionView;

        public SimpleDraweeView imageView;

        public ImageView downloadIcon;

        public View bubbleView;

        public AudioMessageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(2131363068);
            this.bubbleView = itemView.findViewById(2131363667);
            this.captionView = itemView.findViewById(2131364434);
            this.downloadIcon = itemView.findViewById(2131363045);
        }
    }

    public class ContactHolder extends DocumentMessageHolder {
        public TextView artistText;

        public LinearLayout contentContainer;

        public ImageView iconView;

        public View metaView;

        public TextView songText;

        public ContactHolder(View itemView) {
            super(itemView);
            this.metaView = itemView.findViewById(2131362406);
            this.contentContainer = itemView.findViewById(2131363380);
            this.artistText = itemView.findViewById(2131364304);
            this.songText = itemView.findViewById(2131364295);
            this.iconView = itemView.findViewById(2131363040);
        }
    }

    public class DocumentHolder extends AttachmentMessageHolder {
        public ImageView actionIcon2;

        public LinearLayout fileLayout;

        public TextView fileNameView;

        public TextView fileSizeView;

        public TextView statusView;

        public DocumentHolder(View itemView) {
            super(itemView, null);
            this.fileLayout = itemView.findViewById(2131363380);
            this.fileNameView = itemView.findViewById(2131364298);
            this.fileSizeView = itemView.findViewById(2131364293);
            this.statusView = itemView.findViewById(2131364294);
            this.actionIcon2 = itemView.findViewById(2131363040);
        }
    }

    /**
     * Resets the row to its download state before cancelling the transfer. The progress layout is
     * set to INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public final void cancelDownload(DocumentHolder holder, DataSet message, View view) {
        holder.progressBar.setVisibility(8);
        holder.progressLayout.setVisibility(4);
        holder.actionIcon2.setImageDrawable(downloadDrawable);
        holder.actionIcon2.setVisibility(0);
        ChatTransfer.ops.cancelDownload(message.getMessageID());
    }

    public final void forwardMessage(DataSet message, View view) {
        ChatTransfer startForward = ChatTransfer.ops;
        chatActivity localActivity = activity;
        // Both parseLong and parseMessageId read the message id, so a non-numeric id throws here.
        startForward.forward(localActivity, Long.parseLong(message.getMessageID()), parseMessageId(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    /**
     * messages.size() - 1 is -1 for an empty list, but the isEmpty check runs first, so
     * getItemViewType is never called with -1.
     */
    public boolean hasTrailingNotice() {
        int lastIndex = messages.size() - 1;
        return !messages.isEmpty() && getItemViewType(lastIndex) == 2;
    }

    public final boolean updateUploadStatus(RecyclerView.ViewHolder holder, DataSet message, boolean clickMode) {
        return bindUploadStatus(holder, message, clickMode, false);
    }

    /**
     * Builds either a waveform or a time bar inside the container for a voice or audio message.
     * Only one of the two is created; the other stays null, and the click lambda receives both.
     */
    public final void bindAudioPlayer(String path, ImageView playButton, LinearLayout container, TextView durationView, View downloadIcon, String waveformData, String audioUrl, DataSet message, boolean clickMode, boolean isWaveform, boolean isRight) {
        SeekBarWaveform createWaveform2;
        DefaultTimeBar createTimeBar2;
        if (isWaveform) {
            SeekBarWaveform createWaveform = createWaveform(container, isRight);
            // With no stored waveform, a random one is seeded from size, extra data and length, so
            // the same message should draw the same shape each time. If that throws, the empty
            // waveform data is passed on instead.
            if (waveformData == null || waveformData.isEmpty()) {
                try {
                    SeekBarWaveform seekBarWaveform = createWaveform;
                    seekBarWaveform.setRandomWaveform(message.getFileSize() + message.getExtra_Data() + message.getFileLength());
                } catch (Exception ignored) {
                    createWaveform.setWaveform(waveformData);
                }
            } else createWaveform.setWaveform(waveformData);
            createWaveform2 = createWaveform;
            downloadIcon.setVisibility(View.GONE);
            createTimeBar2 = null;
        } else {
            createTimeBar2 = createTimeBar(container, isRight);
            createWaveform2 = null;
        }
        // In click mode the view is attached to the active player. Otherwise a waveform is only
        // bound by message id, and a time bar is hidden and released.
        if (clickMode) {
            AudioController audioController = activity.audioController;
            if (audioController != null) {
                if (isWaveform) {
                    SeekBarWaveform ok = createWaveform2;
                    ok.active = true;
                    audioController.attachWaveform(ok, durationView);
                } else {
                    audioController.attachTimeBar(createTimeBar2, durationView);
                    downloadIcon.setVisibility(8);
                }
            }
        } else if (isWaveform) {
            SeekBarWaveform ok = createWaveform2;
            ok.active = false;
            AudioController audioController = activity.audioController;
            if (audioController != null) {
                audioController.bindWaveform(ok, message.getMessageID());
            }
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            createTimeBar2.setVisibility(8);
            AudioController audioController = activity.audioController;
            if (audioController != null) {
                audioController.releaseTimeBar(createTimeBar2);
            }
        }
        // The listener captures this bind's views, and it is replaced on every bind, so a recycled
        // row plays its current message.
        playButton.setOnClickListener(view -> bindAudioState(waveformData, audioUrl, isWaveform, message, playButton, createWaveform2, durationView, downloadIcon, createTimeBar2, view));

        try {
            // The activity's audioController can be null here. The resulting exception is caught,
            // so a missing controller only skips the playback-state listener.
            activity.audioController.setOnPlayBackStateChange(state -> onPlaybackStateChanged(this, isRight, (Integer) state));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public final void downloadFile(String path, DataSet message, boolean isGranted) {
        if (isGranted) {
            AppUtils2.getInstance().saveFile(activity,path,message.downloadPath,true);
        }
    }

    /**
     * Runs after the storage permission result and does nothing if it was denied. A return value
     * of -1 from startDownload means no download was queued, so the row is left as it was.
     */
    public final void startAudioDownload(DataSet message, AudioHolder holder, boolean isGranted) {
        if (!isGranted) {
            return;
        }
        long downloadId = ChatTransfer.ops.startDownload(activity,message,getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId,message);
            holder.stateIcon.setImageDrawable(cancelDrawable);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadOverlay.setVisibility(View.VISIBLE);
            // Progress restarts at zero and the icon switches to cancel, so the next tap on it
            // cancels this download.
            holder.progressBar.setProgress(0.0f);
        }
    }

    /**
     * Shows upload or download state for an attachment row. Returns true when it has set the
     * state: either an upload is in progress or the media is not yet available. Returns false when
     * the caller should show the normal content. Any holder not listed is cast to CardHolder, so a
     * holder of another type throws ClassCastException.
     */
    public final boolean bindUploadStatus(RecyclerView.ViewHolder holder, DataSet message, boolean clickMode, boolean keepIconListener) {
        View overlayView;
        ImageView statusIcon;
        CircularProgressBar progressBar;
        ImageView downloadButton;
        if (holder instanceof ContactMessageHolder) {
            ContactMessageHolder contactHolder = (ContactMessageHolder) holder;
            overlayView = contactHolder.bubbleView;
            statusIcon = contactHolder.statusIcon;
            progressBar = contactHolder.progressBar;
            downloadButton = contactHolder.downloadButton;
        } else if (holder instanceof AudioMessageViewHolder) {
            AudioMessageViewHolder audioHolder = (AudioMessageViewHolder) holder;
            overlayView = audioHolder.bubbleView;
            statusIcon = audioHolder.statusIcon;
            progressBar = audioHolder.progressBar;
            downloadButton = audioHolder.downloadButton;
        } else {
            if (holder instanceof FileMessageHolder) {
                FileMessageHolder fileHolder = (FileMessageHolder) holder;
                statusIcon = fileHolder.downloadIcon;
                progressBar = fileHolder.progressBar;
                downloadButton = fileHolder.retryIcon;
            } else if (holder instanceof ContactHolder) {
                DocumentMessageHolder documentHolder = (ContactHolder) holder;
                statusIcon = documentHolder.statusIcon;
                progressBar = documentHolder.progressBar;
                downloadButton = documentHolder.downloadButton;
            } else {
                DocumentMessageHolder documentHolder = (CardHolder) holder;
                statusIcon = documentHolder.statusIcon;
                progressBar = documentHolder.progressBar;
                downloadButton = documentHolder.downloadButton;
            }
            // File, contact and card rows have no bubble overlay. A null overlay means no overlay
            // click listener is set or cleared.
            overlayView = null;
        }
        // The download button is hidden first and is only shown again by the "not yet available"
        // branch below.
        downloadButton.setVisibility(8);
        // The message id must be numeric here, or parseLong throws before any state is shown.
        long messageId = Long.parseLong(message.getMessageID());
        // -1 means no upload is tracked for this message. Progress comes from the shared tracker
        // map, which is keyed by the numeric message id.
        int uploadProgress = -1;
        try {
            if (activity != null) {
                UploadProgressTracker tracker = UploadProgressTracker.instance;
                if (tracker.getProgressMap().get(messageId) != null) {
                    uploadProgress = (Integer) tracker.getProgressMap().get(messageId);
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Clearing listeners first stops a recycled view from keeping a click action meant for
        // another message. keepIconListener lets the caller keep its own listener on the status
        // icon.
        if (!keepIconListener) {
            statusIcon.setOnClickListener(null);
        }
        if (overlayView != null) {
            overlayView.setOnClickListener(null);
        }
        Logger.log("setUploadStatus: mediaUrl: " + message.getRealMediaUrl() + " | deliver: " + message.getJokeDeliver());
        // A known progress means the upload is still running
        if (uploadProgress >= 0) {
            progressBar.setVisibility(0);
            statusIcon.setVisibility(0);
            statusIcon.setImageDrawable(activity.getResources().getDrawable(2131231813));
            progressBar.setProgress(uploadProgress);
            View.OnClickListener uploadListener = view -> onUploadClick(message, messageId, view);
            statusIcon.setOnClickListener(uploadListener);
            if (overlayView != null) {
                overlayView.setOnClickListener(uploadListener);
            }
            return true;
        }
        // An empty real media url with delivery flag 0 means the media is not available locally.
        // The download button is offered unless the video has been removed.
        if (message.getRealMediaUrl().isEmpty() && message.getJokeDeliver() == 0) {
            progressBar.setVisibility(8);
            statusIcon.setVisibility(8);
            if (!message.isVideoRemoved) {
                downloadButton.setVisibility(0);
                downloadButton.setImageDrawable(activity.getResources().getDrawable(2131231945));
                downloadButton.setOnClickListener(view -> onDownloadClick(message, clickMode, view));
            } else {
                downloadButton.setVisibility(8);
                downloadButton.setOnClickListener(null);
            }
            return true;
        }
        return false;
    }

    public final void requestSaveFile(String path, DataSet message, View view) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> downloadFile(path, message, granted));
    }

    public final void requestAudioDownload(DataSet message, AudioHolder holder, View view) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> startAudioDownload(message, holder, granted));
    }

    /**
     * Always replaces the long-click listener, so recycled views do not keep the listener of a
     * previous position. An empty or null url clears the image instead of showing the old one.
     */
    public final void bindImage(SimpleDraweeView view, int visibility, String imageUrl, boolean isRounded, boolean isProfileImage, BahamUrlType urlType, int position) {
        view.setVisibility(visibility);
        view.setOnLongClickListener(longClicked -> onImageLongClick(position, longClicked));
        if (imageUrl == null || imageUrl.isEmpty()) {
            view.setImageURI("");
        } else {
            view.getHierarchy().t(ImageScaling.previewScaleType);
            view.setImageURI(imageUrl);
        }
        // A badge is only set for profile images with a known url type.
        if (isProfileImage && urlType != null) {
            setProfileBadge(view, isRounded, urlType);
        }
    }

    /**
     * Picks the row layout for a message, checked in this order: notice, gift, quiz, gift pocket,
     * unsupported, story, poll, file, rounded video, picture, sticker, own system message, emoji,
     * then plain text. Codes above 100 are for messages whose owner id equals conversationId, and
     * each one is the other side's code plus 100 (for example 126 and 26, or 121 and 21).
     * Unsupported messages use 1002 and 1001 instead.
     */
    public int computeViewType(DataSet message) {
        // Message id "-400" always maps to type 2, before any owner or extra-data check.
        // hasTrailingNotice looks for this type on the last row.
        if (message.getMessageID().equals("-400")) {
            return 2;
        }
        // Message id "-401" gives type 3 only when the message type is not 4. With type 4 it falls
        // through to the normal checks.
        if (message.getMessageID().equals("-401") && message.getMessageType() != 4) {
            return 3;
        }
        if (message.getMessageOwnerID().equals(String.valueOf(conversationId))) {
            try {
                // A parse failure here is swallowed, and the message goes on to the later checks.
                // A gift whose type is none does not count as a gift.
                GiftModel gift = gson.fromJson(message.getExtra_Data(), GiftModel.class);
                if (gift != null && gift.getType() != GiftModel.GiftType.none) return 126;
            } catch (Exception ignored) {
            }
        } else {
            try {
                GiftModel gift = gson.fromJson(message.getExtra_Data(), GiftModel.class);
                if (gift != null && gift.getType() != GiftModel.GiftType.none) return 26;
            } catch (Exception ignored) {
            }
        }
        try {
            Extra_Data extra = message.getExtraDataObject();
            if (extra != null && extra.getQuizGameExtra() != null && extra.getQuizGameExtra().getFirstPlayerName() != null) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 131 : 31;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        try {
            Extra_Data extra = message.getExtraDataObject();
            if (extra != null && extra.getGiftPocketExtra() != null) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 132 : 32;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Unsupported messages are caught before story and poll, so a message that fails
        // isSupportedMessage never gets a story or poll layout.
        try {
            Extra_Data extra = message.getExtraDataObject();
            if (extra != null) {
                if (!extra.isSupportedMessage()) {
                    return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 1002 : 1001;
                }
                if (extra.getStoryExtra() != null && !TextUtils.isEmpty(extra.getStoryExtra().getId())) {
                    return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 127 : 27;
                }
                if (extra.getPoll() != null) {
                    return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 128 : 28;
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Unlike the blocks above, this call is not wrapped in a try. A null extra-data object or
        // info here throws out of computeViewType.
        if (message.getExtraDataObject().getInfo().isFile) {
            return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 130 : 30;
        } else if (message.getExtraDataObject().getInfo().isRoundedVideo) {
            return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 129 : 29;
        } else if (message.get_Pic().length() > 5) {
            String mime_type = AppUtils2.getFileUtils().getFileExtension(TextUtils.isEmpty(message.getRealMediaUrl()) ? message.get_Pic() : message.getRealMediaUrl());
            if (mime_type.equals("jpg")) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 123 : 23;
            }
            if (Public_Data.mediaExtensions.contains(mime_type)) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 122 : 22;
            } else {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 124 : 24;
            }
        } else if (message.get_Sticker().length() > 2) {
            return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 125 : 25;
        }
        if (isOwnSystemMessage(message)) {
            return 1;
        } else {
            MessageTextChecker checker = MessageTextChecker.INSTANCE;
            // Emoji-only text counts as sticker-like only when the message has no attrs.
            // isStickerLike can still match when attrs are present. Both cases share 125/25 with
            // real stickers.
            if (checker.isEmojiOnly(message.getMessageText()) &&(message.getAttrs() == null || message.getAttrs().getAttrs() == null || message.getAttrs().getAttrs().isEmpty()) || checker.isStickerLike(message.getMessageText(), message.getAttrs())) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 125 : 25;
            }
        }
        return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 121 : 21;
    }

    /**
     * Uses the file extra's media url, or get_Pic when that url is null or empty. The download
     * request is enqueued before the row switches to the cancel icon and zero progress.
     */
    public final void startFileDownload(FileExtra extra, DataSet message, String path, DocumentHolder holder, boolean isGranted) {
        String mediaUrl2;
        String mediaUrl3;
        if (!isGranted) {
            return;
        }
        if (extra.getMediaUrl() != null) {
            mediaUrl2 = extra.getMediaUrl();
        } else {
            mediaUrl2 = "";
        }
        if (mediaUrl2.isEmpty()) {
            mediaUrl3 = message.get_Pic();
        } else {
            mediaUrl3 = mediaUrl2;
        }
        ChatTransfer.ops.enqueueDownload(new FileDownloader.RequestInfo(message.getMessageID(), mediaUrl3, FileType.FILE, path, false, false, 300L));
        holder.actionIcon2.setImageDrawable(cancelDrawable);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(0.0f);
    }

    /**
     * Stops any audio playback before opening the video player. The caption, partner name and time
     * are passed as intent extras.
     */
    public final void openVideoPlayer(DataSet message, View view) {
        stopAudioPlayback();
        Intent videoIntent = VideoPlayer.createIntent(activity, null, Uri.parse(message.get_Pic()), message.getMessageID(), message.getStanzaId(), true);
        videoIntent.putExtra("video_caption", message.getMessageText());
        videoIntent.putExtra("sender", activity.getPartnerName());
        videoIntent.putExtra("time", message.getMessageTime());
        activity.startActivity(videoIntent);
    }

    /**
     * Hides the view when the value is empty. A null value throws at length().
     */
    public final void bindOptionalText(TextView view, String value, int position) {
        if (!(value.length() > 0)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(value);
        view.setOnLongClickListener(longClicked -> onTextLongClick(position, longClicked));
    }

    public final void requestFileDownload(FileExtra extra, DataSet message, String path, DocumentHolder holder, View view) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> startFileDownload(extra, message, path, holder, granted));
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown on a closing screen.
     * Falls back to the generic HTTP error toast when there is no text.
     */
    public final void showErrorResponse(TextHolder holder) {
        if (activity == null || activity.isFinishing()) return;
        try {
            activity.loadingDialog.dismiss();
            if (holder == null || holder.getText() == null) {
                mToast.ShowHttpError(activity);
            } else {
                AppHelper.showMessageDialog(activity,holder.getText(),null,null);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public final void bindLinkPreview(BaseMessageHolder holder, LinkPreview linkPreview, int position) {
        holder.bubbleLayout.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setOnLongClickListener(longClicked -> onPreviewLongClick(position, longClicked));
        holder.actionIcon.setVisibility(View.GONE);
        bindOptionalText(holder.dateText, linkPreview.getSiteName(), position);
        bindOptionalText(holder.dateView, linkPreview.getTitle(), position);
        bindOptionalText(holder.descriptionView, linkPreview.getDescription(), position);
        // A url type is only parsed for app urls. Post and Unknown urls hide the small image even
        // when one is present.
        boolean isBaham = getActionPanel().isBahamUrl(linkPreview.getUrl());
        BahamUrlType bahamUrlType = isBaham ? getActionPanel().parseUrlType(linkPreview.getUrl()) : null;
        if ((linkPreview.getSmallImageUrl() != null && !linkPreview.getSmallImageUrl().isEmpty()) || isBaham) {
            if (bahamUrlType == null || (!(bahamUrlType instanceof BahamUrlType.Post) && !(bahamUrlType instanceof BahamUrlType.Unknown))) {
                bindImage(holder.avatarView, View.VISIBLE, linkPreview.getSmallImageUrl(), true, isBaham, bahamUrlType, position);
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
        if (linkPreview.getMediaType() != null && linkPreview.getImageUrl() != null && !linkPreview.getImageUrl().isEmpty()) {
            // Media types other than Image and Video leave the large image view in whatever state
            // it had before. Only Video shows the action icon.
            if (linkPreview.getMediaType() == MediaTypes.Image || linkPreview.getMediaType() == MediaTypes.Video) {
                bindImage(holder.avatarBadgeView, View.VISIBLE, linkPreview.getImageUrl(), false, isBaham, bahamUrlType, position);
                if (linkPreview.getMediaType() == MediaTypes.Video) {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.actionIcon.setVisibility(View.GONE);
                }
            }

        } else {
            holder.avatarBadgeView.setVisibility(View.GONE);
        }
        Logger.log("showLinkPreview: mediaType:", linkPreview.getMediaType() + " | imageUrl:" + linkPreview.getImageUrl() + "| smallImageUrl:" + linkPreview.getSmallImageUrl() + "| siteName:" + linkPreview.getSiteName() + "| url:" + linkPreview.getUrl(),"| title:"+linkPreview.getTitle()+"| des:"+linkPreview.getDescription());
    }
}
