/*
 * Turns a list of DataSet messages into RecyclerView rows for the chatActivity that owns it, which
 * may be a group, channel or private-chat screen. computeViewType picks a numeric view type for
 * each message (mostly a code above 100 when the owner ID equals conversationId, the same code
 * minus 100 otherwise, plus 2 and 3 for placeholder rows). onCreateViewHolder inflates a holder
 * for that type and onBindViewHolder fills it, so the three must agree on every type number.
 * Downloads go through ChatTransfer and are recorded in the activity's downloadQueue, which later
 * binds read to show progress and cancel buttons; audio goes through the activity's audio
 * controller and player view. The messages list is shared mutable state: "-400" and "-401"
 * placeholder rows are inserted into it and removed from it in place, and helpers such as
 * getMessageAt and getVisibleCount step over them. The adapter also acts as the
 * ConversationListener of the DateDecoration that draws sticky date headers.
 */
package ir.melvono.baham.ui.conversation;

import android.app.ProgressDialog;
import app.api.FileDownloader;
import ir.melvono.baham.enums.FileType;
import android.content.Context;
import app.api.GsonHolder;
import app.helpers.UserSession;
import ir.melvono.baham.tools.LoadingDialog;
import stickyheader.DateDecoration;
import ir.melvono.baham.services.media.AudioController;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.FileExtra;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.QuizGame;
import ir.melvono.baham.model.SeenBody;
import ir.melvono.baham.model.SelfDestructionTime;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stickyheader.ConversationListener;

import app.helpers.AppHelper;
import app.helpers.Logger;
import app.helpers.ThumbnailConfig;

import listeners.LikerClickListener;

import linkpreview.LinkPreviewLoader;

import reactions.ReactionPayload;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import androidx.media3.common.Player;
import androidx.media3.ui.DefaultTimeBar;
import app.api.ApiService;
import com.esafirm.imagepicker.helper.permission.Permission;
import android.content.Context;
import androidx.core.content.ContextCompat;
import app.chat.media.ConversationCloseErrorHandler;
import app.chat.media.ConversationErrorHandler;
import ir.melvono.baham.model.BahamUrlType;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.SimpleForwardData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile;
import app.permission.PermissionHelper;
import app.helpers.ChatTransfer;
import android.animation.Animator;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.chat.media.GiftErrorHandler;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import ir.melvono.baham.tools.MessageTextChecker;
import ir.melvono.baham.ui.StrokeTextView;
import ir.melvono.baham.util.Application;
import app.api.TextHolder;
import avatar.AvatarLoader;
import app.ui.viewext.ViewExtensionsKt;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.MotionEvent;
import com.facebook.imagepipeline.request.ImageRequest;
import chat.send.MessageDbWriter;
import app.dialog.MessageDialog;
import app.chat.media.ConversationLogErrorHandler;
import app.chat.media.ConversationRefreshErrorHandler;
import app.chat.media.ConversationWarnErrorHandler;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.ChatMsgDbResult;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.MessageDbAction;
import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.util.Public_Data;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import listeners.MessageClickListener;
import chat.messages.convert.MessageMapper;
import app.callback.PermissionCallback;
import app.chat.group.ChatRepository;
import ir.melvono.baham.model.LinkPreview;
import ir.melvono.baham.enums.MediaTypes;
import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.widget.PopupMenu;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import app.chat.media.GiftDialogFragment;
import app.chat.media.ViewErrorHandler;
import app.helpers.AnalyticsLogger;
import app.upload.UploadProgressTracker;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.model.GiftModel;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.ui.media.image.ImageViewerFragment;
import android.graphics.drawable.GradientDrawable;
import com.google.gson.GsonBuilder;
import ir.melvono.baham.enums.StoryShowing;
import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.model.StoryAttrs;
import ir.melvono.baham.model.StoryExtra;
import com.luseen.autolinklibrary.AutoLinkMode;
import ir.melvono.baham.util.utils.AppUtils;
import app.stories.PollViewFactory;
import compat.ColorResolver;
import app.preferences.BadgeUtils;
import app.helpers.FormatUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * One adapter serves every row kind of a conversation; the inner holder classes are non-static so
 * they can read messages, activity and conversationType directly.
 */
public class ConversationAdapter extends RecyclerView.Adapter implements ConversationListener {
    public LikerClickListener likerClickListener;
    public LinkPreviewLoader linkPreviewLoader;
    /**
     * Index of the row to flash as selected; -1 means none. selectItem sets it and clearSelection
     * puts it back to -1 after the highlight delay.
     */
    public int selectedPosition = -1;
    /**
     * Set from selectItem's attach argument; it picks both the selection background and how long
     * the highlight stays (250 ms when true, 500 ms when false).
     */
    public boolean hasPendingRequest;
    /**
     * setMessages swaps in the caller's list object itself, and placeholder rows are then added to
     * and removed from that same list, so the caller's list changes too.
     */
    public volatile List messages;
    /**
     * When true, insertHeaderBeforeMessage puts a "-401" row before the message whose ID is
     * currentChatId, and getVisibleCount and getHeaderCount count one extra row.
     */
    public boolean hasHeader;
    /**
     * Set through setSideFlag(true, ...); updateLoadingRow then keeps a "-400" placeholder at the
     * start of the list while it is true.
     */
    public boolean hasHeader2;
    /**
     * Set through setSideFlag(false, ...); updateLoadingRow then keeps a "-400" placeholder at the
     * end of the list while it is true.
     */
    public boolean hasFooter;
    public int itemOffset;
    public String searchQuery;
    /**
     * Refreshed in setMessages from the WRITE_MEDIA permission; media rows offer to open a local
     * copy only while it is true, and offer a download otherwise.
     */
    public boolean canDownload;
    public Pair playbackState;
    /**
     * The shared Gson from GsonHolder, used to parse Extra_Data, gift models and text attributes
     * and to write Extra_Data back to the database.
     */
    public Gson gson;
    public String chatTitle;
    public Drawable backgroundDrawable;
    public boolean isSelectionMode;
    public HashMap cachedPreviews;
    /**
     * Set to true by the preview callback when the last row was fully visible as a preview
     * arrived; it starts as false in the constructor.
     */
    public Boolean hasReachedEnd;
    /**
     * Handed to the LinkPreviewLoader that getActionPanel creates on first use; release() sets it
     * to null together with the loader.
     */
    public LinkPreviewLoader.PreviewCallback linkPreviewListener = new LinkPreviewLoader.PreviewCallback() {
        @Override
        public void onPreviewLoaded(LinkPreview linkPreview, DataSet dataSet) {
            // Set just when the list was already scrolled to the bottom as the preview arrived.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                hasReachedEnd = true;
            }
            // The preview is stored whatever the scroll position; the check above only records
            // whether the list was at its end.
            storeLinkPreview(linkPreview, dataSet);
        }

