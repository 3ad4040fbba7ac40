/*
 * Binds the messages of one conversation to RecyclerView rows, choosing each row's layout from the
 * message itself. computeViewType sorts a DataSet by special IDs, gift, quiz, poll, story, media
 * and text checks into an integer type, and adds 100 to most types when the owner ID equals
 * conversationId, the current user's ID. Holder classes look up their views once, and the bind
 * helpers set visibility, text and click listeners on them. Downloads and saves first ask
 * ActionListener.requestPermission and then go through ChatTransfer, keyed by the content URI and
 * ID column of the conversation type. Link previews and audio rely on shared state: previews are
 * written back to the message row, and audio goes through the activity's audioController.
 */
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

import stickyheader.ConversationListener;
import stickyheader.DateDecoration;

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
import app.callback.PermissionCallback;

import app.api.GsonHolder;
import compat.ColorResolver;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.media3.ui.DefaultTimeBar;
import ir.melvono.baham.enums.FileType;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.model.BahamUrlType;
import ir.melvono.baham.model.FileExtra;
import ir.melvono.baham.model.GiftModel;
import ir.melvono.baham.tools.MessageTextChecker;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.util.Public_Data;
import java.util.Arrays;
import app.api.FileDownloader;
import app.api.TextHolder;
import app.upload.UploadProgressTracker;
import imaging.ImageScaling;

/**
 * RecyclerView adapter for the messages of a private, group or channel conversation.
 */
public class ChatAdapter extends RecyclerView.Adapter implements ConversationListener{

    /**
     * Static holder for a plain text row; it looks up its four views once when it is created, so
     * binding does not search the view tree again.
     */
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

    /**
     * Set in the constructor: true only in a PV conversation whose chat ID parses to a negative
     * number.
     */
    public boolean isOutgoing;
    public boolean hasPendingRequest = false;
    /**
     * Because the field is volatile, a newly assigned list reference is visible to other threads;
     * hasTrailingNotice reads its size and last index.
     */
    public volatile List<DataSet> messages = new ArrayList<>();
    public ConversationType conversationType;
    public chatActivity activity;
    public ChatStateHelper dataLoader;
    public LikerClickListener emojiHelper;
    public LinkPreviewLoader actionPanel;
    /**
     * Holds UserSession's current user ID, not a chat ID; computeViewType compares every message
     * owner ID against it to pick the outgoing variant of a type.
     */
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
    /**
     * The constructor fills this with a pixel size, dp(4), and not with a list position.
     */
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
    /**
     * Built once for each adapter, with a 12dp radius on each of the four corners.
     */
    public Drawable placeholderDrawable = AppUtils2.getInstance().createRoundedDrawable(
            new int[]{0, 0},
            AppUtils2.getInstance().dp(12.0F), AppUtils2.getInstance().dp(12.0F),
            AppUtils2.getInstance().dp(12.0F), AppUtils2.getInstance().dp(12.0F),
            null, null, 0.0F, 0.0F,
            null);
    public boolean giftOpening = false;

    public RecyclerView recyclerView;
    public HashMap cachedPreviews = new HashMap();
    /**
     * Becomes true when a link preview arrives while the last item is fully on screen; this class
     * never resets it to false.
     */
    public Boolean hasReachedEnd = false;

