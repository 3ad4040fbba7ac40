package ir.melvono.baham.ui.conversation;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import app.api.ApiService;
import app.api.TextHolder;
import cache.MediaCache;
import callbacks.ConversationListener;
import kotlin.Pair;
import dialog.GiftDialogFragment;
import app.chat.media.ViewErrorHandler;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.Logger;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.FileExtra;
import ir.melvono.baham.model.GiftModel;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.StrokeTextView;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;
import linkpreview.LinkPreviewLoader;
import messaging.MessageCopier;
import permissions.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RecyclerView adapter for one conversation. The list may hold temporary notice rows, whose
 * message ID is "-401", mixed in with the real messages, so index-based lookups here skip them.
 */
public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {
    public interface ActionListener {
        void onFileReady(File file, int fileType, String stanzaId, boolean isOutgoing);

        void onPermissionResult(Permission permission, PermissionCallback callback);

        void onCancel();

        int getMode();

        void downloadMedia(String messageId, String url, boolean isImage);

        void clearSelection();
    }

    public chatActivity activity;
    public volatile List messages;
    public boolean isOutgoing;
    public RoundingParams avatarRounding;
    public ProgressDialog progressDialog;
    public ConversationType conversationType;
    public long conversationId;
    public MediaCache eventListener;

    public ActionListener actionListener;
    public HashMap cachedPreviews;

    public String currentChatId;
    public Gson gson;
    public LinkPreviewLoader actionPanel;

    public Drawable downloadDrawable;
    public Drawable cancelDrawable;
    public Drawable placeholderDrawable;
    public Drawable iconDelivered;
    public boolean hasPendingRequest;
    public int selectedPosition = -1;
    public boolean hasHeader;
    public boolean hasHeader2;
    public int lastBoundPosition;
    public LinkPreviewLoader.PreviewCallback linkPreviewListener;
    public boolean giftOpening;

    @Override
    public int getItemViewType(int position) {
        // A nonzero messageViewType stored on the item wins. Only items without one fall through
        // to computing the type from their content.
        DataSet item = (DataSet) messages.get(position);
        if (item.messageViewType != 0) {
            return item.messageViewType;
        }
        return computeViewType(item);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Counts only real messages. A list of 5 with a leading notice, a trailing notice and a header
     * gives 5-1-1-1 = 2. The result is clamped so it never goes below zero.
     */
    public int getVisibleCount() {
        int count = messages.size();
        if (count == 0) {
            return 0;
        }
        // The empty check above comes first, so these notice probes never run on an empty list.
        if (hasLeadingNotice()) {
            count--;
        }
        if (hasTrailingNotice()) {
            count--;
        }
        return Math.max(0, hasHeader ? count - 1 : count);
    }

    /**
     * Counts the rows that are not real messages: each notice that is present, plus the header.
     * The result ranges from 0 to 3.
     */
    public int getHeaderCount() {
        int total = 0;
        if (hasLeadingNotice()) total++;
        if (hasTrailingNotice()) total++;
        if (hasHeader) total++;
        return total;
    }

    /**
     * Gets a message at the specified position, handling temp notices.
     */
    public DataSet getMessageAt(int position) {
        // Position 0 is the leading notice when one exists, so the lookup moves to the first real
        // row.
        if (position == 0 && hasLeadingNotice()) {
            position = 1;
        }
        // The last row is the trailing notice when one exists, so the lookup steps back one row.
        if (position == messages.size() - 1 && hasTrailingNotice()) {
            position--;
        }

        // When the asked position is exactly lastBoundPosition, the next row is read instead. A
        // negative lastBoundPosition turns this skip off.
        int safePos = Math.max(0,
                lastBoundPosition >= 0 && position == lastBoundPosition ? position + 1 : position);

        if (safePos < messages.size()) {
            DataSet item = (DataSet) messages.get(safePos);
            // "-401" marks a temporary notice row
            if (item.getMessageID() != null && !item.getMessageID().equals("-401")) {
                return item;
            }
            int next = safePos + 1;
            if (next < messages.size()) {
                return (DataSet) messages.get(next);
            }
        }
        return null;
    }

    /**
     * Gets the first user-visible message, skipping temp notices.
     */
    public DataSet getFirstMessageIn(List msgList) {
        try {
            if (msgList.isEmpty()) {
                return null;
            }
            // The lookup skips at most two "-401" rows after the optional leading notice. Running
            // past the end of the list gives null through the catch below.
            int idx = hasLeadingNotice() ? 1 : 0;
            DataSet msg = (DataSet) msgList.get(idx);
            // getMessageID() is not null-checked here, unlike in getMessageAt, so an item with a
            // null ID throws a NullPointerException.
            if (msg.getMessageID().equals("-401")) {
                idx++;
                msg = (DataSet) msgList.get(idx);
            }
            if (msg.getMessageID().equals("-401")) {
                idx++;
                msg = (DataSet) msgList.get(idx);
            }
            return msg;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public DataSet getFirstMessage() {
        return getFirstMessageIn(messages);
    }

    public DataSet getLastMessage() {
        if (!messages.isEmpty()) {
            int size = messages.size();
            // Skips the trailing notice. Math.max keeps a one-element list that has a trailing
            // notice at index 0 rather than -1.
            int index = hasTrailingNotice() ? size - 2 : size - 1;
            return (DataSet) messages.get(Math.max(0, index));
        }
        return null;
    }

    /**
     * Marks a message waiting to be sent (status "1") as sending (status "3") and returns it.
     */
    public DataSet markPendingAsSending(int position) {
        try {
            // This changes state only when the row holds status "1". Any other status, an
            // out-of-range position or any exception gives null and leaves the list unchanged.
            if (messages.size() > 0 && position < messages.size()
                    && ((DataSet) messages.get(position)).getStatus() != null
                    && ((DataSet) messages.get(position)).getStatus().equals("1")) {
                ((DataSet) messages.get(position)).setStatus("3");
                return (DataSet) messages.get(position);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public final int getDownloadPercent(String messageId) {
        // This reads the activity's messageList, not this adapter's messages list. A missing ID
        // yields 0, which is the same value as "not started".
        for (DataSet message : (ArrayList<DataSet>) activity.messageList) {
            if (message.getMessageID().equals(messageId)) {
                return message.getDownloadPercent();
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Message IDs must parse as long. A "-401" notice parses to -401. A null result from
        // getMessageAt throws a NullPointerException.
        return Long.parseLong(getMessageAt(position).getMessageID());
    }

    /**
     * A linear scan that returns the first matching index, or -1. Rows that throw during the
     * check, for example because of a null ID, are logged and skipped.
     */
    public int indexOfMessage(String d) {
        int msgSize = messages.size();

        for (int i = 0; i < msgSize; i++) {
            try {
                if (((DataSet) messages.get(i)).getMessageID().equals(d)) {
                    return i;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    public List getMessages() {
        return messages;
    }

    /**
     * The list is swapped out before the preview loader is destroyed. Both the loader and its
     * callback are cleared, so a later call to getActionPanel builds a fresh loader.
     */
    public void release() {
        setMessages(new ArrayList<>());
        LinkPreviewLoader loader = actionPanel;
        if (loader != null) {
            loader.destroy();
            actionPanel = null;
            linkPreviewListener = null;
        }
    }

    public final void openImageZoom(DataSet message, Pair pair) {
        activity.startActivity(ZoomActivity.createIntent(activity,
                new ZoomObject((ArrayList) pair.getFirst(), (Integer) pair.getSecond(), Prefix.PhpThumb, isOutgoing),
                Boolean.TRUE,
                conversationType,
                getChatIdFromActivity(),
                new ZoomCallback(this, message)));
    }

    public final void playVideo(DataSet message, String videoPath, View v) {
        stopAudioPlayback();
        Uri uri;
        // A stored downloadPath takes priority. Without one, the URI is resolved from the given
        // video path.
        if (TextUtils.isEmpty(message.downloadPath)) {
            uri = AppUtils2.getFileUtils().resolveUri(videoPath, true);
        } else {
            uri = Uri.parse(message.downloadPath);
        }
        Log.i("startVideoPlayer", "downloadVideoPath: " + videoPath + " | messageID: " + message.getMessageID());
        activity.startActivity(new Intent(activity, VideoPlayer.class).putExtra("MID", message.getMessageID())
                .putExtra("uri", uri).putExtra("uri", uri).putExtra("MStanzaId", message.getStanzaId())
                .putExtra("sender", activity.getSenderId()).putExtra("attrs", gson.toJson(message.getAttrs()))
                .putExtra("time", message.getMessageTime()));
    }

    public void bindDocument(DocumentHolder holder, int position, DataSet message, FileExtra extra, List payloads,
                             boolean playing) {
        // The expected file location is the documents path plus the message ID and the extension.
        // A file counts as complete only when its on-disk length reaches the declared length; a
        // shorter file falls through to offering the download again.
        String filePath = Public_Data.documentsPath + message.getMessageID() + "." + extra.getExtension();
        File file = new File(filePath);
        holder.progressView.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        holder.downloadContainer.setVisibility(View.INVISIBLE);
        // An active download wins over an existing file, so a partial file in progress shows the
        // progress and cancel controls instead of the open action.
        if (ChatTransfer.INSTANCE.isDownloading(message.getMessageID())) {
            holder.downloadContainer.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.actionIcon2.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(v -> onCancelDownloadClick(holder, message, v));
            holder.progressView.setProgress(message.getDownloadPercent());
        } else if (file.exists() && file.length() >= extra.getLength()) {
            holder.actionIcon2.setVisibility(View.VISIBLE);
            holder.actionIcon2.setImageDrawable(ContextCompat.getDrawable(activity, 2131230884));
            holder.actionIcon2.setOnClickListener(v -> onOpenDocumentClick(filePath, message, v));
        } else {
            holder.actionIcon2.setImageDrawable(downloadDrawable);
            holder.actionIcon2.setVisibility(View.VISIBLE);
            holder.actionIcon2.setOnClickListener(v -> onDownloadDocumentClick(extra, message, filePath, holder, v));
        }
        if (!message.getMessageText().isEmpty()) {
            holder.messageText.setVisibility(View.VISIBLE);
            bindMessageText(holder.messageText, message.getMessageText(), position, message.getAttrs(), Boolean.FALSE);
        } else {
            holder.messageText.setVisibility(View.GONE);
        }
        bindMediaState(holder, message, playing);
        View container = holder.downloadContainer;
        if (container != null) {
            // Clears any click listener left from an earlier binding of this recycled holder.
            container.setOnClickListener(null);
        }
        applyTextSize(holder.messageText, position);
    }

    public final void handleGiftResult(View v, GiftModel giftModel, DataSet d,
                                       TextHolder response) {
        // On failure the gift's MID is blanked and written back to the message row, and observers
        // of the messages URI are notified so the row rebinds. Success does nothing here.
        if (!response.isSuccessful()) {
            AppHelper.showMessageDialog(
                    (AppCompatActivity) v.getContext(),
                    response.getMessage(),
                    dialog -> {
                        dialog.release();
                        dialog.dismiss();
                    },
                    dialog -> {
                        dialog.release();
                        dialog.dismiss();
                    });

            giftModel.setMID("");
            ContentValues values = new ContentValues();
            values.put("Extra_Data", gson.toJson(giftModel));
            ContentResolver resolver = v.getContext().getContentResolver();
            Uri uri = BahamContentProvider.messagesUri;
            resolver.update(uri, values, "_id = ?",
                    new String[]{String.valueOf(d.getMessageID())});
            v.getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    public final void bindExtraClick(View giftImg, Extra_Data extra_Data) {
        giftImg.setOnClickListener(v -> {
            onExtraClick(extra_Data, v);
        });
    }

    public final void bindTextClick(View v, String text) {
        BahamViewUtils.setClickableStyle(v, true);
        v.setOnClickListener(view -> onTextClick(text, view));
    }

    public final void fetchGiftDetails(GiftModel giftModel, View v, DataSet d) {
        ApiService.INSTANCE.receiveGift(giftModel.getMID()).execute(
                activity,
                response -> onGiftResponse(this, v, giftModel, d, (TextHolder) response),
                new ViewErrorHandler(v));
    }

    public void clearTempMessage(boolean clearUi) {
        if (messages != null && hasHeader) {
            // Removes the temp row only if the row at lastBoundPosition really is a "-401" notice.
            // The header flag, bound position and chat ID are reset either way, including when
            // messages is null.
            if (lastBoundPosition >= 0 && lastBoundPosition < messages.size()
                    && ((DataSet) messages.get(lastBoundPosition)).getMessageID().equals("-401")) {
                messages.remove(lastBoundPosition);
                if (clearUi) {
                    notifyItemRemoved(lastBoundPosition);
                }
            }
        }
        hasHeader = false;
        lastBoundPosition = -1;
        currentChatId = "";
    }

    public final String padMessageText(String text) {
        // Text is capped at 2000 characters. The cap returns at once, so capped text never gets
        // the channel padding below.
        if (text.length() > 2000) {
            return text.substring(0, 2000);
        }
        // In channels, short text is centered with spaces. For a text of length L up to 6, each
        // side gets max(0, 5-L) spaces: "ab" becomes three spaces, "ab", three spaces. Texts of
        // length 5 or 6 are unchanged.
        if (conversationType.equals(ConversationType.Channel) && text.length() <= 6) {
            StringBuilder padding = new StringBuilder();
            for (int i = 1; i < 6 - text.length(); i++) {
                padding.append(" ");
            }
            text = padding + text + padding;
        }
        return text;
    }

    public final void onSenderAvatarClick(final View v) {
        AppUtils2.getInstance().open(activity);
    }

    public final void onReceiverAvatarClick(View v) {
        AppUtils2.getInstance().open(activity);
    }

    public void selectMessage(int position, String messageId) {
        selectItem(position, false, messageId);
    }

    /**
     * When the selection is unchanged, every row is refreshed; otherwise only the given position
     * is redrawn.
     */
    public void selectItem(int position, boolean attach, String messageId) {
        selectedPosition = position;
        hasPendingRequest = attach;
        if (hasSameSelection(position, messageId)) {
            notifyDataSetChanged();
            return;
        }
        notifyItemChanged(position);
    }

    public final LinkPreviewLoader getActionPanel() {
        // The loader is created lazily and kept until release() clears it.
        if (actionPanel == null) {
            actionPanel = new LinkPreviewLoader(activity, linkPreviewListener);
        }
        return actionPanel;
    }

    public void onMessageClicked(int position) {
        if (position >= 0) {
            DataSet message = getItemAt(position);
            if (eventListener != null && message != null) {
                eventListener.onMessageClick(message);
            }
        }
    }

    public final boolean onItemLongClicked(int position, View anchorView) {
        if (eventListener != null) {
            return eventListener.onMessageLongClick(null, position, anchorView);
        }
        return false;
    }

    /**
     * Shows the member options menu, or opens the sender's profile when the menu doesn't apply.
     */
    public final void showMessageMenu(View anchorView, DataSet message) {
        // Outside groups there is no menu, and the tap always opens the sender's profile.
        if (activity.getConversationType() != ConversationType.Group) {
            message.getProfileRequest().start(activity);
            return;
        }
        String messageOwnerId = message.getMessageOwnerID();
        message.getMessageOwnerName();
        Group_MSG_Activity group = (Group_MSG_Activity) activity;
        // Only the creator or a group admin can get the menu. A non-numeric owner ID makes
        // Integer.valueOf throw.
        if (group.creatorId == conversationId || ((Group_MSG_Activity) activity).isAdmin) {
            boolean isOwner = group.creatorId == Integer.valueOf(messageOwnerId);
            boolean isOwnerOrAdmin = isOwner;
            String[] admins = ((Group_MSG_Activity) activity).adminIds;

            if (admins != null) {
                for (String admin : admins) {
                    if (admin.equals(messageOwnerId)) {
                        isOwnerOrAdmin = true;
                        break;
                    }
                }
            }
            // The menu is shown for plain members, or when the creator taps any admin other than
            // themselves. In all other cases the sender's profile opens instead.
            if (!isOwnerOrAdmin || (conversationId == group.creatorId && !isOwner)) {
                PopupMenu popupMenu = new PopupMenu(activity, anchorView);
                popupMenu.getMenuInflater().inflate(R.menu.menu_message_options, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> onMessageMenuItem(messageOwnerId, message, item));
                popupMenu.show();
            } else {
                message.getProfileRequest().start(activity);
            }
        } else {
            message.getProfileRequest().start(activity);
        }
    }

    public final boolean playOrPauseAudio(String audioPath, DataSet message, boolean fromUser) {
        Logger.log("playOrPauseAudio", audioPath, fromUser);
        // A second tap on the message that is already loaded toggles play and pause. Any other
        // message starts fresh playback.
        if (activity.audioPlayer.getPlayingMessageId() != null
                && activity.audioPlayer.getPlayingMessageId().equals(message.getMessageID())) {
            return activity.audioPlayer.togglePlayback();
        }
        activity.audioPlayer.play(activity.createAudioItem(audioPath, message));
        return true;
    }

    public final void startDownload(DataSet message, View v) {
        ChatTransfer.INSTANCE.toggle(activity, Long.parseLong(message.getMessageID()),
                getTransferId(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void animateGiftWithDelay(DataSet message, int position, ImageViewHolder holder, View v) {
        GiftModel giftModel = gson.fromJson(ir.melvono.baham.model.Extra_Data, GiftModel.class);
        YoYo.with(Techniques.RubberBand).duration(1000L)
                .onEnd(animator -> {
                    showGiftDialogAnimated(giftModel, position, animator);
                }).playOn(holder.imageView);

        // Gift details are fetched only when the gift has a nonempty MID. The fetch is delayed
        // 1200 ms so it runs after the 1000 ms animation has ended.
        if (giftModel.getMID() != null && !giftModel.getMID().equals("")) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                fetchGiftDetails(giftModel, v, message);
            }, 1200L);
        }
    }

    public final void animateGift(DataSet message, int position, ImageViewHolder holder, View v) {
        GiftModel giftModel = gson.fromJson(ir.melvono.baham.model.Extra_Data, GiftModel.class);
        YoYo.with(Techniques.RubberBand).duration(1000L)
                .onEnd(animator -> {
                    showGiftDialog(giftModel, position, animator);
                }).playOn(holder.imageView);
    }

    public void animateGiftPocket(View v, GiftPocketModel model) {
        YoYo.with(Techniques.RubberBand).duration(1000L)
                .onEnd(animator -> showGiftPocket(model, v, animator)).playOn(v);
    }

    public final void showGiftDialog(GiftModel giftModel, int position, Animator animator) {
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        // The fromMe flag is set from the position argument, compared against 126.
        giftModel.setFromMe(position == 126);
        bundle.putSerializable("Data", giftModel);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "GiftDialog");
    }

    public final void showGiftDialogAnimated(GiftModel giftModel, int position, Animator animator) {
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        giftModel.setFromMe(position == 126);
        bundle.putSerializable("Data", giftModel);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "GiftDialog");
    }

    public void logGiftPocketEvent(GiftPocketModel model, String error) {
        if (model != null) {
            AreaType type = conversationType == ConversationType.Group ? AreaType.Groups : AreaType.Channels;
            HashMap map = new HashMap<>();
            map.put(type.toString(), AppEvents.GET_Gift_POCKET);
            // error must not be null. An empty error logs the gift as opened; anything else logs
            // it with the error text.
            if (error.isEmpty()) {
                map.put("opened", "");
            } else {
                map.put("opened_error", error);
            }
            AnalyticsLogger.logEvent(AppEvents.Gift_POCKET, map);
        }
    }

    public final void onOpenFileClick(String filePath, DataSet message, View v) {
        stopAudioPlayback();
        if (filePath != null) {
            ActionListener listener = actionListener;
            if (listener != null) {
                listener.onFileReady(
                        new File(filePath),
                        0,
                        message.getStanzaId(), true);
            }
        }
    }

    public final void onSaveMediaClick(DataSet message, ContactMessageHolder holder, View v) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, isGranted ->
                downloadMedia(message, holder, isGranted));
    }

    public final void downloadMedia(DataSet message, ContactMessageHolder holder, boolean isGranted) {
        if (isGranted) {
            if (message.getRealMediaUrl().isEmpty()) {
                message.get_Pic();
            } else {
                message.getRealMediaUrl();
            }
            long downloadId = ChatTransfer.INSTANCE.enqueue(activity, message, getContentUri(), getMessageIdColumn());
            // -1 means nothing was queued, so the progress UI is not shown.
            if (downloadId != -1L) {
                registerDownload(downloadId, message);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(0.0F);
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void onCopyClick(View v) {
        progressDialog.show();
        new MessageCopier().fetch(activity, results -> onCopyResult(this, (ArrayList) results));
        // The toast is shown right away, without waiting for the copy result.
        mToast.ShowToast(activity, android.R.drawable.ic_dialog_info, activity.getString(R.string.StrCopied));
    }

    public final void openMessageDetail(DataSet message, boolean singleImageMode) {
        activity.messageActions.open(activity, message);
    }

    public final void hideProgress(ArrayList results) {
        // Hiding the dialog is skipped on a finishing activity, whose window may already be gone.
        if (!activity.isFinishing()) {
            progressDialog.hide();
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.gift_image);
        }
    }

    public class ContactMessageHolder extends DocumentMessageHolder {
        public SimpleDraweeView imageView;
        public View bubbleView;
        public ImageView arrowIcon;
        public View actionButton;

        public ContactMessageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.contact_image);
            bubbleView = view.findViewById(R.id.info_layout3);
            arrowIcon = view.findViewById(R.id.arrow_icon);
            actionButton = view.findViewById(R.id.lnrl3);
        }
    }

    public class DocumentHolder extends AttachmentMessageHolder {
        public LinearLayout fileLayout;
        public TextView fileNameView;
        public TextView fileSizeView;
        public TextView statusView;
        public ImageView actionIcon2;

        public DocumentHolder(View view) {
            super(view, null);
            fileLayout = view.findViewById(R.id.ll2);
            fileNameView = view.findViewById(R.id.tv_FileName);
            fileSizeView = view.findViewById(R.id.fileSize_textview);
            statusView = view.findViewById(R.id.status_textview);
            actionIcon2 = view.findViewById(R.id.dr_doc2);
        }
    }

    public abstract class BaseBubbleHolder extends BaseMessageHolder {
        public ImageView avatarView2;
        public StrokeTextView nameView;
        public ConstraintLayout bubbleLayout2;
        public ViewGroup bodyContainer;
        public View contentView;
        public View bottomRow;
        public TextView subtitleText;
        public LinearLayout infoLayout;
        public RelativeLayout container;

        public BaseBubbleHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            avatarView2 = view.findViewById(R.id.image_1);
            nameView = view.findViewById(R.id.tv_Name1);
            bubbleLayout2 = view.findViewById(R.id.right_parent_layout);
            bodyContainer = view.findViewById(R.id.right_linearlayout);
            contentView = view.findViewById(R.id.info_layout2);
            // bottomRow is looked up inside contentView, so the layout must contain info_layout2,
            // or this throws.
            bottomRow = contentView.findViewById(R.id.rl_layout2);
            subtitleText = view.findViewById(R.id.tv_subtitle);
            infoLayout = view.findViewById(R.id.infoLayout);
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
}