        @Override
        public void onPreviewFailed(Throwable t, DataSet dataSet) {
            // A page whose data could not be read is marked with an empty preview; after any other
            // error the preview may be asked for again.
            if ("Data_not_fetched_correctly".equals(t.getMessage()) && dataSet != null) {
                // An empty LinkPreview is not null, so rows of other senders that get it hide the
                // card and stop asking for a preview, while the user's own rows show the card with
                // every text field hidden.
                storeLinkPreview(new LinkPreview(), dataSet);
            }
        }
    };

    /**
     * The preview is written into the message row's Extra_Data, as ChatAdapter's listener does;
     * the table's observers reload the list, which shows the stored preview.
     */
    private void storeLinkPreview(LinkPreview linkPreview, DataSet dataSet) {
        // The whole Extra_Data object is written back with the preview set on it, so every other
        // field it holds is stored again unchanged.
        Extra_Data extra_Data = dataSet.getExtraDataObject();
        extra_Data.setLinkPreview(linkPreview);
        ContentValues cv = new ContentValues();
        cv.put("Extra_Data", gson.toJson(extra_Data));
        // The row is matched by the "_id" column against the message ID, in the table that
        // getContentUri picks for this conversation type.
        activity.getContentResolver().update(getContentUri(), cv, getMessageIdColumn() + " = ?", new String[]{dataSet.getMessageID()});
        // Observers of the table's URI are told of the change after the update, so the list
        // reloads and shows the stored preview.
        activity.getContentResolver().notifyChange(getContentUri(), null);
    }
    /**
     * Fixed at construction; it chooses the database table, the link modes of text views, how
     * senders are drawn and how holders hide avatars.
     */
    public ConversationType conversationType;
    public chatActivity activity;
    /**
     * Created once in the constructor; profile, story and copy actions show it, and their result
     * or error handlers dismiss or hide it.
     */
    public ProgressDialog progressDialog;
    public RoundingParams roundingParams;
    /**
     * Holds the signed-in user's ID from UserSession, not a chat ID; every owner comparison in
     * computeViewType and showMessageMenu is made against it.
     */
    public long conversationId;
    public int bubbleWidth;
    public int bubbleHeight;
    /**
     * Reassigned while binding (at the start of each full bind and again by the audio cases), so
     * its drawable depends on the row type bound last.
     */
    public Drawable iconSent;
    public Drawable placeholderDrawable;
    public Drawable downloadDrawable;
    public Drawable errorDrawable;
    /**
     * Computed once in the constructor; it makes several media rows take their own-message paths
     * (play right away, no download button) whatever the message's owner.
     */
    public boolean isOutgoing;
    public ActionListener adapterCallback;
    public RecyclerView recyclerView;

    /**
     * The context must be the owning chatActivity; it is stored before isOutgoing is computed
     * because getChatIdFromActivity reads the activity field.
     */
    public ConversationAdapter(Context context, ConversationType type, MessageClickListener eventListener, ActionListener actionListener, RecyclerView recyclerView) {
        // The context must be a chatActivity; any other context throws ClassCastException here.
        chatActivity act = (chatActivity) context;
        this.conversationType = type;
        this.activity = act;
        this.messages = new ArrayList<DataSet>();
        this.gson = GsonHolder.getGson();
        this.cachedPreviews = new HashMap();
        this.hasReachedEnd = false;
        this.canDownload = true;
        // An empty currentChatId means no "-401" header is waiting to be placed.
        this.currentChatId = "";
        this.progressDialog = LoadingDialog.create(act);
        // Sender avatars in groups are drawn as circles with this rounding; channel senders use
        // bubbleRounding instead (see bindSender).
        this.avatarRounding = RoundingParams.fromCornersRadius(0);
        this.avatarRounding.setRoundAsCircle(true);
        // A 9 dp corner rounding, used for the sender image in channel conversations.
        this.bubbleRounding = RoundingParams.fromCornersRadius(AppUtils2.getInstance().dp(9));
        this.conversationId = UserSession.getUserIdValue();
        // bubbleRadius is the large corner radius that applyRounding gives rounded media corners.
        this.bubbleRadius = AppUtils2.getInstance().dp(12);
        this.eventListener = eventListener;
        this.iconSent = ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp);
        this.downloadDrawable = ContextCompat.getDrawable(context, R.drawable.ic_download);
        // A transparent rounded rectangle that replaces a video thumbnail whose image failed to
        // load.
        this.placeholderDrawable = createRoundedBackground(Color.TRANSPARENT);
        // Outgoing is set only for private chats whose chat ID is negative.
        this.isOutgoing = this.conversationType.equals(ConversationType.PV)
                && Long.parseLong(getChatIdFromActivity()) < 0;
        this.actionListener = actionListener;
        this.recyclerView = recyclerView;
        // The date decoration gets this adapter as its ConversationListener, so the sticky headers
        // come from getHeaderPosition, isStickyPosition, getHeaderLayout and bindHeader below.
        recyclerView.addItemDecoration(new DateDecoration(asListener()));
    }

    /**
     * Every conversation type uses "_id" as the key column.
     */
    private String getMessageIdColumn() {
        // Passed with getContentUri to every ChatTransfer enqueue and cancel call and used in the
        // Extra_Data update.
        return "_id";
    }

    /**
     * Any type other than Group or Channel falls back to the private-message table.
     */
    private Uri getContentUri() {
        // Group and channel messages live in their own tables; this choice decides where link
        // previews and transfer state are written.
        if (conversationType == ConversationType.Group) {
            return BahamContentProvider.groupMsgUri;
        } else if (conversationType == ConversationType.Channel) {
            return BahamContentProvider.channelMessageUri;
        }
        return BahamContentProvider.privateMessageUri;
    }

    /**
     * The chat ID of the screen the adapter belongs to; empty for any other screen.
     */
    private String getChatIdFromActivity() {
        // The chat ID comes from whichever screen subclass the activity is; the channel ID is a
        // number and is turned into a string here.
        if (activity instanceof Group_MSG_Activity) {
            return ((Group_MSG_Activity) activity).groupId;
        } else if (activity instanceof Channel_MSG_Activity) {
            return String.valueOf(((Channel_MSG_Activity) activity).channelId);
        } else if (activity instanceof PrivateMessage_Activity) {
            return ((PrivateMessage_Activity) activity).peerId;
        }
        return "";
    }

    /**
     * Opening a video, an image or a file calls this first so the audio stops; any exception from
     * the controller is printed and swallowed so the opening goes on.
     */
    private void stopAudioPlayback() {
        try {
            if (activity != null && activity.audioController != null && activity.audioController.getPlaying()) {
                activity.audioController.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A paused or stopped controller counts as not playing, so the row then shows the play icon
     * even if this message was the last one played.
     */
    private boolean isAudioPlayingFor(String messageId) {
        AudioController player = activity.audioController;
        if (player != null && player.getPlaying()) {
            String playingId = player.getPlayingMessageId();
            return playingId != null && playingId.equals(messageId);
        }
        return false;
    }

    /**
     * Whether the activity's message list holds a message with this ID.
     */
    private boolean containsMessage(String messageId) {
        // The loop walks activity.downloadQueue, so true means queueDownload recorded a download
        // for this message; the binding uses it to show progress and a cancel button instead of
        // the normal action.
        for (DataSet dataSet : activity.downloadQueue) {
            if (dataSet.getMessageID().equals(messageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the message is a recorded voice message; a failure while reading it counts as no.
     */
    public final boolean isRecordedAudio2(Extra_Data extra) {
        // A null extra, a missing info object or any exception all give false, so the caller falls
        // back to the time-bar player.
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
     * The checks run in a fixed order and the first match wins: placeholders, gifts, quiz games,
     * gift pockets, unsupported messages, stories, polls, files, round videos, pictures and media,
     * stickers, system rows, emoji-only texts, then plain text. For example a message owned by the
     * user with _Pic "a/b/photo.jpg" and no special extra skips every earlier check, has a _Pic
     * longer than 5 characters with extension "jpg", and gets 123.
     */
    public int computeViewType(DataSet message) {
        // "-400" is the loading placeholder that updateLoadingRow adds; type 2 inflates an
        // EmptyMessageHolder.
        if (message.getMessageID().equals("-400")) {
            return 2;
        }
        // "-401" rows from insertHeaderBeforeMessage become type 3; the date rows of
        // groupMessagesByDate carry the same ID but message type 4, so they skip this and go on to
        // the later checks.
        if (message.getMessageID().equals("-401") && message.getMessageType() != 4) {
            return 3;
        }
        // The whole Extra_Data JSON is read as a GiftModel; a parse failure is ignored and the
        // later checks run, and a gift of type none is not a gift row.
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
        // A quiz row needs a first player name; without one the message is typed by the later
        // checks.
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
            // Any gift-pocket extra makes a gift-pocket row, whatever else the extra holds.
            if (extra != null && extra.getGiftPocketExtra() != null) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 132 : 32;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        try {
            Extra_Data extra = message.getExtraDataObject();
            if (extra != null) {
                // An unsupported message is typed 1001 or 1002 before the story and poll checks,
                // so those never apply to it.
                if (!extra.isSupportedMessage()) {
                    return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 1002 : 1001;
                }
                // A story row needs a story extra with a non-empty ID; an empty ID lets the poll
                // and later checks decide.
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
        // Past this point getInfo() is read outside any try, so a message that reaches here must
        // carry an Extra_Data with an info object to get a type.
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
        // System rows get type 1 for any owner; onCreateViewHolder has no case for 1, so they fall
        // to the default text holder.
        if (isOwnSystemMessage(message)) {
            return 1;
        } else {
            MessageTextChecker checker = MessageTextChecker.INSTANCE;
            // An emoji-only text without attributes, or a single-emoji message (which may carry
            // attributes), is drawn as a sticker by bindAnimation.
            if (checker.isEmoji(message.getMessageText()) &&(message.getAttrs() == null || message.getAttrs().getAttrs() == null || message.getAttrs().getAttrs().isEmpty()) || checker.isSingleEmojiMessage(message.getMessageText(), message.getAttrs())) {
                return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 125 : 25;
            }
        }
        // Everything left is a text row, possibly with a link preview.
        return message.getMessageOwnerID().equals(String.valueOf(conversationId)) ? 121 : 21;
    }

    /**
     * A service row: owner "-100" in any conversation, or type 3 in a private chat.
     */
    public boolean isOwnSystemMessage(DataSet dataSet) {
        // The && binds tighter than ||, so owner "-100" is enough in any conversation, while
        // message type 3 counts only in private chats.
        return dataSet.getMessageOwnerID().equals("-100")
                || conversationType.equals(ConversationType.PV) && dataSet.getMessageType() == 3;
    }

    /**
     * Whether the first row is the leading notice (view type 2).
     */
    public boolean hasLeadingNotice() {
        // View type 2 is what computeViewType gives the "-400" placeholder, so this tests for a
        // loading row at the top.
        return !messages.isEmpty() && getItemViewType(0) == 2;
    }

    /**
     * Whether the first row is the "-400" loading placeholder.
     */
    public boolean hasLoadingRow() {
        // This reads the first row's ID directly, without computing a view type.
        return !messages.isEmpty() && "-400".equals(((DataSet) messages.get(0)).getMessageID());
    }

    /**
     * The notice under a message this version can't show: its button opens the app's store page,
     * where a version that can is to be had.
     */
    public final void onNoticeClick(View v) {
        // Each tap sends the user to the app's store page through AppUtils2.
        AppUtils2.getAppUtils().openAppStore(activity);
    }

    /**
     * Rows of type 1002 take the same action as 1001 rows.
     */
    public final void onRightNoticeClick(View v) {
        onNoticeClick(v);
    }

    /**
     * A media row's caption (as ChatAdapter.bindCaption does it): with text, the media's lower
     * corners join the caption and the caption shows; without, the media gets its own rounding and
     * the caption is hidden.
     */
    public final void bindLinkPreview(EmojiconTextViewLink textView, DataSet dataSet, SimpleDraweeView mediaView,
                                      boolean isFirstInGroup, boolean isOutgoingMessage, int textStyle) {
        // A non-empty caption is drawn with setMessageText; the textStyle argument reaches it as
        // its ad parameter and isOutgoingMessage as isFocus.
        if (!dataSet.getMessageText().isEmpty()) {
            if (mediaView != null) {
                // The media view is rounded before the caption is drawn, so a recycled row never
                // keeps its previous corners.
                applyRounding(mediaView, isFirstInGroup, true, isOutgoingMessage);
            }
            textView.setVisibility(View.VISIBLE);
            setMessageText(textView, dataSet.getMessageText(), textStyle, dataSet.getAttrs(), isOutgoingMessage);
            return;
        }
        if (mediaView != null) {
            applyRounding(mediaView, isFirstInGroup, false, isOutgoingMessage);
        }
        textView.setVisibility(View.GONE);
    }

    /** The download of an incoming audio row starts once the write permission is answered. */
    public final void requestAudioDownload(DataSet message, AudioHolder holder, View view) {
        // The holder captured here is updated in startAudioDownload once the listener reports the
        // permission answer.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> startAudioDownload(message, holder, granted));
    }

    /**
     * Queues the download and puts the row in its in-transfer state (progress ring and cancel
     * button in place of the play button), as the row's binding shows a queued message.
     */
    public final void startAudioDownload(DataSet message, AudioHolder holder, boolean isGranted) {
        // A refused permission leaves the row as it is, still showing the download button.
        if (!isGranted) {
            return;
        }
        // enqueue gives -1 when nothing was queued, and the row then keeps its download button.
        long downloadId = ChatTransfer.INSTANCE.enqueue(activity, message, getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            // queueDownload puts the message in activity.downloadQueue, so the next bind of this
            // row also finds it through containsMessage and shows the same progress state.
            queueDownload(downloadId, message);
            holder.audioPlayButton.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(0);
            holder.cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each bind rebuilds the row's progress view inside the container: a waveform for recorded
     * voice (isWaveform) or a media3 time bar otherwise. clickMode is the playing state the caller
     * passes; while it is true the new view is added as an observer of the audio controller,
     * otherwise it is detached from it.
     */
    public final void bindAudioPlayer(String path, ImageView playButton, LinearLayout container, TextView durationView, View downloadIcon, String waveformData, String audioUrl, DataSet message, boolean clickMode, boolean isWaveform, boolean isRight) {
        SeekBarWaveform waveform;
        DefaultTimeBar timeBar;
        if (isWaveform) {
            // createWaveform empties the container first, so the old waveform of a recycled row is
            // dropped.
            SeekBarWaveform createWaveform = createWaveform(container, isRight);
            if (waveformData == null || waveformData.isEmpty()) {
                try {
                    // With no stored waveform the shape comes from a string made of the file size,
                    // the Extra_Data text and the file length; if that throws, setWaveform is
                    // called with the missing data instead.
                    createWaveform.setRandomWaveform(message.getFileSize() + message.getExtra_Data() + message.getFileLength());
                } catch (Exception ignored) {
                    createWaveform.setWaveform(waveformData);
                }
            } else createWaveform.setWaveform(waveformData);
            waveform = createWaveform;
            // Voice rows never show the download icon next to the waveform.
            downloadIcon.setVisibility(View.GONE);
            timeBar = null;
        } else {
            timeBar = createTimeBar(container, isRight);
            waveform = null;
        }
        if (clickMode) {
            AudioController audioController = activity.audioController;
            if (audioController != null) {
                if (isWaveform) {
                    // The waveform accepts touches only while its message plays, so seeking works
                    // just for the playing message.
                    waveform.touchEnabled = true;
                    audioController.addWaveObserver(waveform, durationView);
                } else {
                    audioController.addTimeBarObserver(timeBar, durationView);
                    downloadIcon.setVisibility(View.GONE);
                }
            }
        } else if (isWaveform) {
            waveform.touchEnabled = false;
            AudioController audioController = activity.audioController;
            if (audioController != null) {
                // The observer is removed by message ID, so the controller stops updating this
                // row's waveform.
                audioController.removeWaveObserver(waveform, message.getMessageID());
            }
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            // A time bar that is not playing is hidden and the download icon shows in its place.
            timeBar.setVisibility(View.GONE);
            AudioController audioController = activity.audioController;
            if (audioController != null) {
                audioController.removeTimeBarObserver(timeBar);
            }
        }
        // The tap handler gets every view built here so bindAudioState can attach or detach the
        // same waveform or time bar after the play state flips.
        playButton.setOnClickListener(view -> bindAudioState(waveformData, audioUrl, isWaveform, message, playButton, waveform, durationView, downloadIcon, timeBar, view));

        try {
            // The callback gets this row's isWaveform flag; handlePlaybackState uses it to leave
            // voice messages out of the self-destruction timer.
            activity.audioController.setOnPlayBackStateChange(state -> handlePlaybackState(isWaveform, (Integer) state));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /** A document's download starts once the write permission is answered. */
    public final void requestFileDownload(FileExtra extra, DataSet message, String path, DocumentHolder holder, View view) {
        // The document's target path built in bindDocument goes along, so the file lands where
        // bindDocument later looks for it.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> startFileDownload(extra, message, path, holder, granted));
    }

    /**
     * Uses the file extra's media url, or get_Pic when that url is empty (as ChatAdapter does). The
     * row then shows its in-transfer state, as bindDocument shows a running download.
     */
    public final void startFileDownload(FileExtra extra, DataSet message, String path, DocumentHolder holder, boolean isGranted) {
        if (!isGranted) {
            return;
        }
        // A null media URL is read as empty, and then get_Pic stands in for it.
        String mediaUrl = extra.getMediaUrl() != null ? extra.getMediaUrl() : "";
        if (mediaUrl.isEmpty()) {
            mediaUrl = message.get_Pic();
        }
        // This path does not add the message to downloadQueue; bindDocument sees the running
        // download by asking ChatTransfer.isDownloading instead.
        ChatTransfer.INSTANCE.enqueue(new FileDownloader.RequestInfo(message.getMessageID(), mediaUrl, FileType.FILE, path, false, false, 300L));
        holder.downloadContainer.setVisibility(View.VISIBLE);
        holder.progressView.setVisibility(View.VISIBLE);
        holder.progressView.setProgress(0);
        holder.actionIcon2.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.VISIBLE);
        // The cancel button calls onDeleteClick, which hides the progress and cancels this
        // message's transfer.
        holder.cancelButton.setOnClickListener(v -> onDeleteClick(holder, message, v));
    }

    /** A round video's download starts once the write permission is answered (as in ChatAdapter). */
    public final void requestDownload(DataSet dataSet, AudioHolder2 holder, View view) {
        // The round-video holder is captured for startDownload, which runs once the permission
        // answer comes back.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> startDownload(dataSet, holder, granted));
    }

    /**
     * Queues the round video's download; the row then shows the state its binding shows for a
     * queued message: progress and a cancel button in place of the play icon.
     */
    public final void startDownload(DataSet dataSet, AudioHolder2 holder, boolean granted) {
        if (granted) {
            // enqueue returns -1 when nothing was queued; only a real download ID changes the row.
            long downloadId = ChatTransfer.INSTANCE.enqueue(activity, dataSet, getContentUri(), getMessageIdColumn());
            if (downloadId != -1L) {
                queueDownload(downloadId, dataSet);
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                // The cancel button calls forwardMessage, which cancels this message's transfer
                // through ChatTransfer.
                holder.cancelButton.setOnClickListener(v -> forwardMessage(dataSet, v));
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(0);
            }
        }
    }

    /**
     * A time of "0:0" is not written, so the view keeps whatever text it already had.
     */
    public final void setTimeText(TextView view, String time) {
        if (!Objects.equals(time, "0:0")) {
            view.setText(time);
        }
    }

    /**
     * A tap on the row opens the message's menu, as a tap on its text does; a quiz game's row goes
     * to the quiz click listener when the screen set one.
     */
    public final void bindRowClick(View row, DataSet message) {
        // Setting a new listener replaces the row's previous one, which matters because holders
        // are reused for other messages.
        row.setOnClickListener(v -> {
            Extra_Data extra = message.getExtraDataObject();
            if (quizClickListener != null && extra != null && extra.getQuizGameExtra() != null) {
                quizClickListener.onQuizClicked(message);
            } else {
                onItemClick(message, v);
            }
        });
    }

    /** Told when the row of a quiz game message is tapped. */
    public interface QuizClickListener {
        void onQuizClicked(DataSet message);
    }

    /**
     * Set by the screen through setOnQuizClickListener; while it is null, quiz rows open the
     * message menu like any other row.
     */
    public QuizClickListener quizClickListener;

    public void setOnQuizClickListener(QuizClickListener listener) {
        quizClickListener = listener;
    }

    /**
     * Whether the last row is the trailing notice (view type 2).
     */
    public boolean hasTrailingNotice() {
        // messages.isEmpty() is tested first, so getItemViewType(-1) is never reached for an empty
        // list.
        int lastIndex = messages.size() - 1;
        return !messages.isEmpty() && getItemViewType(lastIndex) == 2;
    }


    /**
     * Used for the default view type (system rows of type 1 and any type without a case) and by
     * bindHeader to fill the sticky date header.
     */
    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView messageText;
        public View avatarView;
        public View contentView;
        public View footerView;

        public TextMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.messageText);
            // avatarView is taken from the bodyContainer view; bindRowClick attaches the row tap
            // to it.
            avatarView = itemView.findViewById(R.id.bodyContainer);
            contentView = itemView.findViewById(R.id.messageContent);
            footerView = itemView.findViewById(R.id.messageFooter);
        }


    }

    /**
     * The common base of all message holders: the forward title, the reply header and footer, the
     * reactions, and the link-preview card views that findLinkPreviewCard fills.
     */
    public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View headerView;
        public View footerView;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView avatarBadgeView;
        public ImageView actionIcon;
        public ViewGroup bubbleLayout;
        public TextView descriptionView;
        public TextView dateView;
        public TextView dateText;
        public ReactionGroupHolder reactionHolder;

        public BaseMessageHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleView);
            headerView = itemView.findViewById(R.id.headerView);

            footerView = itemView.findViewById(R.id.footerView);
            // The reaction holder may be missing from a layout; the bind code checks it for null
            // before use.
            reactionHolder = itemView.findViewById(R.id.reactionHolder);
        }

        /** The link preview card's views, where the row's layout holds them; a tap on the card opens its link. */
        void findLinkPreviewCard(View itemView) {
            // Each lookup may return null, as the layouts differ; every later use checks for null.
            bubbleLayout = itemView.findViewById(2131363227);
            avatarView = itemView.findViewById(2131363005);
            avatarBadgeView = itemView.findViewById(2131363006);
            dateText = itemView.findViewById(2131363939);
            dateView = itemView.findViewById(2131364203);
            descriptionView = itemView.findViewById(2131362549);
            actionIcon = itemView.findViewById(2131363131);
            if (itemView.findViewById(2131363248) != null)
                itemView.findViewById(2131363248).setBackground(ColorResolver.getDrawable(activity, 2131231463));
            if (dateText != null)
                dateText.setTextColor(ColorResolver.getColor(activity, 2131099683));
            if (dateView != null)
                dateView.setTextColor(ColorResolver.getColor(activity, 2131099683));
            if (descriptionView != null)
                descriptionView.setTextColor(ColorResolver.getColor(activity, 2131099683));
            // Each view is null-checked because the link holders are used with layouts that leave some
            // of them out.
            if (bubbleLayout != null)
                bubbleLayout.setOnClickListener(this::onLinkPreviewClick);
        }

        /**
         * The position comes from getBindingAdapterPosition at tap time, so the message read is
         * the one the row shows now, not the one it showed when the listener was set.
         */
        void onLinkPreviewClick(View v) {
            DataSet item = (DataSet) messages.get(getBindingAdapterPosition());
            Extra_Data data = item.getExtraDataObject();
            // A row without a stored preview does nothing on tap; the link opens with the
            // conversation type and chat ID as its source.
            if (data.getLinkPreview() != null) {
                AppUtils2.getAppUtils().openLink(activity, data.getLinkPreview().getUrl(), conversationType.toString(), getChatIdFromActivity());
            }
        }
    }

    /**
     * View type 23: an image from another sender with its caption.
     */
    public class ImageLinkHolder extends BodyMessageHolder {
        public SimpleDraweeView imageView;
        public EmojiconTextViewLink linkTextView;

        public ImageLinkHolder(View root) {
            super(root);
            imageView = (SimpleDraweeView) root.findViewById(2131363120);
            linkTextView = (EmojiconTextViewLink) root.findViewById(2131364406);
            // The caption gets the link modes of this conversation type (URLs, plus hashtags and
            // mentions in channels).
            setupLinkHandler(linkTextView);
        }
    }

    /**
     * View type 25: a sticker or emoji-only message from another sender, with a second container
     * for stickers whose ID starts with "G".
     */
    public class AnimatedMediaViewHolder extends BodyMessageHolder {
        public SimpleDraweeView picture;
        public LinearLayout actionsRow;
        public View animationContainer;
        public BahamAnimationView animationView;

        public AnimatedMediaViewHolder(View root) {
            super(root);
            picture = (SimpleDraweeView) root.findViewById(2131363120);
            actionsRow = (LinearLayout) root.findViewById(2131363306);
            animationContainer = root.findViewById(2131362892);
            animationView = (BahamAnimationView) root.findViewById(2131362148);
        }
    }

    /**
     * View type 22: an audio row from another sender; linkContainer holds the waveform or time bar
     * that bindAudioPlayer builds.
     */
    public class AudioHolder extends AttachmentMessageHolder {
        public LinearLayout linkContainer;

        public AudioHolder(View view) {
            // Passing null keeps the bodyContainer found by BodyMessageHolder.
            super(view, null);
            linkContainer = view.findViewById(2131363380);
        }
    }

    /**
     * View type 24: a video row from another sender with its thumbnail, play button, duration text
     * and a loading view.
     */
    public class MediaHolder extends AttachmentMessageHolder {
        public SimpleDraweeView mediaView;
        public ImageView playButton;
        public View loadingView;
        public View durationView;

        public MediaHolder(View itemView) {
            super(itemView, null);
            mediaView = (SimpleDraweeView) itemView.findViewById(R.id.Pic);
            playButton = (ImageView) itemView.findViewById(R.id.btn_play);
            durationView = itemView.findViewById(R.id.tV);
            loadingView = itemView.findViewById(R.id.blue_play_button);
        }
    }

    /**
     * View type 28: a poll from another sender; cardLayout receives the view that bindPoll builds.
     */
    public class IncomingCardMessageHolder extends BodyMessageHolder {
        public RelativeLayout cardLayout;

        public IncomingCardMessageHolder(View root) {
            super(root);
            cardLayout = (RelativeLayout) root.findViewById(2131363624);
        }
    }

    /**
     * View type 128: the user's own poll.
     */
    public class OutgoingCardMessageHolder extends BaseBubbleHolder {
        public RelativeLayout cardLayout;

        public OutgoingCardMessageHolder(View root) {
            super(root);
            cardLayout = (RelativeLayout) root.findViewById(2131363624);
        }
    }

    /**
     * View type 123: the user's own image with caption, upload progress and retry icon.
     */
    public class FileMessageHolder extends BaseBubbleHolder {
        public SimpleDraweeView avatarImage;
        public EmojiconTextViewLink captionText;
        public CircularProgressBar progressBar;
        public ImageView downloadIcon;
        public ImageView retryIcon;
        public TextView sizeText;

        public FileMessageHolder(View root) {
            super(root);
            avatarImage = (SimpleDraweeView) root.findViewById(2131363138);
            captionText = (EmojiconTextViewLink) root.findViewById(2131364406);
            progressBar = (CircularProgressBar) root.findViewById(2131362822);
            downloadIcon = (ImageView) root.findViewById(2131364484);
            retryIcon = (ImageView) root.findViewById(2131361989);
            sizeText = (TextView) root.findViewById(2131364349);
            setupLinkHandler(captionText);
        }
    }

    /**
     * View type 125: the user's own sticker or emoji-only message.
     */
    public class AnimatedProgressViewHolder extends BaseBubbleHolder {
        public SimpleDraweeView previewImage;
        public BahamAnimationView animationView;

        public AnimatedProgressViewHolder(View root) {
            super(root);
            previewImage = (SimpleDraweeView) root.findViewById(2131363138);
            animationView = (BahamAnimationView) root.findViewById(2131362148);
        }
    }

    /**
     * View type 122: the user's own audio row; captionContainer holds the player view and
     * actionRow the transfer controls.
     */
    public class CardHolder extends DocumentMessageHolder {
        public android.view.View actionRow;
        public LinearLayout captionContainer;

        public CardHolder(android.view.View contentView) {
            super(contentView);
            actionRow = contentView.findViewById(R.id.LL2);
            captionContainer = (LinearLayout) contentView.findViewById(R.id.more_container);
        }
    }

    /**
     * Gift rows (types 26 and 126); a tap on the image plays an animation and opens the gift
     * dialog.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View root) {
            super(root);
            imageView = (ImageView) root.findViewById(2131363049);
        }
    }

    /**
     * The full bind goes through the payload version with no payloads, so all binding logic lives
     * in one method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, null);
    }

    /**
     * Partial binds come first: a ReactionPayload only selects the reaction and posts an
     * "animateReaction" bind, and "animateReaction" only animates. A Boolean or "progress" payload
     * runs the full bind but skips thumbnail reloads. The rest is a switch on view type;
     * afterwards the selection highlight is applied. Any exception is printed and swallowed, which
     * can leave the row half bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        String previewUrl = "";
        DataSet message = (DataSet) messages.get(position);
        // Trimmed Extra_Data longer than one character and not the word "null" counts as present;
        // "{}" counts. The flag is passed on to the body binders, which use it to decide whether
        // reply and forward headers are drawn.
        boolean hasExtraData = message.getExtra_Data().trim().length() > 1
                && !message.getExtra_Data().trim().equals("null");
        // Only the first payload is looked at; later ones in the same bind are ignored.
        Object payload = payloads != null && !payloads.isEmpty() ? payloads.get(0) : null;
        // a progress payload only refreshes the state, thumbnails are not reloaded
        boolean isProgressPayload = payload instanceof Boolean || Objects.equals(payload, "progress");
        boolean isReactionPayload = payload instanceof ReactionPayload;
        boolean animateReaction = payload instanceof String && payload.equals("animateReaction");
        try {
            int viewType = holder.getItemViewType();
            if (isReactionPayload) {
                // The payload at index 0 is the same object as payload, read again with its class.
                String reaction = ((ReactionPayload) payloads.get(0)).reaction;
                ConversationType type = activity.getConversationType();
                // PV maps to Private, Channel to Channels, and every other type to Groups.
                AreaType areaType = type == ConversationType.PV ? AreaType.Private
                        : type == ConversationType.Channel ? AreaType.Channels : AreaType.Groups;
                ((BaseMessageHolder) holder).reactionHolder.selectReaction(reaction, areaType, false);
                // The 100 ms delay lets this bind finish before the "animateReaction" bind for the
                // same position is requested.
                recyclerView.postDelayed(() -> onReactionUpdated(position), 100L);
                return;
            }
            if (animateReaction) {
                ((BaseMessageHolder) holder).reactionHolder.animatePendingButton();
                return;
            }
            // iconSent is reset before each full bind; the audio cases then replace it with the
            // play icon.
            iconSent = ContextCompat.getDrawable(activity, 2131231886);
            // Placeholder rows (types 2 and 3) bind nothing, but the selection code at the end
            // still runs for them.
            if (viewType != 2 && viewType != 3) {
                if (viewType == 1001 || viewType == 1002) {
                    // a 1002 row also runs the 1001 binding below
                    if (viewType == 1002) {
                        LocationMessageHolder rightNoticeHolder = (LocationMessageHolder) holder;
                        rightNoticeHolder.clickArea.setOnClickListener(view -> onRightNoticeClick(view));
                        setStatusIcon(rightNoticeHolder.itemView, message.getJokeDeliver());
                    }
                    // The cast also works for 1002 rows because LocationMessageHolder extends
                    // CallMessageHolder.
                    CallMessageHolder noticeHolder = (CallMessageHolder) holder;
                    noticeHolder.callButton.setOnClickListener(view -> onNoticeClick(view));
                    bindBodyHolder(noticeHolder, message, hasExtraData);
                } else {
                    switch (viewType) {
                        case 21:
                        case 27: {
                            LinkMessageHolder linkHolder = (LinkMessageHolder) holder;
                            // resetMessageText removes any view tagged "animation" from the body
                            // before writing the text; padMessageText caps the text at 2000
                            // characters and pads very short channel texts.
                            resetMessageText(
                                    linkHolder.bodyContainer,
                                    linkHolder.messageText,
                                    padMessageText(message.getMessageText()),
                                    position,
                                    message.getAttrs(),
                                    false
                            );
                            // hasExtraData is passed as bindBodyHolder's isMe flag, which decides
                            // whether the reply and forward headers are drawn.
                            bindBodyHolder(linkHolder, message, hasExtraData);
                            // Taps and long presses on the text go to the screen's event listener
                            // by position.
                            bindLinkClicks(linkHolder.messageText, position);
                            // Preview link
                            String previewText = message.getMessageText();
                            // Private messages of type 1 keep their shown text in Content, so the
                            // link is looked for there.
                            if (conversationType == ConversationType.PV && message.getMessageType() == 1) {
                                previewText = message.getContent();
                            }
                            Extra_Data extraData = message.getExtraDataObject();
                            // A stored preview is shown only when it has a title or a site name;
                            // an empty stored preview falls to the last branch and hides the card.
                            if (extraData.getLinkPreview() != null && (!TextUtils.isEmpty(extraData.getLinkPreview().getTitle()) || !TextUtils.isEmpty(extraData.getLinkPreview().getSiteName()))) {
                                showLinkPreviewCard(linkHolder, extraData.getLinkPreview(), position);
                            } else if (extraData.getLinkPreview() == null) {
                                if (linkHolder.bubbleLayout != null) {
                                    linkHolder.bubbleLayout.setVisibility(View.GONE);
                                }
                                Matcher matcher = Pattern.compile("[^\\s\\s]*(https?:\\/\\/|www\\.|\\.com|\\.ir|\\.net|\\.org|\\.info|\\.io|\\.co)[^\\s\\s]*")
                                        .matcher(previewText);
                                if (matcher.find()) {
                                    previewUrl = matcher.group(0);
                                }
                                if (!previewUrl.isEmpty()) {
                                    // The loader's answer comes back through linkPreviewListener,
                                    // which writes it into the row; until a preview (even an empty
                                    // one) is stored, each bind asks again.
                                    getActionPanel().loadPreview(previewUrl, message);
                                }
                                Logger.log("setupLinkPreview: " + previewText);
                            } else {
                                if (linkHolder.bubbleLayout != null) {
                                    linkHolder.bubbleLayout.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        case 22: {
                            // The play icon drawable is set just for this row's audio binding.
                            iconSent = ContextCompat.getDrawable(activity, R.drawable.ic_play_circle_fill_black_24dp);
                            AudioHolder audioHolder = (AudioHolder) holder;
                            // The returned flag says whether this very message is playing; it
                            // decides the icon and whether the player views stay attached.
                            boolean isPlaying = applyAudioIcon(audioHolder.audioPlayButton, message.getMessageID());
                            bindAudioViews(
                                    audioHolder.audioSeekBar, audioHolder.audioDurationText, audioHolder.audioProgressText, audioHolder.timeText,
                                    audioHolder.audioTitleText, audioHolder.audioArtistText, audioHolder.captionText,
                                    message, hasExtraData, isPlaying, false, position);
                            // The transfer views are reset before the state checks below, since a
                            // recycled holder may still show another message's progress.
                            audioHolder.progressView.setVisibility(View.GONE);
                            audioHolder.progressText.setVisibility(View.GONE);
                            audioHolder.cancelButton.setVisibility(View.GONE);
                            audioHolder.progressLayout.setVisibility(View.INVISIBLE);
                            audioHolder.audioPlayButton.setVisibility(View.VISIBLE);
                            boolean isRecorded = isRecordedAudio2(message.getExtraDataObject());
                            if (!isProgressPayload) {
                                String pic = (message.get_Pic().startsWith("http") ?
                                        message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg") : (message.getRealMediaUrl().length() > 0 ?
                                        message.getRealMediaUrl().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg")
                                        : message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg")));
                                audioHolder.coverImage.setImageURI(pic);
                            }
                            // In outgoing mode the download state is never shown for this row
                            // type.
                            if (!isOutgoing && containsMessage(message.MessageID)) {
                                audioHolder.audioPlayButton.setVisibility(View.GONE);
                                audioHolder.progressLayout.setVisibility(View.VISIBLE);
                                audioHolder.progressView.setVisibility(View.VISIBLE);
                                audioHolder.cancelButton.setVisibility(View.VISIBLE);
                                audioHolder.cancelButton.setOnClickListener(v -> forwardMessage(message, v));
                                // The progress value comes from the matching entry in
                                // activity.downloadQueue.
                                updateDownloadProgress(audioHolder.progressView, audioHolder.progressText, message.getMessageID());
                            }
                            // An empty local path means the audio is not on the device yet.
                            String audioPath = ChatTransfer.INSTANCE.localPath(activity, message);
                            if (!isOutgoing && TextUtils.isEmpty(audioPath)) {
                                // Without a local file the player view is removed and the play
                                // button becomes a download button.
                                audioHolder.linkContainer.removeAllViews();
                                audioHolder.audioPlayButton.setImageDrawable(downloadDrawable);
                                audioHolder.audioPlayButton.setOnClickListener(v -> requestAudioDownload(message, audioHolder, v));
                            } else {
                                // The path argument is the message ID taken again from the list at
                                // this position.
                                bindAudioPlayer(((DataSet) messages.get(position)).MessageID,
                                        audioHolder.audioPlayButton, audioHolder.linkContainer, audioHolder.audioProgressText, audioHolder.audioDurationText,
                                        audioPath, message.get_Pic(), message, isPlaying, isRecorded, false);
                            }
                            bindBodyHolder(audioHolder, message, hasExtraData);
                            bindLinkClicks(audioHolder.captionText, position);
                            break;
                        }
                        case 23: {
                            ImageLinkHolder imageLinkHolder = (ImageLinkHolder) holder;
                            bindLinkPreview(
                                    imageLinkHolder.linkTextView,
                                    message,
                                    imageLinkHolder.imageView,
                                    hasExtraData,
                                    false,
                                    position
                            );
                            // The tag keeps the picture's address on the view.
                            imageLinkHolder.imageView.setTag(message.get_Pic());
                            // The aspect ratio is read from the picture's address through
                            // AppHelper.parseAspectRatio.
                            imageLinkHolder.imageView.setAspectRatio(
                                    AppHelper.parseAspectRatio(message.get_Pic())
                            );
                            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                            ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                            // Only a thumbnail of preset size 26 is requested for the row.
                            AbstractDraweeController imageController = ((PipelineDraweeControllerBuilder) controllerBuilder
                                    .setUri(thumbnailConfig.buildThumbUrl(message.get_Pic(), thumbnailConfig.getPresetSize26()))
                                    .setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFailure(String imageId, Throwable throwable) {
                                            Log.e("ImageLoadError", String.valueOf(throwable.getMessage()));
                                        }

                                        @Override
                                        public void onFinalImageSet(String imageId, Object imageInfo, Animatable animatable) {
                                            applyResult(imageId, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void applyResult(String imageId, ImageInfo imageInfo, Animatable animatable) {
                                            // In outgoing mode a fully loaded image starts the
                                            // message's self-destruction timer if it has one.
                                            if (isOutgoing) {
                                                Extra_Data extra = message.getExtraDataObject();
                                                int destructionTime;
                                                if (extra != null && extra.getDestructionTime() != null) {
                                                    destructionTime = extra.getDestructionTime().getSeconds();
                                                } else {
                                                    destructionTime = 0;
                                                }
                                                // For a destruction time of 10 seconds this sends
                                                // SeenBody(10, stanzaId); a missing or zero time
                                                // starts nothing.
                                                if (destructionTime > 0) {
                                                    PrivateMessage_Activity.activeSelfDestruction(new SeenBody(destructionTime,
                                                            message.getStanzaId()), true, getChatIdFromActivity());
                                                }
                                            }
                                        }
                                    })).build();
                            imageLinkHolder.imageView.setController(imageController);
                            // A tap goes to openImage, which stops audio and asks the screen to
                            // fetch and show the picture.
                            imageLinkHolder.imageView.setOnClickListener(v -> openImage(message, v));
                            bindBodyHolder(imageLinkHolder, message, hasExtraData);
                            bindLinkClicks(imageLinkHolder.linkTextView, position);
                            break;
                        }
                        case 24: {
                            MediaHolder mediaHolder = (MediaHolder) holder;
                            // bindVideoInfo writes the duration, the size when known, and the
                            // time.
                            bindVideoInfo(mediaHolder, message);
                            mediaHolder.mediaView.setVisibility(View.VISIBLE);
                            mediaHolder.playButton.setVisibility(View.VISIBLE);
                            // The click listener is cleared before the state checks so a recycled
                            // row does not keep the previous message's action.
                            mediaHolder.mediaView.setOnClickListener(null);
                            mediaHolder.progressView.setVisibility(View.GONE);
                            mediaHolder.progressText.setVisibility(View.GONE);
                            mediaHolder.cancelButton.setVisibility(View.GONE);
                            message.getMessageID();
                            AppUtils2.getFileUtils().getFileExtension(message.get_Pic());
                            // The local path decides below whether the video can be opened or must
                            // be downloaded first.
                            String file = ChatTransfer.INSTANCE.localPath(activity, message);
                            if (!isProgressPayload) {
                                Logger.log("ChatAdapter: LEFT_MESSAGE_VIDEO: " + message.get_Pic(), " | " + message.getRealMediaUrl() + " | " + message.getScreenshot());
                                // The thumbnail is _Pic with everything after its last dot
                                // replaced by "jpg": "v/clip.mp4" gives "v/clip.jpg". A _Pic with
                                // no dot makes substring throw, and the outer catch ends the bind.
                                String thumbnail =
                                        message.get_Pic().substring(0, message.get_Pic().lastIndexOf('.'))
                                                + ".jpg";
                                mediaHolder.mediaView.setTag(thumbnail);
                                mediaHolder.mediaView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFailure(String imageId, Throwable throwable) {
                                        super.onFailure(imageId, throwable);
                                        // The failure is recorded on the DataSet object, so later
                                        // binds of the same object take the removed-video
                                        // branches.
                                        message.isVideoRemoved = true;
                                        mediaHolder.mediaView.setImageDrawable(placeholderDrawable);
                                        // After a failure that is not a missing host the loading
                                        // view shows and the play button hides; when the host
                                        // could not be resolved the play button stays.
                                        if (!(throwable instanceof UnknownHostException)) {
                                            mediaHolder.loadingView.setVisibility(View.VISIBLE);
                                            mediaHolder.playButton.setVisibility(View.GONE);
                                        }
                                        mediaHolder.playButton.setOnClickListener(null);
                                        mediaHolder.mediaView.setOnClickListener(null);
                                    }

                                    @Override
                                    public void onFinalImageSet(String imageId, Object imageInfo, Animatable animatable) {
                                        applyResult(imageId, (ImageInfo) imageInfo, animatable);
                                    }

                                    public void applyResult(String imageId, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(imageId, imageInfo, animatable);
                                        // A loaded thumbnail hides the loading view.
                                        mediaHolder.loadingView.setVisibility(View.GONE);
                                    }
                                });
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                mediaHolder.mediaView.setController(controllerBuilder
                                        .setUri(Uri.parse(thumbnailConfig.buildThumbUrl(thumbnail, thumbnailConfig.getPresetSize26())))
                                        .build());
                            }
                            // Five states, checked in order: outgoing mode, a download in the
                            // queue, a local copy the user may open, a video still present (offer
                            // a download) and a removed video (no action).
                            if (isOutgoing) {
                                if (!message.isVideoRemoved) {
                                    mediaHolder.playButton.setImageDrawable(iconSent);
                                    View.OnClickListener onClickListener = view -> openImage(message, view);
                                    mediaHolder.mediaView.setOnClickListener(onClickListener);
                                    mediaHolder.playButton.setOnClickListener(onClickListener);
                                } else {
                                    mediaHolder.playButton.setVisibility(View.GONE);
                                    mediaHolder.mediaView.setOnClickListener(null);
                                    mediaHolder.playButton.setOnClickListener(null);
                                }
                            } else if (containsMessage(message.MessageID)) {
                                mediaHolder.playButton.setVisibility(View.INVISIBLE);
                                mediaHolder.cancelButton.setVisibility(View.VISIBLE);
                                mediaHolder.cancelButton.setOnClickListener(view -> forwardMessage(message, view));
                                updateDownloadProgress(mediaHolder.progressView, mediaHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(file)) {
                                mediaHolder.playButton.setImageDrawable(iconSent);
                                View.OnClickListener onClickListener = view -> openVideo(file, message, view);
                                if (!message.isVideoRemoved) {
                                    mediaHolder.mediaView.setOnClickListener(onClickListener);
                                    mediaHolder.playButton.setOnClickListener(onClickListener);
                                } else {
                                    mediaHolder.mediaView.setOnClickListener(null);
                                    mediaHolder.playButton.setOnClickListener(null);
                                }
                            } else if (!message.isVideoRemoved) {
                                // While the video is not downloaded, a tap on the picture acts as
                                // a tap on the whole row.
                                mediaHolder.mediaView.setOnClickListener(view -> mediaHolder.itemView.performClick());
                                mediaHolder.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                // The download button asks for WRITE_MEDIA first;
                                // startMediaDownload runs once the answer comes back.
                                mediaHolder.playButton.setOnClickListener(view -> onMediaPermissionRequest(message, mediaHolder, view));
                            } else {
                                mediaHolder.mediaView.setOnClickListener(null);
                                mediaHolder.playButton.setVisibility(View.GONE);
                                mediaHolder.playButton.setOnClickListener(null);
                            }
                            // hasExtraData lands in bindLinkPreview's isFirstInGroup and the
                            // position in textStyle, following the method's parameter order.
                            bindLinkPreview(
                                    mediaHolder.captionText,
                                    message,
                                    mediaHolder.mediaView,
                                    hasExtraData,
                                    false,
                                    position
                            );
                            bindBodyHolder(mediaHolder, message, hasExtraData);
                            bindLinkClicks(mediaHolder.captionText, position);
                            break;
                        }
                        case 25: {
                            AnimatedMediaViewHolder stickerHolder = (AnimatedMediaViewHolder) holder;
                            // A sticker whose ID starts with "G" is shown in the animation
                            // container with its own time text and click handling. Any other
                            // sticker goes through bindAnimation, and the container is hidden.
                            if (message.get_Sticker().length() > 0 && message.get_Sticker().substring(0, 1).equals("G")) {
                                stickerHolder.animationContainer.setVisibility(View.VISIBLE);
                                setTimeText(stickerHolder.timeStamp, message.getHourTime());
                                View.OnClickListener onClickListener1 = view -> onCopyClick(view);
                                stickerHolder.animationContainer.setOnClickListener(onClickListener1);
                            } else {
                                bindAnimation(message.get_Sticker(), message.getMessageText(), stickerHolder.picture, stickerHolder.animationView, false, position, message.getAttrs());
                                // The container is hidden only when it is not already gone, so no
                                // extra layout pass is asked for.
                                if (stickerHolder.animationContainer.getVisibility() != View.GONE) {
                                    stickerHolder.animationContainer.setVisibility(View.GONE);
                                }
                                // Taps and long presses on the sticker go to the screen's listener
                                // with the row position.
                                stickerHolder.picture.setOnClickListener(v -> onItemAction(position, v));
                                stickerHolder.picture.setOnLongClickListener(v -> onItemLongClick(position, v));
                            }
                            bindBodyHolder(stickerHolder, message, hasExtraData);
                            break;
                        }
                        case 26: {
                            ImageViewHolder imageHolder = (ImageViewHolder) holder;
                            // The whole row opens the message menu; only the gift image plays the
                            // gift animation.
                            bindRowClick(imageHolder.itemView, message);
                            // The view type is passed as the position argument; with 26 the gift
                            // dialog marks the gift as not from the user.
                            imageHolder.imageView.setOnClickListener(v -> animateGiftWithDelay(message, viewType, imageHolder, v));
                            break;
                        }
                        case 28: {
                            IncomingCardMessageHolder cardHolder = (IncomingCardMessageHolder) holder;
                            // isRTL is true for other senders' polls; activity.isAdmin() is passed
                            // as the poll's admin flag.
                            bindPoll(cardHolder.cardLayout, message.getExtraDataObject(), true, activity.isAdmin(), message.getMessageID());
                            bindBodyHolder(cardHolder, message, hasExtraData);
                            break;
                        }
                        case 29: {
                            AudioHolder2 audioHolder2 = (AudioHolder2) holder;
                            // The transfer views are reset first, as in the other media rows.
                            audioHolder2.coverView.setVisibility(View.VISIBLE);
                            audioHolder2.playIcon.setVisibility(View.VISIBLE);
                            audioHolder2.coverView.setOnClickListener(null);
                            audioHolder2.progressView.setVisibility(View.GONE);
                            audioHolder2.progressText.setVisibility(View.GONE);
                            audioHolder2.cancelButton.setVisibility(View.GONE);
                            String finalUrl = ChatTransfer.INSTANCE.localPath(activity, message);
                            if (!isProgressPayload) {
                                // The cover uses the same rule as video thumbnails: the part after
                                // the last dot becomes "jpg".
                                String thumbnail =
                                        message.get_Pic().substring(0, message.get_Pic().lastIndexOf('.'))
                                                + ".jpg";
                                audioHolder2.coverView.setTag(thumbnail);
                                audioHolder2.coverView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                audioHolder2.coverView.getController();
                                PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFailure(String imageId, Throwable throwable) {
                                        super.onFailure(imageId, throwable);
                                        // A cover that fails to load becomes a square music
                                        // background.
                                        audioHolder2.coverView.setAspectRatio(1.0F);
                                        audioHolder2.coverView.setImageResource(R.drawable.bg_music);
                                    }
                                });
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                audioHolder2.coverView.setController(controllerBuilder
                                        .setUri(Uri.parse(thumbnailConfig.buildThumbUrl(thumbnail, thumbnailConfig.getPresetSize26())))
                                        .build());
                            }
                            // In outgoing mode a tap plays right away through onAudioClicked,
                            // which prefers the local copy.
                            if (isOutgoing) {
                                audioHolder2.playIcon.setImageDrawable(iconSent);
                                View.OnClickListener onClickListener = view -> onAudioClicked(message, view);
                                audioHolder2.coverView.setOnClickListener(onClickListener);
                                audioHolder2.playIcon.setOnClickListener(onClickListener);
                            } else if (containsMessage(message.MessageID)) {
                                audioHolder2.playIcon.setVisibility(View.INVISIBLE);
                                audioHolder2.cancelButton.setVisibility(View.VISIBLE);
                                audioHolder2.cancelButton.setOnClickListener(view -> forwardMessage(message, view));
                                updateDownloadProgress(audioHolder2.progressView, audioHolder2.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(finalUrl)) {
                                try {
                                    audioHolder2.durationText.setVisibility(View.VISIBLE);
                                    int seconds;
                                    // The length is stored in milliseconds; when it is missing or
                                    // zero the duration is read from the local file.
                                    if (message.getFileLength() != null && message.getFileLength().longValue() != 0L) {
                                        seconds = (int) (message.getFileLength() / 1000L);
                                    } else {
                                        seconds = (int) (AppUtils2.getFileUtils().getMediaDuration(finalUrl) / 1000);
                                    }
                                    // Under 59 seconds the text is "00:" plus the bare seconds, so
                                    // 7 gives "00:7"; from 59 on it is minutes and seconds without
                                    // padding, so 125 gives "2:5".
                                    String tt = seconds < 59 ? "00:" + seconds : (seconds / 60) + ":" + (seconds % 60);
                                    audioHolder2.durationText.setText(tt);
                                } catch (Exception ignore) {
                                }
                                audioHolder2.playIcon.setImageDrawable(iconSent);
                                // A tap plays or pauses the local copy through the audio player
                                // view.
                                View.OnClickListener onClickListener = view -> playOrPauseAudio(finalUrl, message, true);
                                audioHolder2.coverView.setOnClickListener(onClickListener);
                                audioHolder2.playIcon.setOnClickListener(onClickListener);
                            } else {
                                audioHolder2.playIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                // Without a local copy the play icon becomes a download button
                                // behind the permission check.
                                audioHolder2.playIcon.setOnClickListener(view -> requestDownload(message, audioHolder2, view));
                            }
                            // No media view is passed, so the caption is bound without changing
                            // any rounding.
                            bindLinkPreview(audioHolder2.captionText, message, null, hasExtraData, false, position);
                            bindBodyHolder(audioHolder2, message, hasExtraData);
                            bindLinkClicks(audioHolder2.captionText, position);
                            break;
                        }
                        case 30: {
                            // The row needs a file extra; without one the getters throw and the
                            // catch ends the bind.
                            FileExtra fileExtra1 = message.getExtraDataObject().getFileExtra();
                            DocumentHolder documentHolder = (DocumentHolder) holder;
                            documentHolder.fileNameText.setText(fileExtra1.getFileName());
                            documentHolder.extensionText.setText(fileExtra1.getExtension());
                            // AppHelper.formatFileSize turns the stored length in bytes into the
                            // size text.
                            documentHolder.fileSizeText.setText(AppHelper.formatFileSize(fileExtra1.getLength().longValue()));
                            setTimeText(documentHolder.timeText, message.getHourTime());
                            if (isOutgoing) {
                                // Outgoing mode binds the document through bindDocument and
                                // returns, which also skips the selection highlight at the end.
                                bindDocument(documentHolder, position, message, fileExtra1, payloads, hasExtraData);
                                return;
                            }
                            documentHolder.progressView.setVisibility(View.GONE);
                            documentHolder.progressText.setVisibility(View.GONE);
                            documentHolder.progressLayout.setVisibility(View.INVISIBLE);
                            String finalUrl2 = ChatTransfer.INSTANCE.localPath(activity, message);
                            // Three states: a queued download with its progress and a cancel
                            // button, a local copy that opens, or a download button.
                            if (containsMessage(message.MessageID)) {
                                documentHolder.progressLayout.setVisibility(View.VISIBLE);
                                documentHolder.progressView.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setVisibility(View.GONE);
                                documentHolder.cancelButton.setVisibility(View.VISIBLE);
                                // The cancel button hides the progress and cancels the transfer
                                // through onDeleteClick.
                                documentHolder.cancelButton.setOnClickListener(view -> onDeleteClick(documentHolder, message, view));
                                updateDownloadProgress(documentHolder.progressView, documentHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(finalUrl2)) {
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_arrow_outward_24));
                                // With a local copy the action opens the file through the app's
                                // file opener.
                                documentHolder.actionButton.setOnClickListener(view -> openFile(finalUrl2, view));
                            } else {
                                documentHolder.actionButton.setImageDrawable(downloadDrawable);
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setOnClickListener(view -> onDownloadClick(message, documentHolder, view));
                            }
                            if (!message.getMessageText().isEmpty()) {
                                documentHolder.captionText.setVisibility(View.VISIBLE);
                                // The position is passed as setMessageText's ad parameter, and
                                // Boolean.FALSE as isFocus.
                                setMessageText(documentHolder.captionText, message.getMessageText(), position, message.getAttrs(), Boolean.FALSE);
                            } else {
                                documentHolder.captionText.setVisibility(View.GONE);
                            }
                            bindBodyHolder(documentHolder, message, hasExtraData);
                            // The progress layout's click listener is cleared so only the cancel
                            // button reacts during a download.
                            if (documentHolder.progressLayout != null) {
                                documentHolder.progressLayout.setOnClickListener(null);
                            }
                            bindLinkClicks(documentHolder.captionText, position);
                            break;
                        }
                        case 31: {
                            ReactionMessageHolder gameHolder = (ReactionMessageHolder) holder;
                            Extra_Data extraData3 = message.getExtraDataObject();
                            // Nothing is drawn when the quiz extra is missing; the row keeps its
                            // old content.
                            if (extraData3.getQuizGameExtra() != null) {
                                QuizGame quizGame = extraData3.getQuizGameExtra();
                                gameHolder.leftNameText.setText(quizGame.getFirstPlayerName());
                                gameHolder.rightNameText.setText(quizGame.getSecondPlayerName());
                                // The same tinted question icon is both the placeholder and the
                                // failure image of the two player pictures.
                                Drawable placeholder = ContextCompat.getDrawable(activity, R.drawable.ic_question_answer_black_18dp);
                                placeholder.setTint(ContextCompat.getColor(activity, R.color.icon_color));
                                gameHolder.profileLeft.getHierarchy().setPlaceholderImage(placeholder);
                                gameHolder.profileLeft.getHierarchy().setFailureImage(placeholder);
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                // Player pictures are loaded as thumbnails of preset size 3.
                                gameHolder.profileLeft.setImageURI(thumbnailConfig.buildThumbUrl(quizGame.getFirstPlayerImage(), thumbnailConfig.getPresetSize3()));
                                gameHolder.profileRight.getHierarchy().setPlaceholderImage(placeholder);
                                gameHolder.profileRight.getHierarchy().setFailureImage(placeholder);
                                gameHolder.profileRight.setImageURI(thumbnailConfig.buildThumbUrl(quizGame.getSecondPlayerImage(), thumbnailConfig.getPresetSize3()));
                                setTimeText(gameHolder.timeStamp, message.getHourTime());
                                // rootLayout gets the row click, which goes to the quiz click
                                // listener when one is set.
                                bindRowClick(gameHolder.rootLayout, message);
                                ReactionGroupHolder reactionHolder = gameHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    // true marks the reactions as those of a row from another
                                    // sender, matching bindBodyHolder.
                                    reactionHolder.bindMessage(message, true, activity);
                                }
                            }
                            break;
                        }
                        case 32: {
                            GiftPocketOpenHolder giftPocketOpenHolder = (GiftPocketOpenHolder) holder;
                            Extra_Data extraData4 = message.getExtraDataObject();
                            if (extraData4.getGiftPocketExtra() != null) {
                                GiftPocketModel finalGiftModel1 = extraData4.getGiftPocketExtra();
                                // The title is a string resource filled with the sender's
                                // username.
                                giftPocketOpenHolder.giftTitle.setText(giftPocketOpenHolder.itemView.getContext().getString(R.string.giftpocketSender, finalGiftModel1.username));
                                giftPocketOpenHolder.giftMessage.setText(finalGiftModel1.message);
                                setTimeText(giftPocketOpenHolder.timeStamp, message.getHourTime());
                                // The gift pocket animation comes from a raw resource, so it is
                                // the same for every message.
                                giftPocketOpenHolder.giftImage.setAnimationFromRowRes(R.raw.animation_gift_pocket);
                                bindRowClick(giftPocketOpenHolder.rootLayout, message);
                                ReactionGroupHolder reactionHolder = giftPocketOpenHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    reactionHolder.bindMessage(message, true, activity);
                                }
                                if (conversationType == ConversationType.Channel) {
                                    bindSender(message, giftPocketOpenHolder.senderView, giftPocketOpenHolder.rightImage);
                                } else {
                                    bindSender(message, giftPocketOpenHolder.senderView, giftPocketOpenHolder.rightImage);
                                }
                            }
                            break;
                        }
                        case 121:
                        case 127: {
                            // Types 121 and 127 are the user's own text and story rows.
                            LinkMessageHolder2 linkHolder2 = (LinkMessageHolder2) holder;
                            resetMessageText(
                                    linkHolder2.bodyContainer,
                                    linkHolder2.messageText,
                                    padMessageText(message.getMessageText()),
                                    position,
                                    message.getAttrs(),
                                    true
                            );
                            // bindBubbleHolder draws the user's own bubble, its time, status icon
                            // and view count.
                            bindBubbleHolder(linkHolder2, message, hasExtraData);
                            bindLinkClicks(linkHolder2.messageText, position);
                            // Preview link
                            Extra_Data extraData2 = message.getExtraDataObject();
                            // Own rows show the card for any stored preview, even the empty one
                            // stored after a failed fetch.
                            if (extraData2.getLinkPreview() != null) {
                                showLinkPreviewCard(linkHolder2, extraData2.getLinkPreview(), position);
                            } else if (extraData2.getLinkPreview() == null) {
                                if (linkHolder2.bubbleLayout != null) {
                                    linkHolder2.bubbleLayout.setVisibility(View.GONE);
                                }
                                // Unlike the other-sender branch, the link is looked for in the
                                // message text even for private type-1 messages.
                                Matcher matcher2 = Pattern.compile("[^\\s\\s]*(https?:\\/\\/|www\\.|\\.com|\\.ir|\\.net|\\.org|\\.info|\\.io|\\.co)[^\\s\\s]*")
                                        .matcher(message.getMessageText());
                                if (matcher2.find()) {
                                    previewUrl = matcher2.group(0);
                                }
                                if (!previewUrl.isEmpty()) {
                                    getActionPanel().loadPreview(previewUrl, message);
                                }
                                Logger.log("setupLinkPreview: " + message.getMessageText());
                            } else {
                                if (linkHolder2.bubbleLayout != null) {
                                    linkHolder2.bubbleLayout.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        case 122: {
                            // The play icon drawable is set for this row's audio binding.
                            iconSent = ContextCompat.getDrawable(activity, R.drawable.ic_play_circle_fill_black_24dp);
                            CardHolder cardHolder = (CardHolder) holder;
                            boolean isPlaying = applyAudioIcon(cardHolder.audioPlayButton, message.getMessageID());
                            bindAudioViews(
                                    cardHolder.audioSeekBar, cardHolder.audioDurationText, cardHolder.audioProgressText, cardHolder.timeText,
                                    cardHolder.audioTitleText, cardHolder.audioArtistText,
                                    cardHolder.captionText,
                                    message, hasExtraData, isPlaying, true, position);
                            cardHolder.progressView.setVisibility(View.GONE);
                            cardHolder.progressText.setVisibility(View.GONE);
                            cardHolder.cancelButton.setVisibility(View.GONE);
                            cardHolder.actionRow.setVisibility(View.INVISIBLE);
                            cardHolder.audioPlayButton.setVisibility(View.VISIBLE);
                            boolean isRecorded1 = isRecordedAudio2(message.getExtraDataObject());
                            // The cover is taken from _Pic when it is an http address, else from
                            // the real media URL with its own extension replaced, else from the
                            // screenshot, else from _Pic with "jpg" in place of its extension.
                            String pic1 = (message.get_Pic().startsWith("http") ?
                                    message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg") : ((message.getRealMediaUrl() != null && message.getRealMediaUrl().length() > 0) ?
                                    message.getRealMediaUrl().replace(AppUtils2.getFileUtils().getFileExtension(message.getRealMediaUrl()), "jpg") : ((message.getScreenshot() != null && message.getScreenshot().length() > 0) ? message.getScreenshot()
                                    : message.get_Pic().replace(AppUtils2.getFileUtils().getFileExtension(message.get_Pic()), "jpg"))));
                            cardHolder.coverImage.setImageURI(pic1);
                            // A queued download shows the action row with progress and cancel; the
                            // retry button stays hidden but keeps its space.
                            if (containsMessage(message.MessageID)) {
                                cardHolder.audioPlayButton.setVisibility(View.GONE);
                                cardHolder.actionRow.setVisibility(View.VISIBLE);
                                cardHolder.progressView.setVisibility(View.VISIBLE);
                                cardHolder.cancelButton.setVisibility(View.VISIBLE);
                                cardHolder.retryButton.setVisibility(View.INVISIBLE);
                                cardHolder.cancelButton.setOnClickListener(view -> forwardMessage(message, view));
                                updateDownloadProgress(cardHolder.progressView, cardHolder.progressText, message.getMessageID());
                            }
                            String audioPath = ChatTransfer.INSTANCE.localPath(activity, message);
                            // With a local copy the player is built; without one the container is
                            // emptied and the play button becomes a download button.
                            if (!TextUtils.isEmpty(audioPath)) {
                                bindAudioPlayer(((DataSet) messages.get(position)).MessageID,
                                        cardHolder.audioPlayButton, cardHolder.captionContainer, cardHolder.audioProgressText, cardHolder.audioDurationText,
                                        audioPath, message.get_Pic(), message, isPlaying, isRecorded1, true);
                            } else {
                                cardHolder.captionContainer.removeAllViews();
                                cardHolder.audioPlayButton.setImageDrawable(downloadDrawable);
                                cardHolder.audioPlayButton.setOnClickListener(view -> onCardPermissionRequest(message, cardHolder, view));
                            }
                            bindBubbleHolder(cardHolder, message, hasExtraData);
                            // With a delivery state of 0, a running upload hides the play button
                            // and shows the action row; bindUploadStatus decides which.
                            if (message.getJokeDeliver() == 0) {
                                boolean isUploading = updateUploadStatus(cardHolder, message, true);
                                cardHolder.audioPlayButton.setVisibility(isUploading ? View.GONE : View.VISIBLE);
                                cardHolder.actionRow.setVisibility(isUploading ? View.VISIBLE : View.INVISIBLE);
                            }
                            bindLinkClicks(cardHolder.captionText, position);
                            break;
                        }
                        case 123: {
                            FileMessageHolder fileMessageHolder = (FileMessageHolder) holder;
                            bindLinkPreview(
                                    fileMessageHolder.captionText,
                                    message,
                                    fileMessageHolder.avatarImage,
                                    hasExtraData,
                                    true,
                                    position
                            );
                            // When the picture is not on the device and a real URL exists, the
                            // DataSet's _Pic is replaced by that URL, so this bind and later ones
                            // load the remote address.
                            boolean isLocalFile = AppUtils2.getFileUtils().fileExists(message.get_Pic());
                            if (!isLocalFile && message.getRealMediaUrl().length() > 0) {
                                message._Pic = message.getRealMediaUrl();
                            }
                            fileMessageHolder.avatarImage.setTag(message.get_Pic());
                            // A tap opens the picture through onDetailClicked, which goes to
                            // openImage.
                            fileMessageHolder.avatarImage.setOnClickListener(view -> onDetailClicked(message, true, view));
                            if (isLocalFile) {
                                fileMessageHolder.avatarImage.setTag(message.get_Pic());
                                fileMessageHolder.avatarImage.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                // A local picture is shown from its file directly, without a
                                // thumbnail request.
                                fileMessageHolder.avatarImage.setImageURI(Uri.fromFile(new File(message.get_Pic())));
                            } else {
                                try {
                                    float ratio = AppHelper.parseAspectRatio(message.get_Pic());
                                    // A ratio of 0 means none could be read, and the view keeps
                                    // its current ratio.
                                    if (ratio != 0.0F) {
                                        fileMessageHolder.avatarImage.setAspectRatio(ratio);
                                    }
                                } catch (Exception ignore) {
                                }
                                fileMessageHolder.avatarImage.setTag(message.get_Pic());
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                fileMessageHolder.avatarImage.setImageURI(thumbnailConfig.buildThumbUrl(message.get_Pic(), thumbnailConfig.getPresetSize26()));
                            }
                            // The status icon shows the delivery state of the message.
                            setStatusIcon(fileMessageHolder.contentView, message.getJokeDeliver());
                            // The upload views are hidden first; updateUploadStatus shows them
                            // again only for a running upload or a missing file.
                            fileMessageHolder.progressBar.setVisibility(View.GONE);
                            fileMessageHolder.downloadIcon.setVisibility(View.GONE);
                            fileMessageHolder.retryIcon.setVisibility(View.GONE);
                            fileMessageHolder.sizeText.setVisibility(View.GONE);
                            if (message.getJokeDeliver() == 0) {
                                updateUploadStatus(fileMessageHolder, message, false);
                            }
                            bindBubbleHolder(fileMessageHolder, message, hasExtraData);
                            bindLinkClicks(fileMessageHolder.captionText, position);
                            break;
                        }
                        case 124: {
                            // Type 124 is the user's own video row.
                            ContactMessageHolder videoHolder = (ContactMessageHolder) holder;
                            videoHolder.progressView.setVisibility(View.GONE);
                            videoHolder.cancelButton.setVisibility(View.GONE);
                            videoHolder.retryButton.setVisibility(View.GONE);
                            videoHolder.progressText.setVisibility(View.GONE);
                            videoHolder.coverImage.setVisibility(View.GONE);
                            videoHolder.arrowIcon.setVisibility(View.GONE);
                            // bindFileMessage writes the duration, size, time and view count and
                            // binds the caption.
                            bindFileMessage(videoHolder, message, hasExtraData, position);
                            videoHolder.imageView.setVisibility(View.VISIBLE);
                            if (!isProgressPayload) {
                                Logger.log("ChatAdapter: RIGHT_MESSAGE_VIDEO: " + message.get_Pic(), " | " + message.getRealMediaUrl() + " | " + message.getScreenshot());
                                // The first ratio comes from _Pic, or from the real URL when _Pic
                                // is empty; a local screenshot below may replace it.
                                videoHolder.imageView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic().isEmpty() ? message.getRealMediaUrl() : message.get_Pic()));
                                File screenshotFile = new File(message.getScreenshot());
                                // A local screenshot is shown when it exists; its load result sets
                                // isVideoRemoved either way.
                                if (screenshotFile.exists()) {
                                    videoHolder.imageView.setAspectRatio(AppHelper.parseAspectRatio(message.getScreenshot()));
                                    videoHolder.imageView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFailure(String imageId, Throwable throwable) {
                                            super.onFailure(imageId, throwable);
                                            message.isVideoRemoved = true;
                                            videoHolder.imageView.setImageDrawable(placeholderDrawable);
                                            videoHolder.actionButton.setVisibility(View.VISIBLE);
                                            videoHolder.arrowIcon.setVisibility(View.GONE);
                                            videoHolder.retryButton.setVisibility(View.GONE);
                                            videoHolder.retryButton.setOnClickListener(null);
                                            videoHolder.arrowIcon.setOnClickListener(null);
                                            videoHolder.imageView.setOnClickListener(null);
                                        }

                                        @Override
                                        public void onFinalImageSet(String imageId, Object imageInfo, Animatable animatable) {
                                            applyResult(imageId, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void applyResult(String imageId, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(imageId, imageInfo, animatable);
                                            videoHolder.actionButton.setVisibility(View.GONE);
                                            message.isVideoRemoved = false;
                                        }
                                    })).setUri(Uri.fromFile(screenshotFile)).build());
                                } else {
                                    String screenshot;
                                    if (!message.getScreenshot().isEmpty() && message.getScreenshot().contains("http")) {
                                        screenshot = message.getScreenshot();
                                    } else if (!message.getRealMediaUrl().isEmpty()) {
                                        screenshot = message.getRealMediaUrl().replace(".mp4", ".jpg");
                                    } else {
                                        screenshot = message.get_Pic().replace(".mp4", ".jpg");
                                    }
                                    // A ratio that cannot be read (0 or less) gives a square view.
                                    float imageRatio = AppHelper.parseAspectRatio(screenshot);
                                    if (imageRatio > 0.0F) {
                                        videoHolder.imageView.setAspectRatio(imageRatio);
                                    } else {
                                        videoHolder.imageView.setAspectRatio(1.0F);
                                    }
                                    PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFailure(String imageId, Throwable throwable) {
                                            super.onFailure(imageId, throwable);
                                            message.isVideoRemoved = true;
                                            videoHolder.imageView.setImageDrawable(placeholderDrawable);
                                            videoHolder.actionButton.setVisibility(View.VISIBLE);
                                            videoHolder.arrowIcon.setVisibility(View.GONE);
                                            videoHolder.retryButton.setVisibility(View.GONE);
                                            videoHolder.retryButton.setOnClickListener(null);
                                            videoHolder.arrowIcon.setOnClickListener(null);
                                            videoHolder.imageView.setOnClickListener(null);
                                        }

                                        @Override
                                        public void onFinalImageSet(String imageId, Object imageInfo, Animatable animatable) {
                                            applyResult(imageId, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void applyResult(String imageId, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(imageId, imageInfo, animatable);
                                            videoHolder.actionButton.setVisibility(View.GONE);
                                            message.isVideoRemoved = false;
                                        }
                                    });
                                    ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                    videoHolder.imageView.setController(controllerBuilder
                                            .setUri(thumbnailConfig.buildThumbUrl(screenshot, thumbnailConfig.getPresetSize26()))
                                            .build());
                                    videoHolder.imageView.setTag(screenshot);
                                }
                            }
                            String file1 = ChatTransfer.INSTANCE.localPath(activity, message);
                            // The states follow the other media rows: queued download, local copy,
                            // download offer, removed video.
                            if (containsMessage(message.getMessageID())) {
                                videoHolder.coverImage.setVisibility(View.GONE);
                                videoHolder.arrowIcon.setVisibility(View.INVISIBLE);
                                videoHolder.cancelButton.setVisibility(View.VISIBLE);
                                videoHolder.cancelButton.setOnClickListener(view -> forwardMessage(message, view));
                                updateDownloadProgress(videoHolder.progressView, videoHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(file1)) {
                                videoHolder.arrowIcon.setVisibility(View.VISIBLE);
                                videoHolder.arrowIcon.setImageDrawable(iconSent);
                                // A tap plays the local copy in the video player.
                                View.OnClickListener onClickListener = view -> playVideo(message, file1, view);
                                if (!message.isVideoRemoved) {
                                    videoHolder.arrowIcon.setOnClickListener(onClickListener);
                                    videoHolder.imageView.setOnClickListener(onClickListener);
                                } else {
                                    videoHolder.arrowIcon.setOnClickListener(null);
                                    videoHolder.imageView.setOnClickListener(null);
                                }
                            } else if (!message.isVideoRemoved) {
                                videoHolder.imageView.setOnClickListener(view -> videoHolder.itemView.performClick());
                                videoHolder.arrowIcon.setVisibility(View.VISIBLE);
                                videoHolder.arrowIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                // The download button asks for WRITE_MEDIA and then calls
                                // downloadMedia.
                                videoHolder.arrowIcon.setOnClickListener(v -> onSaveMediaClick(message, videoHolder, v));
                            } else {
                                videoHolder.arrowIcon.setVisibility(View.GONE);
                                videoHolder.arrowIcon.setOnClickListener(null);
                                videoHolder.imageView.setOnClickListener(null);
                            }
                            bindLinkPreview(
                                    videoHolder.captionText,
                                    message,
                                    videoHolder.imageView,
                                    hasExtraData,
                                    true,
                                    position
                            );
                            bindBubbleHolder(videoHolder, message, hasExtraData);
                            // The queue is checked again here because the cancel listener set
                            // above must stay only while a download runs.
                            boolean containsKey = containsMessage(message.getMessageID());
                            if (!containsKey) {
                                videoHolder.cancelButton.setOnClickListener(null);
                            }
                            // The bubble's click listener is cleared here; bindUploadStatus sets
                            // it again during a running upload.
                            if (videoHolder.bubbleView != null) {
                                videoHolder.bubbleView.setOnClickListener(null);
                            }
                            if (message.getJokeDeliver() == 0) {
                                // When bindUploadStatus shows an upload or download state, the
                                // arrow and the cover are hidden; otherwise the cover shows.
                                if (!bindUploadStatus(videoHolder, message, false, containsKey)) {
                                    videoHolder.coverImage.setVisibility(View.VISIBLE);
                                } else {
                                    videoHolder.arrowIcon.setVisibility(View.GONE);
                                    videoHolder.coverImage.setVisibility(View.GONE);
                                }
                            }
                            bindLinkClicks(videoHolder.captionText, position);
                            break;
                        }
                        case 125: {
                            AnimatedProgressViewHolder stickerHolder = (AnimatedProgressViewHolder) holder;
                            String tag = (String) stickerHolder.animationView.getTag(R.id.uri_tag_id);
                            bindAnimation(
                                    message.get_Sticker(),
                                    message.getMessageText(),
                                    stickerHolder.previewImage,
                                    stickerHolder.animationView,
                                    true,
                                    position, message.getAttrs()
                            );
                            // The status icon shows the delivery state of the message.
                            setStatusIcon(stickerHolder.contentView, message.getJokeDeliver());
                            bindBubbleHolder(stickerHolder, message, hasExtraData);
                            break;
                        }
                        case 126: {
                            ImageViewHolder imageHolder2 = (ImageViewHolder) holder;
                            bindRowClick(imageHolder2.itemView, message);
                            // The view type 126 goes to animateGift, so the dialog marks the gift
                            // as sent by the user.
                            imageHolder2.imageView.setOnClickListener(v -> animateGift(message, viewType, imageHolder2, v));
                            break;
                        }
                        case 128: {
                            OutgoingCardMessageHolder cardHolder = (OutgoingCardMessageHolder) holder;
                            // isRTL is false for the user's own polls.
                            bindPoll(cardHolder.cardLayout, message.getExtraDataObject(), false, activity.isAdmin(), message.getMessageID());
                            bindBubbleHolder(cardHolder, message, hasExtraData);
                            break;
                        }
                        case 129: {
                            // Type 129 is the user's own round video.
                            AudioMessageViewHolder musicHolder = (AudioMessageViewHolder) holder;
                            musicHolder.progressView.setVisibility(View.GONE);
                            musicHolder.cancelButton.setVisibility(View.GONE);
                            musicHolder.retryButton.setVisibility(View.GONE);
                            musicHolder.progressText.setVisibility(View.GONE);
                            musicHolder.coverImage.setVisibility(View.GONE);
                            musicHolder.downloadIcon.setVisibility(View.GONE);
                            // bindAudioMessage writes the duration, size, time and view count and
                            // binds the caption.
                            bindAudioMessage(musicHolder, message, hasExtraData, position);
                            musicHolder.imageView.setVisibility(View.VISIBLE);
                            if (!isProgressPayload) {
                                musicHolder.imageView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic().isEmpty() ? message.getRealMediaUrl() : message.get_Pic()));
                                File screenshotFile = new File(message.getScreenshot());
                                if (screenshotFile.exists()) {
                                    musicHolder.imageView.setAspectRatio(AppHelper.parseAspectRatio(message.get_Pic()));
                                    musicHolder.imageView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFailure(String imageId, Throwable throwable) {
                                            super.onFailure(imageId, throwable);
                                            musicHolder.imageView.setAspectRatio(1.0F);
                                            // A failed cover becomes a square music background.
                                            musicHolder.imageView.setImageResource(R.drawable.bg_music);
                                        }
                                    })).setUri(Uri.fromFile(screenshotFile)).build());
                                } else {
                                    String screenshot;
                                    if (!message.getScreenshot().isEmpty() && message.getScreenshot().contains("http")) {
                                        screenshot = message.getScreenshot();
                                    } else if (!message.getRealMediaUrl().isEmpty()) {
                                        screenshot = message.getRealMediaUrl().replace(".mp4", ".jpg");
                                    } else {
                                        screenshot = message.get_Pic().replace(".mp4", ".jpg");
                                    }
                                    PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFailure(String imageId, Throwable throwable) {
                                            super.onFailure(imageId, throwable);
                                            musicHolder.imageView.setAspectRatio(1.0F);
                                            musicHolder.imageView.setImageResource(R.drawable.bg_music);
                                        }
                                    });
                                    ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                    musicHolder.imageView.setController(controllerBuilder
                                            .setUri(thumbnailConfig.buildThumbUrl(screenshot, thumbnailConfig.getPresetSize26()))
                                            .build());
                                    musicHolder.imageView.setTag(screenshot);
                                }
                            }
                            String musicPath = ChatTransfer.INSTANCE.localPath(activity, message);
                            boolean musicInTransfer = containsMessage(message.getMessageID());
                            if (musicInTransfer) {
                                musicHolder.coverImage.setVisibility(View.GONE);
                                musicHolder.downloadIcon.setVisibility(View.INVISIBLE);
                                musicHolder.cancelButton.setVisibility(View.VISIBLE);
                                musicHolder.cancelButton.setOnClickListener(view -> forwardMessage(message, view));
                                updateDownloadProgress(musicHolder.progressView, musicHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(musicPath)) {
                                musicHolder.downloadIcon.setVisibility(View.VISIBLE);
                                musicHolder.downloadIcon.setImageDrawable(iconSent);
                                try {
                                    musicHolder.audioDurationText.setVisibility(View.VISIBLE);
                                    // The duration is always read from the local file here, never
                                    // from the stored length.
                                    int seconds = (int) (AppUtils2.getFileUtils().getMediaDuration(musicPath) / 1000);
                                    // The same format as the other round-video row: 7 seconds
                                    // gives "00:7" and 125 gives "2:5".
                                    String duration = seconds < 59 ? "00:" + seconds : (seconds / 60) + ":" + (seconds % 60);
                                    musicHolder.audioDurationText.setText(duration);
                                } catch (Exception ignore) {
                                }
                                View.OnClickListener onClickListener = view -> playOrPauseAudio(musicPath, message, true);
                                musicHolder.downloadIcon.setOnClickListener(onClickListener);
                                musicHolder.imageView.setOnClickListener(onClickListener);
                            } else {
                                musicHolder.downloadIcon.setVisibility(View.VISIBLE);
                                musicHolder.downloadIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download_black_24dp));
                                // The download button asks for WRITE_MEDIA and then runs the
                                // AudioMessageViewHolder overload of startDownload.
                                musicHolder.downloadIcon.setOnClickListener(view -> requestMediaPermission(message, musicHolder, view));
                            }
                            bindLinkPreview(musicHolder.captionText, message, null, hasExtraData, true, position);
                            bindBubbleHolder(musicHolder, message, hasExtraData);
                            // The cancel listener is cleared only when no transfer is active, so
                            // the one set just above stays during a download.
                            if (!musicInTransfer) {
                                musicHolder.cancelButton.setOnClickListener(null);
                            }
                            if (musicHolder.bubbleView != null) {
                                musicHolder.bubbleView.setOnClickListener(null);
                            }
                            if (message.getJokeDeliver() == 0) {
                                // A running upload or a missing file hides the download icon and
                                // the cover; otherwise the cover shows.
                                if (!bindUploadStatus(musicHolder, message, false, musicInTransfer)) {
                                    musicHolder.coverImage.setVisibility(View.VISIBLE);
                                } else {
                                    musicHolder.downloadIcon.setVisibility(View.GONE);
                                    musicHolder.coverImage.setVisibility(View.GONE);
                                }
                            }
                            bindLinkClicks(musicHolder.captionText, position);
                            break;
                        }
                        case 130: {
                            FileExtra fileExtra = message.getExtraDataObject().getFileExtra();
                            // Type 130 is the user's own document row; it needs a file extra.
                            ContactHolder documentHolder = (ContactHolder) holder;
                            documentHolder.fileNameText.setText(fileExtra.getFileName());
                            documentHolder.extensionText.setText(fileExtra.getExtension());
                            documentHolder.fileSizeText.setText(AppHelper.formatFileSize(fileExtra.getLength().longValue()));
                            setTimeText(documentHolder.timeText, message.getHourTime());
                            documentHolder.progressView.setVisibility(View.GONE);
                            documentHolder.progressText.setVisibility(View.GONE);
                            documentHolder.cancelButton.setVisibility(View.GONE);
                            documentHolder.progressLayout.setVisibility(View.INVISIBLE);
                            documentHolder.retryButton.setVisibility(View.GONE);
                            String documentPath = ChatTransfer.INSTANCE.localPath(activity, message);
                            // A queued download shows the progress, the cancel button and an
                            // invisible retry button in place of the action.
                            if (containsMessage(message.MessageID)) {
                                documentHolder.progressLayout.setVisibility(View.VISIBLE);
                                documentHolder.progressView.setVisibility(View.VISIBLE);
                                documentHolder.cancelButton.setVisibility(View.VISIBLE);
                                documentHolder.retryButton.setVisibility(View.INVISIBLE);
                                documentHolder.actionButton.setVisibility(View.GONE);
                                documentHolder.cancelButton.setOnClickListener(view -> forwardMessage(message, view));
                                updateDownloadProgress(documentHolder.progressView, documentHolder.progressText, message.getMessageID());
                            } else if (canDownload && !TextUtils.isEmpty(documentPath)) {
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                documentHolder.actionButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_arrow_outward_24));
                                // With a local copy the action hands the file to the screen
                                // through onOpenFileClick.
                                documentHolder.actionButton.setOnClickListener(view -> onOpenFileClick(documentPath, message, view));
                            } else {
                                documentHolder.actionButton.setImageDrawable(downloadDrawable);
                                documentHolder.actionButton.setVisibility(View.VISIBLE);
                                // Without a copy the action asks for WRITE_MEDIA and then
                                // onDownloadFinished queues the download.
                                documentHolder.actionButton.setOnClickListener(view -> downloadFinishedWithPermission(message, documentHolder, view));
                            }
                            // This row's caption is the file extra's caption, not the message text
                            // that type 30 uses.
                            if (!fileExtra.getCaption().isEmpty()) {
                                documentHolder.captionText.setVisibility(View.VISIBLE);
                                setMessageText(documentHolder.captionText, fileExtra.getCaption(), position, message.getAttrs(), Boolean.TRUE);
                            } else {
                                documentHolder.captionText.setVisibility(View.GONE);
                            }
                            bindBubbleHolder(documentHolder, message, hasExtraData);
                            if (documentHolder.progressLayout != null) {
                                documentHolder.progressLayout.setOnClickListener(null);
                            }
                            if (message.getJokeDeliver() == 0) {
                                // A running upload keeps the progress layout visible and hides the
                                // action button; otherwise the action shows.
                                boolean isUploading = updateUploadStatus(documentHolder, message, true);
                                documentHolder.progressLayout.setVisibility(isUploading ? View.VISIBLE : View.INVISIBLE);
                                if (!isUploading) {
                                    documentHolder.actionButton.setVisibility(View.VISIBLE);
                                } else {
                                    documentHolder.actionButton.setVisibility(View.GONE);
                                }
                            }
                            bindLinkClicks(documentHolder.captionText, position);
                            break;
                        }
                        case 131: {
                            // Type 131: the user's own quiz row.
                            ProfileMessageHolder gameHolder = (ProfileMessageHolder) holder;
                            Extra_Data extraData = message.getExtraDataObject();
                            if (extraData.getQuizGameExtra() != null) {
                                QuizGame quizGame = extraData.getQuizGameExtra();
                                gameHolder.leftText.setText(quizGame.getFirstPlayerName());
                                gameHolder.rightText.setText(quizGame.getSecondPlayerName());
                                ThumbnailConfig thumbnailConfig = ThumbnailConfig.INSTANCE;
                                // The left player picture is requested here and again below, after
                                // its placeholder and failure images are set.
                                gameHolder.profileLeft.setImageURI(thumbnailConfig.buildThumbUrl(quizGame.getFirstPlayerImage(), thumbnailConfig.getPresetSize3()));
                                Drawable placeholder = ContextCompat.getDrawable(activity, R.drawable.ic_question_answer_black_18dp);
                                placeholder.setTint(ContextCompat.getColor(activity, R.color.icon_color));
                                gameHolder.profileLeft.getHierarchy().setPlaceholderImage(placeholder);
                                gameHolder.profileLeft.getHierarchy().setFailureImage(placeholder);
                                gameHolder.profileLeft.setImageURI(thumbnailConfig.buildThumbUrl(quizGame.getFirstPlayerImage(), thumbnailConfig.getPresetSize3()));
                                gameHolder.profileRight.getHierarchy().setPlaceholderImage(placeholder);
                                gameHolder.profileRight.getHierarchy().setFailureImage(placeholder);
                                gameHolder.profileRight.setImageURI(thumbnailConfig.buildThumbUrl(quizGame.getSecondPlayerImage(), thumbnailConfig.getPresetSize3()));
                                setTimeText(gameHolder.dateView, message.getHourTime());
                                setStatusIcon(gameHolder.contentView, message.getJokeDeliver());
                                // messageLayout gets the row click.
                                bindRowClick(gameHolder.messageLayout, message);
                                ReactionGroupHolder reactionHolder = gameHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    // false marks the reactions as those of the user's own row.
                                    reactionHolder.bindMessage(message, false, activity);
                                }
                            }
                            break;
                        }
                        case 132: {
                            GiftPocketHolder giftHolder = (GiftPocketHolder) holder;
                            Extra_Data extraData = message.getExtraDataObject();
                            if (extraData.getGiftPocketExtra() != null) {
                                giftHolder.giftImage.setAnimationFromRowRes(R.raw.animation_gift_pocket);
                                GiftPocketModel giftPocket = extraData.getGiftPocketExtra();
                                // The gift text is cut to 30 characters: a 45-character message
                                // shows only its first 30.
                                String giftMessage = giftPocket.message.length() <= 30
                                        ? giftPocket.message
                                        : giftPocket.message.substring(0, 30);
                                try {
                                    // The gift's attributes are parsed from its own JSON; if that
                                    // fails the text is shown plain, without emoji or attribute
                                    // handling.
                                    MessageAttrs attrs = gson.fromJson(giftPocket.attrs, MessageAttrs.class);
                                    resetMessageText(giftHolder.giftContainer, giftHolder.giftMessage, giftMessage, position, attrs, true);
                                } catch (Exception e) {
                                    giftHolder.giftMessage.setText(giftMessage);
                                }
                                giftHolder.giftTitle.setText(giftHolder.itemView.getContext()
                                        .getString(R.string.giftpocketSender, giftPocket.username));
                                // The time goes to the bubble's date view.
                                setTimeText(giftHolder.dateView, message.getHourTime());
                                setStatusIcon(giftHolder.contentView, message.getJokeDeliver());
                                bindRowClick(giftHolder.messageLayout, message);
                                ReactionGroupHolder reactionHolder = giftHolder.reactionHolder;
                                if (reactionHolder != null) {
                                    reactionHolder.bindMessage(message, false, activity);
                                }
                            }
                            break;
                        }
                        default: {
                            // The default case binds system rows (type 1) and any type without a
                            // case, all with the text holder.
                            TextMessageHolder textHolder = (TextMessageHolder) holder;
                            textHolder.messageText.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_msg_bg_mine));
                            // Five right-to-left marks are put before the text, and fitText fits
                            // it into the display width minus 130 dp.
                            CharSequence t = textHolder.messageText.fitText("\u200f\u200f\u200f\u200f\u200f" + message.getMessageText(),
                                    AppUtils2.getInstance().displaySize.x - AppUtils2.getInstance().dp(130.0F));
                            Log.d("segse3wss", "text: " + t + " ,lenght: " + t.length());
                            // The text is drawn with the message's attributes when it has any.
                            textHolder.messageText.setTextWithAttrs(t, message.getAttrs() == null ? null : message.getAttrs().getAttrs(), 5);
                            // The row tap goes to the body view.
                            bindRowClick(textHolder.avatarView, message);
                            if (conversationType.equals(ConversationType.PV)) {
                                textHolder.contentView.setVisibility(View.VISIBLE);
                                textHolder.footerView.setVisibility(View.VISIBLE);
                                // In private chats, a type-3 row with no destruction time is
                                // hidden and given a zero size so it takes no space in the list.
                                if (message.getMessageType() == 3 && message.getExtraDataObject().getDestructionTime() == null) {
                                    textHolder.itemView.setVisibility(View.GONE);
                                    textHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                } else if (message.getMessageType() == 4) {
                                    textHolder.messageText.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_msg_bg_other));
                                    textHolder.contentView.setVisibility(View.GONE);
                                    textHolder.footerView.setVisibility(View.GONE);
                                    textHolder.itemView.setVisibility(View.VISIBLE);
                                } else {
                                    boolean isSender = message.getMessageOwnerID().equals(String.valueOf(conversationId));
                                    SelfDestructionTime time = message.getExtraDataObject().getDestructionTime();
                                    textHolder.itemView.setVisibility(View.VISIBLE);
                                    // The full-width layout params are set again here, as a
                                    // recycled holder may carry the zero size from a hidden row.
                                    textHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // A row whose text is the reserved string is hidden; any other
                                    // row shows the self-destruction notice, worded for the user
                                    // or naming the other sender.
                                    if (!message.getMessageText().equals(activity.getResources().getString(R.string.reserved))) {
                                        if (isSender) {
                                            textHolder.messageText.setText(activity.getResources().getString(R.string.adjustSelfDestructionMine7, time.getTitle()));
                                        } else {
                                            textHolder.messageText.setText(activity.getResources().getString(R.string.adjustSelfDestructionOther, message.getMessageOwnerName(), time.getTitle()));
                                        }
                                    } else {
                                        textHolder.itemView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // In groups and channels, type 4 rows drop the content and footer;
                                // other rows show them.
                                if (message.getMessageType() == 4) {
                                    textHolder.messageText.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_msg_bg_other));
                                    textHolder.contentView.setVisibility(View.GONE);
                                    textHolder.footerView.setVisibility(View.GONE);
                                } else {
                                    textHolder.contentView.setVisibility(View.VISIBLE);
                                    textHolder.footerView.setVisibility(View.VISIBLE);
                                }
                                // A text tap runs onSenderAvatarClick when the row has an owner
                                // name, otherwise onCopyClick when it has an ID, and nothing when
                                // it has neither.
                                if (!message.getMessageOwnerName().isEmpty()) {
                                    textHolder.messageText.setOnClickListener(view -> onSenderAvatarClick(view));
                                } else if (!message.getMessageID().isEmpty()) {
                                    textHolder.messageText.setOnClickListener(view -> onCopyClick(view));
                                } else {
                                    textHolder.messageText.setOnClickListener(null);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // The selected row gets one of two backgrounds, chosen by hasPendingRequest, and is
            // marked selected.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundResource(hasPendingRequest ? R.drawable.msg_out_selected : R.drawable.msg_in_selected);
                holder.itemView.setSelected(true);
                // clearSelection runs after 250 or 500 ms and resets selectedPosition, so the next
                // bind of the row does not select it again.
                holder.itemView.postDelayed(() -> clearSelection(holder), hasPendingRequest ? 250L : 500L);
            }
        } catch (Exception e) {
            // A failure at any step prints the error and leaves the row as far as it was bound.
            e.printStackTrace();
        }
    }
    /**
     * applyRounding uses it for corners that are not fully rounded; nothing in this class assigns
     * it, so it stays 0 unless set from outside.
     */
    public int smallCornerRadius;
    /**
     * Set in the constructor; it asks the screen for permissions, opens files and images, and
     * clears or cancels the selection.
     */
    public ActionListener actionListener;
    public RecyclerView conversationRecycler;

    /** The round video row (view type 29): its cover, play icon and duration. */
    public class AudioHolder2 extends AttachmentMessageHolder {
        /**
         * The round video's cover; a failed cover falls back to a square music picture.
         */
        public SimpleDraweeView coverView;
        public ImageView playIcon;
        public TextView durationText;

        public AudioHolder2(View itemView) {
            // null keeps the bodyContainer found by BodyMessageHolder.
            super(itemView, null);
            coverView = itemView.findViewById(R.id.Pic);
            playIcon = itemView.findViewById(R.id.img_play);
            durationText = itemView.findViewById(R.id.txt_message_duration);
        }
    }

    /**
     * The outgoing document row (view type 130): a document bubble with its file name, size and
     * extension, the download action and progress, and a status line.
     */
    public class ContactHolder extends DocumentMessageHolder {
        public ImageView actionButton;
        public View progressLayout;
        public View progressContainer;
        public TextView fileNameText;
        public TextView fileSizeText;
        public TextView extensionText;
        public TextView statusView;

        /**
         * Each view is looked up by its layout ID; progressContainer and statusView are the views
         * onDownloadFinished shows.
         */
        public ContactHolder(View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.actionButton);
            progressLayout = itemView.findViewById(R.id.progressLayout);
            progressContainer = itemView.findViewById(R.id.progressContainer);
            fileNameText = itemView.findViewById(R.id.fileNameText);
            fileSizeText = itemView.findViewById(R.id.fileSizeText);
            extensionText = itemView.findViewById(R.id.extensionText);
            statusView = itemView.findViewById(R.id.status_textview);
        }
    }

    /**
     * Told by the image viewer about an image of the opened message that it fetched (or failed
     * to): the message's row is drawn again so it reflects the file's new state.
     */
    public static final class ZoomCallback implements ImageViewerFragment.ImageViewerListener {
        /**
         * The callback keeps the adapter and the message so the message's row can be found when
         * the viewer reports back.
         */
        private final ConversationAdapter adapter;
        private final DataSet message;

        public ZoomCallback(ConversationAdapter adapter, DataSet message) {
            this.adapter = adapter;
            this.message = message;
        }

        @Override
        public void onImageDownloaded(int position, String downloadUri) {
            // The position the viewer passes is an index in its own list, so the row is found by
            // message ID; -1 means the message has left the list and nothing is redrawn.
            int row = adapter.indexOfMessage(message.getMessageID());
            if (row >= 0) {
                adapter.notifyItemChanged(row);
            }
        }
    }

    /**
     * View type 124, the user's own video row: the screenshot, the bubble, the play arrow and the
     * action button.
     */
    public class ContactMessageHolder extends DocumentMessageHolder {
        public SimpleDraweeView imageView;
        public View bubbleView;
        public ImageView arrowIcon;
        public View actionButton;

        public ContactMessageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363068);
            bubbleView = itemView.findViewById(2131363667);
            arrowIcon = itemView.findViewById(2131363045);
            actionButton = itemView.findViewById(2131364513);
        }
    }

    /**
     * View type 1002: a notice row for an unsupported message of the user, with its own click
     * area.
     */
    public class LocationMessageHolder extends CallMessageHolder {
        public View clickArea;


        public LocationMessageHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(R.id.clickArea);
        }
    }

    /**
     * View type 1001, and the base of 1002: a notice row whose click area opens the store page.
     */
    public class CallMessageHolder extends BodyMessageHolder {

        public View callButton;

        public CallMessageHolder(View itemView) {
            super(itemView);
            callButton = itemView.findViewById(R.id.clickArea);
        }
    }

    /**
     * View type 129, the user's own round video: the cover image, the bubble, the caption and the
     * download icon.
     */
    public class AudioMessageViewHolder extends DocumentMessageHolder {
        public SimpleDraweeView imageView;
        public View bubbleView;
        public TextView captionView;
        public ImageView downloadIcon;

        public AudioMessageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131363068);
            bubbleView = itemView.findViewById(2131363667);
            captionView = itemView.findViewById(2131364434);
            downloadIcon = itemView.findViewById(2131363045);
        }
    }

    /**
     * Types 2 and 3: a placeholder with nothing to bind.
     */
    public static class EmptyMessageHolder extends RecyclerView.ViewHolder {
        public EmptyMessageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The result of the group info request from forwardToProfile.
     */
    public final void showGroupProfile(TextHolder response) {
        try {
            if (activity != null && !activity.isFinishing()) {
                // The loading dialog closes before the response is looked at, so it closes for
                // both outcomes.
                progressDialog.dismiss();
                // A checked response shows the server's text in a dialog instead of opening the
                // profile.
                if (response.isChecked()) {
                    AppHelper.showJsonResultDialog(activity, response.getText(), null, null);
                    return;
                }
                // The group comes from the JSON string inside the response's ServerJson value.
                Group group = gson.fromJson(((ServerJson) response.getValue()).getStringMID(), Group.class);
                ComposeHostActivity.launch(activity,
                        new ComposeScreen.ChatProfile(group.getGid(), ChatProfileType.GROUP, group.getGname(),
                                group.getGpic(), group.getGownerid(), false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels this message's transfer; the download ID comes from activity.downloadQueue and is 0
     * when the message is not queued. The message ID must parse as a long.
     */
    public final void forwardMessage(DataSet item, View view) {
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(item.getMessageID()), getDownloadIdFor(item.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    /**
     * Replaces the whole list, then arranges the placeholder and header rows, then redraws
     * everything.
     */
    public void setMessages(List dataSetList) {
        // A null list passes this log, but the size check that follows throws.
        Logger.log("onLoadFinished,Gp, setMessages: " + (dataSetList == null ? "null" : dataSetList.size()));
        messages = dataSetList;
        // The placeholder rows are updated only for lists of 25 or more messages; shorter lists
        // keep whatever rows they came with.
        if (dataSetList.size() >= 25)
            updateLoadingRow(false);
        // The "-401" header goes in after the loading rows, so lastBoundPosition counts them.
        insertHeaderBeforeMessage();
        notifyDataSetChanged();
        // canDownload is refreshed after notifyDataSetChanged; the rows are bound again on the
        // next layout pass, which reads the new value.
        canDownload = PermissionHelper.INSTANCE.hasPermission(activity, Permission.WRITE_MEDIA);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each case must match a type from computeViewType; a type with no case, such as the
        // system type 1, gets the default text holder.
        switch (i) {
            // The placeholder layouts are inflated with the parent's context; the message rows use
            // the activity.
            case 2:
                return new EmptyMessageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558582, viewGroup, false));
            case 3:
                return new EmptyMessageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558595, viewGroup, false));
            case 1001:
                return new CallMessageHolder(LayoutInflater.from(activity).inflate(2131558579, viewGroup, false));
            case 1002:
                return new LocationMessageHolder(LayoutInflater.from(activity).inflate(2131558593, viewGroup, false));
            case 21:
                return new LinkMessageHolder(LayoutInflater.from(activity).inflate(2131558578, viewGroup, false));
            case 22:
                return new AudioHolder(LayoutInflater.from(activity).inflate(2131558569, viewGroup, false));
            case 23:
                return new ImageLinkHolder(LayoutInflater.from(activity).inflate(2131558573, viewGroup, false));
            case 24:
                return new MediaHolder(LayoutInflater.from(activity).inflate(2131558580, viewGroup, false));
            case 25:
                return new AnimatedMediaViewHolder(LayoutInflater.from(activity).inflate(2131558576, viewGroup, false));
            case 26:
                return new ImageViewHolder(LayoutInflater.from(activity).inflate(2131558571, viewGroup, false));
            case 27:
                return new LinkMessageHolder(LayoutInflater.from(activity).inflate(2131558577, viewGroup, false));
            case 28:
                return new IncomingCardMessageHolder(LayoutInflater.from(activity).inflate(2131558574, viewGroup, false));
            case 29:
                return new AudioHolder2(LayoutInflater.from(activity).inflate(2131558872, viewGroup, false));
            case 30:
                return new DocumentHolder(LayoutInflater.from(activity).inflate(2131558570, viewGroup, false));
            case 31:
                return new ReactionMessageHolder(LayoutInflater.from(activity).inflate(2131558575, viewGroup, false));
            case 32:
                return new GiftPocketOpenHolder(LayoutInflater.from(activity).inflate(2131558572, viewGroup, false));
            case 121:
                return new LinkMessageHolder2(LayoutInflater.from(activity).inflate(2131558592, viewGroup, false));
            case 122:
                return new CardHolder(LayoutInflater.from(activity).inflate(2131558583, viewGroup, false));
            case 123:
                return new FileMessageHolder(LayoutInflater.from(activity).inflate(2131558587, viewGroup, false));
            case 124:
                return new ContactMessageHolder(LayoutInflater.from(activity).inflate(2131558594, viewGroup, false));
            case 125:
                return new AnimatedProgressViewHolder(LayoutInflater.from(activity).inflate(2131558590, viewGroup, false));
            case 126:
                return new ImageViewHolder(LayoutInflater.from(activity).inflate(2131558585, viewGroup, false));
            case 127:
                return new LinkMessageHolder2(LayoutInflater.from(activity).inflate(2131558591, viewGroup, false));
            case 128:
                return new OutgoingCardMessageHolder(LayoutInflater.from(activity).inflate(2131558588, viewGroup, false));
            case 129:
                return new AudioMessageViewHolder(LayoutInflater.from(activity).inflate(2131559027, viewGroup, false));
            case 130:
                return new ContactHolder(LayoutInflater.from(activity).inflate(2131558584, viewGroup, false));
            case 131:
                return new ProfileMessageHolder(LayoutInflater.from(activity).inflate(2131558589, viewGroup, false));
            case 132:
                return new GiftPocketHolder(LayoutInflater.from(activity).inflate(2131558586, viewGroup, false));
            default:
                return new TextMessageHolder(LayoutInflater.from(activity).inflate(2131558568, viewGroup, false));
        }
    }

    /**
     * Called when the group info request fails: a network error toast and the loading dialog
     * closed, unless the screen is finishing.
     */
    public final void onGroupProfileError(Throwable error) {
        if (activity != null && !activity.isFinishing()) {
            mToast.ShowHttpError(activity);
            progressDialog.dismiss();
        }
    }

    /**
     * The file URL is not used; ChatTransfer derives the request from the message itself.
     */
    public final void saveFileIfAllowed(String fileUrl, DataSet item, boolean allowed) {
        if (allowed) {
            ChatTransfer.INSTANCE.enqueue(activity, item, getContentUri(), getMessageIdColumn());
        }
    }

    public final void setProfileBadge(SimpleDraweeView pic, boolean showBadge, BahamUrlType type) {
        // With showBadge false the image keeps whatever overlay it had.
        if (!showBadge)
            return;
        // A type matching none of the four cases clears the overlay.
        int badge = type instanceof BahamUrlType.Profile ? 2131231557 :
                type instanceof BahamUrlType.Channel ? 2131231794 :
                        type instanceof BahamUrlType.Group ? 2131231852 :
                                type instanceof BahamUrlType.Post ? 2131101148 : -1;
        // For a type that matches none of the four kinds, the overlay is removed.
        pic.getHierarchy().setOverlayImage(badge == -1 ? null : ContextCompat.getDrawable(activity, badge));
    }

    /**
     * The result of the channel profile request; a null profile closes the dialog without opening
     * anything.
     */
    public final void showChannelProfile(SimpleForwardData simpleForwardData, TextHolder response) {
        try {
            if (activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
                ChanelProfile profile = (ChanelProfile) response.getValue();
                if (profile != null) {
                    ComposeHostActivity.launch(activity,
                            new ComposeScreen.ChatProfile(simpleForwardData.getID(), ChatProfileType.CHANNEL, profile.getCname(),
                                    profile.getChannelPic(), profile.getCOwnerID(), false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The download is queued only after the screen reports that WRITE_MEDIA was granted.
     */
    public final void saveFileWithPermission(String fileUrl, DataSet item, View view) {
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> saveFileIfAllowed(fileUrl, item, granted));
    }

    /**
     * The percentage comes from the message's entry in activity.downloadQueue, and 0 when it has
     * none; the progress bar is made visible even at 0.
     */
    public final void updateDownloadProgress(CircularProgressBar progressBar, TextView perecentText, String fileServerItemId) {
        int percent = getDownloadPercent(fileServerItemId);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
    }

    /**
     * Called when the channel profile request fails: a toast and the loading dialog closed, unless
     * the screen is finishing.
     */
    public final void onChannelProfileError(Throwable error) {
        if (activity != null && !activity.isFinishing()) {
            mToast.ShowHttpError(activity);
            progressDialog.dismiss();
        }
    }

    /**
     * Runs when the permission answer for a type-130 download arrives: it queues the download and
     * switches the row to its transfer state, whose icon is cancelDrawable.
     */
    public final void onDownloadFinished(DataSet item, ContactHolder holder, boolean allowed) {
        if (allowed) {
            long reference = ChatTransfer.INSTANCE.enqueue(activity, item, getContentUri(), getMessageIdColumn());
            // A -1 reference means nothing was queued, and the row stays as it is.
            if (reference != -1) {
                queueDownload(reference, item);
                holder.actionIcon.setImageDrawable(cancelDrawable);
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(0);
            }
        }
    }

    // The first flag selects which of the two side flags receives the value
    public void setSideFlag(boolean first, boolean value) {
        // true stores into hasHeader2 (the placeholder at the start) and false into hasFooter (the
        // one at the end); updateLoadingRow applies both.
        if (first) {
            hasHeader2 = value;
            return;
        }
        hasFooter = value;
    }

    /**
     * Only forwards from groups and channels load a profile; any other forward type does nothing.
     * The loading dialog shows before the request and the result or error handler closes it.
     */
    public final void forwardToProfile(SimpleForwardData simpleForwardData, View v) {
        switch (simpleForwardData.getForwardType()) {
            case Group:
                progressDialog.show();
                // Group info comes back through onGroupProfileLoaded; errors go to
                // ConversationCloseErrorHandler.
                ApiService.INSTANCE.getGroupInfo(simpleForwardData.getID()).subscribe(activity,
                        result -> onGroupProfileLoaded(this, (TextHolder) result),
                        new ConversationCloseErrorHandler(this));
                break;
            case Channel:
                progressDialog.show();
                // The channel profile comes back through onChannelProfileLoaded, which also gets
                // the forward data for the channel's ID.
                ApiService.INSTANCE.getChannelProfile(simpleForwardData.getID()).subscribe(activity,
                        result -> onChannelProfileLoaded(this, simpleForwardData, (TextHolder) result),
                        new ConversationErrorHandler(this));
                break;
        }
    }

    public final void downloadFinishedWithPermission(DataSet item, ContactHolder holder, View view) {
        // onDownloadFinished runs with the permission answer.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, granted -> onDownloadFinished(item, holder, granted));
    }

    public void setEmojiHelper(LikerClickListener listener) {
        // The listener receives taps on the quiz rows' content area.
        emojiHelper = listener;
    }

    public final void onItemClick(DataSet msg, View v) {
        // A tap on a sender's image or on a row opens the member menu or the profile.
        showMessageMenu(v, msg);
    }

    /**
     * The progress and the action icon are hidden before the transfer is cancelled; the row shows
     * its normal state again on the next bind.
     */
    public final void onDeleteClick(DocumentHolder holder, DataSet item, View view) {
        holder.downloadProgress.setVisibility(View.GONE);
        holder.actionIcon.setImageDrawable(downloadDrawable);
        holder.actionIcon.setVisibility(View.GONE);
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(item.getMessageID()), getDownloadIdFor(item.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    /**
     * isIncoming picks between two bubble backgrounds for the reply footer.
     */
    public final void setBubbleBackground(boolean isIncoming, View msg) {
        msg.setBackground(ContextCompat.getDrawable(activity, isIncoming ? 2131231669 : 2131231670));
    }

    /**
     * Picks the address to play: voice messages use preparedUrl as given; other audio uses
     * downloadPath when set, else preparedUrl resolved to a local URI, else fallbackPreparedUrl.
     * In outgoing mode with an empty preparedUrl, fallbackPreparedUrl is used directly. It then
     * toggles playback and moves this row's waveform or time bar on or off the controller's
     * observer list.
     */
    public final void bindAudioState(String preparedUrl, String fallbackPreparedUrl, boolean isVoice, DataSet item, ImageView actionIcon, SeekBarWaveform waveform, TextView timeText, View actionButton, DefaultTimeBar timeBar, View bubbleMsg) {
        String targetUrl = preparedUrl;
        if (!isOutgoing || !TextUtils.isEmpty(preparedUrl)) {
            if (!isVoice) {
                Uri localUri = TextUtils.isEmpty(item.downloadPath) ?
                        AppUtils2.getFileUtils().resolveUri(targetUrl, true) :
                        Uri.parse(item.downloadPath);

                targetUrl = localUri != null ? localUri.toString() : fallbackPreparedUrl;
            }
        } else {
            targetUrl = fallbackPreparedUrl;
        }
        // playOrPauseAudio returns whether this message is playing after the tap; the icon and the
        // observers follow that value.
        boolean isPlaying = playOrPauseAudio(targetUrl, item, true);
        actionIcon.setImageDrawable(isPlaying ? iconDelivered : iconSent);
        if (isPlaying) {
            if (actionListener != null) {
                // Starting playback asks the screen to clear its selection; stopping it calls
                // onCancel.
                actionListener.clearSelection();
            }
            if (isVoice) {
                waveform.touchEnabled = true;
                activity.audioController.addWaveObserver(waveform, timeText);
            } else {
                // While playing, the download icon hides and the time bar shows; a stop reverses
                // this.
                actionButton.setVisibility(View.GONE);
                timeBar.setVisibility(View.VISIBLE);
                activity.audioController.addTimeBarObserver(timeBar, timeText);
            }
        } else {
            if (actionListener != null) {
                actionListener.onCancel();
            }
            if (isVoice) {
                waveform.touchEnabled = false;
                activity.audioController.removeWaveObserver(waveform, item.getMessageID());
            } else {
                actionButton.setVisibility(View.VISIBLE);
                timeBar.setVisibility(View.GONE);
                activity.audioController.removeTimeBarObserver(timeBar);
            }
        }
    }

    /**
     * Without an event listener the long press is not consumed.
     */
    public final boolean onItemLongClick(int position, View view) {
        if (eventListener != null)
            return eventListener.onItemLongClick(null, position, view);

        return false;
    }

    /**
     * The description is the formatted duration followed by the formatted size, or just the
     * duration when the size is 0; a missing size (null) throws on the unboxing compare.
     */
    public final void bindAudioMessage(AudioMessageViewHolder audioMessageViewHolder, DataSet dataSet, boolean hasTextMessage, int Position) {
        if (dataSet.getFileSize() != 0) {
            audioMessageViewHolder.descriptionText.setText(String.format("%s %s", AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true), AppHelper.formatFileSize(dataSet.getFileSize())));
        } else
            audioMessageViewHolder.descriptionText.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true));
        setTimeText(audioMessageViewHolder.nameView, dataSet.getHourTime());
        // The view-count layout is only ever made visible here; nothing in this method hides it
        // again.
        if (dataSet.getMessageView() > 0) {
            audioMessageViewHolder.infoLayout.setVisibility(View.VISIBLE);
            audioMessageViewHolder.subtitleText.setText(AppUtils2.getNumberFormatter().formatNumber(dataSet.getMessageView()));
        }
        bindLinkPreview(audioMessageViewHolder.messageText, dataSet, null, hasTextMessage, true, Position);
    }

    /**
     * When the player becomes ready for a non-voice message in outgoing mode, the playing
     * message's self-destruction timer starts. The timer is the longer of the clip's length and
     * the set time: a 10-second destruction on a 42-second clip sends 42. The return value is null
     * because the caller is a Kotlin callback expecting Unit.
     */
    public final kotlin.Unit handlePlaybackState(boolean isVoice, Integer playbackState) {
        if (playbackState == Player.STATE_READY && isOutgoing && !isVoice) {
            try {
                // The playing message is found by the controller's playing ID.
                int messageIndex = indexOfMessage(activity.audioController.getPlayingMessageId());
                DataSet item = getMessageAt(messageIndex);
                Extra_Data extraData = item.getExtraDataObject();
                int ttl = extraData != null && extraData.getDestructionTime() != null ? extraData.getDestructionTime().getSeconds() : 0;
                if (ttl > 0) {
                    ttl = (int) Math.max(activity.audioController.getDuration() / 1000, ttl);
                    PrivateMessage_Activity.activeSelfDestruction(new SeenBody(ttl, item.getStanzaId()), true, getChatIdFromActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The file opens through AppUtils2 with the activity as context.
     */
    public final void openFile(String filePath, View view) {
        AppUtils2.getAppUtils().openFileFromActivity(activity, filePath, true);
    }

    /**
     * The same texts as bindAudioMessage, but the time is written directly, so a "0:0" time is
     * shown.
     */
    public final void bindFileMessage(ContactMessageHolder fileMessageHolder, DataSet dataSet, boolean hasTextMessage, int Position) {
        if (dataSet.getFileSize() != 0) {
            fileMessageHolder.descriptionText.setText(String.format("%s %s", AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true), AppHelper.formatFileSize(dataSet.getFileSize())));
        } else
            fileMessageHolder.descriptionText.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true));
        fileMessageHolder.nameView.setText(dataSet.getHourTime());
        if (dataSet.getMessageView() > 0) {
            fileMessageHolder.infoLayout.setVisibility(View.VISIBLE);
            fileMessageHolder.subtitleText.setText(AppUtils2.getNumberFormatter().formatNumber(dataSet.getMessageView()));
        }
        bindLinkPreview(fileMessageHolder.messageText, dataSet, null, hasTextMessage, true, Position);
    }

    /**
     * Sends a plain tap to the screen's event listener with the row position and no item.
     */
    public final void onItemAction(int position, View view) {
        if (eventListener != null) {
            eventListener.onItemClick(null, position, view);
        }
    }

    /**
     * Runs with the permission answer for a type-30 download: queues it, then shows progress
     * starting at 0 with a cancel icon.
     */
    public final void onDocumentDownloadAllowed(DataSet item, DocumentHolder holder, boolean allowed) {
        if (allowed) {
            long reference = ChatTransfer.INSTANCE.enqueue(activity, item, getContentUri(), getMessageIdColumn());
            if (reference != -1) {
                queueDownload(reference, item);
                holder.actionIcon.setImageDrawable(cancelDrawable);
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(0);
            }
        }
    }

    // Corner radii are given clockwise from the top left; unrounded corners use the small radius or none
    public final void applyRounding(SimpleDraweeView view, boolean roundTop, boolean roundBottom, boolean isRightSide) {
        float none = 0.0F;
        // Corners run top left, top right, bottom right, bottom left. A right-side view rounded on
        // top only gets (bubbleRadius, bubbleRadius, 0, smallCornerRadius); a left-side view
        // rounded nowhere gets (0, small, small, small).
        if (isRightSide) {
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(roundTop ? bubbleRadius : smallCornerRadius, roundTop ? bubbleRadius : smallCornerRadius, roundBottom ? bubbleRadius : none, roundBottom ? bubbleRadius : smallCornerRadius));
            return;
        }
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(roundTop ? bubbleRadius : none, roundTop ? bubbleRadius : smallCornerRadius, roundBottom ? bubbleRadius : smallCornerRadius, roundBottom ? bubbleRadius : smallCornerRadius));
    }

    /**
     * Set to 12 dp in the constructor; applyRounding uses it for rounded corners.
     */
    public int bubbleRadius;
    /**
     * The screen's listener for taps, long presses, scrolling to a pinned message and opening gift
     * pockets; each use checks it for null.
     */
    public MessageClickListener eventListener;
    public RoundingParams avatarRounding;
    public RoundingParams bubbleRounding;
    /**
     * The message ID before which insertHeaderBeforeMessage puts the "-401" row; an empty value
     * means none.
     */
    public String currentChatId;
    /**
     * The search highlight as (row position, term), set by setSearchHighlight; setMessageText
     * paints every match of the term.
     */
    public Pair pairfindWords;
    /**
     * Set while a gift pocket is being opened so a second tap does nothing; the coin request's
     * result and error handlers clear it.
     */
    public boolean giftOpening;
    public int lastPosition;

    /**
     * The base of the user's own bubble rows: name/time view, status icon, view counter and body
     * container.
     */
    public abstract class BaseBubbleHolder extends BaseMessageHolder {
        public TextView subtitleText;
        public StrokeTextView nameView;
        public LinearLayout infoLayout;
        public ImageView avatarView2;
        public View contentView;
        public View bottomRow;
        public ViewGroup bodyContainer;
        public ConstraintLayout bubbleLayout2;
        public RelativeLayout container;

        public BaseBubbleHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            avatarView2 = itemView.findViewById(R.id.avatarView);
            nameView = itemView.findViewById(R.id.nameView);
            bubbleLayout2 = itemView.findViewById(R.id.bubbleLayout);
            bodyContainer = itemView.findViewById(R.id.bodyContainer);

            contentView = itemView.findViewById(R.id.contentView);
            // contentView must exist in the layout, since bottomRow is looked up inside it.
            bottomRow = contentView.findViewById(R.id.bottomRow);

            subtitleText = itemView.findViewById(R.id.subtitleText);

            infoLayout = itemView.findViewById(R.id.infoLayout);

            if (titleView != null) {
                // Forward titles are drawn in white on these bubbles.
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * View type 30: a document from another sender with its file views, progress and action icon.
     */
    public class DocumentHolder extends AttachmentMessageHolder {

        public LinearLayout fileLayout;
        public TextView fileNameView;
        public TextView fileSizeView;
        public TextView statusView;
        public ImageView actionIcon2;

        public DocumentHolder(View view) {
            // null keeps the bodyContainer found by BodyMessageHolder.
            super(view, null);

            fileLayout = itemView.findViewById(R.id.fileLayout);
            fileNameView = itemView.findViewById(R.id.fileNameView);
            fileSizeView = itemView.findViewById(R.id.fileSizeView);
            statusView = itemView.findViewById(R.id.statusView);
            actionIcon2 = itemView.findViewById(R.id.actionIcon);
        }
    }

    /**
     * Long presses go to the screen's event listener; without one they are not consumed.
     */
    public final boolean onMessageLongClick(int adapterPosition, View v) {
        if (eventListener != null) {
            return eventListener.onItemLongClick(null, adapterPosition, v);
        }
        return false;
    }

    /**
     * The permission check runs first; onDocumentDownloadAllowed queues the download.
     */
    public final void onDownloadClick(DataSet obj, DocumentHolder h, View v) {

        actionListener.onPermissionResult(Permission.WRITE_MEDIA,
                isPermissionGranted -> onDocumentDownloadAllowed(obj, h, isPermissionGranted));
    }

    /**
     * Stores the search term to highlight; returns true when the list has to be redrawn.
     */
    public boolean setSearchHighlight(int ad, String textAd) {
        // Returns true when a term is now set, or when one was set before and has been cleared,
        // since both need a redraw. With a term "cat" at row 3 of 10 visible rows it returns true;
        // an empty term with no earlier term gives false.
        boolean qwq = false;
        try {
            qwq = pairfindWords != null;
            pairfindWords = null;
            // A position at or beyond getVisibleCount, or an empty term, leaves no highlight.
            if (!TextUtils.isEmpty(textAd) && ad < getVisibleCount()) {
                pairfindWords = new Pair(ad, textAd);
                return true;
            }
            return qwq;

        } catch (Exception e) {
            e.printStackTrace();
            return qwq;
        }
    }

    /**
     * Parses the stored Extra_Data and draws, in order of precedence, a shared story, a reply
     * header, a forward title, or nothing; then the edited mark. isMe is true when called from
     * bindBodyHolder and false from bindBubbleHolder.
     */
    public final void bindExtraData(DataSet obj, BaseMessageHolder holder, boolean isMe) {
        String ex = obj.getExtra_Data();
        try {
            Extra_Data extraData = gson.fromJson(ex, Extra_Data.class);
            // A story takes the whole header area and returns at once, so the edited mark is not
            // drawn for it.
            if (extraData.getStoryExtra() != null && !TextUtils.isEmpty(extraData.getStoryExtra().getId())) {
                bindStory(extraData.getStoryExtra(), holder, isMe);
                return;
            }
            View viewInclude = holder.headerView;
            if (extraData.getReply_Username() != null) {
                // A reply hides the forward title and shows the header and footer.
                holder.titleView.setVisibility(View.GONE);
                viewInclude.setVisibility(View.VISIBLE);


                holder.footerView.setVisibility(View.VISIBLE);
                // A tap on the reply footer opens the replied message.
                bindExtraClick(holder.footerView, extraData);
                TextView titleView = viewInclude.findViewById(R.id.replyTitleView);
                EmojiconTextView messageView = viewInclude.findViewById(R.id.messageView);

                setBubbleBackground(isMe, holder.footerView);
                // The reply colours depend on the side: light sky blue and white, or dark sky blue
                // and dark grey blue.
                if (isMe) {
                    int color = activity.getResources().getColor(R.color.light_sky_blue);
                    titleView.setTextColor(color);
                    int colorText = activity.getResources().getColor(R.color.white);
                    messageView.setTextColor(colorText);
                } else {
                    int color = activity.getResources().getColor(R.color.dark_sky_blue);
                    titleView.setTextColor(color);
                    int colorText = activity.getResources().getColor(R.color.dark_grey_blue);
                    messageView.setTextColor(colorText);
                }

                SimpleDraweeView imageView = viewInclude.findViewById(R.id.imageView);
                SimpleDraweeView videoView = viewInclude.findViewById(R.id.videoView);
                BahamAnimationView image_stihker = viewInclude.findViewById(R.id.image_stihker);
                // All three preview views are hidden first; the switch shows the one the reply
                // type needs.
                image_stihker.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                titleView.setText(extraData.getReply_Username());


                switch (extraData.getReply_type()) {
                    case Text:
                        // Text replies to files, gift pockets and quizzes show a fixed label;
                        // other text replies show the replied text as HTML with its attributes.
                        if (extraData.isFileType()) {
                            messageView.setText(activity.getString(R.string.txtSendadFile));
                            imageView.setImageResource(R.drawable.ic_open_file);
                            imageView.setVisibility(View.VISIBLE);
                        } else if (extraData.isGiftPocket()) {
                            messageView.setText(activity.getString(R.string.txt_txtTypeGiftPocket));
                            imageView.setVisibility(View.GONE);
                        } else if (extraData.isQuizGame()) {
                            messageView.setText(activity.getString(R.string.txt_typeةuiz));
                            imageView.setVisibility(View.GONE);
                        } else {
                            messageView.setTextWithAttrs(Html.fromHtml((extraData.getReply_message())), extraData.getReplyMessageAttr() == null ? null : extraData.getReplyMessageAttr().getAttrs(), null);
                            imageView.setVisibility(View.GONE);

                        }
                        break;

                    case Video:
                        // A reply to a round video shows its thumbnail in the video view; other
                        // videos show it in the image view. Both thumbnails are the file URL with
                        // ".mp4" turned into ".jpg".
                        if (extraData.getInfo().isReplyTypeRoundedVideo) {
                            messageView.setText(activity.getString(R.string.roundedVideo));
                            videoView.setImageURI(extraData.getReply_FileURL().replace(".mp4", ".jpg"));
                            videoView.setVisibility(View.VISIBLE);
                        } else {
                            messageView.setText(activity.getString(R.string.txtVoice));
                            imageView.setImageURI(extraData.getReply_FileURL().replace(".mp4", ".jpg"));
                            imageView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Pic:
                        messageView.setText(activity.getString(R.string.txtPic));
                        imageView.setImageURI(extraData.getReply_FileURL());
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case Audio:
                        messageView.setText(activity.getString(R.string.txtAudio));
                        imageView.setImageResource(R.drawable.ic_voice_white);
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case Sticker:
                        // "bas" files are animated stickers played by the animation view
                        if (AppUtils2.getFileUtils().getFileExtension(extraData.getReply_FileURL()).equals("bas")) {
                            image_stihker.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.INVISIBLE);
                            image_stihker.updatePlayback(true, false);
                            image_stihker.setAnimationFromUrl(extraData.getReply_FileURL());
                        } else {
                            imageView.setImageURI(extraData.getReply_FileURL());
                            imageView.setVisibility(View.VISIBLE);
                        }
                        messageView.setText(activity.getString(R.string.txtSticker));
                        break;
                    case Poll:
                        messageView.setText(Html.fromHtml(extraData.getReply_message()));
                        // The poll icon is tinted white only when isMe is false.
                        imageView.setImageDrawable(ViewExtensionsKt.getDrawableCompat(activity, R.drawable.ic_poll_18, null, isMe ? null : Color.WHITE, true));
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    case QIZE_GAME:
                        messageView.setText(Html.fromHtml(extraData.getReply_message()));
                        imageView.setVisibility(View.GONE);
                        break;
                    case GIFT_POCKET:
                        messageView.setText(Html.fromHtml(extraData.getReply_message()));
                        imageView.setVisibility(View.GONE);
                        break;
                }
                // The reply's file URL is kept as the image view's tag.
                if (extraData.getReply_FileURL() != null)
                    imageView.setTag(extraData.getReply_FileURL());
            } else if (extraData.getForward() != null) {
                viewInclude.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                SimpleForwardData forward = extraData.getForward();
                String text;
                // A forward from a private chat shows a generic label; from a group or channel it
                // says where it came from.
                if (forward.getForwardType().equals(ConversationType.PV)) {
                    text = activity.getResources().getString(R.string.txtForward);
                } else {
                    text = activity.getString(R.string.txtForwardFrom) + " " + forward.getName();
                }
                SpannableString content = new SpannableString(text);
                // The whole forward text is underlined to show it can be tapped.
                content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                holder.titleView.setText(content);
                // A tap on the forward title loads the source group or channel profile.
                holder.titleView.setOnClickListener(v -> forwardToProfile(forward, v));
            } else {
                viewInclude.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
            }
            if (extraData.getEditedMessage() != null) {
                StrokeTextView messageTimeView;

                // The edited mark goes on the body holder's badge view when isMe is true, else on
                // the bubble holder's name view.
                if (isMe) {
                    messageTimeView = ((BodyMessageHolder) holder).badgeView;

                } else {
                    messageTimeView = ((BaseBubbleHolder) holder).nameView;
                }
                // The edited icon sits on the right for isMe and on the left otherwise.
                messageTimeView.setCompoundDrawablesWithIntrinsicBounds(isMe ? 0 : R.drawable.ic_ban_24, 0, isMe ? R.drawable.ic_ban_edited : 0, 0);
                // This tag lets the channel view-count code keep the time view visible with empty
                // text when there are no views.
                messageTimeView.setTag("EditedMessage");
                messageTimeView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * giftOpening is cleared first so the gift can be tapped again. An unchecked response is
     * logged as opened; a checked one is logged with the server's string as the error. Both show
     * the response text in a dialog.
     */
    public final void onGiftPocketResult(GiftPocketModel giftPocket, View v, TextHolder textHolder) {
        giftOpening = false;
        if (!textHolder.isChecked()) {
            logGiftPocketEvent(giftPocket, "");
            AppHelper.showJsonResultDialog((AppCompatActivity) v.getContext(), textHolder.getText(), c -> {
            }, null);
            return;
        }
        logGiftPocketEvent(giftPocket, ((ServerJson) textHolder.getValue()).getStr());
        AppHelper.showJsonResultDialog((AppCompatActivity) v.getContext(), textHolder.getText(), c -> {
        }, null);
    }

    public final void onProfileClick(DataSet obj, View v) {

        // The message's profile request is started with the activity.
        obj.getProfileRequest().start(activity);
    }

    /**
     * An animated emoji added to the body earlier carries the "animation" tag; it is removed so a
     * recycled text row shows only text.
     */
    public final void resetMessageText(ViewGroup stikerPanel, EmojiconTextViewLink messageView, String message, int ad, MessageAttrs messageAttrs, boolean isFocus) {
        View v = stikerPanel.findViewWithTag("animation");
        if (v != null)
            stikerPanel.removeView(v);
        setMessageText(messageView, message, ad, messageAttrs, isFocus);

    }

    /**
     * Draws another sender's row: the bubble background, the selection state, the reply/forward
     * headers, the time and view count, the sender and the reactions.
     */
    public final void bindBodyHolder(BodyMessageHolder holder, DataSet obj, boolean isMe) {
        // Notice rows (CallMessageHolder and LocationMessageHolder) keep their layout background.
        if (holder.rootLayout != null && !(holder instanceof CallMessageHolder)) {
            // A _Pic longer than 4 or an Extra_Data longer than 7 characters counts as media.
            boolean isMediaMessage = (obj.get_Pic() != null && obj.get_Pic().length() > 4) || (obj.getExtra_Data() != null && obj.getExtra_Data().length() > 7);
            boolean checkDirection = obj.getAttrs() == null || obj.getAttrs().getAttrs() == null || obj.getAttrs().getAttrs().isEmpty();
            boolean f = MessageTextChecker.INSTANCE.isSingleEmojiMessage(obj.getMessageText(), obj.getAttrs());
            boolean d = MessageTextChecker.INSTANCE.isEmoji(obj.getMessageText());
            // stickers and emoji-only texts are drawn without a bubble background
            boolean conditionEmoji = obj.get_Sticker().length() > 2 || (!isMediaMessage && (f || (d && checkDirection)));
            holder.rootLayout.setBackgroundResource(conditionEmoji ? 0 : R.drawable.bubble_in);
        }

        bindMessageBody(holder.bodyContainer, obj);
        // The badge's drawables are cleared so an edited mark from a recycled row is removed
        // before bindExtraData may add one.
        holder.badgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


        if (isMe) {
            bindExtraData(obj, holder, true);
        } else {
            // With isMe false no headers are drawn at all.
            holder.titleView.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
        }
        setTimeText(holder.badgeView, obj.getHourTime());
        if (conversationType == ConversationType.Channel) {
            // A channel message with no views hides the counter row, except that an edited message
            // keeps an empty badge for its edited icon.
            if (obj.getMessageView() == 0) {
                if (holder.badgeView.getTag() != null && holder.badgeView.getTag().equals("EditedMessage")) {
                    holder.badgeView.setText("");
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.buttonRow.setVisibility(View.GONE);
                    holder.badgeView.setVisibility(View.INVISIBLE);
                }


            } else {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.buttonRow.setVisibility(View.VISIBLE);
                // The view count is formatted by the app's number formatter.
                holder.timeStamp.setText(AppUtils2.getNumberFormatter().formatNumber(obj.getMessageView()));
            }
        }

        if (conversationType == ConversationType.PV) {
            // Private messages of type 1 show their Content; the holder must then be a
            // LinkMessageHolder.
            if (obj.getMessageType() == 1) {
                LinkMessageHolder vh = (LinkMessageHolder) holder;
                try {
                    setMessageText(vh.messageText, obj.Content, holder.getAbsoluteAdapterPosition(), obj.getAttrs(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setTimeText(vh.badgeView, obj.getHourTime());
                vh.messageText.setVisibility(View.VISIBLE);
            }


        } else if (conversationType == ConversationType.Channel) {
            // Channel rows show the sender on the right image; group and other rows on the left.
            bindSender(obj, holder.senderView, holder.rightImage);
        } else {
            bindSender(obj, holder.senderView, holder.leftImage);

        }

        if (holder.reactionHolder != null) {
            // true marks the reactions as those of another sender's row.
            holder.reactionHolder.bindMessage(obj, true, activity);
        }


    }

    /**
     * A failed coin request clears the open lock and logs a fixed error text.
     */
    public final void onGiftPocketError(GiftPocketModel giftPocket, Throwable thr) {
        giftOpening = false;
        logGiftPocketEvent(giftPocket, "server error: volley error catched");
    }

    public final void onPinnedMessageClick(DataSet obj, View v) {
        if (eventListener != null) {
            Extra_Data extraDataObject = obj.getExtraDataObject();
            // Only a message with a pinned-message extra scrolls, to the pinned message's ID.
            if (extraDataObject != null && extraDataObject.getPinnedMessageExtra() != null) {
                eventListener.scrollToMessage(extraDataObject.getPinnedMessageExtra().MID);
            }
        }
    }

    public final void setMessageText(EmojiconTextViewLink messageView, String str, int ad, MessageAttrs attDb, Boolean isFocus) {

        messageView.setVisibility(View.VISIBLE);
        // Newlines become <br/> before the HTML parse, which would otherwise drop them.
        Spanned spannedMessage = Html.fromHtml(str.replaceAll("\n", "<br/>"));

        try {
            // highlight every occurrence of the current search term
            if (pairfindWords != null) {
                // The match runs on the plain text after HTML parsing, so the spans replace any
                // HTML styling.
                String text = spannedMessage.toString();
                if (text.contains(((String) pairfindWords.second))) {
                    // Splitting on the quoted term with limit -1 keeps empty pieces, so each piece
                    // boundary is one match. In "a cat and a cat" with "cat" the pieces are "a ",
                    // " and a " and "", and the spans cover 2 to 5 and 12 to 15.
                    String[] strings = text.split(Pattern.quote((String) pairfindWords.second), -1);
                    int color = Color.parseColor("#4D055968");
                    SpannableString spannableString = new SpannableString(text);
                    spannedMessage = spannableString;
                    int start = 0;
                    // An empty split array is replaced by two empty pieces so the loop still runs
                    // once.
                    if (strings.length == 0) {
                        strings = new String[]{"", ""};
                    }
                    for (int i = 0; i < strings.length - 1; i++) {
                        start += strings[i].length();
                        int end = start + ((String) pairfindWords.second).length();
                        spannableString.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += ((String) pairfindWords.second).length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageView.setIncludeFontPadding(false);
        messageView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The text size comes from the app's default message font size dimension, in pixels.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Application.getInstance().getResources().getDimension(R.dimen.defult_message_font_size));
        messageView.setGravity(Gravity.BOTTOM);
        messageView.setBackgroundDrawable(null);
        // Without attributes, the text is drawn with emoji handling only.
        if (attDb == null) {


            messageView.setEmojiSpannable(spannedMessage, null, null, isFocus);
        } else {

            messageView.setEmojiSpannable(spannedMessage, attDb.getAttrs(), null, isFocus);
        }
    }

    /**
     * Draws the user's own row: the bubble background, the selection state, the headers, the time,
     * the view count, the delivery icon and the reactions.
     */
    public final void bindBubbleHolder(BaseBubbleHolder holder, DataSet obj, boolean isMe) {
        if (holder.bubbleLayout2 != null) {
            boolean isMediaMessage = (obj.get_Pic() != null && obj.get_Pic().length() > 4) || (obj.getExtra_Data() != null && obj.getExtra_Data().length() > 7);
            boolean checkDirection = obj.getAttrs() == null || obj.getAttrs().getAttrs() == null || obj.getAttrs().getAttrs().isEmpty();
            boolean f = MessageTextChecker.INSTANCE.isSingleEmojiMessage(obj.getMessageText(), obj.getAttrs());
            boolean d = MessageTextChecker.INSTANCE.isEmoji(obj.getMessageText());
            // The same rule as bindBodyHolder: stickers and plain emoji-only texts get no bubble
            // background.
            boolean conditionEmoji = obj.get_Sticker().length() > 2 || (!isMediaMessage && (f || (d && checkDirection)));
            holder.bubbleLayout2.setBackgroundResource(conditionEmoji ? 0 : R.drawable.msg_in_bubble_4);

        }
        bindMessageBody(holder.bodyContainer, obj);
        // The name view's drawables are cleared so only a fresh edited mark shows.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (isMe) {
            bindExtraData(obj, holder, false);

        } else {
            holder.headerView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        }

        setTimeText(holder.nameView, obj.getHourTime());
        if (conversationType == ConversationType.Channel) {
            // A channel message with no views hides the counter and, unless edited, makes the time
            // view invisible.
            if (obj.getMessageView() == 0) {
                holder.infoLayout.setVisibility(View.GONE);
                if (holder.nameView.getTag() != null && holder.nameView.getTag().equals("EditedMessage")) {
                    holder.nameView.setText("");
                    holder.nameView.setVisibility(View.VISIBLE);
                } else
                    holder.nameView.setVisibility(View.INVISIBLE);
            } else {
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(AppUtils2.getNumberFormatter().formatNumber(obj.getMessageView()));
            }
        }
        // The delivery state of the message picks the status icon.
        setStatusIcon(holder.contentView, obj.getJokeDeliver());

        if (holder.reactionHolder != null) {
            // false marks the reactions as those of the user's own row.
            holder.reactionHolder.bindMessage(obj, false, activity);
        }


    }

    public final void onGiftAnimationEnd(GiftPocketModel giftPocket, View v, Animator animator) {
        // The coins are requested only after the open animation ends; the result and error
        // handlers both clear giftOpening.
        ApiService.INSTANCE.getGiftPocketCoin(giftPocket).enqueue(activity,
                result -> onGiftPocketResult(giftPocket, v, (TextHolder) result),
                new GiftErrorHandler(this, giftPocket));
    }

    /**
     * Resets the selection so later binds do not highlight the row; the background set by the bind
     * stays until the row is bound again.
     */
    public final void clearSelection(RecyclerView.ViewHolder holder) {
        selectedPosition = -1;
        hasPendingRequest = false;
        holder.itemView.setSelected(false);
    }

    /**
     * Only records the anchor; the "-401" row is inserted by insertHeaderBeforeMessage on the next
     * setMessages.
     */
    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
        hasHeader = true;
    }

    /**
     * Draws the sender's name and picture; while the picture loads or if it fails, a generated
     * avatar from the owner name at 23 dp is shown.
     */
    public final void bindSender(DataSet obj, TextView senderView, SimpleDraweeView rightImage) {
        Drawable avatar = AvatarLoader.createAvatar(activity, obj.getMessageOwnerName(), AppUtils2.getInstance().dp(23.0F));
        GenericDraweeHierarchy rightHierarchy = rightImage.getHierarchy();
        rightHierarchy.setFailureImage(avatar);
        rightHierarchy.setPlaceholderImage(avatar);
        rightImage.setVisibility(View.VISIBLE);
        senderView.setText(obj.getMessageOwnerName());
        // Channel images use the 9 dp corner rounding; all others are circles.
        if (conversationType == ConversationType.Channel)
            rightImage.getHierarchy().setRoundingParams(bubbleRounding);
        else
            rightImage.getHierarchy().setRoundingParams(avatarRounding);
        rightImage.setController(
                ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                            }
                        })).setUri(obj.getMessageOwnerPic())
                        .build());
        // A tap on the sender's picture opens the member menu or the profile.
        rightImage.setOnClickListener(v -> onItemClick(obj, v));
    }
    /**
     * The index where the "-401" header was inserted, or -1; getMessageAt and clearTempMessage use
     * it.
     */
    public int lastBoundPosition = -1;
    /**
     * The icon audio rows show while their message plays, paired with iconSent when it does not.
     */
    public Drawable iconDelivered;
    public Drawable cancelDrawable;

    public boolean startsWithHeader() {
        return !messages.isEmpty() && getItemViewType(0) == 2;
    }

    /**
     * Scans from the end and inserts one "-401" row before the last message whose ID equals
     * currentChatId. With [a, b, c] and currentChatId b the list becomes [a, "-401", b, c] and
     * lastBoundPosition is 1.
     */
    public void insertHeaderBeforeMessage() {
        if (!hasHeader) return;
        for (int i = messages.size() - 1; i >= 0; i--) {
            DataSet item = (DataSet) messages.get(i);
            if (item.getMessageID().equals(currentChatId)) {
                lastBoundPosition = i;
                DataSet header = new DataSet();
                header.MessageID = "-401";
                messages.add(i, header);
                break; // stop loop after inserting
            }
        }
    }

    /**
     * A negative position gives 0; a leading placeholder shifts the rest by one, so 5 becomes 6.
     */
    public int getHeaderOffsetPosition(int position) {
        if (position < 0) return 0;
        if (startsWithHeader()) return position + 1;
        return position;
    }

    /**
     * Walks back from startPosition to the nearest date row (message type 4). With rows [date, m,
     * m, date, m] and start 4 it returns 3; with no date row at or before the start it returns -1.
     */
    @Override
    public int getHeaderPosition(int startPosition) {
        try {
            int position = startPosition;
            while (true) {
                if (isStickyPosition(position)) {
                    return position;
                }

                position--;

                if (position < 0) {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Turns a cursor into a list with a date row before each run of messages that share a Persian
     * date. Three messages on two days give [date1, m1, m2, date2, m3]. The pair's first value is
     * always FALSE; its second is the list, or null after an exception or when the cursor was
     * closed.
     */
    public Pair groupMessagesByDate(Cursor cursor) {

        // The hour and minute come from this Calendar, which uses the device's default time zone.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        ArrayList<DataSet> messageList = new ArrayList<>();

        PersianDate today = PersianDate.today();
        // The current Persian year decides whether a date text carries its year.
        int currentYear = today.getShYear();

        try {
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Starting from an empty text makes the first message always get a date row.
                String lastDateText = "";

                do {
                    DataSet data = toDataSet(cursor);

                    calendar.setTimeInMillis(data.getMessageTime());

                    PersianDate messageDate = new PersianDate(data.getMessageTime());

                    //convert to shamsi
                    String shamsi;
                    // A date in the current year reads like "12 Mehr"-style day and month only;
                    // other years add the year.
                    if (messageDate.getShYear() == currentYear) {
                        PersianDateFormat dateFormat = new PersianDateFormat("j F");
                        shamsi = dateFormat.format(messageDate);
                    } else {
                        PersianDateFormat dateFormat = new PersianDateFormat("j F Y");
                        shamsi = dateFormat.format(messageDate);
                    }

                    // Check date change
                    if (!lastDateText.equals(shamsi)) {
                        // Date rows carry type 4, which is what isStickyPosition tests. Owner ID -100 and
                        // MessageID "-401" keep them apart from real messages.
                        DataSet dateHeader = new DataSet("-401");
                        // مقداردهی آیدی ثابت
                        String idString2 = String.valueOf(-100);
                        dateHeader.setMessageOwnerID(idString2);
                        dateHeader.setMessageText(shamsi);
                        dateHeader.setMessageType(4);
                        messageList.add(dateHeader);
                        lastDateText = shamsi;
                    }

                    int minute = calendar.get(Calendar.MINUTE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // The time text is two-digit hour and minute, so 9:05 becomes "09:05".
                    data.setHourTime(
                            String.format("%02d:%02d", hour, minute)
                    );

                    messageList.add(data);

                } while (cursor.moveToNext());
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            messageList = null;
        }

        // A cursor that was closed yields no list
        if (cursor != null && cursor.isClosed()) {
            messageList = null;
        }

        return new Pair<Boolean, ArrayList<DataSet>>(Boolean.FALSE, messageList);
    }

    /**
     * The computed view type is kept on the DataSet, so getItemViewType does not recompute it.
     */
    public DataSet toDataSet(Cursor cursor) {
        DataSet data = MessageMapper.toDataSet(cursor, activity.getChatType());
        data.messageViewType = computeViewType(data);
        return data;
    }

    /**
     * Gets a message at the specified position, handling temp notices.
     */
    public DataSet getMessageAt(int position) {
        // Placeholders at either end are stepped over: with rows ["-400", m1, m2], position 0
        // returns m1.
        if (position == 0 && hasLeadingNotice()) {
            position = 1;
        }
        if (position == messages.size() - 1 && hasTrailingNotice()) {
            position--;
        }

        // The position of the inserted "-401" header is moved one step on, to the message after
        // it.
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
     * The container is emptied first so only one bar is in the row; the bar is full width and 20
     * dp tall, and unplayed time is white on the user's own messages.
     */
    public final DefaultTimeBar createTimeBar(LinearLayout container, boolean isMyMessage) {
        container.removeAllViews();

        DefaultTimeBar timeBar = new DefaultTimeBar(activity);
        timeBar.setUnplayedColor(isMyMessage ? Color.WHITE : ContextCompat.getColor(activity, 2131101133));
        int playedColor = ContextCompat.getColor(activity, 2131099821);
        timeBar.setPlayedColor(playedColor);
        timeBar.setScrubberColor(playedColor);

        container.addView(timeBar);
        timeBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils2.getInstance().dp(20)
        ));
        timeBar.setVisibility(View.VISIBLE);
        return timeBar;
    }

    /**
     * The waveform is built the same way as the time bar, with the same colour rule.
     */
    public final SeekBarWaveform createWaveform(LinearLayout container, boolean isMyMessage) {
        container.removeAllViews();

        SeekBarWaveform waveform = new SeekBarWaveform(activity);
        int color = isMyMessage ? Color.WHITE : ContextCompat.getColor(activity, 2131101133);
        waveform.setColors(color, ContextCompat.getColor(activity, 2131099821), color);

        container.addView(waveform);
        waveform.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.getInstance().dp(20)));
        waveform.setVisibility(View.VISIBLE);
        return waveform;
    }

    /**
     * The selection state is read from Channel_MSG_Activity's static fields for every conversation
     * type; while selection is on, the message ID must parse as a long.
     */
    public void applySelectionState(View itemView, DataSet message) {
        if (!Channel_MSG_Activity.selectionMode) {
            setHighlight(itemView, false);
            return;
        }

        // A message in the selected ID set is highlighted; all others are cleared.
        setHighlight(itemView, Channel_MSG_Activity.selectedMessageIds.contains(Long.valueOf(message.getMessageID())));
    }

    /**
     * The activity's own progress dialog closes and a network error toast shows, unless the screen
     * is finishing; failures here are printed.
     */
    public final void showHttpError(Throwable error) {
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.progressDialog.dismiss();
                mToast.ShowHttpError(activity);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void scrollTo(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * The audioPath argument is a message ID in every call here; the return value tells the caller
     * whether this message is playing.
     */
    public final boolean applyAudioIcon(ImageView icon, String audioPath) {
        boolean playing = isAudioPlayingFor(audioPath);
        icon.setImageDrawable(playing ? iconDelivered : iconSent);
        return playing;
    }

    /**
     * Audio stops first; a null source opens nothing. downloadPath wins over the source when it is
     * set.
     */
    public final void openVideo(String source, DataSet message, View anchor) {
        stopAudioPlayback();
        if (source == null) return;
        Uri videoUri = TextUtils.isEmpty(message.downloadPath) ? AppUtils2.getFileUtils().resolveUri(source, true) : Uri.parse(message.downloadPath);
        activity.startActivity(new Intent(activity, VideoPlayer.class)
                .putExtra("MID", message.getMessageID())
                .putExtra("uri", videoUri)
                .putExtra("video_caption", message.getMessageText())
                .putExtra("sender", activity.getSender())
                .putExtra("attrs", gson.toJson(message.getAttrs()))
                .putExtra("time", message.getMessageTime()));
    }

    /**
     * An empty URL shows an info toast instead of opening anything.
     */
    public final void openUrl(String url, View anchor) {
        if (TextUtils.isEmpty(url)) {
            mToast.ShowToast(activity, ToastType.Info, activity.getString(2131954192));
        } else {
            activity.openLink(url);
        }
    }

    /**
     * Only files whose path starts with the app's files directory plus "/BaHamFile/" are deleted;
     * any other path is left alone.
     */
    public final void deleteLocalFile(String path) {
        if (path != null && !path.isEmpty() && path.startsWith(Application.getInstance().getFilesDir().getPath() + "/BaHamFile/")) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The local file is deleted and the transfer cancelled before the database delete; the delete
     * result then removes the rows through handleDeleteResult.
     */
    public final void deleteMessage(DataSet message, long downloadId, View anchor) {
        deleteLocalFile(message.get_Pic());
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(message.getMessageID()), downloadId);
        MessageDbAction.Delete delete = new MessageDbAction.Delete(false, activity.getChatType(), Long.parseLong(activity.getChatId()), activity.chatInfo,
                Long.parseLong(message.getMessageID()), message.getStanzaId(), message, true);
        MessageDbWriter.perform(delete).subscribe(null, result -> handleDeleteResult((ChatMsgDbResult) result), new ConversationWarnErrorHandler());
    }

    /**
     * Looks in activity.downloadQueue, not this adapter's list. Returns 0 when no message matches.
     */
    public final long getDownloadIdFor(String messageId) {
        // The first queued entry with this message ID gives its download ID; 0 means none.
        for (DataSet item : activity.downloadQueue) {
            if (item.getMessageID().equals(messageId)) {
                return item.getDownloadID();
            }
        }
        return 0L;
    }

    public final void onInfoClicked(DataSet message, View anchor) {
        // Cancels the transfer, using the download ID from activity.downloadQueue.
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(message.getMessageID()), getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void onDetailClicked(DataSet message, boolean outgoing, View anchor) {
        // Both the flag and the anchor are unused by openMessageDetail's path, which opens the
        // image through openImage.
        openMessageDetail(message, outgoing);
    }

    public final void onSaveClicked(DataSet message, View anchor) {
        // Cancels the transfer, the same way as forwardMessage.
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(message.getMessageID()), getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void onFileClicked(DataSet message, View anchor) {
        // Cancels the transfer, the same way as forwardMessage.
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(message.getMessageID()), getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    public final void onShareClicked(DataSet message, View anchor) {
        // Opens the picture of the message through requestPicDetails.
        requestPicDetails(message, getChatIdFromActivity());
    }

    /** The picture opens the way a tap on an image row opens it: through the screen's media opener. */
    public final void requestPicDetails(DataSet message, String chatId) {
        // The chat ID is not passed on; openImage uses only the message.
        openImage(message, null);
    }

    /**
     * Handles the member menu from showMessageMenu: one item asks for confirmation and then
     * removes the member, the other opens the profile. It always returns true, so the menu closes.
     */
    public final boolean onMessageMenuItemClick(String targetId, DataSet message, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != 2131361817) {
            if (itemId == 2131361971) {
                message.getProfileRequest().start(activity);
            }
        } else {
            MessageDialog confirmDialog = MessageDialog.newInstance();
            confirmDialog.setMessage(activity.getString(2131951676));
            confirmDialog.setCancelable(true);
            // The confirming button calls onUserActionConfirmed with the member's ID.
            confirmDialog.setButton(-1, activity.getString(2131954396), dialog -> onUserActionConfirmed(targetId, dialog));
            confirmDialog.setButton(-2, activity.getString(2131953760), dialog -> dialog.dismiss());
            confirmDialog.showDialog(activity.getSupportFragmentManager());
        }
        return true;
    }

    /**
     * The activity's progress dialog shows until onChatMessageLoaded or
     * ConversationRefreshErrorHandler answers.
     */
    public final void onUserActionConfirmed(String targetId, MessageDialog dialog) {
        activity.progressDialog.show();
        ChatRepository.INSTANCE.kickMember(activity.getChatId(), targetId)
                .subscribe(activity, result -> onChatMessageLoaded(this, (TextHolder) result), new ConversationRefreshErrorHandler(this));
    }

    public final void onReplyClicked(Extra_Data extraData, View anchor) {
        // The replied message is opened by its message ID and stanza ID.
        activity.openReplyMessage(null, extraData.getReply_messageID(), extraData.getReply_messageStanzaID(), false, false);
    }

    public final void onMediaPermissionRequest(DataSet message, MediaHolder holder, View anchor) {
        // startMediaDownload runs with the permission answer.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, hasPermission -> startMediaDownload(message, holder, hasPermission));
    }

    public final void startMediaDownload(DataSet message, MediaHolder holder, boolean hasPermission) {
        if (!hasPermission) return;
        // enqueue gives -1 when nothing was queued; only a real ID changes the row to its transfer
        // state.
        long downloadId = ChatTransfer.INSTANCE.enqueue(activity, message, getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId, message);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressContainer.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(0);
            holder.playButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Long presses on media go to the screen; without a listener they are not consumed.
     */
    public final boolean onMediaLongPressed(int position, View anchor) {
        if (eventListener == null) return false;
        return eventListener.onItemLongClick(null, position, anchor);
    }

    /**
     * The view's tag holds the sticker pack ID set in bindAnimation. A pack not in the local
     * stickers table opens its detail screen; a pack already there makes the tap an ordinary item
     * click.
     */
    public final void onMediaItemClicked(SimpleDraweeView mediaView, int position, View anchor) {
        Cursor cursor = anchor.getContext().getContentResolver().query(BahamContentProvider.stickersUri, null, "SID=?", new String[]{(String) mediaView.getTag()}, null);
        if (cursor == null || cursor.getCount() <= 0) {
            // The cursor is closed on both paths.
            if (cursor != null) cursor.close();
            ComposeHostActivity.launch(activity, new ComposeScreen.StickerDetail((String) mediaView.getTag(), null, null, null));
        } else {
            cursor.close();
            if (eventListener != null) eventListener.onItemClick(null, position, anchor);
        }
    }

    /**
     * Long presses on files go to the screen; without a listener they are not consumed.
     */
    public final boolean onFileLongPressed(int position, View anchor) {
        if (eventListener == null) return false;
        return eventListener.onItemLongClick(null, position, anchor);
    }

    /**
     * Long presses on cards go to the screen; without a listener they are not consumed.
     */
    public final boolean onCardLongPressed(int position, View anchor) {
        if (eventListener == null) return false;
        return eventListener.onItemLongClick(null, position, anchor);
    }

    public final void onCardPermissionRequest(DataSet message, CardHolder holder, View anchor) {
        // startCardDownload runs with the permission answer.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA, hasPermission -> startCardDownload(message, holder, hasPermission));
    }

    /**
     * A granted permission queues the download and switches the row to its transfer state starting
     * at 0.
     */
    public final void startCardDownload(DataSet message, CardHolder holder, boolean hasPermission) {
        if (!hasPermission) return;
        long downloadId = ChatTransfer.INSTANCE.enqueue(activity, message, getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId, message);
            holder.thumbIcon.setImageDrawable(cancelDrawable);
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.documentProgress.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.documentProgress.setProgress(0);
        }
    }

    /**
     * Opens the picture of the message through requestPicDetails.
     */
    public final void onRetryClicked(DataSet message, View anchor) {
        requestPicDetails(message, getChatIdFromActivity());
    }

    /**
     * Replaces the text view's tap and long-press listeners with ones that report this row's
     * position; a null view is skipped.
     */
    public final void bindLinkClicks(EmojiconTextViewLink linkOwner, int position) {
        if (linkOwner == null) return;
        linkOwner.setOnClickListener(anchor -> onItemAction(position, anchor));
        linkOwner.setOnLongClickListener(anchor -> onItemLongClick(position, anchor));
    }

    /**
     * Loads a sticker image with its thumbnail as the low-resolution stage. For pack "123" and
     * sticker "45" the image is host + "123/45.png" and the thumbnail host + "123/t_45.png".
     */
    public final void loadImage(SimpleDraweeView imageView, String packId, String stickerId) {
        String imageUrl = Public_Data.getStickerHost() + packId + "/" + stickerId + ".png";
        Uri thumbUri = Uri.parse(Public_Data.getStickerHost() + packId + "/t_" + stickerId + ".png");
        Uri imageUri = Uri.parse(imageUrl);
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setLowResImageRequest(ImageRequest.fromUri(thumbUri))
                .setImageRequest(ImageRequest.fromUri(imageUri))
                .setControllerListener(new ControllerListener() {
                    @Override
                    public void onIntermediateImageSet(String imageId, Object imageInfo) {
                        onIntermediateImage(imageId, (ImageInfo) imageInfo);
                    }

                    @Override
                    public void onFailure(String imageId, Throwable error) {
                        // fall back to the thumbnail
                        imageView.setImageURI(thumbUri);
                    }

                    @Override
                    public void onRelease(String imageId) {}

                    @Override
                    public void onFinalImageSet(String imageId, Object imageInfo, Animatable animatable) {
                        onFinalImage(imageId, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onSubmit(String imageId, Object callerContext) {}

                    @Override
                    public void onIntermediateImageFailed(String imageId, Throwable error) {}

                    public void onFinalImage(String imageId, ImageInfo imageInfo, Animatable animatable) {
                        // The view takes the image's own shape: a 512 by 256 image gives a ratio
                        // of 2.0.
                        float ratio = (float) imageInfo.getWidth() / imageInfo.getHeight();
                        imageView.setAspectRatio(ratio);
                    }

                    public void onIntermediateImage(String imageId, ImageInfo imageInfo) {}
                })
                .build());
    }

    /**
     * Three paths by animationId: empty means an emoji or a custom-attribute animation; an
     * 8-character ID splits into a 4-character pack and an animated sticker; any other ID splits
     * after 3 characters and shows a still image. "12345678" gives pack "1234" and animation
     * "5678"; "1234567" gives pack "123" and image "4567".
     */
    public final void bindAnimation(String animationId, String stickerFileId, SimpleDraweeView stickerFallback, BahamAnimationView animationPlayer, boolean checkFavorites, int position, MessageAttrs attrs) {
        // invalidate forces a redraw of the player before its content changes.
        animationPlayer.invalidate();
        if (TextUtils.isEmpty(animationId)) {
            animationPlayer.setVisibility(View.VISIBLE);
            stickerFallback.setVisibility(View.GONE);
            animationPlayer.updatePlayback(true, false);
            if (attrs != null && attrs.getAttrs() != null && !attrs.getAttrs().isEmpty()) {
                // Only the first custom attribute is used. A positive ID names an animation file;
                // a zero or negative ID names a picture, so pid 7 with ID -3 loads host +
                // "7/-3_7.png".
                CustomAttr customAttr = (CustomAttr) attrs.getAttrs().get(0);
                if (customAttr.id > 0) {
                    animationPlayer.setAnimationFromUrl(Public_Data.getServerHost() + customAttr.pid + "/2_" + customAttr.id + ".bae");
                } else {
                    stickerFallback.setImageURI(Public_Data.getServerHost() + customAttr.pid + "/-" + Math.abs(customAttr.id) + "_" + customAttr.pid + ".png");
                    animationPlayer.setVisibility(View.GONE);
                    stickerFallback.setVisibility(View.VISIBLE);
                }
            } else {
                // With no custom attributes the emoji animation address is built from the message
                // text.
                animationPlayer.setAnimationFromUrl(MessageTextChecker.INSTANCE.buildEmojiUrl(stickerFileId));
            }
            animationPlayer.setOnTouchListener((view, event) -> {
                // Touching the animation restarts it; returning false lets the click still happen.
                if (event.getAction() == MotionEvent.ACTION_DOWN) animationPlayer.getImageReceiver().startAnimation();
                return false;
            });
            // checkFavorites is true for the user's own rows, which get no click on the animation.
            if (!checkFavorites) {
                animationPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CustomAttr customAttr = (CustomAttr) attrs.getAttrs().get(0);
                            ComposeHostActivity.launch(activity, new ComposeScreen.StickerDetail(String.valueOf(customAttr.pid), null, null, null));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            // The tag records what the player shows; the sticker path compares it to skip
            // reloading.
            animationPlayer.setTag(stickerFileId);
            return;
        }

        // Only an 8-character ID splits after 4 characters, and only a 4-character pack leads to
        // the animation path below.
        int split = animationId.length() == 8 ? 4 : 3;
        String packId = animationId.substring(0, split);
        String embeddedAnimationId = animationId.substring(split);
        // The pack ID is kept as the fallback view's tag for onMediaItemClicked.
        stickerFallback.setTag(packId);

        if (packId.length() == 4) {
            String previousAnimationId = (String) animationPlayer.getTag();
            animationPlayer.setVisibility(View.VISIBLE);
            stickerFallback.setVisibility(View.GONE);
            // When the player already shows this animation, nothing is reloaded, and the listeners
            // set last time stay.
            if (previousAnimationId != null && previousAnimationId.equals(embeddedAnimationId)) return;
            animationPlayer.updatePlayback(true, false);
            // Both parts must be numbers; a non-number throws, which ends the bind.
            animationPlayer.setAnimationFromUrl(new Sticker(Integer.parseInt(packId)).getBigItem(Integer.parseInt(embeddedAnimationId)));
            animationPlayer.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) animationPlayer.getImageReceiver().startAnimation();
                return false;
            });
            animationPlayer.setVisibility(View.VISIBLE);
            stickerFallback.setVisibility(View.GONE);
            if (!checkFavorites) {
                animationPlayer.setOnClickListener(v -> onMediaItemClicked(stickerFallback, position, v));
                animationPlayer.setOnLongClickListener(v -> onItemLongClick(position, v));
            }
            animationPlayer.setTag(embeddedAnimationId);
            return;
        }

        // Packs of any other length show a still picture through loadImage.
        loadImage(stickerFallback, packId, embeddedAnimationId);
        animationPlayer.setVisibility(View.GONE);
        stickerFallback.setVisibility(View.VISIBLE);
    }

    /**
     * The header view gets a fresh TextMessageHolder each time; position -1 (no date row above)
     * hides its parts. The top padding comes from the listener's getMode, or 0 without a listener.
     */
    @Override
    public void bindHeader(View headerView, int position) {
        TextMessageHolder holder = new TextMessageHolder(headerView.getRootView());
        if (position == -1) {
            holder.contentView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            return;
        }
        DataSet message = (DataSet) messages.get(position);
        // The date text gets the same five right-to-left marks and width fit as the text rows.
        CharSequence formattedText = holder.messageText.fitText("\u200f\u200f\u200f\u200f\u200f" + message.getMessageText(), AppUtils2.getInstance().displaySize.x - AppUtils2.getInstance().dp(130));
        Log.d("segse3wss", "text: " + formattedText + " ,lenght: " + formattedText.length());
        holder.messageText.setTextWithAttrs(formattedText, message.getAttrs() == null ? null : message.getAttrs().getAttrs(), 5);
        holder.messageText.setBackground(ContextCompat.getDrawable(activity, 2131231031));
        holder.contentView.setVisibility(View.GONE);
        holder.footerView.setVisibility(View.GONE);
        int topPadding = actionListener == null ? 0 : actionListener.getMode();
        holder.avatarView.setPadding(0, topPadding, 0, 0);
    }

    @Override
    public int getHeaderLayout(int position) {
        // Every sticky header uses the text row layout that bindHeader fills.
        return 2131558568;
    }

    @Override
    public boolean isStickyPosition(int position) {
        // Message type 4 marks the date rows built in groupMessagesByDate.
        DataSet message = (DataSet) messages.get(position);
        return message.getMessageType() == 4;
    }

    /**
     * The screen side of the adapter: permission requests, clearing or cancelling the selection,
     * fetching media for viewing, and opening ready files.
     */
    public interface ActionListener {
        int getMode();

        void clearSelection();

        void downloadMedia(String k, String txtID, boolean shouldDismiss);

        void onPermissionResult(Permission permission, PermissionCallback callback);

        void onCancel();

        void onFileReady(File file, int eventType, String mediaKey, boolean shouldShowDialog);
    }
    /**
     * Created on first use by getActionPanel and cancelled and cleared by release.
     */
    public LinkPreviewLoader actionPanel;

    /**
     * A cached view type of 0 means none was computed, so placeholder rows, which are built
     * without one, are typed again on each call.
     */
    @Override
    public int getItemViewType(int position) {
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
     * Placeholders at both ends and the pending header row are not counted. With ["-400", m1,
     * "-401", m2, "-400"] and hasHeader true the count is 5 - 1 - 1 - 1 = 2; it never goes below
     * 0.
     */
    public int getVisibleCount() {
        int count = messages.size();
        if (count == 0) {
            return 0;
        }
        if (hasLeadingNotice()) {
            count--;
        }
        if (hasTrailingNotice()) {
            count--;
        }
        return Math.max(0, hasHeader ? count - 1 : count);
    }

    /**
     * Counts the same rows that getVisibleCount leaves out.
     */
    public int getHeaderCount() {
        int total = 0;
        if (hasLeadingNotice()) total++;
        if (hasTrailingNotice()) total++;
        if (hasHeader) total++;
        return total;
    }

    /**
     * Gets the first user-visible message, skipping temp notices.
     */
    public DataSet getFirstMessageIn(List msgList) {
        // The leading-placeholder test reads the adapter's own list, not msgList. Up to two "-401"
        // rows are then stepped over, and running off the end gives null.
        try {
            if (msgList.isEmpty()) {
                return null;
            }
            int idx = hasLeadingNotice() ? 1 : 0;
            DataSet msg = (DataSet) msgList.get(idx);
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

    /**
     * A trailing placeholder is stepped over; the index never goes below 0.
     */
    public DataSet getLastMessage() {
        if (!messages.isEmpty()) {
            int size = messages.size();
            int index = hasTrailingNotice() ? size - 2 : size - 1;
            return (DataSet) messages.get(Math.max(0, index));
        }
        return null;
    }

    /**
     * Marks a message waiting to be sent (status "1") as sending (status "3") and returns it.
     */
    public DataSet markPendingAsSending(int position) {
        // Only a message whose status is exactly "1" changes to "3" and is returned; any other
        // case, including a bad position, gives null.
        try {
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
        // This reads the activity's downloadQueue, not this adapter's messages list. A missing ID
        // yields 0, which is the same value as "not started".
        for (DataSet message : activity.downloadQueue) {
            if (message.getMessageID().equals(messageId)) {
                return message.getDownloadPercent();
            }
        }
        return 0;
    }

    /**
     * The ID comes from getMessageAt, so placeholders resolve to a real neighbour; the ID must
     * parse as a long.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(getMessageAt(position).getMessageID());
    }

    /**
     * A linear scan that returns the first row with this ID, or -1; a row that throws while being
     * read is skipped.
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
     * Emptying the list also notifies the RecyclerView; the listener is cleared only when a loader
     * had been created.
     */
    public void release() {
        setMessages(new ArrayList<>());
        LinkPreviewLoader loader = actionPanel;
        if (loader != null) {
            loader.cancel();
            actionPanel = null;
            linkPreviewListener = null;
        }
    }

    /**
     * The pair holds the image list and the index of the image to open first; ZoomCallback redraws
     * this message's row when the viewer reports back.
     */
    public final void openImageZoom(DataSet message, Pair pair) {
        activity.startActivity(ZoomActivity.createSupportIntent(activity,
                new ZoomObject((ArrayList) pair.first, (Integer) pair.second, Prefix.PhpThumb, isOutgoing),
                Boolean.TRUE,
                conversationType,
                getChatIdFromActivity(),
                new ZoomCallback(this, message)));
    }

    /**
     * Audio stops first; downloadPath wins over the given path when it is set.
     */
    public final void playVideo(DataSet message, String videoPath, View v) {
        stopAudioPlayback();
        Uri uri;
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

    /**
     * The document lives at the documents path plus the message ID and extension: message 987 with
     * "pdf" gives <documents>/987.pdf. A running download shows its progress, a complete file
     * opens, and anything else offers a download.
     */
    public void bindDocument(DocumentHolder holder, int position, DataSet message, FileExtra extra, List payloads,
                             boolean playing) {
        String filePath = Public_Data.getDocumentsPath() + message.getMessageID() + "." + extra.getExtension();
        File file = new File(filePath);
        holder.progressView.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        holder.downloadContainer.setVisibility(View.INVISIBLE);
        if (ChatTransfer.INSTANCE.isDownloading(message.getMessageID())) {
            holder.downloadContainer.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.actionIcon2.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(v -> onDeleteClick(holder, message, v));
            holder.progressView.setProgress(message.getDownloadPercent());
        } else if (file.exists() && file.length() >= extra.getLength()) {
            holder.actionIcon2.setVisibility(View.VISIBLE);
            holder.actionIcon2.setImageDrawable(ContextCompat.getDrawable(activity, 2131230884));
            holder.actionIcon2.setOnClickListener(v -> onOpenFileClick(filePath, message, v));
        } else {
            holder.actionIcon2.setImageDrawable(downloadDrawable);
            holder.actionIcon2.setVisibility(View.VISIBLE);
            holder.actionIcon2.setOnClickListener(v -> requestFileDownload(extra, message, filePath, holder, v));
        }
        if (!message.getMessageText().isEmpty()) {
            holder.messageText.setVisibility(View.VISIBLE);
            setMessageText(holder.messageText, message.getMessageText(), position, message.getAttrs(), Boolean.FALSE);
        } else {
            holder.messageText.setVisibility(View.GONE);
        }
        // playing is passed as bindBodyHolder's isMe flag, which decides whether headers are
        // drawn.
        bindBodyHolder(holder, message, playing);
        View container = holder.downloadContainer;
        if (container != null) {
            container.setOnClickListener(null);
        }
        bindLinkClicks(holder.messageText, position);
    }

    /**
     * A checked response shows its text, then the gift's MID is cleared and the gift is written
     * back as the row's Extra_Data in the messages table. With an empty MID, animateGiftWithDelay
     * no longer fetches the gift again.
     */
    public final void handleGiftResult(View v, GiftModel giftModel, DataSet d,
                                       TextHolder response) {
        if (response.isChecked()) {
            AppHelper.showJsonResultDialog(
                    (AppCompatActivity) v.getContext(),
                    response.getText(),
                    dialog -> {
                        dialog.dismissDialog();
                        dialog.dismiss();
                    },
                    dialog -> {
                        dialog.dismissDialog();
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
        // A tap on the footer opens the replied message.
        giftImg.setOnClickListener(v -> {
            onReplyClicked(extra_Data, v);
        });
    }

    public final void bindTextClick(View v, String text) {
        // The view becomes clickable so the tap opens the story even on views that are not
        // clickable by default.
        v.setClickable(true);
        v.setOnClickListener(view -> onTextClick(text, view));
    }

    public final void fetchGiftDetails(GiftModel giftModel, View v, DataSet d) {
        // The response and error are handled on the view that was tapped.
        ApiService.INSTANCE.receiveGift(giftModel.getMID()).execute(
                activity,
                response -> handleGiftResult(v, giftModel, d, (TextHolder) response),
                new ViewErrorHandler(v));
    }

    /**
     * The header is removed only if its stored index still holds a "-401" row; hasHeader,
     * lastBoundPosition and currentChatId are reset in every case.
     */
    public void clearTempMessage(boolean clearUi) {
        if (messages != null && hasHeader) {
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

    /**
     * Text over 2000 characters is cut to 2000. In channels, text of 6 characters or fewer gets (5
     * - length) spaces on each side: "ab" becomes three spaces, "ab", three spaces.
     */
    public final String padMessageText(String text) {
        if (text.length() > 2000) {
            return text.substring(0, 2000);
        }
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
        // A tap sends the user to the app's store page.
        AppUtils2.getAppUtils().openAppStore(activity);
    }

    public final void onReceiverAvatarClick(View v) {
        // A tap sends the user to the app's store page.
        AppUtils2.getAppUtils().openAppStore(activity);
    }

    public void selectMessage(int position, String messageId) {
        // A plain selection, without the attach flag.
        selectItem(position, false, messageId);
    }

    /**
     * Selecting the same message ID twice in a row redraws the whole list; any other selection
     * redraws only its row.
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

    /**
     * Creates the loader with the adapter's preview listener on first use and reuses it
     * afterwards.
     */
    public final LinkPreviewLoader getActionPanel() {
        if (actionPanel == null) {
            actionPanel = new LinkPreviewLoader(activity, linkPreviewListener);
        }
        return actionPanel;
    }

    /**
     * The tap is reported with no view; a position that resolves to no message reports nothing.
     */
    public void onMessageClicked(int position) {
        if (position >= 0) {
            DataSet message = getMessageAt(position);
            if (eventListener != null && message != null) {
                eventListener.onItemClick(null, position, null);
            }
        }
    }

    /**
     * Long presses go to the screen; without a listener they are not consumed.
     */
    public final boolean onItemLongClicked(int position, View anchorView) {
        if (eventListener != null) {
            return eventListener.onItemLongClick(null, position, anchorView);
        }
        return false;
    }

    /**
     * Shows the member options menu, or opens the sender's profile when the menu doesn't apply.
     */
    public final void showMessageMenu(View anchorView, DataSet message) {
        // Outside groups a tap always opens the profile.
        if (activity.getConversationType() != ConversationType.Group) {
            message.getProfileRequest().start(activity);
            return;
        }
        String messageOwnerId = message.getMessageOwnerID();
        message.getMessageOwnerName();
        Group_MSG_Activity group = (Group_MSG_Activity) activity;
        // Only the group owner or an admin gets the menu; everyone else gets the profile.
        if (group.ownerId == conversationId || ((Group_MSG_Activity) activity).isAdmin) {
            // The owner ID of the message must parse as an Integer.
            boolean isOwner = group.ownerId == Integer.valueOf(messageOwnerId);
            boolean isOwnerOrAdmin = isOwner;
            String[] admins = ((Group_MSG_Activity) activity).groupManagers;

            if (admins != null) {
                for (String admin : admins) {
                    if (admin.equals(messageOwnerId)) {
                        isOwnerOrAdmin = true;
                        break;
                    }
                }
            }
            // The menu shows for members who are neither owner nor admin, and for admins when the
            // viewer is the owner. For example, an owner tapping an admin gets the menu, while an
            // admin tapping another admin gets the profile.
            if (!isOwnerOrAdmin || (conversationId == group.ownerId && !isOwner)) {
                PopupMenu popupMenu = new PopupMenu(activity, anchorView);
                popupMenu.getMenuInflater().inflate(R.menu.group_profile_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> onMessageMenuItemClick(messageOwnerId, message, item));
                popupMenu.show();
            } else {
                message.getProfileRequest().start(activity);
            }
        } else {
            message.getProfileRequest().start(activity);
        }
    }

    /**
     * Goes through audioPlayerView rather than audioController. The playing message toggles and
     * its new state is returned; any other message starts playing and true is returned.
     */
    public final boolean playOrPauseAudio(String audioPath, DataSet message, boolean fromUser) {
        Logger.log("playOrPauseAudio", audioPath, fromUser);
        if (activity.audioPlayerView.getPlayingMessageId() != null
                && activity.audioPlayerView.getPlayingMessageId().equals(message.getMessageID())) {
            return activity.audioPlayerView.togglePlayback();
        }
        activity.audioPlayerView.play(activity.createAudioInfo(audioPath, message));
        return true;
    }

    public final void startDownload(DataSet message, View v) {
        // Cancels the transfer, using the download ID from activity.downloadQueue.
        ChatTransfer.INSTANCE.cancel(activity, Long.parseLong(message.getMessageID()),
                getDownloadIdFor(message.getMessageID()), getContentUri(), getMessageIdColumn());
    }

    /**
     * The position argument holds the view type. The gift image bounces for one second, then the
     * gift dialog opens; a gift with an MID is also fetched from the server 1.2 seconds after the
     * tap, just after the bounce ends.
     */
    public final void animateGiftWithDelay(DataSet message, int position, ImageViewHolder holder, View v) {
        GiftModel giftModel = gson.fromJson(message.getExtra_Data(), GiftModel.class);
        YoYo.with(Techniques.RubberBand).duration(1000L)
                .onEnd(animator -> {
                    showGiftDialogAnimated(giftModel, position, animator);
                }).playOn(holder.imageView);

        if (giftModel.getMID() != null && !giftModel.getMID().equals("")) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                fetchGiftDetails(giftModel, v, message);
            }, 1200L);
        }
    }

    public final void animateGift(DataSet message, int position, ImageViewHolder holder, View v) {
        // Own gifts (type 126) bounce and open the dialog but are never fetched.
        GiftModel giftModel = gson.fromJson(message.getExtra_Data(), GiftModel.class);
        YoYo.with(Techniques.RubberBand).duration(1000L)
                .onEnd(animator -> {
                    showGiftDialog(giftModel, position, animator);
                }).playOn(holder.imageView);
    }

    public void animateGiftPocket(View v, GiftPocketModel model) {
        // The pocket image bounces for one second before the coins are requested.
        YoYo.with(Techniques.RubberBand).duration(1000L)
                .onEnd(animator -> onGiftAnimationEnd(model, v, animator)).playOn(v);
    }

    public final void showGiftDialog(GiftModel giftModel, int position, Animator animator) {
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        // The position argument holds the view type; 126 marks the gift as the user's own.
        giftModel.setFromMe(position == 126);
        bundle.putSerializable("Data", giftModel);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "GiftDialog");
    }

    public final void showGiftDialogAnimated(GiftModel giftModel, int position, Animator animator) {
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        // The position argument holds the view type; 126 marks the gift as the user's own.
        giftModel.setFromMe(position == 126);
        bundle.putSerializable("Data", giftModel);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "GiftDialog");
    }

    public void logGiftPocketEvent(GiftPocketModel model, String error) {
        if (model != null) {
            // Group conversations log under Groups; channels and private chats log under Channels.
            AreaType type = conversationType == ConversationType.Group ? AreaType.Groups : AreaType.Channels;
            HashMap map = new HashMap<>();
            map.put(type.toString(), AppEvents.GET_Gift_POCKET);
            // An empty error logs the pocket as opened; any other text logs it as an opening
            // error.
            if (error.isEmpty()) {
                map.put("opened", "");
            } else {
                map.put("opened_error", error);
            }
            AnalyticsLogger.logFirebaseEventWithParams(AppEvents.Gift_POCKET, map);
        }
    }

    public final void onOpenFileClick(String filePath, DataSet message, View v) {
        // Audio stops first; a null path opens nothing, and a missing listener too.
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
        // downloadMedia runs with the permission answer.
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
            // enqueue gives -1 when nothing was queued; only a real ID changes the row.
            long downloadId = ChatTransfer.INSTANCE.enqueue(activity, message, getContentUri(), getMessageIdColumn());
            if (downloadId != -1L) {
                queueDownload(downloadId, message);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(0.0F);
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the message of the tapped row. If the row cannot be found, an empty list is copied
     * and the toast still shows.
     */
    public final void onCopyClick(View v) {
        progressDialog.show();
        // The row that holds the tapped view gives the message whose text is copied.
        RecyclerView.ViewHolder row = recyclerView.findContainingViewHolder(v);
        int position = row == null ? RecyclerView.NO_POSITION : row.getBindingAdapterPosition();
        ArrayList results = new ArrayList();
        if (position >= 0 && position < messages.size()) results.add(messages.get(position));
        activity.copyMessages(results);
        hideProgress(results);
        mToast.ShowToast(activity, android.R.drawable.ic_dialog_info, activity.getString(R.string.StrCopied));
    }

    public final void openMessageDetail(DataSet message, boolean singleImageMode) {
        // Opens the message's picture through openImage; singleImageMode is not passed on.
        openImage(message, null);
    }

    public final void hideProgress(ArrayList results) {
        if (!activity.isFinishing()) {
            // hide() keeps the dialog for the next show(); nothing happens once the screen is
            // finishing.
            progressDialog.hide();
        }
    }
    /**
     * Filled from UserSession the first time bindStory needs it for a thumbnail address.
     */
    public String currentUserId;
    public LikerClickListener emojiHelper;


    public Pair pendingPair;

    /**
     * Hands this adapter to the date decoration as its ConversationListener.
     */
    public ConversationListener asListener() {
        return this;
    }


    /**
     * With stored extra data, a title moves infoView to sizeView, so the title goes to infoView
     * and the artist or size to sizeView. Without a title, or for a recorded voice message,
     * sizeView is hidden and infoView gets the artist or size. Without either flag, infoView gets
     * the title and sizeView the size. Only useStoredExtraData parses the extra;
     * useCachedExtraData alone leaves it null.
     */
    public final void bindFileInfo(
            TextView infoView,
            TextView sizeView,
            TextView durationView,
            TextView timeView,
            View viewsLayout,
            TextView viewsView,
            EmojiconTextViewLink linkView,
            DataSet dataSet,
            boolean useStoredExtraData,
            boolean useCachedExtraData,
            boolean showShareLink,
            int shareLinkTarget) {
        String title = dataSet.getFileTitle();
        if (useStoredExtraData || useCachedExtraData) {
            Extra_Data extra = useStoredExtraData
                    ? gson.fromJson(dataSet.getExtra_Data(), Extra_Data.class)
                    : null;
            boolean isFileInChannel = extra != null && extra.getInfo() != null && extra.getInfo().isRecordedAudio();
            if (title.length() != 0 && !isFileInChannel) {
                sizeView.setVisibility(View.VISIBLE);
                infoView.setText(title);
                infoView = sizeView;
            } else {
                sizeView.setVisibility(View.GONE);
                sizeView.setText("");
            }
            if (extra != null && extra.getMusicInfo() != null && !TextUtils.isEmpty(extra.getMusicInfo().getArtist())) {
                infoView.setText(extra.getMusicInfo().getArtist());
            } else {
                infoView.setText(FormatUtils.formatFileSize(dataSet.getFileSize()));
            }
        } else {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(FormatUtils.formatFileSize(dataSet.getFileSize()));
            infoView.setText(title);
        }
        durationView.setText(AppUtils2.getInstance().formatDuration(dataSet.getFileLength(), true));
        timeView.setText(dataSet.getHourTime());
        if (dataSet.getMessageView() > 0) {
            viewsLayout.setVisibility(View.VISIBLE);
            viewsView.setText(AppUtils2.getNumberFormatter().formatNumber(dataSet.getMessageView()));
        }
        bindLinkPreview(linkView, dataSet, null, useStoredExtraData, showShareLink, shareLinkTarget);
    }


    public final void startDownload(DataSet item, AudioMessageViewHolder holder, boolean granted) {
        if (granted) {
            String path = item.getRealMediaUrl().isEmpty()
                    ? item.get_Pic()
                    : item.getRealMediaUrl();
            // enqueue gives -1 when nothing was queued; only a real ID changes the row.
            long downloadId = ChatTransfer.INSTANCE.enqueue(activity, item, getContentUri(), getMessageIdColumn());
            if (downloadId != -1L) {
                queueDownload(downloadId, item);
                holder.documentProgress.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.documentProgress.setProgress(0f);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Channels also link hashtags and mentions; other conversations link only URLs. Taps go to the
     * number formatter's link handler with the conversation type and chat ID.
     */
    public final void setupLinkHandler(EmojiconTextViewLink target) {
        if (target != null) {
            if (conversationType.equals(ConversationType.Channel)) {
                target.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION);
            } else {
                target.addAutoLinkMode(AutoLinkMode.MODE_URL);
            }
            target.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(activity, null, conversationType.toString(), getChatIdFromActivity()));
        }
    }

    /**
     * Eight radius values, one x and one y for each corner, all 12 dp.
     */
    public final GradientDrawable createRoundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        float radius = AppUtils2.getInstance().dp(12);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return drawable;
    }

    public final void requestMediaPermission(DataSet item, AudioMessageViewHolder holder, View view) {
        // The AudioMessageViewHolder overload of startDownload runs with the permission answer.
        actionListener.onPermissionResult(Permission.WRITE_MEDIA,
                granted -> {
                    startDownload(item, holder, granted);
                });
    }

    public void setHighlight(View view, boolean highlight) {
        // Clearing the highlight removes the background colour.
        view.setBackgroundColor(highlight ? activity.getResources().getColor(2131099772) : Color.TRANSPARENT);
    }

    /**
     * The old poll view is removed and a new one built each bind. Chosen options go to
     * activity.submitPollVote with this message's ID; a failure there is printed.
     */
    public final void bindPoll(RelativeLayout pollipollLayout, Extra_Data extra_data, boolean isRTL, boolean isAdmin, String messgeID) {
        try {
            pollipollLayout.removeAllViews();
            // The poll is always built as a channel poll in its final state.
            pollipollLayout.addView(PollViewFactory.INSTANCE.createPollView(activity, extra_data.getPoll(), AreaType.Channels, null, StoryShowing.Final, isRTL ? 3 : 5, messgeID, new PollViewFactory.PollEventListener() {
                @Override
                public View.OnFocusChangeListener getFocusChangeListener() {
                    return null;
                }

                @Override
                public void onOptionsChosen(String t, ArrayList chosen) {
                    try {
                        activity.submitPollVote(conversationType, messgeID, t, chosen, extra_data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStateChanged(boolean b) {
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio stops first; the picture's address and stanza ID go to the screen, and the view may be
     * null.
     */
    public final void openImage(DataSet item, View view) {
        stopAudioPlayback();
        actionListener.downloadMedia(item.get_Pic(), item.getStanzaId(), false);
    }


    /**
     * The delivery state picks one of four icons: 1, 2, -1, or any other value. The root must
     * contain the status icon view.
     */
    public final void setStatusIcon(View root, int state) {
        ImageView icon = root.findViewById(2131363126);
        switch (state) {
            case 1:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231047));
                break;
            case 2:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231105));
                break;
            case -1:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231143));
                break;
            default:
                icon.setImageDrawable(activity.getResources().getDrawable(2131231970));
                break;
        }

    }

    /**
     * Rows from other senders use the LinkMessageHolder views and the user's own rows the
     * LinkMessageHolder2 views. Every story tap target opens the story through onTextClick with
     * its ID.
     */
    public final void bindStory(StoryExtra m, BaseMessageHolder baseHolder, boolean incoming) {
        TextView titleView = incoming ? ((LinkMessageHolder) baseHolder).captionText : ((LinkMessageHolder2) baseHolder).linkTitle;
        SimpleDraweeView imageView = incoming ? ((LinkMessageHolder) baseHolder).imageView : ((LinkMessageHolder2) baseHolder).linkImage;
        View mbox1 = incoming ? ((LinkMessageHolder) baseHolder).footerView : ((LinkMessageHolder2) baseHolder).footerView;
        EmojiconTextViewLink descView = incoming ? ((LinkMessageHolder) baseHolder).messageText : ((LinkMessageHolder2) baseHolder).linkText;
        View backgroundView = incoming ? ((LinkMessageHolder) baseHolder).rootLayout : ((LinkMessageHolder2) baseHolder).bubbleLayout2;
        bindTextClick(backgroundView.findViewById(2131363550), m.getId());
        bindTextClick(backgroundView, m.getId());
        switch (m.getTp()) {
            case VIDEO:
                imageView.setVisibility(View.VISIBLE);
                //noinspection ClickableViewAccessibility
                titleView.setOnTouchListener(null);
                titleView.setVisibility(View.INVISIBLE);
                // A video story shows its image address with the extension changed to "jpg".
                String model2 = m.getImg();
                String url5 = model2.replace(AppUtils2.getFileUtils().getFileExtension(model2), "jpg");
                imageView.setImageURI(url5);
                bindTextClick(imageView, m.getId());
                bindTextClick(mbox1, m.getId());
                break;
            case PIC:
            case OBJECTIVE:
            case VIDEO_OBJECTIVE:
                imageView.setVisibility(View.VISIBLE);
                //noinspection ClickableViewAccessibility
                titleView.setOnTouchListener(null);
                titleView.setVisibility(View.INVISIBLE);
                String imageUri;
                if (m.getTp() == StoryType.PIC) {
                    String imageUrl = m.getImg();
                    String dir = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1);
                    String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    imageUri = dir + "tn_" + fileName;

                } else {
                    if (TextUtils.isEmpty(currentUserId))
                        currentUserId = UserSession.getUserId();

                    String key = m.getImg();
                    imageUri = AppUtils2.getAppUtils().makeThumbnailUrl(currentUserId, key, 200, false);
                }
                // Without an address the card shows the story's background: a top-left to
                // bottom-right gradient from its attributes, or a blank drawable when there are no
                // colours or the parse fails.
                if (imageUri != null && !imageUri.isEmpty()) {
                    GradientDrawable drawable = new GradientDrawable();
                    imageView.getHierarchy().setPlaceholderImage(drawable);
                    imageView.getHierarchy().setFailureImage(drawable);
                    imageView.setImageURI(imageUri);

                } else {
                    try {
                        Gson gson = new GsonBuilder().create();
                        StoryAttrs attrs = gson.fromJson(m.getAttrsString(), StoryAttrs.class);
                        int[] drawable2 = PollViewFactory.INSTANCE.gradientColors(attrs.getBgColors(), attrs.getBgColor());
                        if (drawable2.length > 0) {
                            GradientDrawable storyGDrawable = new GradientDrawable();
                            storyGDrawable.setShape(GradientDrawable.RECTANGLE);
                            storyGDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                            storyGDrawable.setColors(drawable2);
                            float radius = AppUtils2.getInstance().dp(12);
                            storyGDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});

                            RoundingParams.fromCornersRadius(AppUtils2.getInstance().dp(12));
                            imageView.getHierarchy().setPlaceholderImage(storyGDrawable);
                            imageView.getHierarchy().setFailureImage(storyGDrawable);
                            imageView.setImageURI("");
                        } else {
                            GradientDrawable drawable = new GradientDrawable();
                            imageView.getHierarchy().setPlaceholderImage(drawable);
                            imageView.getHierarchy().setFailureImage(drawable);
                            imageView.setImageURI("");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        GradientDrawable drawable = new GradientDrawable();
                        imageView.getHierarchy().setPlaceholderImage(drawable);
                        imageView.getHierarchy().setFailureImage(drawable);
                        imageView.setImageURI("");
                    }
                }
                bindTextClick(imageView, m.getId());
                bindTextClick(mbox1, m.getId());
                break;
            case TEXT:
                imageView.setVisibility(View.INVISIBLE);
                //noinspection ClickableViewAccessibility
                imageView.setOnTouchListener(null);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(m.getTxt());
                // A background of 0 falls back to the default colour; a text colour of -1 leaves
                // the current colour.
                int color = m.getBg() != 0 ? m.getBg() : ColorResolver.getColor(activity, 2131099831);
                titleView.setBackground(createRoundedBackground(color));
                if (m.gettColor() != -1)
                    titleView.setTextColor(m.gettColor());
                bindTextClick(titleView, m.getId());
                bindTextClick(mbox1, m.getId());
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                //noinspection ClickableViewAccessibility
                imageView.setOnTouchListener(null);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(2131954192));
                titleView.setBackground(createRoundedBackground((ColorResolver.getColor(activity, 2131099831))));
                imageView.setVisibility(View.INVISIBLE);
                bindTextClick(titleView, m.getId());
                bindTextClick(mbox1, m.getId());
                break;
        }
    }

    /**
     * Records the download on the message, puts it in activity.downloadQueue (read by
     * containsMessage, getDownloadPercent and getDownloadIdFor) and starts its progress at 0.
     */
    public void queueDownload(long downloadId, DataSet dataSet) {
        dataSet.setDownloadInfo(conversationType, String.valueOf(dataSet.chatId), downloadId);
        activity.downloadQueue.add(dataSet);
        ChatTransfer.INSTANCE.updateProgress(Long.parseLong(dataSet.getMessageID()), downloadId, 0F, true);
    }

    /**
     * Negative positions and placeholder rows (types 2 and 3) cannot be selected.
     */
    public boolean isSelectable(int position) {
        if (position < 0) {
            return false;
        }
        int type = getItemViewType(position);
        return type != 2 && type != 3;
    }

    public final void forwardMessage2(DataSet item, View view) {
        // Cancels the transfer, using the download ID from activity.downloadQueue.
        ChatTransfer.INSTANCE.cancel(
                activity,
                Long.parseLong(item.getMessageID()),
                getDownloadIdFor(item.getMessageID()),
                getContentUri(),
                getMessageIdColumn()
        );
    }

    /**
     * Adds or removes "-400" rows to match hasHeader2 (start) and hasFooter (end). The start row
     * is handled only for a non-empty list of a screen that is not finishing; the end row is
     * handled in every case.
     */
    public void updateLoadingRow(boolean updateImages) {
        try {
            if (activity != null && !activity.isFinishing() && !messages.isEmpty()) {
                if (hasHeader2) {
                    if (!hasLoadingRow()) {
                        // "-400" marks a placeholder row
                        DataSet loadingMsg = new DataSet();
                        loadingMsg.MessageID = "-400";
                        messages.add(0, loadingMsg);
                    }

                } else if (hasLoadingRow()) {
                    messages.remove(0);
                    // Removing the first row moves the header index down by one, but only when
                    // updateImages is true.
                    if (updateImages && lastBoundPosition > 0) {
                        lastBoundPosition--;
                    }
                }
            }
            if (hasFooter) {
                // The end check uses the view type of the last row, so any type-2 row counts as
                // the placeholder.
                if (!hasTrailingNotice()) {
                    DataSet loadingMsg = new DataSet();
                    loadingMsg.MessageID = "-400";
                    messages.add(loadingMsg);
                }
            } else {
                if (hasTrailingNotice()) {
                    messages.remove(messages.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View types 21 and 27: another sender's text or story row, with a link preview card.
     */
    public class LinkMessageHolder extends BodyMessageHolder {
        public EmojiconTextViewLink messageText;
        public SimpleDraweeView imageView;
        public TextView captionText;

        public LinkMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(2131364406);
            imageView = itemView.findViewById(2131364004);
            captionText = itemView.findViewById(2131364024);
            setupLinkHandler(messageText);
            // The preview card views are found here; a tap on the card opens its link.
            findLinkPreviewCard(itemView);
            if (actionIcon != null)
                actionIcon.setOnClickListener(this::onShareClick);
            if (avatarView != null)
                avatarView.setOnClickListener(this::onImageClick);
            if (avatarBadgeView != null)
                avatarBadgeView.setOnClickListener(this::onAvatarClick);
        }

        private void onShareClick(View v) {
            bubbleLayout.performClick();
        }

        private void onAvatarClick(View v) {
            bubbleLayout.performClick();
        }

        public final void onImageClick(View v) {
            bubbleLayout.performClick();
        }
    }

    /**
     * The base of other senders' rows: the sender picture and name, the time badge and the view
     * counter row.
     */
    public abstract class BodyMessageHolder extends BaseMessageHolder {
        public ConstraintLayout rootLayout;
        public SimpleDraweeView leftImage;
        public SimpleDraweeView rightImage;
        public TextView timeStamp;
        public StrokeTextView badgeView;
        public TextView senderView;
        public ViewGroup bodyContainer;
        public LinearLayout buttonRow;

        public BodyMessageHolder(View itemView) {
            super(itemView);
            bodyContainer = itemView.findViewById(2131363746);
            rootLayout = itemView.findViewById(2131361933);
            leftImage = itemView.findViewById(2131363149);
            rightImage = itemView.findViewById(2131363150);
            senderView = itemView.findViewById(2131364471);
            badgeView = itemView.findViewById(2131364433);
            // Private chats hide the left picture and the sender name; channels show only the
            // right picture. The type is read when the holder is created.
            if (conversationType == ConversationType.PV) {
                leftImage.setVisibility(View.GONE);
                senderView.setVisibility(View.GONE);
            } else if (conversationType == ConversationType.Channel) {
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
            }
            buttonRow = itemView.findViewById(2131363306);
            timeStamp = itemView.findViewById(2131364470);
        }
    }
    public boolean isPure;
    public Pair pair;

    /**
     * A bubble row with a link preview card whose parts forward their taps to the card.
     */
    public class LinkRightHolder2 extends BubbleHolder {
        public EmojiconTextViewLink linkText;
        public SimpleDraweeView linkImage;
        public TextView linkTitle;
        public TextView statusText;

        public LinkRightHolder2(View v) {
            super(v);
            linkText = v.findViewById(2131364406);
            linkImage = v.findViewById(2131364004);
            linkTitle = v.findViewById(2131364024);
            bubbleLayout = v.findViewById(2131363227);
            avatarView = v.findViewById(2131363005);
            avatarBadgeView = v.findViewById(2131363006);
            dateText = v.findViewById(2131363939);
            statusText = v.findViewById(2131364203);
            descriptionView = v.findViewById(2131362549);
            actionIcon = v.findViewById(2131363131);

            if (bubbleLayout != null) bubbleLayout.setOnClickListener(v1 -> openLinkPreview(v1));
            if (actionIcon != null) actionIcon.setOnClickListener(v12 -> onActionIconClick(v12));
            if (avatarView != null) avatarView.setOnClickListener(v13 -> onAvatarClick(v13));
            if (avatarBadgeView != null) avatarBadgeView.setOnClickListener(v14 -> onAvatarBadgeClick(v14));
            setupLinkHandler(linkText);
        }

        private void openLinkPreview(View view) {
            // The message is read at the holder's current position, so the link is the one the row
            // shows now.
            Extra_Data extra_data = ((DataSet) ConversationAdapter.this.messages.get(getBindingAdapterPosition()))
                    .getExtraDataObject();
            if (extra_data.getLinkPreview() != null) {
                AppUtils2.getAppUtils().openLink(
                        ConversationAdapter.this.activity,
                        extra_data.getLinkPreview().getUrl(),
                        ConversationAdapter.this.conversationType.toString(),
                        getChatIdFromActivity()
                );
            }
        }

        private void onActionIconClick(View view) {
            bubbleLayout.performClick();
        }

        private void onAvatarClick(View view) {
            bubbleLayout.performClick();
        }

        private void onAvatarBadgeClick(View view) {
            bubbleLayout.performClick();
        }
    }

    /**
     * A bubble row base with its own name, status icon, body and info views.
     */
    public abstract class BubbleHolder extends BaseMessageHolder {
        public RelativeLayout messageLayout;
        public ImageView avatarIcon;
        public StrokeTextView nameView;
        public ConstraintLayout bubbleLayout2;
        public ViewGroup bodyLayout;
        public View contentView;
        public View bottomRow;
        public TextView dateView;
        public LinearLayout infoLayout;

        public BubbleHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(2131364572);
            avatarIcon = itemView.findViewById(2131363126);
            nameView = itemView.findViewById(2131364433);
            bubbleLayout2 = itemView.findViewById(2131363750);
            bodyLayout = itemView.findViewById(2131363746);
            contentView = itemView.findViewById(2131364160);
            // contentView must exist in the layout, since bottomRow is looked up inside it.
            bottomRow = contentView.findViewById(2131363754);
            dateView = itemView.findViewById(2131364470);
            infoLayout = itemView.findViewById(2131363306);
            // Forward titles are drawn in white on these bubbles.
            if (titleView != null)
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * A card row from another sender; cardLayout holds the card's views.
     */
    public class CardLeftHolder extends BodyMessageHolder {
        public RelativeLayout cardLayout;

        public CardLeftHolder(View v) {
            super(v);
            cardLayout = v.findViewById(2131363624);
        }
    }

    /**
     * The user's own card row; cardLayout holds the card's views.
     */
    public class CardRightHolder extends BubbleHolder {
        public RelativeLayout cardLayout;

        public CardRightHolder(View v) {
            super(v);
            cardLayout = v.findViewById(2131363624);
        }
    }

    /**
     * An image bubble with its caption, progress, state icon and control icon.
     */
    public class ImageRighttMessageHolder extends BubbleHolder {
        public SimpleDraweeView imagePreviewBubble;
        public EmojiconTextViewLink messageText;
        public CircularProgressBar pv;
        public ImageView stateIcon;
        public ImageView controlIcon;
        public TextView progressText;

        public ImageRighttMessageHolder(View v) {
            super(v);
            imagePreviewBubble = v.findViewById(2131363138);
            messageText = v.findViewById(2131364406);
            pv = v.findViewById(2131362822);
            stateIcon = v.findViewById(2131364484);
            controlIcon = v.findViewById(2131361989);
            progressText = v.findViewById(2131364349);
            setupLinkHandler(messageText);
        }
    }

    /**
     * A contact attachment bubble with its divider and contact layout.
     */
    public class ContactRightMessageHolder extends AttachmentPvContainer {
        public View dividerView;
        public LinearLayout contactLayout;

        public ContactRightMessageHolder(View v) {
            super(v);
            dividerView = v.findViewById(2131362406);
            contactLayout = v.findViewById(2131363380);
        }
    }

    /**
     * A video attachment bubble with its image, holder, arrow and overlay.
     */
    public class VideoRightMessageHolder extends AttachmentPvContainer {
        public SimpleDraweeView imageView;
        public View bubbleImageHolder;
        public ImageView arrow;
        public View overlayView;

        public VideoRightMessageHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363068);
            bubbleImageHolder = v.findViewById(2131363667);
            arrow = v.findViewById(2131363045);
            overlayView = v.findViewById(2131364513);
        }
    }

    /**
     * A plain row that holds one image view.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363049);
        }
    }

    /**
     * A call row in a bubble.
     */
    public class RightCallMessageHolder extends BubbleHolder {
        public View callLayout;

        public RightCallMessageHolder(View v) {
            super(v);
            callLayout = v.findViewById(2131362337);
        }
    }

    /**
     * An audio attachment bubble with its image, holder, text and arrow.
     */
    public class AudioRightMessageHolder extends AttachmentPvContainer {
        public SimpleDraweeView imageView;
        public View bubbleImageHolder;
        public TextView imageViewText;
        public ImageView arrow;

        public AudioRightMessageHolder(View v) {
            super(v);
            imageView = v.findViewById(2131363068);
            bubbleImageHolder = v.findViewById(2131363667);
            imageViewText = v.findViewById(2131364434);
            arrow = v.findViewById(2131363045);
        }
    }

    /**
     * An audio attachment from another sender with its image, arrow and holder.
     */
    public class AudioLeftMessageHolder extends BodyAttachmentHolder {
        public TextView imageViewText;
        public SimpleDraweeView imageView;
        public ImageView arrow;
        public View bubbleImageHolder;

        public AudioLeftMessageHolder(View v) {
            super(v);
            imageViewText = v.findViewById(2131364434);
            imageView = v.findViewById(2131363020);
            arrow = v.findViewById(2131363043);
            bubbleImageHolder = v.findViewById(2131363667);
        }
    }

    /**
     * A document attachment bubble with its name, size and file icon.
     */
    public class DocumentRightMessageHolder extends AttachmentPvContainer {
        public View dividerView;
        public LinearLayout fileContain;
        public TextView fileNameText;
        public TextView fileSizeText;
        public ImageView fileIcon;

        public DocumentRightMessageHolder(View v) {
            super(v);
            dividerView = v.findViewById(2131362406);
            fileContain = v.findViewById(2131363380);
            fileNameText = v.findViewById(2131364304);
            fileSizeText = v.findViewById(2131364295);
            fileIcon = v.findViewById(2131363040);
        }
    }

    /**
     * A document attachment from another sender with its name, two size texts and file icon.
     */
    public class DocumentLeftMessageHolder extends BodyAttachmentHolder {
        public LinearLayout fileContain;
        public TextView fileNameText;
        public TextView fileSizeText2;
        public TextView fileSizeText;
        public ImageView fileIcon;

        public DocumentLeftMessageHolder(View v) {
            super(v);
            fileContain = v.findViewById(2131363380);
            fileNameText = v.findViewById(2131364298);
            fileSizeText2 = v.findViewById(2131364293);
            fileSizeText = v.findViewById(2131364294);
            fileIcon = v.findViewById(2131363040);
        }
    }

    /**
     * View type 131, the user's own quiz row: both players' pictures and names.
     */
    public class ProfileMessageHolder extends BubbleHolder {
        public SimpleDraweeView profileLeft;
        public SimpleDraweeView profileRight;
        public TextView leftText;
        public TextView rightText;

        public ProfileMessageHolder(View v) {
            super(v);
            profileLeft = v.findViewById(2131363132);
            profileRight = v.findViewById(2131363133);
            leftText = v.findViewById(2131364157);
            rightText = v.findViewById(2131364158);
            // The content area reports the row's message to emojiHelper, if one is set.
            v.findViewById(2131362470).setOnClickListener(v1 -> onContentClick(v1));
        }

        private void onContentClick(View view) {
            if (emojiHelper != null) {
                emojiHelper.onLikerClick((DataSet) messages.get(getBindingAdapterPosition()));
            }
        }
    }

    /**
     * View type 31: another sender's quiz row, with the same content-area tap as the own row.
     */
    public class ReactionMessageHolder extends BodyMessageHolder {
        public SimpleDraweeView profileLeft;
        public SimpleDraweeView profileRight;
        public TextView leftNameText;
        public TextView rightNameText;

        public ReactionMessageHolder(View v) {
            super(v);
            profileLeft = v.findViewById(2131363132);
            profileRight = v.findViewById(2131363133);
            leftNameText = v.findViewById(2131364157);
            rightNameText = v.findViewById(2131364158);
            v.findViewById(2131362470).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emojiHelper != null) {
                        // The message is read at the holder's current position when tapped.
                        emojiHelper.onLikerClick((DataSet) messages.get(getBindingAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * View type 132, the user's own gift pocket row.
     */
    public class GiftPocketHolder extends BubbleHolder {
        /**
         * Holder-level lock, so the half-second block applies to this row only.
         */
        public boolean clickLocked = false;
        public TextView giftTitle;
        public TextView giftHint;
        public ConstraintLayout giftContainer;
        public EmojiconTextViewLink giftMessage;
        public BahamAnimationView giftImage;

        public GiftPocketHolder(View v) {
            super(v);
            giftTitle = v.findViewById(2131364193);
            giftHint = v.findViewById(2131362880);
            giftContainer = v.findViewById(2131362469);
            giftMessage = v.findViewById(2131363413);
            setupLinkHandler(giftMessage);
            giftImage = v.findViewById(2131363049);
            // Taps are ignored for half a second after one is handled
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickLocked) return;
                    clickLocked = true;
                    if (eventListener != null) {
                        // A pocket without its extra is not opened, but the lock still runs.
                        DataSet f = (DataSet) ConversationAdapter.this.messages.get(getBindingAdapterPosition());
                        Extra_Data extra_data = null;
                        extra_data = f.getExtraDataObject();
                        if (extra_data != null && extra_data.getGiftPocketExtra() != null) {
                            eventListener
                                    .openGiftPocket(extra_data.getGiftPocketExtra().id, extra_data.getGiftPocketExtra());
                        }
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 500L);
                }
            };
            giftImage.setOnClickListener(clickListener);
            giftTitle.setOnClickListener(clickListener);
        }
    }

    /**
     * View type 32: another sender's gift pocket, opened by tapping its image or title.
     */
    public class GiftPocketOpenHolder extends BodyMessageHolder {
        public TextView giftTitle;
        public TextView giftHint;
        public TextView giftMessage;
        public BahamAnimationView giftImage;

        public GiftPocketOpenHolder(View v) {
            super(v);
            giftTitle = v.findViewById(2131364193);
            giftHint = v.findViewById(2131362880);
            giftMessage = v.findViewById(2131363413);
            giftImage = v.findViewById(2131363049);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lock is the adapter's giftOpening, shared by every pocket row until the
                    // coin request answers.
                    if (giftOpening) return;
                    giftOpening = true;
                    DataSet f = (DataSet) messages.get(getBindingAdapterPosition());
                    Extra_Data extra_data = f.getExtraDataObject();
                    if (extra_data != null && extra_data.getGiftPocketExtra() != null) {
                        // animateGiftPocket bounces the image and then requests the coins.
                        ConversationAdapter.this.animateGiftPocket(giftImage, extra_data.getGiftPocketExtra());
                    }
                }
            };
            giftImage.setOnClickListener(clickListener);
            giftTitle.setOnClickListener(clickListener);
        }
    }

    /**
     * Attachment rows of other senders with a caption, progress, state icons and type icon.
     */
    public abstract class BodyAttachmentHolder extends BodyMessageHolder {
        public RelativeLayout attachmentLayout;
        public TextView titleText;
        public TextView subtitleText;
        public SimpleDraweeView previewImage;
        public EmojiconTextViewLink captionText;
        public CircularProgressBar pv;
        public ImageView stateIcon;
        public ImageView controlIcon;
        public TextView progressText;
        public TextView infoText;
        public ImageView typeIcon;
        public RelativeLayout captionLayout;
        public View dividerView;

        public BodyAttachmentHolder(View v) {
            super(v);
            attachmentLayout = v.findViewById(2131361929);
            titleText = v.findViewById(2131364292);
            subtitleText = v.findViewById(2131364298);
            previewImage = v.findViewById(2131363042);
            captionText = v.findViewById(2131364406);
            pv = v.findViewById(2131362822);
            stateIcon = v.findViewById(2131364484);
            controlIcon = v.findViewById(2131361989);
            progressText = v.findViewById(2131364349);
            infoText = v.findViewById(2131364296);
            typeIcon = v.findViewById(2131363066);
            captionLayout = v.findViewById(2131362171);
            dividerView = v.findViewById(2131362406);
            // The caption gets the link modes of this conversation type.
            setupLinkHandler(captionText);
        }
    }

    /**
     * The user's own attachment rows with a caption, progress, state icons and type icon.
     */
    public abstract class AttachmentPvContainer extends BubbleHolder {
        public RelativeLayout attachmentLayout;
        public TextView titleText;
        public SimpleDraweeView previewImage;
        public EmojiconTextViewLink captionText;
        public TextView subtitleText;
        public TextView infoText;
        public ImageView stateIcon;
        public ImageView controlIcon;
        public TextView progressText;
        public CircularProgressBar pv;
        public ImageView typeIcon;
        public RelativeLayout captionLayout;

        public AttachmentPvContainer(View v) {
            super(v);
            attachmentLayout = v.findViewById(2131361930);
            titleText = v.findViewById(2131364265);
            previewImage = v.findViewById(2131363044);
            captionText = v.findViewById(2131364406);
            // The caption gets the link modes of this conversation type.
            setupLinkHandler(captionText);
            subtitleText = v.findViewById(2131364299);
            infoText = v.findViewById(2131364297);
            stateIcon = v.findViewById(2131364484);
            controlIcon = v.findViewById(2131361989);
            progressText = v.findViewById(2131364349);
            pv = v.findViewById(2131362822);
            typeIcon = v.findViewById(2131363066);
            captionLayout = v.findViewById(2131362171);
        }
    }

    /**
     * Incoming attachment rows (audio, media, document): the caption, the transfer progress and
     * the audio player views. A given bubble container replaces the one found in the layout.
     */
    public abstract class AttachmentMessageHolder extends BodyMessageHolder {
        public EmojiconTextViewLink captionText;
        public TextView timeText;
        public View progressLayout;
        public View progressContainer;
        public View downloadContainer;
        public CircularProgressBar progressView;
        public CircularProgressBar downloadProgress;
        public TextView progressText;
        public ImageView cancelButton;
        public ImageView retryButton;
        public ImageView actionButton;
        public SimpleDraweeView coverImage;
        public ImageView audioPlayButton;
        public SeekBar audioSeekBar;
        public TextView audioDurationText;
        public TextView audioProgressText;
        public TextView audioTitleText;
        public TextView audioArtistText;
        public TextView fileNameText;
        public TextView fileSizeText;
        public TextView extensionText;
        public EmojiconTextViewLink messageText;

        public AttachmentMessageHolder(View itemView, ViewGroup container) {
            super(itemView);
            // A given container replaces bodyContainer, which is what the selection highlight
            // paints.
            if (container != null) bodyContainer = container;
            captionText = itemView.findViewById(R.id.captionText);
            timeText = itemView.findViewById(R.id.timeText);
            progressLayout = itemView.findViewById(R.id.progressLayout);
            progressContainer = itemView.findViewById(R.id.progressContainer);
            downloadContainer = itemView.findViewById(R.id.downloadContainer);
            progressView = itemView.findViewById(R.id.progressView);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);
            progressText = itemView.findViewById(R.id.progressText);
            cancelButton = itemView.findViewById(R.id.cancelButton);
            retryButton = itemView.findViewById(R.id.retryButton);
            actionButton = itemView.findViewById(R.id.actionButton);
            coverImage = itemView.findViewById(R.id.coverImage);
            audioPlayButton = itemView.findViewById(R.id.audioPlayButton);
            audioSeekBar = itemView.findViewById(R.id.audioSeekBar);
            audioDurationText = itemView.findViewById(R.id.audioDurationText);
            audioProgressText = itemView.findViewById(R.id.audioProgressText);
            audioTitleText = itemView.findViewById(R.id.audioTitleText);
            audioArtistText = itemView.findViewById(R.id.audioArtistText);
            fileNameText = itemView.findViewById(R.id.fileNameText);
            fileSizeText = itemView.findViewById(R.id.fileSizeText);
            extensionText = itemView.findViewById(R.id.extensionText);
            messageText = itemView.findViewById(R.id.messageText);
            // Only a caption that exists gets link handling, since the layouts differ.
            if (captionText != null)
                setupLinkHandler(captionText);
        }
    }

    /**
     * Outgoing document-like rows (card, file, audio): the caption, the description, the transfer
     * progress and the audio player views.
     */
    public abstract class DocumentMessageHolder extends BaseBubbleHolder {
        public EmojiconTextViewLink captionText;
        public EmojiconTextViewLink messageText;
        public TextView descriptionText;
        public TextView timeText;
        public CircularProgressBar progressView;
        public CircularProgressBar downloadProgress;
        public CircularProgressBar documentProgress;
        public TextView progressText;
        public ImageView cancelButton;
        public ImageView retryButton;
        public ImageView playIcon;
        public ImageView thumbIcon;
        public SimpleDraweeView coverImage;
        public ImageView audioPlayButton;
        public SeekBar audioSeekBar;
        public TextView audioDurationText;
        public TextView audioProgressText;
        public TextView audioTitleText;
        public TextView audioArtistText;

        public DocumentMessageHolder(View itemView) {
            super(itemView);
            captionText = itemView.findViewById(R.id.captionText);
            messageText = itemView.findViewById(R.id.messageText);
            descriptionText = itemView.findViewById(R.id.descriptionText);
            timeText = itemView.findViewById(R.id.timeText);
            progressView = itemView.findViewById(R.id.progressView);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);
            documentProgress = itemView.findViewById(R.id.documentProgress);
            progressText = itemView.findViewById(R.id.progressText);
            cancelButton = itemView.findViewById(R.id.cancelButton);
            retryButton = itemView.findViewById(R.id.retryButton);
            playIcon = itemView.findViewById(R.id.playIcon);
            thumbIcon = itemView.findViewById(R.id.thumbIcon);
            coverImage = itemView.findViewById(R.id.coverImage);
            audioPlayButton = itemView.findViewById(R.id.audioPlayButton);
            audioSeekBar = itemView.findViewById(R.id.audioSeekBar);
            audioDurationText = itemView.findViewById(R.id.audioDurationText);
            audioProgressText = itemView.findViewById(R.id.audioProgressText);
            audioTitleText = itemView.findViewById(R.id.audioTitleText);
            audioArtistText = itemView.findViewById(R.id.audioArtistText);
            // Only a caption that exists gets link handling, since the layouts differ.
            if (captionText != null)
                setupLinkHandler(captionText);
        }
    }

    /**
     * Outgoing link row: the message text in its bubble and the link preview (title, image, text).
     */
    public class LinkMessageHolder2 extends BaseBubbleHolder {
        public EmojiconTextViewLink messageText;
        public View textBubble;
        public TextView linkTitle;
        public SimpleDraweeView linkImage;
        public EmojiconTextViewLink linkText;

        public LinkMessageHolder2(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.messageText);
            textBubble = itemView.findViewById(R.id.textBubble);
            linkTitle = itemView.findViewById(R.id.linkTitle);
            linkImage = itemView.findViewById(R.id.linkImage);
            linkText = itemView.findViewById(R.id.linkText);
            // The message text gets the link modes of this conversation type.
            setupLinkHandler(messageText);
            // The preview card views are found here; a tap on the card opens its link.
            findLinkPreviewCard(itemView);
        }
    }

    /** The reaction set by a reaction payload plays its animation once the bind pass is over. */
    public final void onReactionUpdated(int position) {
        // The payload reaches onBindViewHolder, which only plays the reaction animation for it.
        notifyItemChanged(position, "animateReaction");
    }

    /**
     * Shows a stored link preview in the row's preview card: site name, title and description
     * (each hidden when empty), the small image and, for image and video previews, the large one.
     * App links of the Post and Unknown kinds show no small image.
     */
    public final void showLinkPreviewCard(BaseMessageHolder holder, LinkPreview linkPreview, int position) {
        // Rows without a card do nothing.
        if (holder.bubbleLayout == null) return;
        holder.bubbleLayout.setVisibility(View.VISIBLE);
        // Long presses on any part of the card go to the screen like long presses on the row.
        holder.bubbleLayout.setOnLongClickListener(v -> onItemLongClick(position, v));
        if (holder.actionIcon != null) holder.actionIcon.setVisibility(View.GONE);
        bindPreviewText(holder.dateText, linkPreview.getSiteName(), position);
        bindPreviewText(holder.dateView, linkPreview.getTitle(), position);
        bindPreviewText(holder.descriptionView, linkPreview.getDescription(), position);
        String url = linkPreview.getUrl() == null ? "" : linkPreview.getUrl();
        // App links are recognised by the loader and get their kind parsed for the badge.
        boolean isBaham = getActionPanel().isBahamUrl(url);
        BahamUrlType urlType = isBaham ? getActionPanel().parseUrlType(url) : null;
        // App links count as having a small image even without a small-image URL, so their picture
        // loads with an empty address and carries the badge of their kind.
        boolean hasSmallImage = !TextUtils.isEmpty(linkPreview.getSmallImageUrl()) || isBaham;
        if (hasSmallImage && !(urlType instanceof BahamUrlType.Post) && !(urlType instanceof BahamUrlType.Unknown)) {
            bindPreviewImage(holder.avatarView, linkPreview.getSmallImageUrl(), isBaham, urlType, position);
        } else if (holder.avatarView != null) {
            holder.avatarView.setVisibility(View.GONE);
        }
        if (linkPreview.getMediaType() != null && !TextUtils.isEmpty(linkPreview.getImageUrl())) {
            // Only image and video previews show the large picture, and only video previews show
            // the action icon over it.
            if (linkPreview.getMediaType() == MediaTypes.Image || linkPreview.getMediaType() == MediaTypes.Video) {
                bindPreviewImage(holder.avatarBadgeView, linkPreview.getImageUrl(), false, urlType, position);
                if (holder.actionIcon != null)
                    holder.actionIcon.setVisibility(linkPreview.getMediaType() == MediaTypes.Video ? View.VISIBLE : View.GONE);
            }
        } else if (holder.avatarBadgeView != null) {
            holder.avatarBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty value hides the text view; a present one shows it and takes long presses.
     */
    private void bindPreviewText(TextView view, String value, int position) {
        if (view == null) return;
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(value);
        view.setOnLongClickListener(v -> onItemLongClick(position, v));
    }

    /** An app link's image carries the badge of its kind (profile, channel, group, post). */
    private void bindPreviewImage(SimpleDraweeView view, String imageUrl, boolean isBaham, BahamUrlType urlType, int position) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        view.setOnLongClickListener(v -> onItemLongClick(position, v));
        // A missing URL loads an empty address.
        view.setImageURI(TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
        if (isBaham && urlType != null) {
            setProfileBadge(view, true, urlType);
        }
    }

    /**
     * The fixed part of an audio row: the title (the file's, else hidden), the artist or else the
     * file size, the duration and the time. The seek bar starts at zero unless this message is the
     * one playing. The caption goes through bindLinkPreview as on the other media rows.
     */
    public final void bindAudioViews(SeekBar seekBar, TextView durationText, TextView progressText, TextView timeText,
                                     TextView titleText, TextView artistText, EmojiconTextViewLink captionText,
                                     DataSet message, boolean hasExtraData, boolean isPlaying, boolean isOutgoingRow, int position) {
        // The extra is read only when hasExtraData is true; without it the artist is replaced by
        // the file size.
        Extra_Data extra = hasExtraData ? message.getExtraDataObject() : null;
        if (titleText != null) {
            String title = message.getFileTitle();
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title == null ? "" : title);
        }
        if (artistText != null) {
            if (extra != null && extra.getMusicInfo() != null && !TextUtils.isEmpty(extra.getMusicInfo().getArtist())) {
                artistText.setText(extra.getMusicInfo().getArtist());
            } else {
                artistText.setText(FormatUtils.formatFileSize(message.getFileSize() == null ? 0L : message.getFileSize()));
            }
        }
        if (durationText != null) {
            durationText.setText(AppUtils2.getInstance().formatDuration(message.getFileLength() == null ? 0L : message.getFileLength(), true));
        }
        // The played time and the seek bar are reset only when the message is not playing, so a
        // playing row keeps its progress.
        if (progressText != null && !isPlaying) {
            progressText.setText(AppUtils2.getInstance().formatDuration(0L, true));
        }
        if (timeText != null) {
            setTimeText(timeText, message.getHourTime());
        }
        if (seekBar != null && !isPlaying) {
            seekBar.setProgress(0);
        }
        if (captionText != null) {
            bindLinkPreview(captionText, message, null, hasExtraData, isOutgoingRow, position);
        }
    }

    /** The video row's length and size (the size only when known) and its time. */
    public final void bindVideoInfo(MediaHolder holder, DataSet dataSet) {
        // A missing length or size counts as 0; a size of 0 leaves only the duration in the text.
        long length = dataSet.getFileLength() == null ? 0L : dataSet.getFileLength();
        long size = dataSet.getFileSize() == null ? 0L : dataSet.getFileSize();
        String info = AppUtils2.getInstance().formatDuration(length, true);
        if (size != 0L) {
            info = String.format("%s %s", info, AppHelper.formatFileSize(size));
        }
        // The duration view is declared as a View and written only when it is a TextView.
        if (holder.durationView instanceof TextView) {
            ((TextView) holder.durationView).setText(info);
        }
        if (holder.timeText != null) {
            setTimeText(holder.timeText, dataSet.getHourTime());
        }
    }

    /** The user's own round video plays from its local copy when there is one, else from its address. */
    public final void onAudioClicked(DataSet message, View view) {
        // An empty local path plays _Pic instead.
        String path = ChatTransfer.INSTANCE.localPath(activity, message);
        playOrPauseAudio(TextUtils.isEmpty(path) ? message.get_Pic() : path, message, true);
    }

    /**
     * Clears the icon's listener in every case; the queued-download cancel is not kept.
     */
    public final boolean updateUploadStatus(RecyclerView.ViewHolder holder, DataSet message, boolean clickMode) {
        return bindUploadStatus(holder, message, clickMode, false);
    }

    /**
     * Shows the upload or download state of an outgoing attachment row. Returns true when it set
     * one: an upload is running (progress, and a tap cancels it) or the media is not on the device
     * (the download button, unless the video was removed). Returns false when the row shows its
     * normal content.
     */
    public final boolean bindUploadStatus(RecyclerView.ViewHolder holder, DataSet message, boolean clickMode, boolean keepIconListener) {
        // FileMessageHolder rows use their download, progress and retry views; every other holder
        // must be a DocumentMessageHolder, else the cast throws. Video and round-video rows also
        // get their bubble as a second tap target.
        View overlayView = null;
        ImageView statusIcon;
        CircularProgressBar progressBar;
        ImageView downloadButton;
        if (holder instanceof FileMessageHolder) {
            FileMessageHolder fileHolder = (FileMessageHolder) holder;
            statusIcon = fileHolder.downloadIcon;
            progressBar = fileHolder.progressBar;
            downloadButton = fileHolder.retryIcon;
        } else {
            DocumentMessageHolder documentHolder = (DocumentMessageHolder) holder;
            statusIcon = documentHolder.cancelButton;
            progressBar = documentHolder.progressView;
            downloadButton = documentHolder.retryButton;
            if (holder instanceof ContactMessageHolder) {
                overlayView = ((ContactMessageHolder) holder).bubbleView;
            } else if (holder instanceof AudioMessageViewHolder) {
                overlayView = ((AudioMessageViewHolder) holder).bubbleView;
            }
        }
        // A layout without one of the three views shows nothing and returns false.
        if (statusIcon == null || progressBar == null || downloadButton == null) return false;
        downloadButton.setVisibility(View.GONE);
        long messageId = Long.parseLong(message.getMessageID());
        Integer tracked = UploadProgressTracker.getProgressMap().get(messageId);
        // A message missing from the progress map counts as -1, which is not a running upload.
        int uploadProgress = tracked == null ? -1 : tracked;
        // keepIconListener keeps the icon's listener, such as a download's cancel, when no upload
        // runs.
        if (!keepIconListener) {
            statusIcon.setOnClickListener(null);
        }
        if (overlayView != null) {
            overlayView.setOnClickListener(null);
        }
        // 0 to 100 is a running upload; 101 (done), -1 (cancelled) and -2 (failed) are not.
        if (uploadProgress >= 0 && uploadProgress <= 100) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(cancelDrawable);
            progressBar.setProgress(uploadProgress);
            // Cancelling writes -1 into the tracker for this message.
            View.OnClickListener cancelUpload = v -> UploadProgressTracker.update(messageId, -1, null);
            statusIcon.setOnClickListener(cancelUpload);
            if (overlayView != null) {
                overlayView.setOnClickListener(cancelUpload);
            }
            return true;
        }
        // A message with no real media URL and a delivery state of 0 gets a download button,
        // unless its video was removed.
        if (message.getRealMediaUrl().isEmpty() && message.getJokeDeliver() == 0) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            if (!message.isVideoRemoved) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setImageDrawable(downloadDrawable);
                downloadButton.setOnClickListener(v -> actionListener.onPermissionResult(Permission.WRITE_MEDIA,
                        granted -> startUploadRowDownload(message, progressBar, granted)));
            } else {
                downloadButton.setOnClickListener(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs with the permission answer; only a real download ID shows the progress at 0.
     */
    private void startUploadRowDownload(DataSet message, CircularProgressBar progressBar, boolean granted) {
        if (!granted) return;
        long downloadId = ChatTransfer.INSTANCE.enqueue(activity, message, getContentUri(), getMessageIdColumn());
        if (downloadId != -1) {
            queueDownload(downloadId, message);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
    }

    /** The message body follows the multi-selection: a selected message's body is highlighted. */
    public final void bindMessageBody(ViewGroup body, DataSet message) {
        // Rows without a body container are skipped.
        if (body != null) {
            applySelectionState(body, message);
        }
    }

    /** A shared story opens through its link, which the server gives for the story's id. */
    public final void onTextClick(String storyId, View view) {
        // An empty story ID does nothing; otherwise the loading dialog shows until the link
        // arrives or the request fails.
        if (TextUtils.isEmpty(storyId)) return;
        progressDialog.show();
        ApiService.INSTANCE.getStoryLink(storyId).subscribe(activity,
                result -> openStoryLink((TextHolder) result),
                new ConversationRefreshErrorHandler(this));
    }

    public final void openStoryLink(TextHolder response) {
        // A finishing screen ignores the answer and leaves the dialog as it is.
        if (activity == null || activity.isFinishing()) return;
        progressDialog.dismiss();
        if (response.isChecked()) {
            AppHelper.showJsonResultDialog(activity, response.getText(), null, null);
            return;
        }
        // The link is read from the response's "link" field and opened through LinkActivity.
        String link = AppHelper.parseReturnString(response.getText(), "link");
        AppUtils2.getAppUtils().openLink(activity, LinkActivity.createLink(link), null, null);
    }

    /**
     * The message ID passed to the last selectItem call.
     */
    private String selectedMessageId;

    /** Whether messageId is the message selected last time; it becomes the selected one. */
    public final boolean hasSameSelection(int position, String messageId) {
        // A null ID never counts as the same; whatever is passed becomes the stored ID.
        boolean same = messageId != null && messageId.equals(selectedMessageId);
        selectedMessageId = messageId;
        return same;
    }

    /** The deleted messages leave the list. */
    public final void handleDeleteResult(ChatMsgDbResult result) {
        // Each deleted message is found by ID and removed with its own notification; IDs not in
        // the list are skipped.
        for (MessageDbAction.Delete action : result.getDeleted()) {
            if (action.getMessageId() == null) continue;
            int index = indexOfMessage(String.valueOf(action.getMessageId()));
            if (index >= 0) {
                messages.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Static bridges that the request callbacks and error handlers call with the adapter.
     */
    public static void onGroupProfileLoaded(ConversationAdapter adapter, TextHolder response) {
        adapter.showGroupProfile(response);
    }

    public static void onChannelProfileLoaded(ConversationAdapter adapter, SimpleForwardData data, TextHolder response) {
        adapter.showChannelProfile(data, response);
    }

    /** The removal of a member answered: the dialog closes and the server's message, if any, shows. */
    public static void onChatMessageLoaded(ConversationAdapter adapter, TextHolder response) {
        // A finishing screen ignores the answer.
        chatActivity activity = adapter.activity;
        if (activity == null || activity.isFinishing()) return;
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
        if (response != null && !TextUtils.isEmpty(response.getText())) {
            AppHelper.showJsonResultDialog(activity, response.getText(), null, null);
        }
    }

    public static void onSendError(ConversationAdapter adapter, Throwable error) {
        // Forwards to onGroupProfileError.
        adapter.onGroupProfileError(error);
    }

    public static void onLoadError(ConversationAdapter adapter, Throwable error) {
        // Forwards to onChannelProfileError.
        adapter.onChannelProfileError(error);
    }

    public static void onFetchError(ConversationAdapter adapter, Throwable error) {
        // The adapter's dialog closes here and the activity's dialog in showHttpError.
        adapter.progressDialog.dismiss();
        adapter.showHttpError(error);
    }

    public static void onGiftError(ConversationAdapter adapter, GiftPocketModel giftPocket, Throwable error) {
        // Forwards to onGiftPocketError, which clears the open lock.
        adapter.onGiftPocketError(giftPocket, error);
    }

    public static void dismissError(Throwable error) {
        // A null error is ignored.
        if (error != null) error.printStackTrace();
    }

    // Errors here are intentionally ignored.
    public static void ignoreError(Throwable error) {
    }

    public static void showErrorToast(View view, Throwable error) {
        // The toast uses the tapped view's context.
        mToast.ShowHttpError(view.getContext());
    }
}