    /**
     * Persists link preview results. The preview is placed inside the message's Extra_Data, the
     * whole object is serialized to JSON and written to the row whose _id is the message ID, and
     * observers of that table are then notified so the stored preview can be read back.
     */
    public LinkPreviewLoader.PreviewCallback linkPreviewListener = new LinkPreviewLoader.PreviewCallback() {
        @Override
        public void onPreviewLoaded(LinkPreview linkPreview, DataSet dataSet) {
            // This cast requires the RecyclerView to use a LinearLayoutManager; any other manager
            // throws ClassCastException here.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();

            Logger.log("lastItemPosition: " + lastItemPosition +
                    " | " + "itemCount: " + (getItemCount() - 1));

            // With 10 items the last index is 9, so the flag is set only when position 9 is
            // completely visible.
            if (lastItemPosition == getItemCount() - 1) {
                hasReachedEnd = true;
            }
            // Only the preview field changes; every other Extra_Data field is written back
            // unchanged in the same JSON.
            Extra_Data extra_Data = dataSet.getExtraDataObject();
            extra_Data.setLinkPreview(linkPreview);

            String json = gson.toJson(extra_Data);
            ContentValues cv = new ContentValues();
            // The private table is the default; each of the three known types then sets both the
            // column value and its own table.
            Uri tableUri = BahamContentProvider.privateMessageUri;
            switch (conversationType) {
                case PV:
                    cv.put("Extra_Data", json);
                    tableUri = BahamContentProvider.privateMessageUri;
                    break;
                case Group:
                    cv.put("Extra_Data", json);
                    tableUri = BahamContentProvider.groupMsgUri;
                    break;
                case Channel:
                    cv.put("Extra_Data", json);
                    tableUri = BahamContentProvider.channelMessageUri;
                    break;
            }
            // Updates the single row whose _id matches; notifyChange then signals every observer
            // registered on that table URI.
            activity.getContentResolver().update(tableUri, cv, "_id" + " = ?", new String[]{dataSet.getMessageID()});
            activity.getContentResolver().notifyChange(tableUri, null);
        }

        @Override
        public void onPreviewFailed(Throwable t, DataSet dataSet) {
            // Only this exact failure message is persisted; any other error, or a null message,
            // writes nothing. The null check comes first so that equals is never called on null.
            if (t.getMessage() != null
                    && t.getMessage().equals("Data_not_fetched_correctly")) {
                if (dataSet != null) {
                    Extra_Data extra_Data = dataSet.getExtraDataObject();
                    // A new, empty LinkPreview replaces the missing data, so the stored extra data
                    // holds an empty preview instead of none.
                    extra_Data.setLinkPreview(new LinkPreview());

                    String json = gson.toJson(extra_Data);
                    ContentValues cv = new ContentValues();
                    Uri tableUri = BahamContentProvider.privateMessageUri;
                    switch (conversationType) {
                        case PV:
                            cv.put("Extra_Data", json);
                            tableUri = BahamContentProvider.privateMessageUri;
                            break;
                        case Group:
                            cv.put("Extra_Data", json);
                            tableUri = BahamContentProvider.groupMsgUri;
                            break;
                        case Channel:
                            cv.put("Extra_Data", json);
                            tableUri = BahamContentProvider.channelMessageUri;
                            break;
                    }
                    activity.getContentResolver().update(tableUri, cv, "_id" + "=?", new String[]{dataSet.getMessageID()});
                    activity.getContentResolver().notifyChange(tableUri, null);
                }
            }
        }
    };

    /**
     * The context must be a chatActivity, otherwise the cast throws ClassCastException; the same
     * object is used as the LikerClickListener and as the activity. activity has to be assigned
     * before getChatIdFromActivity runs further down.
     */
    public ChatAdapter(Context context, ConversationType type, MediaCache eventListener, ActionListener actionListener, RecyclerView recyclerView) {
        chatActivity act = (chatActivity) context;
        this.emojiHelper = act;
        this.conversationType = type;
        this.activity = act;

        this.progressDialog = LoadingDialog.create(act);
        // Avatars are drawn as circles, while bubble images get 9dp corners.
        this.avatarRounding = RoundingParams.fromCornersRadius(0);
        this.avatarRounding.setRoundAsCircle(true);
        this.bubbleRounding = RoundingParams.fromCornersRadius(AppUtils2.getInstance().dp(9));
        this.conversationId = UserSession.getCurrentUserId();
        this.bubbleRadius = AppUtils2.getInstance().dp(12);
        this.lastVisibleIndex = AppUtils2.getInstance().dp(4);
        this.eventListener = eventListener;

        // Initialize drawables
        this.iconSent = ColorResolver.resolve(context, R.drawable.ic_done_black_24dp);
        this.iconDelivered = ColorResolver.resolve(context, R.drawable.ic_done_all_black_24dp);
        this.downloadDrawable = ColorResolver.resolve(context, R.drawable.ic_download);
        this.cancelDrawable = ColorResolver.resolve(context, R.drawable.ic_cross);

        // For a PV chat with user ID "-5" this is true; for Group or Channel, && short-circuits
        // and parseLong never runs. A PV activity of another class would return "" and make
        // parseLong throw NumberFormatException.
        this.isOutgoing = this.conversationType.equals(ConversationType.PV)
                && Long.parseLong(getChatIdFromActivity()) < 0;

        this.actionListener = actionListener;
        this.recyclerView = recyclerView;
        // Adds a date decoration driven by the ConversationListener that asListener() returns.
        recyclerView.addItemDecoration(new DateDecoration(asListener()));
    }

