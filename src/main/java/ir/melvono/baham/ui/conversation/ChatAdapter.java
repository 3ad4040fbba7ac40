package ir.melvono.baham.ui.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.Logger;
import app.helpers.UserSession;

import media.MediaCache;

import decoration.ConversationListener;
import decoration.DateDecoration;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.ChatMsgDbResult;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.LinkPreview;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.media.AudioController;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.StrokeTextView;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import linkpreview.LinkPreviewLoader;

import callbacks.ChatStateHelper;
import callbacks.LikerClickListener;
import callbacks.PermissionCallback;

import app.api.GsonHolder;
import resources.ColorResolver;

/**
 * RecyclerView adapter for the messages of a private, group or channel conversation.
 */
public class ChatAdapter extends RecyclerView.Adapter implements ConversationListener{

    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView txtMessage;
        public View rootLayout;
        public View timeContainer;
        public View receiptIcon;

        public TextMessageHolder(@NonNull View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txt_msg_body);
            rootLayout = itemView.findViewById(R.id.rootconstraint);
            timeContainer = itemView.findViewById(R.id.timeMsg);
            receiptIcon = itemView.findViewById(R.id.WIdeliverc);
        }
    }

    public boolean isOutgoing;
    public boolean hasPendingRequest = false;
    public volatile List<DataSet> messages = new ArrayList<>();
    public ConversationType conversationType;
    public chatActivity activity;
    public ChatStateHelper dataLoader;
    public LikerClickListener emojiHelper;
    public LinkPreviewLoader actionPanel;
    public long conversationId;
    public RoundingParams bubbleRounding;
    public RoundingParams avatarRounding;
    public ProgressDialog progressDialog;
    public MediaCache eventListener;
    public boolean hasHeader = false;
    public boolean hasHeader2 = false;
    public boolean hasFooter = false;
    public ActionListener actionListener;
    public int selectedPosition = -1;
    public int lastBoundPosition = -1;
    public int lastVisibleIndex;
    public String currentChatId = "";
    public boolean canDownload = true;
    public Pair pendingPair = null;

    public Gson gson = GsonHolder.getGson();
    public int bubbleRadius;
    public Drawable iconSent;
    public Drawable iconDelivered;
    public Drawable downloadDrawable;
    public Drawable cancelDrawable;
    public String currentUserId = null;
    public Drawable placeholderDrawable = AppUtils2.getInstance().createRoundedDrawable(
            new int[]{0, 0},
            AppUtils2.getInstance().dp(12.0F), AppUtils2.getInstance().dp(12.0F),
            AppUtils2.getInstance().dp(12.0F), AppUtils2.getInstance().dp(12.0F),
            null, null, 0.0F, 0.0F,
            null);
    public boolean giftOpening = false;

    public RecyclerView recyclerView;
    public HashMap cachedPreviews = new HashMap();
    public Boolean hasReachedEnd = false;

    public LinkPreviewLoader.PreviewCallback linkPreviewListener = new LinkPreviewLoader.PreviewCallback() {
        @Override
        public void onPreviewLoaded(LinkPreview linkPreview, DataSet dataSet) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();

            Logger.log("lastItemPosition: " + lastItemPosition +
                    " | " + "itemCount: " + (getItemCount() - 1));

            // Only the last fully visible row is compared, so the flag is set just when the list
            // was already scrolled to the bottom as the preview arrived; -1 (nothing fully
            // visible) never matches a non-empty list.
            if (lastItemPosition == getItemCount() - 1) {
                hasReachedEnd = true;
            }
            // The preview is written into the message row's Extra_Data JSON, so it is kept across
            // rebinds and restarts instead of living only in memory.
            Extra_Data extra_Data = dataSet.getExtraDataObject();
            extra_Data.setLinkPreview(linkPreview);

            String json = gson.toJson(extra_Data);
            ContentValues cv = new ContentValues();
            Uri tableUri = BahamContentProvider.PV_MESSAGES_URI;
            // Every branch writes the same column; only the target table differs. Any other type
            // keeps the private-message table chosen above.
            switch (conversationType) {
                case PV:
                    cv.put("Extra_Data", json);
                    tableUri = BahamContentProvider.PV_MESSAGES_URI;
                    break;
                case Group:
                    cv.put("Extra_Data", json);
                    tableUri = BahamContentProvider.GROUP_MESSAGES_URI;
                    break;
                case Channel:
                    cv.put("Extra_Data", json);
                    tableUri = BahamContentProvider.CHANNEL_MESSAGES_URI;
                    break;
            }
            // Rows are matched by "_id" against the message ID; if no row matches, nothing is
            // updated, but observers are still notified.
            activity.getContentResolver().update(tableUri, cv, "_id" + " = ?", new String[]{dataSet.getMessageID()});
            // Observers of the table are told to reload, which makes the list rebind and show the
            // stored preview.
            activity.getContentResolver().notifyChange(tableUri, null);
        }

        @Override
        public void onPreviewFailed(Throwable t, DataSet dataSet) {
            // Only this one failure message is stored; for any other error nothing is written, so
            // the preview may be requested again later.
            if (t.getMessage() != null
                    && t.getMessage().equals("Data_not_fetched_correctly")) {
                if (dataSet != null) {
                    Extra_Data extra_Data = dataSet.getExtraDataObject();
                    // An empty LinkPreview is saved for a page whose data could not be read, so
                    // that message is marked as handled rather than left without a preview.
                    extra_Data.setLinkPreview(new LinkPreview());

                    String json = gson.toJson(extra_Data);
                    ContentValues cv = new ContentValues();
                    Uri tableUri = BahamContentProvider.PV_MESSAGES_URI;
                    switch (conversationType) {
                        case PV:
                            cv.put("Extra_Data", json);
                            tableUri = BahamContentProvider.PV_MESSAGES_URI;
                            break;
                        case Group:
                            cv.put("Extra_Data", json);
                            tableUri = BahamContentProvider.GROUP_MESSAGES_URI;
                            break;
                        case Channel:
                            cv.put("Extra_Data", json);
                            tableUri = BahamContentProvider.CHANNEL_MESSAGES_URI;
                            break;
                    }
                    activity.getContentResolver().update(tableUri, cv, "_id" + "=?", new String[]{dataSet.getMessageID()});
                    activity.getContentResolver().notifyChange(tableUri, null);
                }
            }
        }
    };

    public ChatAdapter(Context context, ConversationType type, MediaCache eventListener, ActionListener actionListener, RecyclerView recyclerView) {
        // The context must be a chatActivity, since it serves as both the activity and the emoji
        // helper; any other context throws ClassCastException here.
        chatActivity act = (chatActivity) context;
        this.emojiHelper = act;
        this.conversationType = type;
        this.activity = act;

        this.progressDialog = LoadingDialog.create(act);
        this.avatarRounding = RoundingParams.fromCornersRadius(0);
        this.avatarRounding.u(true);
        this.bubbleRounding = RoundingParams.fromCornersRadius(AppUtils2.getInstance().dp(9));
        this.conversationId = UserSession.getCurrentUserId();
        this.bubbleRadius = AppUtils2.getInstance().dp(12);
        // The value is a pixel size converted from 4 dp, not a list index.
        this.lastVisibleIndex = AppUtils2.getInstance().dp(4);
        this.eventListener = eventListener;

        // Initialize drawables
        this.iconSent = ColorResolver.resolve(context, R.drawable.ic_done_black_24dp);
        this.iconDelivered = ColorResolver.resolve(context, R.drawable.ic_done_all_black_24dp);
        this.downloadDrawable = ColorResolver.resolve(context, R.drawable.ic_download);
        this.cancelDrawable = ColorResolver.resolve(context, R.drawable.ic_cross);

        // Outgoing is set only for private chats whose chat ID is negative. Long.parseLong throws
        // NumberFormatException on a blank or non-numeric ID, including the empty string returned
        // for an unrecognised activity.
        this.isOutgoing = this.conversationType.equals(ConversationType.PV)
                && Long.parseLong(getChatIdFromActivity()) < 0;

        this.actionListener = actionListener;
        this.recyclerView = recyclerView;
        // A date decoration is attached to the list each time an adapter is built, so creating a
        // second adapter for the same RecyclerView adds a second decoration.
        recyclerView.addItemDecoration(new DateDecoration(asListener()));
    }

    /**
     * Check if the message is a recorded voice message
     */
    public final boolean isRecordedAudio2(Extra_Data extra) {
        // Any exception thrown while reading the info is logged and treated as not a recorded
        // voice message.
        try {
            if (extra != null && extra.getInfo() != null && extra.getInfo().isRecordedAudio()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get the message ID column based on conversation type
     */
    private String getMessageIdColumn() {
        // Every conversation type uses "_id" as the key column; the branches are kept per type.
        if (conversationType == ConversationType.Group) {
            return "_id";
        } else if (conversationType == ConversationType.Channel) {
            return "_id";
        }
        return "_id";
    }

    /**
     * Get the content URI based on conversation type
     */
    private Uri getContentUri() {
        // Any type other than Group or Channel, including null, falls back to the private-message
        // table.
        if (conversationType == ConversationType.Group) {
            return BahamContentProvider.GROUP_MESSAGES_URI;
        } else if (conversationType == ConversationType.Channel) {
            return BahamContentProvider.CHANNEL_MESSAGES_URI;
        }
        return BahamContentProvider.PV_MESSAGES_URI;
    }

    /**
     * Get the chat ID from the activity based on context
     */
    private String getChatIdFromActivity() {
        if (activity instanceof Group_MSG_Activity) {
            return ((Group_MSG_Activity) activity).groupId;
        } else if (activity instanceof Channel_MSG_Activity) {
            return String.valueOf(((Channel_MSG_Activity) activity).channelId);
        } else if (activity instanceof PrivateMessage_Activity) {
            return ((PrivateMessage_Activity) activity).userId;
        }
        // The empty string is returned for an activity of any other type.
        return "";
    }

    /**
     * Stop audio playback if currently playing
     */
    private void stopAudioPlayback() {
        try {
            // Each check guards against a missing activity or player, and any exception from
            // stopping is only logged, so opening a file is never stopped by a playback error.
            if (activity != null && activity.audioController != null && activity.audioController.isPlaying()) {
                activity.audioController.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if audio is currently playing for a specific message ID
     */
    private boolean isAudioPlayingFor(String messageId) {
        AudioController player = activity.audioController;
        // The result is true only when playback is running and the playing ID equals the given
        // one; a null playing ID is treated as no match.
        if (player != null && player.isPlaying()) {
            String playingId = activity.audioController.getPlayingMessageId();
            return playingId != null && playingId.equals(messageId);
        }
        return false;
    }

    /**
     * Check whether the activity's message list holds a message with this ID
     */
    private boolean containsMessage(String messageId) {
        // The list is cast unchecked to ArrayList<DataSet>, and a message with a null ID would
        // throw NullPointerException here.
        for (DataSet dataSet : (ArrayList<DataSet>) activity.messageList) {
            if (dataSet.getMessageID().equals(messageId)) {
                return true;
            }
        }
        return false;
    }

    public static void showLoadErrorToast(View view, Throwable error) {
        mToast.ShowToast((Activity) view.getContext(), android.R.drawable.ic_dialog_alert,
                view.getContext().getResources().getString(2131953934));
    }

    // Errors here are intentionally ignored.
    public static void ignoreError(Throwable error) {}

    // Errors here are intentionally ignored.
    public static void ignoreFailure(Throwable error) {}

    // The database result is not needed.
    public static void ignoreDbResult(ChatMsgDbResult result) {}

    /**
     * Open the tapped sticker if it is stored locally, otherwise ask for it
     */
    private void onStickerClick(int position, View view) {
        // The sticker ID is taken from the view's tag, which must hold a String.
        Cursor cursor = view.getContext().getContentResolver()
                .query(BahamContentProvider.STICKERS_URI, null, "SID=?", new String[]{(String) view.getTag()}, null);
        // A matching local sticker is passed to the click listener; if there is none, or the query
        // returns null, the pack is requested instead. The cursor is closed on both paths.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            MediaCache listener = eventListener;
            if (listener != null) {
                listener.onItemClick(null, position, view);
            }
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        emojiHelper.requestStickerPack((String) view.getTag());
    }

    public boolean isServiceMessage(DataSet dataSet) {
        // A message is a service message when the owner ID is "-100" in any conversation, or when
        // it is type 3 in a private chat. && binds tighter than ||, so the type check applies only
        // to PV.
        return dataSet.getMessageOwnerID().equals("-100")
                || conversationType.equals(ConversationType.PV) && dataSet.getMessageType() == 3;
    }

    public final void openDownloadedFile(String filePath, DataSet dataSet, View view) {
        stopAudioPlayback();
        if (filePath != null) {
            ActionListener listener = actionListener;
            if (listener != null) {
                listener.openFile(new File(filePath), 1, dataSet.getStanzaId(), false);
            }
        }
    }

    public final void bindCaption(EmojiconTextViewLink textView, DataSet dataSet, SimpleDraweeView mediaView,
                                  boolean isFirstInGroup, boolean isOutgoingMessage, int textStyle) {
        // With a caption, the media's lower corners are drawn so they join the text, and the text
        // is shown. Without one, the media gets its own rounding and the text view is hidden (8 =
        // GONE).
        if (!dataSet.getMessageText().isEmpty()) {
            if (mediaView != null) {
                setMediaCorners(mediaView, isFirstInGroup, true, isOutgoingMessage);
            }
            textView.setVisibility(0);
            setMessageText(textView, dataSet.getMessageText(), textStyle, dataSet.getAttrs(), isOutgoingMessage);
            return;
        }
        if (mediaView != null) {
            setMediaCorners(mediaView, isFirstInGroup, false, isOutgoingMessage);
        }
        textView.setVisibility(8);
    }

    public final void startDownload(DataSet dataSet, AudioHolder2 holder, boolean granted) {
        // Nothing happens when permission is denied. A downloadId of -1 means nothing was queued,
        // so the progress UI stays as it was.
        if (granted) {
            long downloadId = ChatTransfer.INSTANCE.enqueueDownload(activity, dataSet, getContentUri(), getMessageIdColumn());
            if (downloadId != -1L) {
                trackDownload(downloadId, dataSet);
                holder.progressView.setVisibility(0);
                holder.progressOverlay.setVisibility(0);
                // Progress starts at 0 and the icon becomes INVISIBLE (4) rather than GONE, so the
                // layout does not shift.
                holder.progressView.setProgress(0.0F);
                holder.uploadIcon.setVisibility(4);
            }
        }
    }

    public final void setTimeText(StrokeTextView view, String time) {
        // "0:0" is treated as a missing time, and the view keeps whatever text it already had.
        if (!Objects.equals(time, "0:0")) {
            view.setText(time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This delegates to the payload overload with a null payload, so both paths bind the same
        // way.
        onBindViewHolder(holder, position, null);
    }

    public final void requestDownload(DataSet dataSet, AudioHolder2 holder, View view) {
        // The download starts only from the permission callback, once the grant result is known.
        actionListener.requestPermission(Permission.WRITE_MEDIA, granted -> startDownload(dataSet, holder, granted));
    }

    public final void bindMediaInfo(MediaHolder holder, DataSet dataSet) {
        // The size is appended only when it is non-zero, for example "1:05 2.3 MB"; otherwise only
        // the duration is shown.
        if (dataSet.getFileSize().longValue() != 0L) {
            holder.fileInfoText.setText(String.format("%s %s",
                    AppUtils2.getInstance().formatDuration(dataSet.getFileLength().longValue(), true),
                    AppHelper.formatFileSize(dataSet.getFileSize().longValue())));
        } else {
            holder.fileInfoText.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength().longValue(), true));
        }
        setTimeText(holder.timeText, dataSet.getHourTime());
        // The view counter is only ever made visible here, never hidden, so a recycled holder can
        // keep the counter from an earlier message that had views.
        if (dataSet.getMessageView() > 0) {
            holder.viewsContainer.setVisibility(0);
            holder.viewsCountText.setText(AppUtils2.getNumberFormatter().formatNumber(Integer.valueOf(dataSet.getMessageView())));
        }
    }

    /**
     * Interface for communication with Activity
     */
    public interface ActionListener {
        void requestPermission(Permission permission, PermissionCallback callback);

        void onPrimaryAction();

        void onSecondaryAction();

        void openMedia(String selectedId, String allIds, boolean Audio);

        void openFile(File file, int mediaType, String messageId, boolean shouldOpenInFolder);

        int getState();
    }

    /**
     * ViewHolder for animated message types
     */
    public class AnimatedMediaViewHolder extends BodyMessageHolder {
        public SimpleDraweeView picture;
        public LinearLayout actionsRow;
        public View animationContainer;
        public BahamAnimationView animationView;

        public AnimatedMediaViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.btm_actionbtn);
            actionsRow = itemView.findViewById(2131363306);
            animationContainer = itemView.findViewById(R.id.animation_view_container);
            animationView = itemView.findViewById(R.id.animation_view);
        }
    }

    /**
     * ViewHolder for audio messages
     */
    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View itemView) {
            super(itemView, null);
            linkContainer = itemView.findViewById(R.id.audioRow);
        }
    }

    /**
     * Holder for media types (image/video)
     */
    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;
        public ImageView playButton;
        public View durationView;
        public View loadingView;

        public MediaHolder(View itemView) {
            super(itemView, null);

            mediaView = itemView.findViewById(R.id.main_img);
            playButton = itemView.findViewById(R.id.VideoPlayIcon);
            durationView = itemView.findViewById(R.id.trans);
            loadingView = itemView.findViewById(R.id.transparentloading);
        }
    }

    /**
     * Holder for media with a transfer status line
     */
    public class AudioHolder2 extends AttachmentMessageHolder {
        public TextView uploadStatusText;
        public SimpleDraweeView uploadPreview;
        public ImageView uploadIcon;
        public View uploadRow;

        public AudioHolder2(View itemView) {
            super(itemView, null);

            uploadStatusText = itemView.findViewById(R.id.uploadstatus);
            uploadPreview = itemView.findViewById(R.id.main_img);
            uploadIcon = itemView.findViewById(R.id.VideoPlayIcon);
            uploadRow = itemView.findViewById(R.id.trans);
        }
    }


}