    /**
     * Check if the message is a recorded voice message
     */
    public final boolean isRecordedAudio2(Extra_Data extra) {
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
        if (conversationType == ConversationType.Group) {
            return BahamContentProvider.groupMsgUri;
        } else if (conversationType == ConversationType.Channel) {
            return BahamContentProvider.channelMessageUri;
        }
        return BahamContentProvider.privateMessageUri;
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
        return "";
    }

    /**
     * Stop audio playback if currently playing
     */
    private void stopAudioPlayback() {
        try {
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
        for (DataSet dataSet : (ArrayList<DataSet>) activity.messageList) {
            if (dataSet.getMessageID().equals(messageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view's context must be an Activity for the cast to work; the toast text is a fixed
     * string resource and does not depend on the error.
     */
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
        Cursor cursor = view.getContext().getContentResolver()
                .query(BahamContentProvider.stickersUri, null, "SID=?", new String[]{(String) view.getTag()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor is closed on both paths before the method leaves.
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

    /**
     * Because && binds tighter than ||, owner "-100" marks a service message in any conversation,
     * while message type 3 counts only in PV.
     */
    public boolean isServiceMessage(DataSet dataSet) {
        return dataSet.getMessageOwnerID().equals("-100")
                || conversationType.equals(ConversationType.PV) && dataSet.getMessageType() == 3;
    }

    /**
     * Audio is stopped even when filePath is null; a non-null path is opened with media type 1 and
     * without opening its folder.
     */
    public final void openDownloadedFile(String filePath, DataSet dataSet, View view) {
        stopAudioPlayback();
        if (filePath != null) {
            ActionListener listener = actionListener;
            if (listener != null) {
                listener.openFile(new File(filePath), 1, dataSet.getStanzaId(), false);
            }
        }
    }

    /**
     * A non-empty caption rounds the media with the caption flag set and shows the text (VISIBLE
     * is 0); an empty caption uses the flag unset and hides the text (GONE is 8). getMessageText
     * must not be null.
     */
    public final void bindCaption(EmojiconTextViewLink textView, DataSet dataSet, SimpleDraweeView mediaView,
                                  boolean isFirstInGroup, boolean isOutgoingMessage, int textStyle) {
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

    /**
     * A downloadId of -1 means nothing was queued, and the holder is left as it was. On success
     * the progress is reset to 0, and the icon is made INVISIBLE (4), so it keeps its space.
     */
    public final void startDownload(DataSet dataSet, AudioHolder2 holder, boolean granted) {
        if (granted) {
            long downloadId = ChatTransfer.INSTANCE.enqueue(activity, dataSet, getContentUri(), getMessageIdColumn());
            if (downloadId != -1L) {
                trackDownload(downloadId, dataSet);
                holder.progressView.setVisibility(0);
                holder.progressOverlay.setVisibility(0);
                holder.progressView.setProgress(0.0F);
                holder.uploadIcon.setVisibility(4);
            }
        }
    }

    /**
     * Objects.equals also accepts a null time, which then gets passed to setText; only the exact
     * text "0:0" is skipped.
     */
    public final void setTimeText(StrokeTextView view, String time) {
        if (!Objects.equals(time, "0:0")) {
            view.setText(time);
        }
    }

    /**
     * Delegates to the payload overload with a null payload.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, null);
    }

    /**
     * The permission result is handed unchanged to startDownload, which does nothing when it is
     * false.
     */
    public final void requestDownload(DataSet dataSet, AudioHolder2 holder, View view) {
        actionListener.requestPermission(Permission.WRITE_MEDIA, granted -> startDownload(dataSet, holder, granted));
    }

    /**
     * Example: a 15-second clip of 2048 bytes shows the formatted duration, then a space, then the
     * formatted size. A size of 0 shows the duration only. Both getters return boxed Longs, and
     * longValue throws on null.
     */
    public final void bindMediaInfo(MediaHolder holder, DataSet dataSet) {
        if (dataSet.getFileSize().longValue() != 0L) {
            holder.fileInfoText.setText(String.format("%s %s",
                    AppUtils2.getInstance().formatDuration(dataSet.getFileLength().longValue(), true),
                    AppHelper.formatFileSize(dataSet.getFileSize().longValue())));
        } else {
            holder.fileInfoText.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength().longValue(), true));
        }
        setTimeText(holder.timeText, dataSet.getHourTime());
        // The view counter is shown only for a message with views and hidden otherwise.
        if (dataSet.getMessageView() > 0) {
            holder.viewsContainer.setVisibility(0);
            holder.viewsCountText.setText(AppUtils2.getNumberFormatter().formatNumber(Integer.valueOf(dataSet.getMessageView())));
        } else {
            holder.viewsContainer.setVisibility(8);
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
     * Passes null as the second argument of the AttachmentMessageHolder constructor, as
     * MediaHolder, AudioHolder2 and DocumentHolder also do.
     */
    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View itemView) {
            super(itemView, null);
            this.linkContainer = itemView.findViewById(2131363380);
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

    /**
     * The constructor sets only titleView, headerView, footerView and reactionHolder.
     * bindLinkPreview reads bubbleLayout, actionIcon, avatarView, avatarBadgeView and the three
     * text fields, which this constructor does not set.
     */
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

    /**
     * Calls the static ChatAdapter.showLinkPreview with this adapter and the caption view during
     * construction, before any row is bound.
     */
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

    /**
     * bindUploadStatus uses bubbleView as a click overlay in addition to the status icon.
     */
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

    /**
     * As with ContactMessageHolder, bindUploadStatus treats bubbleView as an extra click target.
     */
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

    /**
     * actionIcon2 switches between the download drawable and the cancel drawable as a transfer is
     * started or cancelled.
     */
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
     * The UI is set back to the download state before ChatTransfer cancels by message ID; the
     * progress layout becomes INVISIBLE and the progress bar GONE.
     */
    public final void cancelDownload(DocumentHolder holder, DataSet message, View view) {
        holder.progressBar.setVisibility(8);
        holder.progressLayout.setVisibility(4);
        holder.actionIcon2.setImageDrawable(downloadDrawable);
        holder.actionIcon2.setVisibility(0);
        ChatTransfer.INSTANCE.cancel(message.getMessageID());
    }

    /**
     * The message ID must be numeric for Long.parseLong; it is passed both as a long and through
     * parseMessageId, together with the table URI and ID column.
     */
    public final void forwardMessage(DataSet message, View view) {
        ChatTransfer startForward = ChatTransfer.INSTANCE;
        chatActivity localActivity = activity;
        startForward.cancel(localActivity, Long.parseLong(message.getMessageID()), parseMessageId(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    /**
     * View type 2 is the type computeViewType gives the "-400" ID. With an empty list, && stops
     * before getItemViewType(-1) would run.
     */
    public boolean hasTrailingNotice() {
        int lastIndex = messages.size() - 1;
        return !messages.isEmpty() && getItemViewType(lastIndex) == 2;
    }

    /**
     * Always clears the status icon's previous click listener, because keepIconListener is false.
     */
    public final boolean updateUploadStatus(RecyclerView.ViewHolder holder, DataSet message, boolean clickMode) {
        return bindUploadStatus(holder, message, clickMode, false);
    }

    /**
     * Builds either a waveform (isWaveform) or a time bar inside container. clickMode attaches the
     * view to the shared audioController, and otherwise the view is bound idle or released. The
     * play button routes to bindAudioState, and each call registers a playback-state callback on
     * the controller.
     */
    public final void bindAudioPlayer(String path, ImageView playButton, LinearLayout container, TextView durationView, View downloadIcon, String waveformData, String audioUrl, DataSet message, boolean clickMode, boolean isWaveform, boolean isRight) {
        SeekBarWaveform createWaveform2;
        DefaultTimeBar createTimeBar2;
        if (isWaveform) {
            SeekBarWaveform createWaveform = createWaveform(container, isRight);
            // For an empty waveform, the seed is the string concatenation of size, extra data and
            // length; for example 2048, "{}" and 15 give "2048{}15". If that throws, the empty
            // data is passed to setWaveform instead.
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
        // In click mode the waveform is marked active and attached along with the duration view; a
        // time bar is attached and the download icon hidden. Nothing is attached when the
        // controller is null.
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
        // Exactly one of createWaveform2 and createTimeBar2 is null, depending on isWaveform; the
        // lambda captures both.
        playButton.setOnClickListener(view -> bindAudioState(waveformData, audioUrl, isWaveform, message, playButton, createWaveform2, durationView, downloadIcon, createTimeBar2, view));

        // A null audioController throws here; the exception is printed, and no state callback is
        // set.
        try {
            activity.audioController.setOnPlayBackStateChange(state -> onPlaybackStateChanged(this, isRight, (Integer) state));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Nothing happens unless permission was granted; otherwise the file at path is saved toward
     * message.downloadPath.
     */
    public final void downloadFile(String path, DataSet message, boolean isGranted) {
        if (isGranted) {
            AppUtils2.getInstance().saveFile(activity,path,message.downloadPath,true);
        }
    }

    /**
     * Mirrors startDownload for AudioHolder: denial returns at once, and a -1 ID leaves the views
     * untouched. On success the download is queued and the UI shows the cancel icon with progress
     * at 0.
     */
    public final void startAudioDownload(DataSet message, AudioHolder holder, boolean isGranted) {
        if (!isGranted) {
            return;
        }
        long downloadId = ChatTransfer.INSTANCE.enqueue(activity,message,getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId,message);
            holder.stateIcon.setImageDrawable(cancelDrawable);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadOverlay.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0.0f);
        }
    }

    /**
     * Chooses the status views by holder type, and any holder not matched first is cast to
     * CardHolder. It returns true when it has drawn an in-progress upload or the undelivered
     * download state, and false when neither applies.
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
            overlayView = null;
        }
        // The download button is hidden first; only the undelivered branch below shows it again.
        downloadButton.setVisibility(8);
        // The message ID must be numeric; the upload progress map is keyed by this long value.
        long messageId = Long.parseLong(message.getMessageID());
        // -1 means no upload is tracked. For example, a map entry 17 → 45 gives a progress of 45
        // for message 17.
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
        // Clearing the listeners stops a recycled holder from keeping a click handler that belongs
        // to another message.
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
            // The same listener is set on both the icon and the overlay, so a tap on either
            // reaches onUploadClick.
            View.OnClickListener uploadListener = view -> onUploadClick(message, messageId, view);
            statusIcon.setOnClickListener(uploadListener);
            if (overlayView != null) {
                overlayView.setOnClickListener(uploadListener);
            }
            return true;
        }
        // Reached when no upload is tracked; an empty real media URL together with jokeDeliver 0
        // shows the download button, unless the video was removed.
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

    /**
     * Passes the permission result to downloadFile, which saves only when it was granted.
     */
    public final void requestSaveFile(String path, DataSet message, View view) {
        actionListener.requestPermission(Permission.WRITE_MEDIA, granted -> downloadFile(path, message, granted));
    }

    public final void requestAudioDownload(DataSet message, AudioHolder holder, View view) {
        actionListener.requestPermission(Permission.WRITE_MEDIA, granted -> startAudioDownload(message, holder, granted));
    }

    /**
     * Any image gets a long-click handler for its position. A null or empty URL sets "" on the
     * view; any other URL is loaded after the hierarchy call with ImageScaling.previewScaleType.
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
        // The profile badge is applied only when isProfileImage is set and a URL type is known.
        if (isProfileImage && urlType != null) {
            setProfileBadge(view, isRounded, urlType);
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins: special IDs, gift, quiz, gift pocket,
     * unsupported, story, poll, file, rounded video, picture, sticker, own system message,
     * emoji-only, then plain text. Outgoing variants are incoming + 100, except unsupported
     * (1002/1001) and types 1, 2 and 3.
     */
    public int computeViewType(DataSet message) {
        // "-400" always maps to 2; "-401" maps to 3 unless its message type is 4, in which case it
        // falls through to the checks below.
        if (message.getMessageID().equals("-400")) {
            return 2;
        }
        if (message.getMessageID().equals("-401") && message.getMessageType() != 4) {
            return 3;
        }
        // A gift is parsed from the raw Extra_Data JSON for both owners; a parse failure is
        // ignored and the next check runs.
        if (message.getMessageOwnerID().equals(String.valueOf(conversationId))) {
            try {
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
        // Each of these Extra_Data checks is wrapped on its own, so an exception in one still lets
        // the later checks run.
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
        // Unlike the guarded checks above, this call chain has no null check, so a null extra
        // object or info throws here.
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
        // An own system message maps to 1, whatever its owner.
        if (isOwnSystemMessage(message)) {
            return 1;
        } else {
            MessageTextChecker checker = MessageTextChecker.INSTANCE;
            // Read as (emoji-only and no attrs) or sticker-like; either case reuses the sticker
            // types 125/25.
            if (checker.isEmojiOnly(message.getMessageText()) &&(message.getAttrs() == null || message.getAttrs().getAttrs() == null || message.getAttrs().getAttrs().isEmpty()) || checker.isStickerLike(message.getMessageText(), message.getAttrs())) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 125 : 25;
            }
        }
        return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 121 : 21;
    }

    /**
     * The URL is the extra's media URL when non-empty, otherwise get_Pic. Unlike startDownload,
     * the enqueue result is not checked, so after a grant the UI always switches to the cancel
     * state with progress at 0.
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
        ChatTransfer.INSTANCE.enqueue(new FileDownloader.RequestInfo(message.getMessageID(), mediaUrl3, FileType.FILE, path, false, false, 300L));
        holder.actionIcon2.setImageDrawable(cancelDrawable);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(0.0f);
    }

    /**
     * Audio is stopped first; the video intent carries the picture URI and both IDs, plus caption,
     * partner name and message time as extras.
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
     * value must not be null. An empty value hides the view and returns early, leaving its text
     * and listener as they were.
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
        actionListener.requestPermission(Permission.WRITE_MEDIA, granted -> startFileDownload(extra, message, path, holder, granted));
    }

    /**
     * Does nothing when the activity is null or finishing. It dismisses the activity's own
     * progressDialog; a null holder or null text shows the generic HTTP error, and otherwise the
     * text is shown in a dialog.
     */
    public final void showErrorResponse(TextHolder holder) {
        if (activity == null || activity.isFinishing()) return;
        try {
            activity.progressDialog.dismiss();
            if (holder == null || holder.getText() == null) {
                mToast.ShowHttpError(activity);
            } else {
                AppHelper.showMessageDialog(activity,holder.getText(),null,null);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Site name, title and description go to dateText, dateView and descriptionView, and each is
     * hidden when empty. The small image is used when present or for a Baham URL. The large image
     * is set only for Image or Video previews, and Video also shows actionIcon.
     */
    public final void bindLinkPreview(BaseMessageHolder holder, LinkPreview linkPreview, int position) {
        holder.bubbleLayout.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setOnLongClickListener(longClicked -> onPreviewLongClick(position, longClicked));
        holder.actionIcon.setVisibility(View.GONE);
        bindOptionalText(holder.dateText, linkPreview.getSiteName(), position);
        bindOptionalText(holder.dateView, linkPreview.getTitle(), position);
        bindOptionalText(holder.descriptionView, linkPreview.getDescription(), position);
        boolean isBaham = getActionPanel().isBahamUrl(linkPreview.getUrl());
        BahamUrlType bahamUrlType = isBaham ? getActionPanel().parseUrlType(linkPreview.getUrl()) : null;
        if ((linkPreview.getSmallImageUrl() != null && !linkPreview.getSmallImageUrl().isEmpty()) || isBaham) {
            // Example: a Baham URL parsed as Post or Unknown hides the small image; a non-Baham
            // URL with a small image binds it with a null URL type, so bindImage adds no badge.
            if (bahamUrlType == null || (!(bahamUrlType instanceof BahamUrlType.Post) && !(bahamUrlType instanceof BahamUrlType.Unknown))) {
                bindImage(holder.avatarView, View.VISIBLE, linkPreview.getSmallImageUrl(), true, isBaham, bahamUrlType, position);
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
        // When a media type and image URL exist but the type is neither Image nor Video,
        // avatarBadgeView keeps its previous visibility.
        if (linkPreview.getMediaType() != null && linkPreview.getImageUrl() != null && !linkPreview.getImageUrl().isEmpty()) {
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
