/*
 * Runs the screen of a one-to-one chat: it reads the peer from the launching intent, loads that
 * chat's rows from the private-message content provider through a CursorLoader, parses each cursor
 * on a single background thread and applies the rows to a PrivateConversationAdapter on the main
 * thread. Paging state (pageSize, lastOrder, jumpOrder, jumpMode, loadingOlder, loadingNewer) is
 * set by scrolling, search and unread jumps, read by prepareQuery and onCreateLoader, and reset by
 * handleIntent and onReloadRequested. A negative peer id marks a secret chat, which adds
 * self-destruct timers, a request handshake, FLAG_SECURE and hidden notices. Block, delete and
 * request states swap the input bar for a banner, driven by repository queries, EventBus events
 * and server replies. Selection, message menus, reports, quizzes and mute run from row taps, an
 * action mode and the toolbar menu.
 */
package ir.melvono.baham.ui.conversation;

import util.MediaUrls;
import app.config.ReleaseOptions;
import powermenu.ListItem;
import powermenu.PowerMenuItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.NetworkStatus;
import app.api.ResponseCallback;

import avatar.AvatarLoader;

import badge.BadgeUpdater;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.chat.ApiServices;
import chat.OpenChatTracker;

import app.chat.actions.ChatActions;

import app.chatroom.ui.UserChatRoomUi;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.metrics.AddTrace;
import com.microsoft.clarity.Clarity;

import androidx.core.content.ContextCompat;

import app.dialog.MessageDialog;
import app.dialog.ReactionDialog;
import app.dialog.WindowInsetsHelper;

import events.EventBus;

import jalsabex.UnlimitedPlayDialog;

import app.promo.QuizZoneFragment;

import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.helpers.DebugFlags;
import app.helpers.LayoutParamsFactory;
import app.helpers.Logger;
import app.helpers.UserSession;


import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.BahamChatState;
import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.FileType;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.enums.NoticeMedia;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.BlockPacket;
import ir.melvono.baham.model.ChatRequestType;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.ForwardData;
import ir.melvono.baham.model.Info;
import ir.melvono.baham.model.MessageBuilder;
import ir.melvono.baham.model.MessageInfo;
import ir.melvono.baham.model.NotificationSettingItem;
import ir.melvono.baham.model.PendingRequestData;
import ir.melvono.baham.model.PendingRequestType;
import ir.melvono.baham.model.QuizGame;
import ir.melvono.baham.model.Reaction;
import ir.melvono.baham.model.ReactionMessage;
import ir.melvono.baham.model.ScrollMessageData;
import ir.melvono.baham.model.SearchChannelResponse;
import ir.melvono.baham.model.SeenBody;
import ir.melvono.baham.model.SelfDestructionTime;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.User;
import ir.melvono.baham.model.UserStatusUi;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.RecyclerClickSupport;
import listeners.MessageClickListener;
import ir.melvono.baham.tools.realtimeblur.RealtimeBlurView;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.conversation.channel.classes.MediaData;
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest;
import ir.melvono.baham.ui.game.QuizZoneActivity;
import ir.melvono.baham.ui.game.SelectQuizCategory;
import ir.melvono.baham.ui.game.models.GameStatus;
import ir.melvono.baham.ui.media.VideoPlayer;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileResult;
import ir.melvono.baham.ui.test.XmppLogActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.MediaController;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.components.ChatActivityEnterView;
import ir.melvono.baham.util.components.ChatEnterViewDelegateDefaults;
import ir.melvono.baham.util.emoji.popup.EmojiPopup;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.loader.app.LoaderManager;

import app.ui.viewext.MapperExtensionsKt;

import app.notification.NotificationHelper;

import app.admin.menu.NotificationSettingDialog;
import app.preferences.ScrollPositionStore;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONObject;

import app.database.rangesync.PendingRequestQueue;

import app.callback.PermissionCallback;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import kotlin.Unit;

import app.preferences.AppPreferences;

import app.profile.model.ProfileUiModel;

import video.UploadCallback;

import app.database.ChatRepository;

import roundvideo.RoundVideoView;

import app.sticker.list.StickerAdapter;

import sticker.suggestion.StickerSuggestionItem;

import app.pricing.StickerSync;

import swipe.SwipeReplyCallback;

import chat.send.SendMessageUseCase2;
import chat.send.UserStatusUseCase;

@AddTrace(name = "Use_PV")
public class PrivateMessage_Activity extends chatActivity implements LoaderManager.LoaderCallbacks, MessageClickListener {
    /**
     * Static, so it is shared by every instance and outlives this one; handleIntent sets it to
     * peerId at its end, so it names the private chat most recently opened here.
     */
    public static String activeChatId = "0";
    /**
     * Static selection flag: set true when a long press starts the action mode, cleared in
     * SelectionCallback.onDestroyActionMode and in handleIntent when another chat opens.
     */
    public static boolean selectionMode;
    /**
     * Parallel to selectedMessages: index i of both lists refers to the same message, and
     * onItemClicked removes one entry from each by the same index, so every add or remove must
     * touch both lists together.
     */
    public static List selectedMessageIds = new ArrayList<>();
    public static ArrayList selectedMessages = new ArrayList<>();
    /**
     * Static mirror of selfDestructTime, written by setSelfDestruct; isSelfDestructionActive reads
     * it, and an id above -1 means a timer is set.
     */
    public static SelfDestructionTime globalSelfDestructTime = new SelfDestructionTime();
    /**
     * Static copy of secretChat, written beside it in handleIntent each time a new chat opens.
     */
    public static boolean isSecretChatActive = false;
    public SimpleDraweeView avatarView;
    public LoadingDialog gameLoadingDialog;
    public AppCompatImageView lockIcon;
    /**
     * The pending restore of the status line posted by updateChatState; it is removed before each
     * new state so only the latest restore can run.
     */
    public Runnable hideStatusRunnable;
    public String userName;
    /**
     * Reset to 0 whenever handleIntent switches to another chat.
     */
    public long lastSeenTime;
    /** Order and id of the message a jump targets; -1 when no jump is pending. */
    public long jumpOrder = -1L;
    public long jumpMessageId;
    /**
     * Set by onScrolled when the last row is reached in jump mode; applyMessages reads it to skip
     * auto-scroll and clears it after each apply.
     */
    public boolean loadingNewer;
    /**
     * Set by onScrolled before an older page is queried; applyMessages uses it to keep the same
     * row on screen after older rows are put above it, then clears it.
     */
    public boolean loadingOlder;
    /**
     * When true, the row a jump lands on is highlighted with searchText; applyMessages sets it
     * back to true at its end, so only the jump prepareConversation starts runs without a
     * highlight.
     */
    public boolean highlightTarget;
    public boolean attachMenuOpen;
    /**
     * True when the chat was opened at a search target; shouldScrollToEnd then returns false so
     * the target itself is scrolled to.
     */
    public boolean openedFromSearch;
    /**
     * In jump mode, true while rows newer than the loaded window may exist; it keeps auto-scroll
     * off and lets scrolling to the top load more.
     */
    public boolean hasNewerMessages;
    public boolean activityVisible;
    /**
     * While true, applyMessages doesn't pull the list to the end; every apply clears it.
     */
    public boolean scrollLocked;
    public boolean bottomSheetOpen;
    public boolean scrollPending;
    /**
     * When true, applyMessages queries again right after it has scrolled to a jump target.
     */
    public boolean reloadAfterJump;
    /** The first launch extras seen; a later intent gets them back. */
    public Bundle savedExtras;
    /**
     * Order of the newest row a jump-mode page loaded, kept by setLastLoadedOrder; null until such
     * a page arrives.
     */
    public String lastOrderMark;
    public BottomSheetBehavior bottomSheetBehavior;
    /** Cursor parsing runs here, one at a time, off the main thread. */
    public final ExecutorService chatQueue = Executors.newSingleThreadExecutor();
    /**
     * The selection action mode; non-null while selection is running and finished by
     * clearSelection, by a long press in selection and by the SelectionCallback actions.
     */
    public ActionMode actionMode;
    /** What the conversation adapter asks of this screen (as the channel screen answers it). */
    public final ConversationAdapter.ActionListener adapterCallbacks = new ConversationAdapter.ActionListener() {
        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public void clearSelection() {
            if (actionMode != null) {
                actionMode.finish();
            }
        }

        @Override
        public void downloadMedia(String k, String txtID, boolean shouldDismiss) {
            openLink(k);
        }

        @Override
        public void onPermissionResult(Permission permission, PermissionCallback callback) {
            requestPermission(permission, callback);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFileReady(File file, int eventType, String mediaKey, boolean shouldShowDialog) {
        }
    };

    public ItemTouchHelper itemTouchHelper;
    public TextView nameView;
    public RelativeLayout headerLayout;
    public View inputBar;
    public View blockedLayout;
    public Toolbar toolbar;
    public TextView statusView;
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started; profile edits come back through onProfileResult.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onProfileResult(result));
    /** The attach button's picker (the system's file picker), registered with the activity as activityResultLauncher is. */
    public final RequestPermissionHelper attachPicker = PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.READ_MEDIA_IMAGES);
    /**
     * The chat id as text: negative for a secret chat, the user's own id for the self chat, "0"
     * until handleIntent reads the "userid" extra.
     */
    public String peerId = "0";
    /**
     * Row count prepareQuery passes to the start-order query; scrolling near the top grows it by
     * 50, and a new chat, search end or reload sets it back to 50.
     */
    public int pageSize = 50;
    /**
     * 0 for a normal chat, 1 once showBlockedLayout runs and 2 once showBlockedMeLayout runs;
     * isBlockedState is true for any value but 0.
     */
    public int blockState = 0;
    /**
     * One past the last visible adapter position at the start of the last apply; applyMessages
     * uses it to keep the same row on screen after older rows are prepended.
     */
    public int visibleEndPosition = 0;
    public String avatarUrl = "";
    /**
     * The last-seen text the status line returns to after a transient state such as composing.
     */
    public String lastOnlineText = "";
    /**
     * True until the first applyMessages; only that first apply may trade a jump to the first
     * unread row for a scroll to the end.
     */
    public boolean firstLoad = true;
    /**
     * Snapshot of isMuted taken when the overflow menu opens; the mute entry flips the chat from
     * this snapshot.
     */
    public boolean muted = false;
    /**
     * The timer picked for this chat; setSelfDestruct and confirmSelfDestruct write it and
     * showDurationPicker opens on its index in selfDestructOptions.
     */
    public SelfDestructionTime selfDestructTime = new SelfDestructionTime();
    public boolean secretChat = false;
    public boolean selfChat = false;
    /**
     * The picker rows in order: the picker value is the index into this list. The first entry has
     * id -1, the value isSelfDestructionActive and showSelfDestructionTime treat as no timer.
     */
    public final List selfDestructOptions = new ArrayList() {
        {
            add(new SelfDestructionTime(-1, "\u063a\u06cc\u0631\u0641\u0639\u0627\u0644", -1));
            add(new SelfDestructionTime(2, "3 \u062b\u0627\u0646\u06cc\u0647", 3));
            add(new SelfDestructionTime(3, "4 \u062b\u0627\u0646\u06cc\u0647", 4));
            add(new SelfDestructionTime(4, "5 \u062b\u0627\u0646\u06cc\u0647", 5));
            add(new SelfDestructionTime(5, "6 \u062b\u0627\u0646\u06cc\u0647", 6));
            add(new SelfDestructionTime(6, "7 \u062b\u0627\u0646\u06cc\u0647", 7));
            add(new SelfDestructionTime(7, "8 \u062b\u0627\u0646\u06cc\u0647", 8));
            add(new SelfDestructionTime(8, "9 \u062b\u0627\u0646\u06cc\u0647", 9));
            add(new SelfDestructionTime(9, "10 \u062b\u0627\u0646\u06cc\u0647", 10));
            add(new SelfDestructionTime(10, "11 \u062b\u0627\u0646\u06cc\u0647", 11));
            add(new SelfDestructionTime(11, "12 \u062b\u0627\u0646\u06cc\u0647", 12));
            add(new SelfDestructionTime(12, "13 \u062b\u0627\u0646\u06cc\u0647", 13));
            add(new SelfDestructionTime(13, "14 \u062b\u0627\u0646\u06cc\u0647", 14));
            add(new SelfDestructionTime(14, "15 \u062b\u0627\u0646\u06cc\u0647", 15));
            add(new SelfDestructionTime(15, "30 \u062b\u0627\u0646\u06cc\u0647", 30));
            add(new SelfDestructionTime(16, "1 \u062f\u0642\u06cc\u0642\u0647", 60));
            add(new SelfDestructionTime(17, "1 \u0633\u0627\u0639\u062a", 3600));
            add(new SelfDestructionTime(18, "1 \u0631\u0648\u0632", 86400));
            add(new SelfDestructionTime(19, "1 \u0647\u0641\u062a\u0647", 604800));
        }
    };
    /**
     * Runs the delayed status restore; handleIntent replaces it with a new handler per chat and
     * onDestroy sets it to null after removing the pending restore.
     */
    public Handler messageHandler = new Handler();
    /**
     * The overflow menu last shown; onMenuItemClicked dismisses it after acting on an item.
     */
    public ListItem popupMenu = null;
    /**
     * Guards the secret-chat request: sendSecretChatRequest sends at most once while this stays
     * true; loadChatRequestSent fills it from the repository.
     */
    public boolean chatRequestSent = false;
    /**
     * Lower JokeOrder bound onCreateLoader queries from; "0" or empty makes prepareQuery compute a
     * fresh start from the repository first.
     */
    public String lastOrder = "0";
    /**
     * True while the chat waits on a chat request; taps, long presses, the full menu and the reply
     * option are held back while it is set.
     */
    public boolean requestPending = false;
    /**
     * The first value of the repository's chat-request state; while true the input bar is hidden
     * and taps are ignored.
     */
    public boolean isBlocked = false;
    public ResponseCallback resultListener = result -> onReportResult((TextHolder) result);
    public ErrorCallback errorCallback = this::onReportError;
    /**
     * True when the last parsed cursor gave no message list; scheduleRefresh and notifyRefresh
     * then ask for another query two seconds later.
     */
    public boolean loadingMore = false;
    /**
     * Makes checkChatRequest run at most once per chat from applyMessages; handleIntent resets it
     * for a new chat.
     */
    public boolean requestChecked = false;
    /**
     * Lock shared by checkChatRequest and onChatAccepted, so one doesn't change isBlocked and the
     * input views while the other runs.
     */
    public final Object statusLock = new Object();
    /**
     * Set by showDeletedLayout; onResume shows the deleted banner again instead of re-reading the
     * block state, and several menu entries are hidden while it is set.
     */
    public boolean deletedState = false;
    /**
     * The last typing state sent; sendComposing and sendPaused send nothing when the state doesn't
     * change.
     */
    public ChatState chatState = ChatState.active;
    /**
     * Rows kept before a jump target: jumpToOrder subtracts it from the target's position and
     * applyMessages compares the found index with it.
     */
    public int jumpWindow = 25;
    /**
     * True until the first updateSeenState after handleIntent; that first call passes true to
     * markChatSeen.
     */
    public boolean firstConnect = true;

    /**
     * Waits 5 seconds on the app executor, then deletes every private message whose MessageExpire
     * time is before the current time; a failure is only logged.
     */
    public static void deleteExpiredMessages() {
        Application.getExecutor().executeDelayed(() -> {
            try {
                Application.getContext().getContentResolver()
                        .delete(BahamContentProvider.privateMessageUri, "MessageExpire < ?",
                        new String[]{String.valueOf(System.currentTimeMillis())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5000L);
    }

    /**
     * Marks the chat seen through the repository; first is passed on unchanged.
     */
    public static void sendSeen(Context context, String chatId, boolean first) {
        ChatRepository.Companion.obtain().markChatSeen(context, chatId, first);
    }

    public static Intent intentForChatRoomUser(Activity activity, UserChatRoomUi user) {
        // The user id is turned into text by concatenation; the name and picture go into the same
        // extras createIntent writes.
        return createIntent(activity, "" + user.getUserId(), user.getNameProfile(), user.getImageProfile());
    }

    public static Intent intentForProfile(Activity activity, ProfileUiModel profile) {
        return createIntent(activity, "" + profile.getUserId(), profile.getDisplayUserName(),
                profile.getProfileImageUri());
    }

    /**
     * Reads the chat's unseen private messages once and sends one seen-all for the whole list;
     * errors are only printed.
     */
    public static void markAllSeen(Context context, String chatId) {
        ChatRepository.Companion.obtain().getUnseenMessages(chatId, ConversationType.PV)
                .observe(null, messages -> { ChatActions.INSTANCE.sendSeenAll((ArrayList) messages, chatId); },
                        Throwable::printStackTrace);
    }

    public static SelfDestructionTime getSelfDestructionTime() {
        return globalSelfDestructTime;
    }

    public static boolean isSelfDestructionActive() {
        // Reads the static timer, so it reports the last chat whose timer was set here, not a
        // given chat.
        return globalSelfDestructTime.getId() > -1;
    }

    /**
     * All work runs on a new thread. For the user's own side the seen body goes to the server and
     * the message's expiry is stored; when the body carries a timer, the message is removed that
     * many seconds later.
     */
    public static void activeSelfDestruction(SeenBody body, boolean mine, String chatId) {
        new Thread(() -> {
            Log.d("TAGSEEN",
                    "activeSelfDestruction called, stanzaId:" + body.getStanzaId() + " , distructTimeSec:"
                    + body.getDistruct());
            // mine true: the seen report and the stored expiry both run on a second thread; the
            // chat id is sent without its "-" sign.
            if (mine) {
                new Thread(() -> {
                    try {
                        ApiServices.Companion.getInstance().sendSeen(chatId.replace("-", ""), body)
                                .observe(null, result -> {}, Throwable::printStackTrace);
                    } catch (Exception e) {
                        Log.d("TAGSEEN", "activeSelfDestruction send error: " + e.getMessage());
                        e.printStackTrace();
                    }
                    // A timer of 0 or less stores no expiry; a failure to store it is ignored.
                    if (body.getDistruct() > 0) {
                        try {
                            ChatRepository.Companion.obtain().setMessageExpire(body.getStanzaId(), body.getDistruct());
                        } catch (Exception e) {}
                    }
                }).start();
            }
            // Example: a timer of 5 posts the removal 5000 ms later on the main looper; it
            // announces MESSAGE_EXPIRED, then a background thread deletes the row.
            if (body.getDistruct() > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    EventBus.getInstance().postEvent(EventBus.MESSAGE_EXPIRED, body.getStanzaId());
                    new Thread(() -> {
                        try {
                            String mediaUrl = ChatRepository.Companion.obtain().getMediaUrl(body.getStanzaId());
                            // Only the receiving side asks the server to delete the media, and
                            // only when the message has a non-blank media URL.
                            if (mediaUrl != null && !mediaUrl.isEmpty() && !mediaUrl.isBlank() && !mine) {
                                ApiService.INSTANCE.sendNoticeMedia(NoticeMedia.delete, mediaUrl)
                                        .observe(null, result -> {}, Throwable::printStackTrace);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The row is deleted even when the media lookup or notice failed, since
                        // that failure is caught above.
                        ChatRepository.Companion.obtain().deleteMessage(body.getStanzaId(), chatId);
                    }).start();
                }, body.getDistruct() * 1000L);
            }
        }).start();
    }

    public static Intent createIntent(Context context, String userId, String name, String picture) {
        // The extras handleIntent reads: "userid" (negative for a secret chat), "User_Name" and
        // "ProfilePic".
        Intent intent = new Intent(context, PrivateMessage_Activity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("User_Name", name);
        intent.putExtra("ProfilePic", picture);
        return intent;
    }

    /** A tap the adapter passes on from a view inside a row: handled as a tap on the row. */
    @Override
    public void onItemClick(RecyclerView view, int position, View itemView) {
        onItemClicked(view, position, itemView);
    }

    /** A long press the adapter passes on from a view inside a row: handled as one on the row. */
    @Override
    public boolean onItemLongClick(RecyclerView view, int position, View itemView) {
        return onItemLongClicked(view, position, itemView);
    }

    /**
     * Starts selection on a selectable row, or ends selection when one is running. Pending
     * requests and blocks make it do nothing, any exception is swallowed, and it returns false on
     * every path that gets this far.
     */
    public boolean onItemLongClicked(RecyclerView view, int position, View itemView) {
        try {
            if (!requestPending && !isBlocked && chatAdapter.isSelectable(position) && !isBlockedState()) {
                long id = Long.parseLong(chatAdapter.getMessageAt(position).getMessageID());
                // In selection mode a long press ends selection instead of adding the row; the
                // action mode's destroy callback clears the lists too.
                if (selectionMode) {
                    actionMode.finish();
                    selectedMessageIds.clear();
                    selectedMessages.clear();
                } else {
                    // System messages and rows whose JokeDeliver is 0 can't start a selection;
                    // true is returned for them.
                    if (isSystemMessage(chatAdapter.getMessageAt(position).getMessageType())) {
                        return true;
                    }
                    if (chatAdapter.getMessageAt(position).getJokeDeliver() == 0) {
                        return true;
                    }
                    selectedMessageIds.add(Long.valueOf(id));
                    selectedMessages.add(chatAdapter.getMessageAt(position));
                    // The action mode's callback inflates the selection menu; the adapter is
                    // refreshed so rows draw their selected state.
                    actionMode = startSupportActionMode(new SelectionCallback());
                    selectionMode = true;
                    chatAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {}
        return false;
    }

    public final void showBlockedMeLayout() {
        // blockState 2 is what isBlockedState and applyBlockState use to keep this banner and the
        // trimmed menus.
        blockState = 2;
        // The panels over the input are closed before the input bar is hidden, so none stays open
        // above the banner.
        closeInputPanels();
        inputBar.setVisibility(View.GONE);
        invalidateOptionsMenu();
        headerLayout.setBackgroundResource(0);
        // Here the banner's button asks to delete the chat; the other two banner buttons are
        // hidden.
        findViewById(2131362295).setOnClickListener(this::onBlockedMeLayoutClick);
        findViewById(2131362323).setVisibility(View.GONE);
        findViewById(2131362320).setVisibility(View.GONE);
        ((TextView) findViewById(2131364405)).setText(2131951865);
        ((TextView) findViewById(2131363813)).setText(2131954403);
        ((ViewGroup.MarginLayoutParams) blockedLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        enterView.setVisibility(View.GONE);
        blockedLayout.setVisibility(View.VISIBLE);
        // No last-seen line is shown to a user this chat is blocked for.
        statusView.setText("");
    }

    /**
     * Builds a fresh adapter for the list: the swipe helper is detached first, since it holds the
     * old adapter. With an old adapter the loader is restarted and the new adapter swapped in; on
     * first use the loader is created and the adapter set.
     */
    public final void resetAdapter() {
        ItemTouchHelper helper = this.itemTouchHelper;
        if (helper != null) {
            helper.attachToRecyclerView(null);
            this.itemTouchHelper = null;
        }
        releaseAdapter();
        ConversationAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.release();
            chatAdapter = null;
            // The query runs on a background thread and posts startLoader back to the main thread,
            // so the new adapter below is in place before the loader is touched.
            reloadMessages(false, false);
            PrivateConversationAdapter newAdapter = new PrivateConversationAdapter(this,
                    ConversationType.PV, this, adapterCallbacks, recyclerView);
            chatAdapter = newAdapter;
            // swapAdapter with true drops the old view holders, since the new adapter may build
            // rows differently.
            recyclerView.swapAdapter(newAdapter, true);
            return;
        }
        // No adapter yet: loadMessages uses initLoader, which creates loader 0 for the first time.
        loadMessages(false, false);
        PrivateConversationAdapter newAdapter = new PrivateConversationAdapter(this,
                ConversationType.PV, this, adapterCallbacks, recyclerView);
        chatAdapter = newAdapter;
        recyclerView.setAdapter(newAdapter);
    }

    public final void scheduleRefresh() {
        // Only when the last parse gave no message list; notifyRefresh checks the flag again when
        // the 2 seconds are up.
        if (loadingMore) {
            AppUtils2.getInstance().runOnUiThread(this::notifyRefresh, 2000L);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public final void loadBlockState() {
        // The block state is read for this chat and applied on each result; errors are only
        // printed.
        ChatRepository.Companion.obtain().getBlockState(getConversationId())
                .observe(this, state -> { applyBlockState((Integer) state); }, Throwable::printStackTrace);
    }

    public final void onQuizMessageClicked(DataSet set) {
        if (set.getExtraDataObject() != null) {
            QuizGame quizGameExtra = set.getExtraDataObject().getQuizGameExtra();
            // Only quiz messages with a non-empty game id open the game screen.
            if (quizGameExtra != null && !quizGameExtra.getGameId().isEmpty()) {
                startActivity(new Intent(this, QuizZoneActivity.class).putExtra("GameID", quizGameExtra.getGameId()));
            }
        }
    }

    /**
     * Shows a transient chat state in the status line. A state meant for another chat is dropped;
     * chatId "-1" or empty counts as this chat. Example: peerId "-42" with chatId "42" passes,
     * since "-" + chatId equals peerId.
     */
    public final void updateChatState(BahamChatState state, String chatId) {
        if (!chatId.equals(peerId) && !("-" + chatId).equals(peerId) && !chatId.equals("-1") && !chatId.isEmpty()) {
            return;
        }
        String statusText;
        boolean restoreLater;
        // restoreLater is true only for composing and for states not listed; those go back to the
        // last-seen line after 6.5 seconds.
        switch (state) {
            case SendingVideo:
                statusText = getString(2131953433);
                restoreLater = false;
                break;
            case SendingPhoto:
                statusText = getString(2131953432);
                restoreLater = false;
                break;
            case SendingAudio:
                statusText = getString(2131953434);
                restoreLater = false;
                break;
            case composing:
                statusText = getString(2131953435);
                restoreLater = true;
                break;
            case RecordingVoice:
                statusText = getString(2131953431);
                restoreLater = false;
                break;
            case Connecting:
                statusText = getString(2131951821);
                restoreLater = false;
                break;
            case Updating:
                statusText = getString(2131952485);
                restoreLater = false;
                break;
            case Connected:
                // Connected shows the last-seen text directly, and with restoreLater false nothing
                // is posted.
                statusText = lastOnlineText;
                restoreLater = false;
                break;
            case active:
                statusText = getString(2131953234);
                // active puts back the last-seen text with its animation here; the generic update
                // below skips active.
                if (!lastOnlineText.contentEquals(statusView.getText())) {
                    statusView.setText(lastOnlineText);
                    YoYo.with(Techniques.StandUp).duration(700L).repeat(0).playOn(statusView);
                }
                restoreLater = false;
                break;
            default:
                statusText = getString(2131953234);
                restoreLater = true;
                break;
        }
        // The text and its animation change only when the text differs, so repeated events don't
        // replay the animation.
        if (!statusText.contentEquals(statusView.getText()) && state != BahamChatState.active) {
            statusView.setText(statusText);
            YoYo.with(Techniques.StandUp).duration(700L).repeat(0).playOn(statusView);
        }
        // Any earlier restore is removed, so a state that doesn't restore isn't undone by an older
        // timer.
        messageHandler.removeCallbacks(hideStatusRunnable);
        if (restoreLater) {
            Runnable runnable = hideStatusRunnable = this::restoreStatusText;
            messageHandler.postDelayed(runnable, 6500L);
        }
        Logger.log("Chat State : ", state);
    }

    public final void showSecretChatNotice() {
        // Only secret chats; the notice shows when the stored count for the absolute peer id is
        // exactly 1. Confirming it resets that count, deletes the chat and closes the screen.
        if (Long.parseLong(peerId) < 0L
                && AppPreferences.getInstance().getCountForDate(Math.abs(Long.parseLong(peerId))) == 1) {
            MessageDialog.newInstance().setMessage(getString(2131953813, getChatTitle())).setTitle(getString(2131953812))
                    .setCancelableFlag(false)
                    .setPositiveButton(getString(2131952873), this::onSecretNoticeConfirmed)
                    .showDialog(getSupportFragmentManager());
        }
    }

    public final void setSelfDestruct(SelfDestructionTime time) {
        // A null time falls back to a new default SelfDestructionTime, so the instance and static
        // fields are never left null.
        if (time != null) {
            selfDestructTime = time;
            globalSelfDestructTime = time;
            showSelfDestructionTime(time);
            return;
        }
        SelfDestructionTime defaultTime = new SelfDestructionTime();
        selfDestructTime = defaultTime;
        globalSelfDestructTime = defaultTime;
        showSelfDestructionTime(defaultTime);
    }

    /**
     * Builds the screen: layout, round-video view, composer, toolbar and header views, then reads
     * the intent, sets up the list and its listeners, and restores the draft. handleIntent needs
     * the header views and composer, so they are created before it.
     */
    public final void initViews() {
        setContentView(2131558447);
        FrameLayout enterContainer = (FrameLayout) findViewById(2131362875);
        FrameLayout videoContainer = (FrameLayout) findViewById(2131363568);
        RealtimeBlurView blurView = (RealtimeBlurView) findViewById(2131362222);
        ConstraintLayout rootLayout = (ConstraintLayout) findViewById(2131361936);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        AppPreferences.Companion preferences = AppPreferences.Companion;
        // With masking on, this view is hidden from the Clarity session recording; onDestroy
        // removes the mask.
        if (preferences.getInstance().isClarityMaskEnabled()) {
            Clarity.maskView(findViewById(2131362394));
        }
        (roundVideoView = new RoundVideoView(this, videoContainer, null, new RoundVideoView.VisibilityListener() {
            public void onHidden() {
                blurView.setVisibility(View.GONE);
                PrivateMessage_Activity activity = PrivateMessage_Activity.this;
                Integer visibility = activity.savedInputVisibility;
                if (visibility != null) {
                    activity.inputBar.setVisibility(visibility);
                }
                PrivateMessage_Activity.this.savedInputVisibility = null;
            }

            @Override
            public void onShown(boolean keepInput) {
                blurView.setVisibility(View.VISIBLE);
                if (!keepInput) {
                    PrivateMessage_Activity activity = PrivateMessage_Activity.this;
                    activity.savedInputVisibility = activity.inputBar.getVisibility();
                    PrivateMessage_Activity.this.inputBar.setVisibility(View.GONE);
                }
            }
        })).setId(2131362359);
        videoContainer.addView(roundVideoView, LayoutParamsFactory.createFrame(-1, -1.0F, 51, 0.0F, 0.0F, 0.0F, 0.0F));
        roundVideoView.setVisibility(View.GONE);
        ChatActivityEnterView.Listener delegate = new ChatActivityEnterView.Listener() {
            @Override
            public void onFocusChanged(View view, boolean z, CharSequence text) {}

            @Override
            public void onEditTextChanged(Editable editable) {
                // An empty composer reports the paused typing state to the peer.
                if (PrivateMessage_Activity.this.enterView.getMessageEditText().getText().length() == 0) {
                    PrivateMessage_Activity.this.sendPaused();
                    return;
                }
                // Text with nothing visible in it, as hasVisibleText judges it, is cleared so it
                // can't be sent.
                if (!AppHelper.hasVisibleText(PrivateMessage_Activity.this.enterView.getMessageEditText().getText().toString())) {
                    PrivateMessage_Activity.this.enterView.getMessageEditText().getText().clear();
                }
            }

            @Override
            public void onPermissionRequested(Permission permission, PermissionCallback callback) {
                PrivateMessage_Activity.this.requestPermission(permission, callback);
            }

            @Override
            public void onMediaSelected(String path, boolean isVideo, UploadCallback info) {
                MediaData data;
                // A recorded clip is sent as a round video, anything else as a voice message; each
                // goes as a single-item media list.
                if (isVideo) {
                    data = new MediaData(MediaTypes.Video, path);
                    data.isRoundVideo = 1;
                } else {
                    data = new MediaData(MediaTypes.Sound, path);
                    data.isVoice = 1;
                }
                ArrayList list = new ArrayList<>();
                list.add(data);
                chatActivity activity = PrivateMessage_Activity.this;
                activity.messageSender.sendMedia(activity, list);
            }

            @Override
            public void onStateChanged(int time) {}

            @Override
            public void onAnimationProgress(int time, float progress) {
                RoundVideoView videoView = PrivateMessage_Activity.this.roundVideoView;
                if (videoView != null) {
                    videoView.setProgress(time, progress);
                }
            }

            @Override
            public void onPanelVisibilityChanged(int state, boolean z, int value) {
                chatActivity activity = PrivateMessage_Activity.this;
                RoundVideoView videoView = activity.roundVideoView;
                if (videoView != null) {
                    if (state == 0) {
                        activity.setRoundVideoMode(false);
                        PrivateMessage_Activity.this.roundVideoView.setVisibility(View.VISIBLE);
                        PrivateMessage_Activity.this.roundVideoView.startRecording();
                    } else if (state != 1 && state != 3 && state != 4) {
                        if (state != 2 && state != 5) {
                            if (state == 6) {
                                videoView.cancelRecording();
                            }
                        } else {
                            videoView.stopRecording(state == 2);
                        }
                    } else {
                        videoView.updateRecordState(state, z, value);
                    }
                    PrivateMessage_Activity privateActivity = PrivateMessage_Activity.this;
                    // In a secret chat, starting a recording hides the secret-chat warning if it
                    // is showing.
                    if (privateActivity.secretChat && state == 0 && privateActivity.isSecretWarningVisible()) {
                        privateActivity.hideSecretChatWarning();
                    }
                }
            }

            @Override
            public void onSendClicked() {}

            @Override
            public void onEmojiClicked() {
                chatActivity activity = PrivateMessage_Activity.this;
                // The emoji button toggles the emoji panel.
                if (activity.emojiPopup.isShowing()) {
                    activity.emojiPopup.hideAll();
                } else {
                    activity.emojiPopup.show(activity.enterView.getMessageEditText(),
                            PrivateMessage_Activity.this.enterView.getEmojiButton());
                }
            }

            @Override
            public void onRecordCancelled() {}

            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {}

            // The system's file picker opens; the picture or document picked is sent.
            @Override
            public void onAttachClicked() {
                attachPicker.startImagePicker(uri -> {
                    sendPickedFile(uri);
                    return Unit.INSTANCE;
                });
            }

            @Override
            public boolean shouldAllowSend() {
                return ChatEnterViewDelegateDefaults.shouldAllowSend(this);
            }

            @Override
            public void onSendMessage(CharSequence text, boolean z, int value) {
                chatActivity activity = PrivateMessage_Activity.this;
                activity.messageSender.sendText(activity, text);
            }

            @Override
            public void onRecordStarted() {
                PrivateMessage_Activity.this.onQuickActionClicked();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Typing is not reported in the self chat, where peerId is the user's own id.
                if (!PrivateMessage_Activity.this.peerId.equals(UserSession.getUserId())) {
                    PrivateMessage_Activity.this.sendComposing();
                }
                // The text goes to typingHandler as message 1, 50 ms later; removing the pending
                // message first means a burst of keystrokes delivers only the last text.
                Message message = new Message();
                message.what = 1;
                message.obj = text;
                PrivateMessage_Activity.this.typingHandler.removeMessages(1);
                PrivateMessage_Activity.this.typingHandler.sendMessageDelayed(message, 50L);
            }
        };
        (enterView = new ChatActivityEnterView(this, delegate, enterContainer, ChatActivityEnterView.ChatActivityEnterViewType.CHAT))
                .setId(2131362405);
        enterView.setBackgroundColor(ContextCompat.getColor(this, 2131099887));
        rootLayout.addView(enterView);
        // The composer is pinned under another view: its TOP (3) to that view's BOTTOM (4), START
        // (6) and END (7) to the parent (0), with wrapped height (-2) and width 0, which fills the
        // constraints.
        constraintSet.connect(enterView.getId(), 3, 2131361984, 4, 0);
        constraintSet.connect(enterView.getId(), 7, 0, 7, 0);
        constraintSet.connect(enterView.getId(), 6, 0, 6, 0);
        constraintSet.constrainHeight(enterView.getId(), -2);
        constraintSet.constrainWidth(enterView.getId(), 0);
        constraintSet.applyTo(rootLayout);
        Toolbar toolbar = (Toolbar) findViewById(2131364209);
        this.toolbar = toolbar;
        if (toolbar != null) {
            WindowInsetsHelper.applyEdgeToEdgeSimple(toolbar);
        }
        progressDialog = LoadingDialog.create(this);
        gameLoadingDialog = LoadingDialog.create(this);
        // getColor(int) on Resources is deprecated but still returns the color.
        this.toolbar.setBackgroundColor(getResources().getColor(2131099887));
        headerLayout = (RelativeLayout) findViewById(2131363800);
        blockedLayout = findViewById(2131363295);
        inputBar = findViewById(2131361936);
        statusView = (TextView) findViewById(2131364392);
        progressDialog = LoadingDialog.create(this);
        avatarView = (SimpleDraweeView) findViewById(2131363091);
        nameView = (TextView) findViewById(2131364380);
        lockIcon = (AppCompatImageView) findViewById(2131363014);
        // The emoji panel and the scroll button need the composer and root layout created above.
        setupViews();
        AppUtils2.getFileUtils();
        Toolbar bar = this.toolbar;
        if (bar != null) {
            setSupportActionBar(bar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.toolbar.setTitle(null);
            getSupportActionBar().setTitle(null);
        }
        setupAudioPlayer();
        // Reads the peer and starts loading on a background thread; that thread posts the adapter
        // setup back to the main thread, so it runs after setupRecycler below.
        handleIntent(getIntent());
        avatarView.setOnClickListener(this::onAvatarClick);
        findViewById(2131363662).setOnClickListener(this::onTitleClick);
        setupRecycler();
        // Uses selfChat, which handleIntent has just set.
        setSavedMessagesMode(selfChat);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Tracks one scroll gesture through the RecyclerView states 0 (idle), 1 (dragging) and
            // 2 (settling): each compareAndSet moves it one step, and it returns to 0 only from 1
            // or 2.
            public AtomicInteger scrollState = new AtomicInteger(0);

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                this.scrollState.compareAndSet(0, newState);
                if (newState != 0) {
                    if (newState == 1) {
                        this.scrollState.compareAndSet(0, newState);
                        return;
                    }
                    if (newState == 2) {
                        this.scrollState.compareAndSet(1, newState);
                        return;
                    }
                } else if (!this.scrollState.compareAndSet(2, newState)) {
                    this.scrollState.compareAndSet(1, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Scroll distance is added to scrollOffset only while a gesture is tracked, not
                // for programmatic scrolls made while idle.
                if (this.scrollState.get() != 0) {
                    PrivateMessage_Activity.this.scrollOffset.getAndAdd(dy);
                }
                int findFirstVisibleItemPosition = PrivateMessage_Activity.this.layoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = PrivateMessage_Activity.this.layoutManager.findLastVisibleItemPosition();
                int itemCount = PrivateMessage_Activity.this.layoutManager.getItemCount();
                try {
                    PrivateMessage_Activity.this.onScrollPositionsChanged(itemCount, findFirstVisibleItemPosition,
                            findLastVisibleItemPosition);
                    PrivateMessage_Activity.this.updateScrollButton(itemCount, findLastVisibleItemPosition);
                    // Near the top (first visible position below 6): when the list holds a full
                    // page, or jump mode has newer rows pending, the page grows by 50 and is
                    // queried again from a fresh start. Example: pageSize 50 with 50 visible rows
                    // becomes 100.
                    if (findFirstVisibleItemPosition < 6 && findFirstVisibleItemPosition >= 0) {
                        chatActivity activity = PrivateMessage_Activity.this;
                        if (activity.canLoadMore) {
                            int messageCount = activity.chatAdapter.getVisibleCount();
                            PrivateMessage_Activity privateActivity = PrivateMessage_Activity.this;
                            int size = privateActivity.pageSize;
                            if (messageCount >= size || privateActivity.jumpMode && privateActivity.hasNewerMessages) {
                                // canLoadMore false keeps further scroll events from starting a
                                // second query before applyMessages sets it again.
                                privateActivity.canLoadMore = false;
                                privateActivity.loadingNewer = false;
                                size += 50;
                                privateActivity.pageSize = size;
                                // lastOrder "0" makes prepareQuery compute the start order for the
                                // larger page.
                                privateActivity.lastOrder = "0";
                                privateActivity.loadingOlder = true;
                                privateActivity.reloadMessages(false, false);
                                return;
                            }
                        }
                    }
                    chatActivity activity = PrivateMessage_Activity.this;
                    boolean jump = activity.jumpMode;
                    // In jump mode, reaching the last row loads newer rows starting from the order
                    // of the last loaded message.
                    if (jump && activity.canLoadMore
                            && findLastVisibleItemPosition + 1 == activity.chatAdapter.getItemCount()) {
                        PrivateMessage_Activity privateActivity = PrivateMessage_Activity.this;
                        privateActivity.loadingNewer = true;
                        privateActivity.lastOrder = privateActivity.chatAdapter.getLastMessage().getOrder();
                        if (PrivateMessage_Activity.this.lastOrder == null) {
                            Log.d("dsfvsdv", "dddd: 2");
                        }
                        PrivateMessage_Activity current = PrivateMessage_Activity.this;
                        current.canLoadMore = false;
                        current.reloadMessages(false, false);
                    }
                } catch (Exception e) {}
            }
        });
        // The list rows get context menus from the activity.
        registerForContextMenu(recyclerView);
        // Row taps and long presses are handled by onItemClicked and onItemLongClicked.
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this::onItemClicked);
        RecyclerClickSupport.addTo(recyclerView).setOnItemLongClickListener(this::onItemLongClicked);
        // When the stored sticker sync value parses to 0, a sticker sync is requested; a non-null
        // list stores "1" as the sync state.
        if (Integer.parseInt(preferences.getInstance().getStickerSyncVersion()) == 0) {
            new StickerSync().requestSync(this, list -> {
                if (list != null) {
                    AppPreferences.getInstance().setStickerSyncState("1");
                }
            });
        }
        // The block state and the saved draft are applied once the views and the peer are set.
        loadBlockState();
        restoreDraft();
    }

    /**
     * Reads the chat-request state under statusLock: first tells whether the chat is blocked by a
     * request, second whether the request must be reset. A reset clears the block; then either the
     * request notice replaces the input bar or the input returns.
     */
    public final void checkChatRequest() {
        synchronized (statusLock) {
            ChatRepository.Companion repositories = ChatRepository.Companion;
            Pair state = repositories.obtain().getChatRequestState(peerId);
            isBlocked = (Boolean) state.first;
            if ((Boolean) state.second) {
                // The reset is sent to the server with the numeric chat id; a parse or send
                // failure is printed, and the chat is unblocked locally either way.
                try {
                    repositories.obtain().resetChatRequest(Long.parseLong(getConversationId()))
                            .observe(null, result -> {}, Throwable::printStackTrace);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isBlocked = false;
            }
            TextView view = (TextView) findViewById(2131361818);
            if (isBlocked) {
                inputBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                view.setText(2131954371);
                statusView.setVisibility(View.GONE);
                invalidateOptionsMenu();
                // requestChecked false lets a later apply check the request again.
                requestChecked = false;
            } else {
                statusView.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * The last-seen text is saved so transient states can return to it. Deleted wins over blocked
     * and blocked-me, since only the first matching banner is shown; an accepted chat request is
     * applied in every case.
     */
    public final void applyUserStatus(UserStatusUi status) {
        String lastOnline = lastOnlineText = status.getLastOnline();
        statusView.setText(lastOnline);
        if (status.getDeleted()) {
            showDeletedLayout();
        } else if (status.getBlocked()) {
            AppHelper.markChatBlocked(peerId);
            showBlockedLayout();
        } else if (status.getBlockedMe()) {
            AppHelper.markChatHidden(peerId);
            showBlockedMeLayout();
        }
        if (status.getChatAccepted()) {
            onChatAccepted();
        }
    }

    /**
     * Parsing runs on chatQueue, a single thread, so cursors are parsed one at a time and in the
     * order the loader delivered them.
     */
    public void onCursorLoaded(Loader loader, Cursor cursor) {
        if (!isFinishing()) {
            chatQueue.execute(() -> handleCursor(cursor));
        }
    }

    /**
     * Besides writing to the log, it sends the message to this chat as formatted text.
     */
    public void logMessage(String message) {
        Log.i("tag", message);
        messageSender.sendFormattedText(this, message);
    }

    /**
     * Shows the scroll-down button when more than 2 rows lie below the last visible one and there
     * are unread rows, or more than 10 rows in any case. Example: 40 items with 35 last visible
     * leaves 5, shown only with unread rows; in jump mode the button is not hidden here.
     */
    public final void updateScrollButton(int itemCount, int lastVisible) {
        if (unreadCount > 0 && itemCount - lastVisible > 2 || itemCount - lastVisible > 10) {
            showScrollButton();
            Logger.log("showScrollButton true");
            return;
        }
        if (!jumpMode) {
            hideScrollButton();
            Logger.log("showScrollButton false");
        }
    }

    public final void onSelfDestructClick(View view) {
        showDurationPicker();
    }

    /**
     * Puts a parsed page into the adapter and settles the scroll position, jump target, request
     * banners and secret-chat state. requestMode comes from the parser and marks a chat still
     * waiting on a request. Any exception is printed and the rest of the apply is skipped.
     */
    public final void applyMessages(List messages, boolean requestMode) {
        // The timer setting is read again for every page.
        fetchSelfDestructSetting();
        try {
            Logger.log("dfdczsds", requestMode);
            // Row count, last visible position and its top are taken before the rows change, so an
            // older page can be put above without moving what is on screen.
            int previousCount = chatAdapter.getVisibleCount();
            int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            visibleEndPosition = findLastVisibleItemPosition + 1;
            float offset = 0.0F;
            try {
                View view = layoutManager.findViewByPosition(findLastVisibleItemPosition);
                if (view != null) {
                    offset = view.getTop();
                }
            } catch (Exception e) {}
            // atEnd is true when the last row was visible; only then may new rows pull the list
            // down.
            boolean atEnd = visibleEndPosition == chatAdapter.getItemCount();
            boolean jump = this.jumpMode;
            // For a jump-mode page: its newest row differs from the mark left by the previous page
            // means newer rows still exist. A first-row id of "-401" leaves both values unchanged.
            if (jump && lastOrderMark != null) {
                if (!messages.isEmpty()) {
                    DataSet newest = chatAdapter.getFirstMessageIn(messages);
                    if (newest != null && !newest.getMessageID().equals("-401")) {
                        hasNewerMessages = !newest.getOrder().equals(lastOrderMark);
                        setLastLoadedOrder(((DataSet) messages.get(messages.size() - 1)).getOrder(), messages.size());
                    }
                }
            } else if (jump) {
                // In jump mode without a mark, the mark is taken from this page's last row; an
                // empty page passes a count of 0 and leaves the mark unchanged.
                setLastLoadedOrder(messages.isEmpty() ? null : ((DataSet) messages.get(messages.size() - 1)).getOrder(), messages.size());
            } else {
                chatAdapter.setSideFlag(false, false);
            }
            // The second flag is true when the page came back full. Example: pageSize 50 and 50
            // rows give 50 - 50 = 0, so true; 30 rows give false.
            chatAdapter.setSideFlag(true, pageSize - messages.size() <= 0);
            // In a secret chat, unconfirmed notices are left out of the shown rows.
            if (secretChat) {
                List visibleMessages = new ArrayList<>();
                for (DataSet set : (List<DataSet>) messages) {
                    if (!isUnconfirmedNotice(set)) {
                        visibleMessages.add(set);
                    }
                }
                chatAdapter.setMessages(visibleMessages);
            } else {
                chatAdapter.setMessages(messages);
            }
            if (loadingOlder) {
                loadingOlder = false;
                if (pageSize - messages.size() <= 0) {
                    canLoadMore = true;
                }
                // Keeps the same row on screen after older rows are prepended. Example: 50 rows
                // before, 100 now, visibleEndPosition 10, no header: 100 - 50 + 10 - 1 = 59 is
                // scrolled to, with the old top offset.
                layoutManager.scrollToPositionWithOffset(chatAdapter.getMessages().size() - previousCount + visibleEndPosition - 1
                        - chatAdapter.getHeaderCount(), (int) offset);
            } else {
                // Not paging backward: more rows may be asked for again.
                canLoadMore = true;
            }
            // A pending jump: the target id is searched in the new rows, then jumpOrder goes back
            // to -1 so the next page is a normal one.
            if (jumpOrder > 0L) {
                String messageId = String.valueOf(jumpMessageId);
                int position = 0;
                while (true) {
                    if (position >= chatAdapter.getMessages().size()) {
                        position = -1;
                        break;
                    }
                    if (((DataSet) chatAdapter.getMessages().get(position)).getMessageID().equals(messageId)) {
                        break;
                    }
                    position++;
                }
                jumpOrder = -1L;
                if (position >= 0) {
                    int barHeight = audioPlayerView.getVisibility() == View.VISIBLE
                            ? Math.max(0, audioPlayerView.getMeasuredHeight()) : 0;
                    // A target at index jumpWindow - 1 or later means rows were loaded after it,
                    // so newer rows are assumed. Example: window 25, target at index 24 gives
                    // true.
                    hasNewerMessages = position >= jumpWindow - 1;
                    // On the first load with one or two unread rows, the end of the list is shown
                    // instead of the target row.
                    if (firstLoad && shouldScrollToEnd()) {
                        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    } else {
                        // The offset keeps the target below the audio player bar when that bar is
                        // visible.
                        layoutManager.scrollToPositionWithOffset(position, barHeight);
                    }
                    if (highlightTarget) {
                        chatAdapter.setSearchHighlight(position, searchText);
                    }
                }
                if (reloadAfterJump) {
                    reloadMessages(false, false);
                }
                // A jump keeps its position: the list is not pulled to the end below.
                atEnd = false;
            }
            firstLoad = false;
            if (atEnd && isAutoScrollEnabled() && !scrollLocked && !loadingNewer) {
                if (chatAdapter.getItemCount() > 0) {
                    recyclerView.getLayoutManager().scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            } else if (messages.size() > 0) {
                // A one-pixel scroll; when the list moves, onScrolled runs its paging checks
                // against the new rows.
                recyclerView.scrollBy(0, 1);
            }
            loadingNewer = false;
            scrollPending = false;
            scrollLocked = false;
            if (!chatAdapter.getMessages().isEmpty()) {
                // In request mode, 10 rows or fewer show the request banner, and the server is
                // told to delete the last row's id.
                if (requestMode) {
                    requestPending = true;
                    if (messages.size() <= 10) {
                        showChatRequestLayout();
                    }
                    String messageID = ((DataSet) messages.get(messages.size() - 1)).getMessageID();
                    ApiService.INSTANCE.deleteSinglePvMessage(messageID).observe(this, result -> {}, Throwable::printStackTrace);
                } else {
                    requestPending = false;
                }
                // A last row of type 2 sent within the last 120000 ms (two minutes) replaces the
                // status line and the saved last-seen text with another string.
                if (((DataSet) messages.get(messages.size() - 1)).getMessageType() == 2
                        && ((DataSet) messages.get(messages.size() - 1)).getMessageTime() + 120000L > System.currentTimeMillis()) {
                    statusView.setText(2131952151);
                    lastOnlineText = getString(2131952151);
                }
                // Any secret-chat warning from an earlier page is removed before this page decides
                // whether to show it again.
                ViewGroup group = (ConstraintLayout) findViewById(2131361826);
                if (findViewById(2131362410) != null) {
                    group.removeView(findViewById(2131362410));
                }
                // Secret chats with fewer than 30 rows decide here whether the request was
                // answered: a row from the peer, or one of the user's own with JokeDeliver above
                // 1, answers it.
                if (secretChat) {
                    requestPending = false;
                    if (messages.size() < 30 && messages.size() > 0) {
                        Iterator iterator = messages.iterator();
                        boolean requestAnswered = false;
                        boolean onlyNotices = true;
                        while (iterator.hasNext()) {
                            DataSet set = (DataSet) iterator.next();
                            // onlyNotices stays true while every row is type 4 or an unconfirmed
                            // notice; the warning is shown only then.
                            if (set.getMessageType() != 4 && !isUnconfirmedNotice(set)) {
                                onlyNotices = false;
                            }
                            if (!requestAnswered && (set.getJokeDeliver() > 1 && set.getMessageOwnerID().equals(UserSession.getUserId())
                                    || set.getMessageOwnerID().equals(peerId.replace("-", "")))) {
                                requestAnswered = true;
                            }
                        }
                        if (requestAnswered) {
                            showInputBar();
                        } else {
                            inputBar.setVisibility(View.GONE);
                            requestPending = true;
                            invalidateOptionsMenu();
                            TextView view = (TextView) findViewById(2131361818);
                            view.setVisibility(View.VISIBLE);
                            view.setText(2131954375);
                            // An unanswered secret chat hides the input and sends the request
                            // once, guarded by chatRequestSent.
                            if (!chatRequestSent) {
                                sendSecretChatRequest();
                            }
                        }
                        if (onlyNotices && findViewById(2131362410) == null) {
                            showSecretChatWarning();
                        } else {
                            hideSecretChatWarning();
                        }
                    }
                } else {
                    invalidateOptionsMenu();
                    // Outside secret chats the request state is checked once per chat.
                    if (!requestChecked) {
                        requestChecked = true;
                        checkChatRequest();
                    }
                }
            }
            highlightTarget = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStickerCounter(int counter, int activeCounter, boolean open) {
        if (isFinishing()) {
            return;
        }
        // Sticker counter results are handled on the main thread; nothing happens once the screen
        // is finishing.
        new Handler(Looper.getMainLooper()).post(() -> handleStickerCounter(open, counter, activeCounter));
    }

    public final void loadChatRequestSent() {
        // Reads from the repository whether a chat request was already sent to this peer.
        chatRequestSent = ChatRepository.Companion.obtain().hasSentChatRequest(this, peerId);
    }

    public final void onSelfDestructTextClick(View view) {
        showDurationPicker();
    }

    public final void openMessage(String order, String messageId, boolean reload) {
        // No group id, and myUpdate is false.
        jumpToMessage(order, messageId, null, false, reload);
    }

    @Override
    public void onCustomAttr(CustomAttr attr) {
        super.applyCustomAttr(attr);
    }

    /**
     * Picker labels in the same order as the list, so a picker index maps straight back to a list
     * entry.
     */
    public final String[] getDurationTitles(List list) {
        String[] titles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            titles[i] = ((SelfDestructionTime) list.get(i)).getTitle();
        }
        return titles;
    }

    public final void openMessageNoScroll(String order, String messageId) {
        openMessage(order, messageId, false);
    }

    public final void syncMissingMessages() {
        syncHistory();
    }

    public final void openSearchResult(String order, String messageId) {
        // Jump mode with highlighting, so the opened row is found through a jump and marked.
        jumpMode = true;
        highlightTarget = true;
        runOnUiThread(() -> openMessageNoScroll(order, messageId));
    }

    /**
     * The new timer is stored for this chat and announced in the chat as formatted text that names
     * the user and the timer's title.
     */
    public final void confirmSelfDestruct(SelfDestructionTime time) {
        selfDestructTime = time;
        String notice = getString(2131954081, userName, time.getTitle());
        messageSender.sendFormattedText(this, notice);
    }

    /**
     * Type 1 rows get their text from their content; the list is changed in place and returned.
     */
    public ArrayList normalizeMessages(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            if (((DataSet) list.get(i)).getMessageType() == 1) {
                ((DataSet) list.get(i)).setMessageText(((DataSet) list.get(i)).getContent());
            }
        }
        return list;
    }

    /**
     * Loader 0 is the only loader this screen uses.
     */
    public final void destroyLoader() {
        getSupportLoaderManager().destroyLoader(0);
    }

    public final void reloadList() {
        // Destroying the loader first makes the initLoader in loadMessages build a new loader with
        // the current bounds.
        destroyLoader();
        loadMessages(false, false);
    }

    public final void openProfile() {
        // The self chat opens its profile screen directly; other chats open the profile through
        // activityResultLauncher, so a changed name or picture comes back to onProfileResult.
        if (selfChat) {
            ComposeHostActivity.launch(this,
                    new ComposeScreen.ChatProfile(peerId, ChatProfileType.PRIVATE, getChatTitle(), getChatAvatar(), "", true));
            return;
        }
        activityResultLauncher.launch(new ProfileRequestBuilder(getPlainPeerId(), userName).setPic(avatarUrl).build()
                .createIntent(this));
    }

    public final void loadConversation(Intent intent) {
        // Unread counts and the start position are read on a new thread; the request flag and
        // timer are read here meanwhile.
        new Thread(() -> prepareConversation(intent)).start();
        loadChatRequestSent();
        fetchSelfDestructSetting();
    }

    /**
     * Sets up a jump: the order to load from is the one the repository finds jumpWindow rows
     * before the target, or the target's own order (else its id) when none is found. The page is
     * sized so the target lands jumpWindow rows in. Example: position 100, window 25 gives
     * pageSize 75.
     */
    public final void jumpToOrder(String messageId, String order, int position) {
        jumpMessageId = Long.parseLong(messageId);
        // An empty order is replaced by the message id for the lookup.
        if ((jumpOrder = findOrderBefore(TextUtils.isEmpty(order) ? messageId : order, messageId)) < 0L) {
            jumpOrder = TextUtils.isEmpty(order) ? Long.parseLong(messageId) : Long.parseLong(order);
        }
        lastOrder = String.valueOf(jumpOrder);
        pageSize = Math.max(0, position - jumpWindow);
        jumpMode = true;
        // The loader is rebuilt on the main thread with these bounds.
        runOnUiThread(this::reloadList);
    }

    /**
     * Shows the timer picker on the current timer. The chosen index is kept in a one-element array
     * so the change listener can write it and the OK button can read it.
     */
    public final void showDurationPicker() {
        Dialog dialog = new Dialog(this, 2132017484);
        dialog.setContentView(2131559039);
        NumberPicker picker = (NumberPicker) dialog.findViewById(2131364186);
        picker.setMinValue(0);
        // The picker's range is the list's indexes, so each value maps to one entry of
        // selfDestructOptions.
        picker.setMaxValue(selfDestructOptions.size() - 1);
        picker.setDisplayedValues(getDurationTitles(selfDestructOptions));
        picker.setWrapSelectorWheel(false);
        picker.setValue(selfDestructOptions.indexOf(selfDestructTime));
        int[] selected = {selfDestructOptions.indexOf(selfDestructTime)};
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                selected[0] = newValue;
            }
        });
        ((AppCompatButton) dialog.findViewById(2131362455)).setOnClickListener(view -> onDurationSelected(selected, dialog, view));
        tintPickerDivider(picker, getResources().getColor(2131099831));
        dialog.show();
    }

    public void onChatIdChanged(String chatId) {}

    @Override
    public void setSearchMode(boolean enabled) {
        super.setSearchMode(enabled);
        // Leaving search goes back to the newest page of 50 rows.
        if (!enabled) {
            pageSize = 50;
            lastOrder = "0";
            reloadMessages(false, false);
        }
    }

    public final void setOpenChat(boolean closed) {
        // true clears the open-chat mark, false marks this chat as the open one.
        OpenChatTracker.INSTANCE.setOpenChat(closed ? null : getConversationId());
    }

    public final void onProfileResult(ActivityResult result) {
        // Only RESULT_OK (-1) with a "data" extra updates the shown name and picture.
        if (result.getResultCode() == -1 && result.getData() != null && result.getData().hasExtra("data")) {
            ProfileResult parcelableExtra = (ProfileResult) result.getData().getParcelableExtra("data");
            if (parcelableExtra != null) {
                updateProfile(parcelableExtra.getAvatar(), parcelableExtra.getName());
            }
        }
    }

    public final void queryMessages(boolean initial, boolean clear) {
        // The start order is computed on a new thread; prepareQuery posts the loader call back to
        // the main thread.
        new Thread(() -> prepareQuery(clear, initial)).start();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Forwards messages through the forward chat list. Any message with a story id stops the whole
     * forward with a toast. Type 1 rows are sent as type 0 with their content as text; ForwardData
     * holds the same message objects, so it sees this change.
     */
    public final void forwardSelected(ArrayList list) {
        try {
            // A copy: the action mode clears its selection list once this returns.
            ForwardData data = new ForwardData(ConversationType.PV, new ArrayList(list));
            for (int i = 0; i < list.size(); i++) {
                Extra_Data extraDataObject = ((DataSet) list.get(i)).getExtraDataObject();
                if (extraDataObject != null && extraDataObject.getStoryExtra() != null
                        && !TextUtils.isEmpty(extraDataObject.getStoryExtra().getId())) {
                    mToast.ShowToast(this, ToastType.Alert, getString(2131952752));
                    return;
                }
                if (((DataSet) list.get(i)).getMessageType() == 1) {
                    ((DataSet) list.get(i)).MessageType = 0;
                    ((DataSet) list.get(i)).setMessageText(((DataSet) list.get(i)).getContent());
                }
            }
            startActivity(new Intent(getBaseContext(), ActivityWithFragment.class).putExtra("Data", data)
                    .putExtra("Title", getString(2131951947)).putExtra("HideToolbar", true)
                    .putExtra("Fragment", "forwardChatList"));
        } catch (NullPointerException e) {
            // In debug builds a null pointer is thrown again instead of only logged.
            if (DebugFlags.DEBUG) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public final void onBlockedLocally(MessageDialog dialog) {
        // Blocks the peer on this device only, then shows the blocked banner.
        AppHelper.blockUserLocally(this, peerId, false);
        showBlockedLayout();
    }

    public final void unblockUser() {
        // The progress stays until onUnblockResult or onUnblockError dismisses it.
        progressDialog.show();
        ChatActions.INSTANCE.queryChat(getConversationId())
                .subscribe(this, result -> onUnblockResult((TextHolder) result), this::onUnblockError);
    }

    public final void fetchSelfDestructSetting() {
        // The stored timer for this peer is applied through setSelfDestruct; null resets it to the
        // default.
        ChatRepository.Companion.obtain().getSelfDestructionTime(peerId)
                .observe(this, time -> { setSelfDestruct((SelfDestructionTime) time); }, Throwable::printStackTrace);
    }

    public final void onReportResult(TextHolder result) {
        // The reply is shown as a dialog whose block choice blocks locally. If showing it fails, a
        // generic error is shown and the request logged as failed.
        try {
            progressDialog.dismiss();
            AppHelper.showJsonResultDialog(this, result.getText(), this::onBlockedLocally, dialog -> {});
        } catch (Exception e) {
            hideProgressAndToast();
            AnalyticsLogger.logRequest(result.getSubtitle(), false, result.getText());
        }
    }

    /**
     * Restarts the loader (initial false); loadMessages instead uses initLoader. keepPosition is
     * read and cleared by the next onCreateLoader.
     */
    public void reloadMessages(boolean clear, boolean keepPosition) {
        this.keepPosition = keepPosition;
        queryMessages(false, clear);
    }

    /**
     * Opens the chat an intent names, or handles a new intent for the chat already open. A new
     * chat resets paging, selection and status state, reads the peer, sets secret or self mode and
     * starts loading. A bad id shows an error and finishes. Observers are registered again each
     * time.
     */
    public void handleIntent(Intent intent) {
        firstConnect = true;
        boolean sameChat;
        try {
            // Missing extras count as an empty id; the chat counts as the same only when an
            // adapter already exists and the ids match.
            String currentUserId = getIntent().getExtras() == null ? ""
                    : getIntent().getExtras().getString("userid");
            String incomingUserId = intent.getExtras() == null ? "" : intent.getExtras().getString("userid");
            sameChat = chatAdapter != null && currentUserId.equals(incomingUserId);
        } catch (Exception e) {
            e.printStackTrace();
            sameChat = false;
        }
        try {
            if (sameChat) {
                // Same chat: a target message in the intent is opened; otherwise only forwarded or
                // shared content is handled.
                if (!TextUtils.isEmpty(getJumpTarget(intent)[0])) {
                    String[] target = getJumpTarget(intent);
                    String order = target[0];
                    String messageId = target[1];
                    openedFromSearch = true;
                    if (!TextUtils.isEmpty(order)) {
                        runOnUiThread(() -> openSearchResult(messageId, order));
                    }
                } else {
                    handleJumpExtras(intent.getExtras());
                }
            } else {
                // The first extras seen are saved; later new chats put them back into the
                // activity's own intent.
                if (savedExtras != null) {
                    getIntent().putExtras(savedExtras);
                } else {
                    savedExtras = intent.getExtras();
                }
                // Panels, the keyboard and selection from the previous chat are closed before its
                // state is reset.
                if (attachMenuOpen) {
                    closeAttachMenu();
                }
                if (loadingNewer) {
                    hideScrollButton();
                }
                EmojiPopup popup = this.emojiPopup;
                if (popup != null && popup.isShowing()) {
                    this.emojiPopup.hideAll();
                }
                blockedLayout.setVisibility(View.GONE);
                enterView.getMessageEditText().clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(enterView.getMessageEditText().getWindowToken(), 0);
                ActionMode mode = this.actionMode;
                if (mode != null) {
                    mode.finish();
                }
                lastSeenTime = 0L;
                selectionMode = false;
                // New lists rather than clear(), so lists handed out earlier are not emptied under
                // their holders.
                selectedMessageIds = new ArrayList<>();
                selectedMessages = new ArrayList<>();
                pageSize = 50;
                canLoadMore = false;
                this.visibleEndPosition = 0;
                muted = false;
                avatarUrl = "";
                lastOnlineText = "";
                // A new handler leaves any restore queued on the old one with nothing to remove
                // it; the runnable field is reset too.
                messageHandler = new Handler();
                hideStatusRunnable = null;
                lastOrder = "0";
                loadingOlder = false;
                requestChecked = false;
                requestPending = false;
                deletedState = false;
                chatState = ChatState.active;
                jumpWindow = 25;
                openedFromSearch = false;
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    peerId = extras.getString("userid");
                    avatarUrl = extras.getString("ProfilePic");
                    userName = extras.getString("User_Name");
                }
                setLoading(true);
                // chatWith holds the peer as an int; "-42" parses to -42, so a secret chat keeps
                // its sign.
                Public_Data.chatWith = Integer.parseInt(!peerId.isEmpty() ? peerId : "0");
                nameView.setText(userName);
                // Peer 0 or the user's own id is the self chat, and peerId becomes the user's own
                // id.
                if (Long.parseLong(peerId) != 0L && Long.parseLong(peerId) != Long.parseLong(UserSession.getUserId())) {
                    selfChat = false;
                } else {
                    selfChat = true;
                    peerId = UserSession.getUserId();
                }
                // A negative id is a secret chat: the lock icon and timer controls show, and their
                // two views open the picker.
                if (Long.parseLong(peerId) < 0L) {
                    lockIcon.setVisibility(View.VISIBLE);
                    secretChat = true;
                    isSecretChatActive = true;
                    findViewById(2131363871).setVisibility(View.VISIBLE);
                    findViewById(2131363872).setOnClickListener(this::onSelfDestructClick);
                    findViewById(2131363874).setOnClickListener(this::onSelfDestructTextClick);
                } else {
                    secretChat = false;
                    isSecretChatActive = false;
                    findViewById(2131363871).setVisibility(View.GONE);
                }
                // The base class and the message use case know the chat by parentID and its name and picture.
                parentID = peerId;
                areaType = ConversationType.PV;
                pvName = userName;
                pvImage = avatarUrl;
                // The placeholder is drawn from the name, 50 dp wide; setting an empty URI first
                // replaces the previous chat's image request.
                Drawable drawable = AvatarLoader.createPlaceholder(this, userName, AppUtils2.getInstance().dp(50.0F));
                avatarView.getHierarchy().setFailureImage(drawable);
                avatarView.getHierarchy().setPlaceholderImage(drawable);
                avatarView.setImageURI("");
                avatarView.setImageURI(avatarUrl);
                // The self chat shows a drawable from the app's resources, built as an
                // android.resource URI from its package, type and entry names.
                if (selfChat) {
                    avatarView.setImageURI(new Uri.Builder().scheme("android.resource")
                            .authority(getResources().getResourcePackageName(2131231679))
                            .appendPath(getResources().getResourceTypeName(2131231679))
                            .appendPath(getResources().getResourceEntryName(2131231679)).build());
                }
                loadConversation(intent);
                // Notifications for this chat are cancelled under three ids. Example: peerId "123"
                // cancels 123, 12 (123 / 10) and 133 (123 + 10); peer 0 cancels only 0.
                Integer notificationId = Integer.valueOf(peerId);
                int id = notificationId;
                NotificationHelper.cancelNotification(this, notificationId);
                if (id != 0) {
                    NotificationHelper.cancelNotification(this, id / 10);
                    id += 10;
                    NotificationHelper.cancelNotification(this, id);
                }
                loadPinnedMessage();
                handleSharedContent(intent.getExtras());
                // The saved first extras are handled for forwarded content; handleSharedContent
                // removes "Data" once sent, so it isn't sent twice.
                handleJumpExtras(savedExtras);
            }
            // The self chat has no online status to fetch.
            if (!selfChat) {
                fetchUserStatus();
            }
        } catch (Exception e) {
            // Any failure here, such as an id that doesn't parse, is logged and reported, and the
            // screen closes.
            AnalyticsLogger.logError("PrivateMessage_Activity", "loadData(intent) Exception :", e);
            mToast.ShowToast(this, ToastType.Alert, 2131951654);
            Log.i("tag", e.getMessage());
            finish();
        }
        String chatId = activeChatId = peerId;
        try {
            // FLAG_SECURE blocks screenshots and screen
            // recording. It is applied to secret chats in non-debug builds.
            if (Long.parseLong(chatId) < 0L && !DebugFlags.DEBUG) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus chatStateBus = EventBus.getInstance();
        int chatStateEvent = EventBus.CHAT_STATE;
        // Each observer is removed before it is added, so repeated calls leave one registration
        // per event.
        chatStateBus.removeObserver(this, chatStateEvent);
        EventBus.getInstance().addObserver(this, chatStateEvent);
        EventBus noticeBus = EventBus.getInstance();
        int noticeEvent = EventBus.SECRET_CHAT_NOTICE;
        noticeBus.removeObserver(this, noticeEvent);
        EventBus.getInstance().addObserver(this, noticeEvent);
        EventBus blockBus = EventBus.getInstance();
        int blockEvent = EventBus.BLOCK_STATE;
        blockBus.removeObserver(this, blockEvent);
        EventBus.getInstance().addObserver(this, blockEvent);
        showSecretChatNotice();
        setOpenChat(true);
    }

    public long getFirstUnreadOrder() {
        // The order of the first unread message in this chat, from the repository.
        return ChatRepository.Companion.obtain().getFirstUnreadOrder(peerId);
    }

    public final void onReportError(Throwable e) {
        if (!isFinishing()) {
            // The error toast is skipped once the screen is finishing.
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(2131953347));
        }
    }

    public final void notifyRefresh() {
        // Notifying the message URI lets the loader query again; the flag is checked again since a
        // later page may have arrived in the meantime.
        if (!isFinishing() && loadingMore) {
            getContentResolver().notifyChange(getContentUri(), null);
        }
    }

    /**
     * Runs on chatQueue after each parse. A pending reaction found in the list is animated on the
     * main thread. Then the chat is marked seen, with first true only on the first call after
     * handleIntent.
     */
    public void updateSeenState() {
        try {
            String messageId = ChatRepository.Companion.obtain().getPendingReactionMessageId(getContentUri());
            if (messageId != null) {
                int position = chatAdapter.indexOfMessage(messageId);
                if (position > -1) {
                    runOnUiThread(() -> animateReaction(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean first = firstConnect;
        if (first) {
            firstConnect = false;
        }
        ChatRepository.Companion.obtain().markChatSeen(this, getConversationId(), first);
    }

    public final void onStopAudioRecording(MessageDialog dialog) {
        enterView.cancelAudioRecording();
    }

    /**
     * Sent once: chatRequestSent is set before anything else, and an intent with "SentChatRequest"
     * true sends nothing, as the request was sent before the screen was opened.
     */
    public final void sendSecretChatRequest() {
        if (!chatRequestSent) {
            chatRequestSent = true;
            if (!getIntent().getExtras().getBoolean("SentChatRequest", false)) {
                SendMessageUseCase2.Companion.send(new MessageBuilder("-" + getConversationId(), getConversationType(), null, false,
                        getChatAvatar(), getChatTitle()).asChatRequest(ChatRequestType.Secret.INSTANCE).build());
            }
        }
    }

    public final String getPlainPeerId() {
        // Example: "-42" becomes "42"; an id without the sign is returned as it is.
        if (peerId.startsWith("-")) {
            return peerId.substring(1);
        }
        return peerId;
    }

    public final void onStopVideoRecording(MessageDialog dialog) {
        enterView.cancelVideoRecording();
    }

    /**
     * Deletes messages on the server for both sides. Each message gets a pending PV_DELETE row,
     * its media gets a delete notice, and one delete call names all stanza ids. Any failure is
     * ignored.
     */
    public void deleteMessagesForAll(ArrayList list) {
        try {
            ArrayList requests = new ArrayList<>();
            Iterator iterator = list.iterator();
            String stanzaIds = "";
            while (iterator.hasNext()) {
                DataSet set = (DataSet) iterator.next();
                requests.add(new PendingNetworkRequestTable(null, set.getStanzaId(), getConversationId(),
                        new PendingRequestData.PvDelete(set.getMessageOwnerID(), set.getMessageID(), set.getStanzaId()),
                        PendingRequestType.PV_DELETE));
                // Builds a leading-comma list. Example: stanzas a and b give ",a,b", which the
                // step below turns into "'a','b'".
                stanzaIds = String.format("%s,%s", stanzaIds, set.getStanzaId());
                if (set.getRealMediaUrl() != null && !Objects.equals(set.getRealMediaUrl(), "")) {
                    ApiService.INSTANCE.sendNoticeMedia(NoticeMedia.delete, set.getRealMediaUrl())
                            .observe(null, result -> {}, Throwable::printStackTrace);
                }
            }
            if (stanzaIds.length() > 0) {
                stanzaIds = "'" + stanzaIds.substring(1).replace(",", "','") + "'";
            }
            if (!requests.isEmpty()) {
                // The pending rows are stored in the request queue; its result and errors are
                // ignored.
                PendingRequestQueue.Companion.getInstance().insertRequests(requests).subscribe(null, result -> {}, e -> {});
            }
            ApiServices.Companion.getInstance().deleteMessage(getPlainPeerId(), stanzaIds).observe(null, result -> {}, Throwable::printStackTrace);
        } catch (Exception e) {}
    }

    public final void restoreStatusText() {
        statusView.setText(lastOnlineText);
        YoYo.with(Techniques.StandUp).duration(700L).repeat(0).playOn(statusView);
    }

    public final void onChatAccepted() {
        // Under statusLock, like checkChatRequest: for non-secret chats the request is cleared and
        // the input shown again.
        synchronized (statusLock) {
            if (!secretChat) {
                requestChecked = true;
                isBlocked = false;
                ChatRepository.Companion.obtain().clearChatRequest(getConversationId(), getConversationType());
                statusView.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.VISIBLE);
                ((TextView) findViewById(2131361818)).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void deleteMessagesLocally(ArrayList list) {
        if (selfChat) {
            for (DataSet set : (ArrayList<DataSet>) list) {
                if (set.getRealMediaUrl() != null && !Objects.equals(set.getRealMediaUrl(), "")) {
                    ApiService.INSTANCE.sendNoticeMedia(NoticeMedia.delete, set.getRealMediaUrl())
                            .observe(null, result -> {}, Throwable::printStackTrace);
                }
            }
        }
        super.deleteMessagesLocally(list);
    }

    public void fetchUserStatus() {
        // The status stream for this chat is applied as it arrives; errors are dropped.
        new UserStatusUseCase().asFlow(Long.parseLong(getConversationId()))
                .subscribe(this, status -> applyUserStatus((UserStatusUi) status), e -> {});
    }

    public final void onAvatarClick(View view) {
        openProfile();
    }

    public final void showSelfDestructionTime(SelfDestructionTime time) {
        // id -1 shows the timer icon; any other timer shows its title in the text view, and a
        // timer of 10 to 30 seconds shows just the number. Example: 15 seconds shows "15".
        Log.d("TAGSELF", "setChatSelfDestructionTime: " + time.getTitle());
        if (time.getId() == -1) {
            findViewById(2131363872).setVisibility(View.VISIBLE);
            findViewById(2131363874).setVisibility(View.GONE);
            return;
        }
        findViewById(2131363872).setVisibility(View.GONE);
        findViewById(2131363874).setVisibility(View.VISIBLE);
        TextView view = (TextView) findViewById(2131363874);
        view.setText(time.getTitle());
        if (time.getSeconds() >= 10 && time.getSeconds() <= 30) {
            view.setText("" + time.getSeconds());
        }
    }

    public final void hideSecretChatWarning() {
        try {
            // The warning view may not exist; the null pointer is caught and printed.
            findViewById(2131362410).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onTitleClick(View view) {
        openProfile();
    }

    public final void showSecretChatWarning() {
        // The warning gets a fixed id so later lookups can find, hide or remove it; it takes the
        // layout params of another view in the same layout.
        ViewGroup group = (ConstraintLayout) findViewById(2131361826);
        View view = LayoutInflater.from(this).inflate(2131559033, null);
        view.setId(2131362410);
        group.addView(view, findViewById(2131362407).getLayoutParams());
    }

    /**
     * Events arrive on the posting thread, so UI changes go through runOnUiThread.
     * SECRET_CHAT_NOTICE re-checks the notice; BLOCK_STATE applies a packet for this peer with
     * either sign; CHAT_STATE updates the status line unless its third argument is true.
     */
    public void onEvent(int id, int account, Object... args) {
        try {
            if (id == EventBus.SECRET_CHAT_NOTICE) {
                showSecretChatNotice();
                return;
            }
            if (id == EventBus.BLOCK_STATE) {
                BlockPacket packet = (BlockPacket) args[0];
                // Example: packet user "-42" gives 42, and matches peerId "42" or "-42".
                long abs = Math.abs(Long.parseLong(packet.getUserId()));
                if (String.valueOf(abs).equals(peerId) || String.valueOf(-abs).equals(peerId)) {
                    runOnUiThread(() -> applyBlockPacket(packet));
                    return;
                }
            } else if (id == EventBus.CHAT_STATE) {
                if (args.length >= 3 && (Boolean) args[2]) {
                    return;
                }
                updateChatState((BahamChatState) args[0], (String) args[1]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideProgressAndToast() {
        progressDialog.dismiss();
        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(2131953347));
    }

    public final void onMessagesParsed(Pair pair) {
        // pair.first is the request flag and pair.second the message list; onMessagesParsed runs
        // on the main thread.
        if (!isFinishing()) {
            applyMessages((List) pair.second, (Boolean) pair.first);
            // When the adapter reached its end, the list scrolls to the bottom once and the flag
            // is cleared.
            if (chatAdapter.hasReachedEnd) {
                chatAdapter.hasReachedEnd = Boolean.FALSE;
                scrollToBottom(Boolean.TRUE);
            }
        }
    }

    public final void showInputBar() {
        inputBar.setVisibility(View.VISIBLE);
        findViewById(2131361818).setVisibility(View.GONE);
    }

    public void onMediaTypeSelected(int mediaType) {}

    public final void loadMessages(boolean clear, boolean keepPosition) {
        // initLoader keeps an existing loader 0 instead of creating one with new bounds.
        this.keepPosition = keepPosition;
        queryMessages(true, clear);
    }

    public final void refreshUnreadBadge() {
        if (!isFinishing()) {
            updateUnreadBadge();
        }
    }

    public final void showUnblockDialog() {
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getResources().getString(ir.melvono.baham.R.string.app_name));
        dialog.setMessage(getResources().getString(2131954308));
        // Cancel only closes the dialog; confirm sends the unblock request.
        dialog.setNegativeButton(getResources().getString(2131952120), DialogFragment::dismiss);
        dialog.setPositiveButton(getResources().getString(2131952121), this::onUnblockConfirmed);
        dialog.showDialog(getSupportFragmentManager());
    }

    public boolean isBlockedState() {
        return blockState != 0;
    }

    /**
     * Runs on chatQueue. The adapter groups the cursor's rows by date. A null pair or list marks
     * loadingMore and schedules another query; a list is applied on the main thread and the unread
     * count and badge refreshed. The seen state is updated either way.
     */
    public final void handleCursor(Cursor cursor) {
        try {
            if (!isFinishing()) {
                ConversationAdapter adapter = chatAdapter;
                if (adapter != null) {
                    Pair pair = adapter.groupMessagesByDate(cursor);
                    loadingMore = pair == null || pair.second == null;
                    scheduleRefresh();
                    if (pair != null && pair.second != null) {
                        setLoading(false);
                        runOnUiThread(() -> onMessagesParsed(pair));
                        // The unread count is read on this background thread; the badge is updated
                        // on the main thread.
                        unreadCount = chatActivity.getUnreadCount(this, getConversationType(), getConversationId(), unreadCount);
                        runOnUiThread(this::refreshUnreadBadge);
                    }
                    updateSeenState();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void updateProfile(String avatar, String name) {
        // The returned picture name is made a full URL before comparing, so an unchanged picture
        // is not reloaded.
        String fullAvatar = toFullUrl(avatar);
        String oldAvatar = this.avatarUrl;
        String oldName = this.userName;
        if (!oldAvatar.equals(fullAvatar)) {
            this.avatarUrl = fullAvatar;
            avatarView.setImageURI(fullAvatar);
        }
        if (!this.userName.equals(name)) {
            this.userName = name;
            nameView.setText(name);
        }
        // The repository gets both the new and the old name and picture.
        ChatRepository.Companion.obtain().updateChatInfo(getConversationId(), fullAvatar, name, oldAvatar, oldName);
    }

    /**
     * A gift is a message whose Extra_Data parses as JSON, holds a given value under one key and
     * has another key; the keys and value come from string resources. Bad JSON is logged and
     * counts as no gift.
     */
    public boolean isGift(DataSet set) {
        if (set != null && set.getExtra_Data() != null) {
            String extraData = set.getExtra_Data();
            try {
                JSONObject object = new JSONObject(extraData);
                if (getString(2131954179).equals(object.optString(getString(2131954307)))
                        && object.has(getString(2131953378))) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("TAG", "isGift: " + e);
            }
        }
        return false;
    }

    public final void onStopVideoFromPopup(MessageDialog dialog) {
        enterView.cancelVideoRecording();
    }

    public final void blockUser(MessageDialog dialog) {
        // Blocks the peer on the server; the result goes to a BooleanCallback built on this
        // screen.
        AppHelper.blockUser(this, getPlainPeerId(), progressDialog, false, new BooleanCallback(this));
    }

    public void onSearch(String query) {
        ConversationAdapter adapter = chatAdapter;
        if (adapter != null) {
            // -2 is the position setSearchHighlight takes here to clear the old highlight.
            adapter.setSearchHighlight(-2, query);
        }
        searchResults.clear();
        searchIndex = 0;
        // Search results come from the repository for this chat; the first one is opened at once
        // and the navigation updated.
        searchResults.addAll(ChatRepository.Companion.obtain().searchMessages(peerId, query, this));
        if (searchResults.size() > 0) {
            openMessage(((SearchChannelResponse.Id) searchResults.get(searchIndex)).getOrderId(),
                    ((SearchChannelResponse.Id) searchResults.get(searchIndex)).getId(), false);
        }
        updateSearchNavigation();
    }

    public final boolean isSecretWarningVisible() {
        int visibility;
        try {
            visibility = findViewById(2131362410).getVisibility();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return visibility == 0;
    }

    public final void sendReport(MessageDialog dialog, int index) {
        // The report reason is sent 1-based: the first reason (index 0) is sent as "1". In the
        // self chat nothing is sent and the progress stays shown.
        progressDialog.show();
        if (!selfChat) {
            ApiService.INSTANCE.reportChatRequest(getPlainPeerId(), String.valueOf(index + 1))
                    .subscribe(this, resultListener, errorCallback);
        }
    }

    public String getPeerId() {
        return peerId;
    }

    /**
     * The order, group id and update flag are not used; the target is found by message id on a new
     * thread.
     */
    public void jumpToMessage(String order, String messageId, String groupId, boolean myUpdate, boolean reload) {
        new Thread(() -> findAndOpenMessage(messageId, reload)).start();
    }

    public final boolean isUnconfirmedNotice(DataSet set) {
        // Only in secret chats: a type 3 row whose text equals a string resource.
        return secretChat && set.getMessageType() == 3 && set.getMessageText().equals(getResources().getString(2131954169));
    }

    /**
     * Option 0 asks to confirm a block; option 1 shows the report reasons; other indexes do
     * nothing.
     */
    public final void onReportOptionSelected(MessageDialog dialog, int index) {
        if (index != 0) {
            if (index != 1) {
                return;
            }
            String[] reasons = getResources().getStringArray(2130903040);
            MessageDialog reasonDialog = MessageDialog.newInstance();
            reasonDialog.setItems(reasons, this::sendReport);
            reasonDialog.showDialog(getSupportFragmentManager());
            return;
        }
        MessageDialog confirmDialog = MessageDialog.newInstance();
        confirmDialog.setTitle(getString(2131952704));
        confirmDialog.setMessage(getResources().getString(2131951713));
        confirmDialog.setNegativeText(getResources().getString(2131952120));
        confirmDialog.setPositiveButton(getResources().getString(2131952121), this::blockUser);
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public ConversationType getConversationType() {
        return ConversationType.PV;
    }

    public final void onDeletedChatClick(View view) {
        // The chat is deleted locally and the screen closes without asking.
        hideKeyboard();
        ChatRepository.Companion.obtain().deleteConversation(peerId);
        finish();
    }

    public final void onDeleteConfirmed(MessageDialog dialog) {
        ChatRepository.Companion.obtain().deleteConversation(peerId);
        hideKeyboard();
        dialog.dismiss();
    }

    public final void onUnblockRequestClick(View view) {
        unblockUser();
    }

    /**
     * Opens the secret chat with this peer: the notice count is reset, and the request is sent
     * when no secret messages exist yet. This screen closes and a new one opens on "-" plus the
     * peer id, marked so it doesn't send the request again.
     */
    public final void startSecretChat() {
        AppPreferences.getInstance().setCountForDate(Math.abs(Long.parseLong(peerId)), 0);
        try {
            if (!ChatRepository.Companion.obtain().hasMessages(peerId)) {
                sendSecretChatRequest();
            }
            finish();
            Intent intent = new Intent(getApplicationContext(), PrivateMessage_Activity.class);
            intent.putExtra("userid", String.format("-%s", peerId));
            intent.putExtra("User_Name", userName);
            intent.putExtra("SentChatRequest", true);
            intent.putExtra("ProfilePic", avatarUrl);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsLogger.reportEvent(AppEvents.UseSecretChat);
    }

    public long findOrderBefore(String order, String messageId) {
        // The messageId argument is not used; the repository finds the order jumpWindow rows
        // before the given order.
        return ChatRepository.Companion.obtain().findJokeOrderBefore(order, peerId, jumpWindow);
    }

    public final void onLeaveChatResult(TextHolder result) {
        // A result whose isChecked is false is success: the chat is deleted and the screen closes.
        // Anything else shows the server's text, or a generic error for null.
        progressDialog.dismiss();
        if (result != null && !result.isChecked()) {
            hideKeyboard();
            ChatRepository.Companion.obtain().deleteConversation(peerId);
            mToast.ShowToast(this, ToastType.Success, 2131954199);
            finish();
            return;
        }
        AppHelper.showJsonResultDialog(this, result != null ? result.getText() : getString(2131953347), null, null);
    }

    public final void onStartSecretChatConfirmed(MessageDialog dialog) {
        // Only when the network status is 1; startSecretChat does repository work, so it runs on a
        // new thread.
        if (NetworkStatus.getStatus(this) == 1) {
            new Thread(this::startSecretChat).start();
            return;
        }
        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(2131953802));
    }

    public String getChatAvatar() {
        String avatar = this.avatarUrl;
        return avatar == null ? "" : avatar;
    }

    public final void onUnblockError(Throwable e) {
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    public final void onSirenConfirmed(MessageDialog dialog) {
        // A quiz can't be started with the self chat.
        if (!selfChat) {
            startQuiz(false);
        }
    }

    public String getChatTitle() {
        return userName;
    }

    public final void onReportReasonSelected(MessageDialog dialog, int index) {
        progressDialog.show();
        // The progress stays until onLeaveChatResult or onReportChatError; a successful reply
        // deletes this chat.
        ChatActions.INSTANCE.loadChat(peerId)
                .subscribe(this, result -> onLeaveChatResult((TextHolder) result), this::onReportChatError);
    }

    /**
     * A running round-video recording is dealt with first: an unlocked recording asks before
     * stopping, and an idle round video closes. Then the item's integer tag picks the action, and
     * the popup is dismissed.
     */
    public final void onMenuItemClicked(int position, PowerMenuItem item) {
        RoundVideoView videoView = this.roundVideoView;
        if (videoView != null) {
            if (videoView.isActive() && this.roundVideoView.isRecording() && !enterView.isRecordLocked()) {
                MessageDialog.newInstance().setMessage(getString(2131952945))
                        .setPositiveButton(getString(2131952147), this::onStopVideoFromPopup)
                        .setNegativeButton(getString(2131951824), dialog -> {
                    dialog.dismissDialog();
                    dialog.dismiss();
                }).showDialog(getSupportFragmentManager());
            } else if (this.roundVideoView.isActive() && !enterView.isRecordLocked()) {
                this.roundVideoView.close();
            }
        }
        Object tag = item.getTag();
        // Items without an integer tag do nothing beyond closing the menu.
        if (tag != null && tag instanceof Integer) {
            switch ((Integer) tag) {
                case 2131362042:
                    {
                        String[] options = getResources().getStringArray(2130903041);
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setItems(options, this::onReportOptionSelected);
                        dialog.showDialog(getSupportFragmentManager());
                        break;
                    }
                case 2131362045:
                    {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setTitle(getString(2131951797));
                        dialog.setPositiveButton(getString(2131952587), this::onDeleteConfirmed);
                        dialog.setNegativeButton(getString(2131951748), DialogFragment::dismiss);
                        dialog.setMessage(String.format(getResources().getString(2131951798), userName));
                        dialog.showDialog(getSupportFragmentManager());
                        break;
                    }
                case 2131362058:
                    {
                        NotificationSettingDialog dialog = new NotificationSettingDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", new NotificationSettingItem(peerId, userName, NotificationGroup.PV));
                        // The dialog is told the mute state read now, not the muted snapshot.
                        bundle.putBoolean("isMute", isMuted());
                        dialog.setArguments(bundle);
                        dialog.setCallback(new NotificationCallback(this));
                        dialog.show(getSupportFragmentManager(), "DeleteMessageDialog");
                        break;
                    }
                case 2131362063:
                    MessageDialog.newInstance().setMessageRes(2131952958)
                            .setNegativeButton(getResources().getString(2131952120), dialog -> {})
                            .setPositiveButton(getResources().getString(2131952121), this::onStartSecretChatConfirmed)
                            .showDialog(getSupportFragmentManager());
                    break;
                case 2131362076:
                    ComposeHostActivity.launch(this,
                            new ComposeScreen.ChatProfile(peerId, ChatProfileType.PRIVATE, getChatTitle(), getChatAvatar(), "", true));
                    break;
                case 2131362087:
                    XmppLogActivity.XmppLogCompanion.start(this);
                    break;
                case 2131362096:
                    {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setTitle(getString(2131952900));
                        dialog.setMessage(getString(2131954222, userName)).setNegativeButton(getResources().getString(2131952120), d -> {})
                                .setPositiveButton(getResources().getString(2131952121), this::onSirenConfirmed);
                        dialog.showDialog(getSupportFragmentManager());
                        break;
                    }
                case 2131362100:
                    setSearchMode(true);
                    hideStickerSuggestions();
                    break;
                case 2131363404:
                    // muted is the snapshot taken when the menu opened. Example: false writes mute
                    // "1" to the chat list and "2" to the chat value; true writes "0" and "0".
                    setMuted(muted);
                    AppPreferences.getInstance().setChatValue(getConversationId(), !muted ? "2" : "0");
                    invalidateOptionsMenu();
                    break;
                case 2131363408:
                    showDurationPicker();
                    break;
                default:
                    break;
            }
        }
        ListItem menu = popupMenu;
        if (menu != null) {
            menu.dismiss();
        }
    }

    @Override
    public void finish() {
        // Clears the open-chat id before closing, so chatWith no longer names this peer.
        Public_Data.chatWith = 0;
        super.finish();
    }

    @Override
    public String getTextColumn() {
        return "MessageText";
    }

    public void openGiftSelector() {
        super.openGiftSelector();
        // The gift picker gets the peer as a User built from this screen's fields; the id must
        // parse as an int.
        User user = new User();
        user.set_username(userName);
        user.setUserId(Integer.parseInt(peerId));
        user.setProfilePicture(avatarUrl);
        new SelectorGiftRequest(user, AreaType.Private).show(getSupportFragmentManager());
    }

    public final void onReportClick(View view) {
        // Report reasons chosen here go to onReportReasonSelected.
        hideKeyboard();
        String[] reasons = getResources().getStringArray(2130903040);
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setItems(reasons, this::onReportReasonSelected);
        dialog.showDialog(getSupportFragmentManager());
    }

    public final void onStopAudioAndFinish(MessageDialog dialog) {
        enterView.cancelAudioRecording();
        finish();
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    public final void onBlockResult(TextHolder result) {
        progressDialog.dismiss();
        // Success (isChecked false) shows the blocked banner; anything else shows the server's
        // text or a generic error.
        if (result != null && !result.isChecked()) {
            showBlockedLayout();
            mToast.ShowToast(this, ToastType.Success, 2131954199);
            return;
        }
        AppHelper.showJsonResultDialog(this, result != null ? result.getText() : getString(2131953347), null, null);
    }

    public final void onStopVideoFromHome(MessageDialog dialog) {
        enterView.cancelVideoRecording();
    }

    /**
     * A tap on a selectable row that isn't a system message: it closes the attach panel, or the
     * bottom sheet when open; otherwise it toggles the row in selection, or opens the message menu
     * outside it. Selection ends once nothing is selected.
     */
    public void onItemClicked(RecyclerView view, int position, View itemView) {
        if (!requestPending && !isBlocked && chatAdapter.isSelectable(position) && !isBlockedState()
                && !isSystemMessage(chatAdapter.getMessageAt(position).getMessageType())) {
            try {
                if (attachMenuOpen) {
                    closeAttachMenu();
                }
                if (bottomSheetOpen) {
                    // 5 is BottomSheetBehavior.STATE_HIDDEN, so an open sheet is hidden and the
                    // tap goes no further.
                    bottomSheetBehavior.setState(5);
                } else {
                    DataSet set = chatAdapter.getMessageAt(position);
                    long id = Long.parseLong(set.getMessageID());
                    boolean refresh;
                    if (selectionMode) {
                        // The long id is boxed to Long, so contains and indexOf match the Long
                        // values the lists hold.
                        if (selectedMessageIds.contains(id)) {
                            int index = selectedMessageIds.indexOf(id);
                            selectedMessageIds.remove(index);
                            selectedMessages.remove(index);
                        } else {
                            selectedMessageIds.add(Long.valueOf(id));
                            selectedMessages.add(chatAdapter.getMessageAt(position));
                        }
                        Log.e("sss", "onItemClicked: " + selectedMessageIds + "  " + selectedMessageIds.size());
                        this.actionMode.invalidate();
                        refresh = true;
                    } else {
                        showMessageMenu(set, position, itemView);
                        refresh = false;
                    }
                    // An empty selection finishes the action mode; outside selection actionMode
                    // may be null, and the exception is ignored.
                    if (selectedMessageIds.size() < 1) {
                        try {
                            this.actionMode.finish();
                        } catch (Exception e) {}
                        refresh = selectedMessageIds.isEmpty() && selectedMessages.isEmpty() ? refresh : true;
                        selectedMessageIds.clear();
                        selectedMessages.clear();
                    }
                    if (refresh) {
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // A failure while handling the tap ends the action mode.
                this.actionMode.finish();
            }
        }
    }

    public final void onReportChatError(Throwable e) {
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    public final void refreshScrollButton() {
        updateScrollButton(layoutManager.getItemCount(), layoutManager.findLastVisibleItemPosition());
    }

    public String getSendFileTitle() {
        return String.format(getResources().getString(2131952927), userName);
    }

    public final void onLeaveChatConfirmed(MessageDialog dialog) {
        progressDialog.show();
        ChatActions.INSTANCE.loadChat(peerId)
                .subscribe(this, result -> onBlockResult((TextHolder) result), this::onLeaveChatError);
    }

    public final void scrollToMessage(int position) {
        // The button is re-checked one second later, after the scroll has settled.
        recyclerView.postDelayed(this::refreshScrollButton, 1000L);
        recyclerView.stopScroll();
        // The offset keeps the row below the audio player bar when that bar is visible.
        int barHeight = audioPlayerView.getVisibility() == View.VISIBLE ? Math.max(0, audioPlayerView.getMeasuredHeight()) : 0;
        layoutManager.scrollToPositionWithOffset(position, barHeight);
        chatAdapter.setSearchHighlight(position, searchText);
    }

    public final void onDeleteChatClick(View view) {
        // A deleted chat is removed at once; otherwise leaving the chat is confirmed first.
        if (deletedState) {
            hideKeyboard();
            ChatRepository.Companion.obtain().deleteConversation(peerId);
            finish();
            return;
        }
        hideKeyboard();
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setMessage(getResources().getString(2131951713));
        dialog.setNegativeButton(getResources().getString(2131952120), d -> {});
        dialog.setPositiveButton(getResources().getString(2131952121), this::onLeaveChatConfirmed);
        dialog.showDialog(getSupportFragmentManager());
    }

    public final void jumpToPosition(int position, String messageId, String order) {
        jumpTo(position, messageId, order);
    }

    public final void onGameWaitingConfirmed(MessageDialog dialog) {
        // Tells the quiz list to refresh, then closes this screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuizZoneFragment.refreshAction));
        finish();
    }

    /**
     * Runs on a background thread. A target already in the adapter is scrolled to; otherwise the
     * repository gives its order and position for a jump. An unknown message asks for a sync only
     * when reload is true.
     */
    public final void findAndOpenMessage(String messageId, boolean reload) {
        ConversationAdapter adapter = chatAdapter;
        if (adapter != null && !adapter.getMessages().isEmpty()) {
            int position = chatAdapter.indexOfMessage(messageId);
            if (position >= 0) {
                runOnUiThread(() -> scrollToMessage(position));
                return;
            }
        }
        ChatRepository.Companion repositories = ChatRepository.Companion;
        String order = repositories.obtain().getJokeOrderOfMessage(messageId);
        if (order != null) {
            // A negative position means the repository has no row for that order, and nothing
            // happens.
            int position = repositories.obtain().getMessagePosition(peerId, order);
            if (position >= 0) {
                runOnUiThread(() -> jumpToPosition(position, messageId, order));
            }
        } else {
            Logger.log("message with messageID: " + messageId + " not found");
            if (reload) {
                syncMissingMessages();
            }
        }
    }

    public void onReloadRequested() {
        // Back to the newest page: paging and jump state reset, and reloadMessages with clear true
        // empties the list before the new rows arrive.
        lastOrder = "0";
        pageSize = 50;
        jumpOrder = -1L;
        jumpMode = false;
        reloadMessages(true, false);
    }

    /**
     * Handles the reply to a quiz request. Joined opens the game and closes the chat. Created
     * opens category selection and invites the peer with a quiz message and a push. Error and
     * Waiting show the server's message. A reply that isn't a GameStatus is read as a server
     * message instead.
     */
    public final void onQuizResult(String userId, TextHolder result) {
        try {
            if (!isFinishing()) {
                gameLoadingDialog.dismiss();
            }
            GameStatus status = (GameStatus) result.getValue();
            switch (status.getStatus()) {
                case Joined:
                    startActivity(new Intent(this, QuizZoneActivity.class).putExtra("GameID", status.getGameid()));
                    finish();
                    break;
                case Created:
                    startActivity(new Intent(this, SelectQuizCategory.class).putExtra("GameID", status.getGameid())
                            .putExtra("S1", "0").putExtra("S2", "0"));
                    try {
                        // The invite is sent only while the screen is open, the user id is known
                        // and the network status is 1.
                        if (!isFinishing() && !TextUtils.isEmpty(userId) && NetworkStatus.getStatus(this) == 1) {
                            QuizGame game = new QuizGame();
                            game.setGameId(status.getGameid());
                            game.setFirstPlayerName(UserSession.getUserName());
                            game.setFirstPlayerImage(toFullUrl(AppPreferences.getInstance().getProfileImage()));
                            game.setSecondPlayerName(userName);
                            game.setSecondPlayerImage(avatarUrl);
                            messageSender.sendQuizGame(this, game);
                            Cloud cloud = new Cloud();
                            cloud.FN = CloudFn.Quiz.toString();
                            cloud.myid = Long.parseLong(userId);
                            cloud.GID = status.getGameid();
                            cloud.UPic = toFullUrl(AppPreferences.getInstance().getProfileImage());
                            cloud.Message = getString(2131953238, UserSession.getUserName());
                            ApiServices.Companion.getInstance().sendQuiz(userId, cloud).observe(null, response -> {}, Throwable::printStackTrace);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Error:
                case Waiting:
                    {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setMessage(status.getMessage());
                        dialog.setButton(-1, getResources().getString(2131952148), this::onGameWaitingConfirmed);
                        dialog.showDialog(getSupportFragmentManager());
                        break;
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            if (!isFinishing()) {
                gameLoadingDialog.dismiss();
            }
            try {
                ServerJson json = (ServerJson) MapperExtensionsKt.fromJsonSafe(result.getText(), ServerJson.class);
                if (json != null) {
                    // MID 4 opens the unlimited-play dialog; any other value shows the server
                    // message.
                    if (json.getMID() == 4) {
                        UnlimitedPlayDialog.DialogFactory.create(new EmptyCallback(this), json.getStr())
                                .show(getSupportFragmentManager(), "UnlimitedPlayDialog");
                    } else {
                        AppHelper.showServerMessage(this, result.getText(), null, null);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    public final void onDurationSelected(int[] selected, Dialog dialog, View view) {
        // Only a different timer is announced in the chat; choosing the current one just closes
        // the dialog.
        if (selfDestructTime.getId() != ((SelfDestructionTime) selfDestructOptions.get(selected[0])).getId()) {
            confirmSelfDestruct((SelfDestructionTime) selfDestructOptions.get(selected[0]));
        }
        dialog.dismiss();
    }

    /** A stored picture name put under the profile media address; a full address or none stays as it is. */
    public static String toFullUrl(String path) {
        return TextUtils.isEmpty(path) ? path : MediaUrls.INSTANCE.build(path, ReleaseOptions.INSTANCE.getProfileUploadUrl());
    }

    public String getDraft() {
        return ChatRepository.Companion.obtain().getDraft(peerId);
    }

    public final void onQuizError(Throwable e) {
        if (!isFinishing()) {
            gameLoadingDialog.dismiss();
            mToast.ShowQuizToast(this, ToastType.Alert, getString(2131953347));
        }
    }

    /**
     * Runs on the main thread. clear empties the list before loading; initial uses initLoader,
     * which keeps loader 0 when it already exists, otherwise restartLoader queries with the
     * current bounds.
     */
    public final void startLoader(boolean clear, boolean initial) {
        if (clear) {
            chatAdapter.setMessages(new ArrayList<>());
        }
        if (initial) {
            getSupportLoaderManager().initLoader(0, null, this);
            return;
        }
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    public final void showDeletedLayout() {
        // Deleted-account banner: the input goes, deletedState is set, and the banner's button
        // deletes the chat and closes.
        inputBar.setVisibility(View.GONE);
        deletedState = true;
        invalidateOptionsMenu();
        headerLayout.setBackgroundResource(0);
        findViewById(2131362295).setOnClickListener(this::onDeletedChatClick);
        findViewById(2131362323).setVisibility(View.GONE);
        findViewById(2131362320).setVisibility(View.GONE);
        ((TextView) findViewById(2131364405)).setText(2131951865);
        ((TextView) findViewById(2131363813)).setText(2131951632);
        ((ViewGroup.MarginLayoutParams) blockedLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        enterView.setVisibility(View.GONE);
        blockedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Acts on the chosen menu entry by comparing its label with the string resources
     * showMessageMenu used, so each label must match the one added there.
     */
    public final void onMessageOptionSelected(ArrayList options, DataSet set, View view, int position, Extra_Data data,
            ReactionDialog dialog, int which) {
        if (((String) options.get(which)).equals(getResources().getString(2131952275))) {
            replyTo(set);
            return;
        }
        if (((String) options.get(which)).equals(getResources().getString(2131954013))) {
            // The download is queued only when ChatTransfer enqueues it (returns above 0) and the
            // message isn't already in downloadQueue.
            if (ChatTransfer.enqueue(this, set, getContentUri(), getIdColumn()) > 0 && !containsMessageId(set.MessageID)) {
                downloadQueue.add(set);
            }
        } else {
            if (((String) options.get(which)).equals(getResources().getString(2131951831))) {
                copyText(set.getMessageText(), view);
                return;
            }
            if (((String) options.get(which)).equals(getResources().getString(2131951947))) {
                // Forward and delete work on the messages getMessagesAt returns for this position.
                forwardSelected(getMessagesAt(position));
                return;
            }
            if (((String) options.get(which)).equals(getResources().getString(2131952976))) {
                editMessage(set);
                return;
            }
            if (((String) options.get(which)).equals(getResources().getString(2131952924))) {
                deleteMessages(getMessagesAt(position));
                return;
            }
            if (((String) options.get(which)).equals(getResources().getString(2131954183))) {
                try {
                    // A message without a poll throws here; the exception is caught and nothing
                    // else happens.
                    showPollVotes(set.getMessageID(), data.getPoll().getId());
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            if (((String) options.get(which)).equals(getResources().getString(2131952763))) {
                ArrayList list = new ArrayList<>();
                list.add(set);
                deleteMessagesLocally(list);
                return;
            }
            if (((String) options.get(which)).equals(getResources().getString(2131953825))) {
                // Opens the media URL outside the app, moved from http to https.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(AppHelper.getMediaUrl2(set).replace("http://", "https://")));
                intent.putExtra("try_again", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs on a background thread. With no start order ("0" or empty), the repository computes one
     * for pageSize rows; in jump mode it starts from the last loaded row and falls back to that
     * row's order. Then the loader runs on the main thread.
     */
    public final void prepareQuery(boolean clear, boolean initial) {
        try {
            if (TextUtils.isEmpty(lastOrder) || lastOrder.equals("0")) {
                ConversationAdapter adapter;
                String order;
                if (jumpMode && (adapter = chatAdapter) != null && !adapter.getMessages().isEmpty()) {
                    order = chatAdapter.getLastMessage().getOrder();
                } else {
                    order = null;
                }
                if ((lastOrder = ChatRepository.Companion.obtain().getStartOrder(peerId, jumpMode, order, pageSize)) == null && jumpMode) {
                    lastOrder = order;
                    if (order == null) {
                        Log.d("dsfvsdv", "dddd: 0");
                    }
                }
                if (lastOrder == null) {
                    Log.d("dsfvsdv", "dddd: 1");
                }
            }
        } catch (Exception e) {}
        // The progress shows only while the list is empty; the loader call is skipped once the
        // screen is finishing.
        if (!isFinishing()) {
            showLoading();
            runOnUiThread(() -> startLoader(clear, initial));
        }
    }

    /**
     * Back closes the innermost thing first: attach panel, bottom sheet, search, then a running
     * recording (asking before stopping an unlocked one), then an idle round video; only then does
     * the screen close.
     */
    @Override
    public void onBackPressed() {
        if (attachMenuOpen) {
            closeAttachMenu();
            return;
        }
        if (bottomSheetOpen) {
            bottomSheetBehavior.setState(5);
            return;
        }
        SearchView search = this.searchView;
        if (search != null && !search.isIconified()) {
            searchText = null;
            // The list is redrawn only when clearing the highlight changed something.
            if (chatAdapter.setSearchHighlight(-2, null)) {
                chatAdapter.notifyDataSetChanged();
            }
            this.searchView.setIconified(true);
            searchResults.clear();
            searchIndex = 0;
            updateSearchNavigation();
            return;
        }
        if (MediaController.getInstance().isRecording() && !enterView.isRecordLocked()) {
            MessageDialog.newInstance().setMessage(getString(2131952946))
                    .setPositiveButton(getString(2131952147), this::onStopAudioRecording)
                    .setNegativeButton(getString(2131951824), dialog -> {
                dialog.dismissDialog();
                dialog.dismiss();
            }).showDialog(getSupportFragmentManager());
            return;
        }
        if (roundVideoView.isActive() && roundVideoView.isRecording() && !enterView.isRecordLocked()) {
            MessageDialog.newInstance().setMessage(getString(2131952945))
                    .setPositiveButton(getString(2131952147), this::onStopVideoRecording)
                    .setNegativeButton(getString(2131951824), dialog -> {
                dialog.dismissDialog();
                dialog.dismiss();
            }).showDialog(getSupportFragmentManager());
            return;
        }
        if (roundVideoView.isActive() && !enterView.isRecordLocked()) {
            roundVideoView.close();
            return;
        }
        super.onBackPressed();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Only the avatar and title views open the profile.
        if (id != 2131363091 && id != 2131363662) {
            return;
        }
        openProfile();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A logged-out user gets a finishing screen.
        if (!UserSession.isLoggedIn()) {
            finish();
        }
        // Without a "userid" extra, or when setup throws, the screen finishes instead of showing a
        // chat.
        if (getIntent() != null && getIntent().getExtras() != null
                && !getIntent().getExtras().getString("userid", "").isEmpty()) {
            try {
                // FLAG_SECURE is set before the views are built, so the secret chat's first frame
                // is already covered.
                if (Long.parseLong(getIntent().getExtras().getString("userid", "0")) < 0L && !DebugFlags.DEBUG) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
        // Runs even when the screen is finishing; onViewsCreated then returns at once.
        onViewsCreated();
    }

    /**
     * Builds the message query. The first projection entry and the sort clause are written to open
     * and close a subquery around the column list: the inner query picks rows by JokeOrder, the
     * outer one returns them ascending.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        String[] projection = {" * FROM ( SELECT _id", "MessageOwnerID", "MessageText", "MessageTime", "MessageOwnerPic",
                "MessagePic", "MessageOwnerName", "FSize", "Status", "FTitle", "FLenght", "MessageType",
                "MessageDeliver", "JokeSticker", "JokeOrder", "mType", "Content", "ScreenShot", "Extra_Data",
                "MRealURl", "StanzaID", "content_uri", "JokeOrder", "reaction", "attrs"};
        long order = this.jumpOrder;
        // A pending jump reads the first 50 rows at or after the jump order.
        if (order > 0L) {
            keepPosition = false;
            return new CursorLoader(this, BahamContentProvider.privateMessageUri, projection,
                    "MessageOwnerID = ? AND JokeOrder >= ?", new String[]{peerId, String.valueOf(order)},
                    "JokeOrder ASC  LIMIT 0,50) ORDER BY JokeOrder");
        }
        String[] args = {peerId, lastOrder};
        ConversationAdapter adapter;
        String extraSelection;
        // Jump mode without paging newer or keeping position: rows are capped at the last loaded
        // order, so the window doesn't grow past what is loaded.
        if (jumpMode && (adapter = chatAdapter) != null && !adapter.getMessages().isEmpty() && !loadingNewer && !keepPosition) {
            String lastVisibleOrder = chatAdapter.getLastMessage().getOrder();
            args = new String[]{peerId, lastOrder, lastVisibleOrder};
            extraSelection = " AND JokeOrder <= ?";
        } else {
            extraSelection = "";
        }
        // keepPosition applies to one query only.
        keepPosition = false;
        CursorLoader loader;
        loader = new CursorLoader(this, BahamContentProvider.privateMessageUri, projection,
                "MessageOwnerID= ? AND JokeOrder >= ?" + extraSelection, args, "JokeOrder DESC ) ORDER BY JokeOrder");
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // A pending request or a block gets the short menu; a deleted or blocked-state chat gets
        // the middle one; otherwise the full menu with search.
        if (!requestPending && !isBlocked) {
            if (canShowFullMenu()) {
                menuInflater.inflate(2131689481, menu);
                setupSearchItem(menu.findItem(2131362100));
            } else {
                menuInflater.inflate(2131689490, menu);
            }
        } else {
            menuInflater.inflate(2131689505, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases what the screen holds: the open-chat mark, the composer, the Clarity mask, the
     * status handler, the event observers and the parse thread. The app badge is refreshed with
     * the private unread count. Each step is in its own try, so one failure doesn't skip the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            setOpenChat(true);
            findViewById(2131363800).setBackgroundResource(0);
            enterView.release();
            if (AppPreferences.getInstance().isClarityMaskEnabled()) {
                Clarity.unmaskView(findViewById(2131362394));
            }
        } catch (Exception e) {}
        try {
            ChatRepository.Companion.obtain().getUnreadCount(getConversationType())
                    .observe(null, count -> { AppUtils2.getInstance().runOnUiThread(() -> BadgeUpdater.update(Application.getContext(), (Integer) count)); },
                            Throwable::printStackTrace);
        } catch (Exception e) {}
        try {
            Handler handler = messageHandler;
            if (handler != null) {
                handler.removeCallbacks(hideStatusRunnable);
                messageHandler = null;
            }
        } catch (Exception e) {}
        try {
            EventBus.getInstance().removeObserver(this, EventBus.SECRET_CHAT_NOTICE);
        } catch (Exception e) {}
        try {
            EventBus.getInstance().removeObserver(this, EventBus.BLOCK_STATE);
        } catch (Exception e) {}
        try {
            EventBus.getInstance().removeObserver(this, EventBus.CHAT_STATE);
        } catch (Exception e) {}
        try {
            // shutdown lets queued parses run to the end; handleCursor checks isFinishing before
            // it touches anything.
            chatQueue.shutdown();
        } catch (Exception e) {}
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The cursor is gone, so the list is emptied.
        chatAdapter.setMessages(new ArrayList<>());
    }

    /**
     * The overflow button builds a menu that changes with self, secret, blocked and request state.
     * Home closes the attach panel, search or a recording first, like back, and otherwise closes
     * the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == 2131362582) {
                ListItem.Builder builder = new ListItem.Builder(this);
                // The mute state is read when the menu opens; the mute case uses this snapshot.
                muted = isMuted();
                builder.addItem(new PowerMenuItem(getString(2131952074), false, 2131231867, null, null, Integer.valueOf(2131362076)));
                if (!selfChat && !isBlockedState()) {
                    builder.addItem(new PowerMenuItem(getString(2131952909), false, 2131231787, null, null, Integer.valueOf(2131362058),
                            null, Boolean.TRUE));
                }
                builder.addItem(new PowerMenuItem(getString(2131952299), false, 2131231551, null, null, Integer.valueOf(2131362100)));
                if (secretChat && !isBlockedState()) {
                    builder.addItem(new PowerMenuItem(getString(2131954083), false, 2131231758, null, null, Integer.valueOf(2131363408)));
                }
                // Starting a secret chat needs a positive (non-secret) peer that is neither
                // blocked nor the self chat.
                if (Long.parseLong(peerId) > 0L && !isBlocked && !selfChat && !isBlockedState()) {
                    builder.addItem(new PowerMenuItem(getString(2131954035), false, 2131231918, null, null, Integer.valueOf(2131362063)));
                }
                if (!selfChat && !isBlockedState()) {
                    builder.addItem(new PowerMenuItem(getString(2131952900), false, 2131231849, null, null, Integer.valueOf(2131362096)));
                }
                builder.addItem(new PowerMenuItem(getString(2131951799), false, 2131231810, null, null, Integer.valueOf(2131362045)));
                if (!selfChat && !isBlockedState()) {
                    builder.addItem(new PowerMenuItem(getString(2131952710), false, 2131231789, null, null, Integer.valueOf(2131362042)));
                }
                // The xmpp log entry appears only in debug builds.
                if (DebugFlags.DEBUG) {
                    builder.addItem(new PowerMenuItem("xmpp log", false, 2131231800, null, null, Integer.valueOf(2131362087)));
                }
                builder.setOnMenuItemClickListener((position, menuItem) -> onMenuItemClicked(position, (PowerMenuItem) menuItem));
                (popupMenu = builder.build()).showAsDropDown(toolbar, AppUtils2.getInstance().displaySize.x, 0);
            }
        } else if (attachMenuOpen) {
            closeAttachMenu();
        } else {
            SearchView search = this.searchView;
            if (search != null && !search.isIconified()) {
                this.searchView.setIconified(true);
            } else if (MediaController.getInstance().isRecording() && !enterView.isRecordLocked()) {
                MessageDialog.newInstance().setMessage(getString(2131952946))
                        .setPositiveButton(getString(2131952147), this::onStopAudioAndFinish)
                        .setNegativeButton(getString(2131951824), dialog -> {
                    dialog.dismissDialog();
                    dialog.dismiss();
                }).showDialog(getSupportFragmentManager());
            } else if (roundVideoView.isActive() && roundVideoView.isRecording() && !enterView.isRecordLocked()) {
                MessageDialog.newInstance().setMessage(getString(2131952945))
                        .setPositiveButton(getString(2131952147), this::onStopVideoFromHome)
                        .setNegativeButton(getString(2131951824), dialog -> {
                    dialog.dismissDialog();
                    dialog.dismiss();
                }).showDialog(getSupportFragmentManager());
            } else if (roundVideoView.isActive() && !enterView.isRecordLocked()) {
                roundVideoView.close();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onFileDownloaded, which opens video only while the screen is visible.
        activityVisible = false;
        enterView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityVisible = true;
        String id = this.peerId;
        // A missing peer id becomes "0" before it is parsed below.
        if (id == null || id.isEmpty()) {
            this.peerId = "0";
        }
        try {
            Public_Data.chatWith = Integer.parseInt(this.peerId);
            Logger.log("ChatWith : " + Public_Data.chatWith);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NotificationHelper.cancelNotification(this, Integer.valueOf(this.peerId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Outside secret chats the timer views stay hidden.
            if (!secretChat) {
                findViewById(2131363871).setVisibility(View.GONE);
                findViewById(2131363873).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        enterView.resume();
        // A deleted chat keeps its banner; otherwise the block state is read again, as it may have
        // changed while away.
        if (deletedState) {
            showDeletedLayout();
        } else {
            loadBlockState();
        }
    }

    /**
     * Request banner: unblock, report and delete buttons shown, with the options menu rebuilt for
     * the request state.
     */
    public final void showChatRequestLayout() {
        supportInvalidateOptionsMenu();
        View unblockButton = findViewById(2131362320);
        View reportButton = findViewById(2131362323);
        View deleteButton = findViewById(2131362295);
        reportButton.setVisibility(View.VISIBLE);
        findViewById(2131362320).setVisibility(View.VISIBLE);
        ((TextView) findViewById(2131364405)).setText(2131952704);
        ((TextView) findViewById(2131363813)).setText(2131954345);
        unblockButton.setOnClickListener(this::onUnblockRequestClick);
        reportButton.setOnClickListener(this::onReportClick);
        deleteButton.setOnClickListener(this::onDeleteChatClick);
        headerLayout.setBackgroundResource(0);
        blockedLayout.setVisibility(View.VISIBLE);
    }

    public final void attachSwipeHelper() {
        // Any earlier helper is detached first, so only one swipe helper is on the list and it
        // holds the current adapter.
        ItemTouchHelper helper = this.itemTouchHelper;
        if (helper != null) {
            helper.attachToRecyclerView(null);
            this.itemTouchHelper = null;
        }
        (this.itemTouchHelper = new ItemTouchHelper(new SwipeReplyCallback(this, chatAdapter))).attachToRecyclerView(recyclerView);
    }

    public final void onUnblockResult(TextHolder result) {
        progressDialog.dismiss();
        // Success (isChecked false) refreshes the chat list and closes the screen; anything else
        // shows the server's text or a generic error.
        if (result != null && !result.isChecked()) {
            hideKeyboard();
            notifyChatChanged();
            mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getResources().getString(2131952387));
            finish();
            return;
        }
        AppHelper.showJsonResultDialog(this, result != null ? result.getText() : getString(2131953347), null, null);
    }

    public final void startQuiz(boolean z) {
        String id = this.peerId;
        // The quiz goes to the plain id; a secret chat's "-" is removed. z is passed through to
        // the server unchanged.
        if (id.startsWith("-")) {
            id = id.substring(1);
        }
        gameLoadingDialog.show();
        String userId = id;
        ApiService.INSTANCE.createQuizGame(id, z).subscribe(this, result -> onQuizResult(userId, (TextHolder) result),
                this::onQuizError);
    }

    public final void onBlockedLayoutClick(View view) {
        showUnblockDialog();
    }

    public final void onLeaveChatError(Throwable e) {
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    public void sendChatState(BahamChatState state) {
        // Sent only when the network status is 1; the reply is ignored.
        if (NetworkStatus.getStatus(getBaseContext()) == 1) {
            ApiServices.Companion.getInstance().sendChatState(getPlainPeerId(), state).observe(null, result -> {}, Throwable::printStackTrace);
        }
    }

    public final void onDeleteBlockedChat(MessageDialog dialog) {
        ChatRepository.Companion.obtain().deleteConversation(peerId);
        hideKeyboard();
        finish();
    }

    public final void animateReaction(int position) {
        // The "animateReaction" payload lets the adapter update just the reaction instead of
        // rebinding the whole row.
        chatAdapter.notifyItemChanged(position, "animateReaction");
    }

    /**
     * The position indexes downloadQueue, not the adapter. The item is played only when it
     * belongs to this private chat. Video opens only while the screen is visible.
     */
    public void onFileDownloaded(FileType type, int position) {
        if (position >= 0 && position < downloadQueue.size()) {
            DataSet set = (DataSet) downloadQueue.get(position);
            if (set != null) {
                boolean isPv = set.getConversationType() == ConversationType.PV;
                if (set.getScaleID().equals(String.valueOf(peerId)) && isPv) {
                    switch (type) {
                        case Audio:
                            {
                                // Audio plays through the player bar; a stored downloadPath takes
                                // the place of the file's URI.
                                MessageInfo info = createAudioInfo(((DataSet) downloadQueue.get(position)).getDownloadedFileUri().getPath(),
                                        (DataSet) downloadQueue.get(position));
                                if (!TextUtils.isEmpty(((DataSet) downloadQueue.get(position)).downloadPath)) {
                                    info.setUri(((DataSet) downloadQueue.get(position)).downloadPath);
                                }
                                audioPlayerView.play(info);
                                chatAdapter.notifyDataSetChanged();
                                break;
                            }
                        case Video:
                            if (activityVisible) {
                                pauseAudio();
                                Uri uri = AppUtils2.getFileUtils().resolveUri(((DataSet) downloadQueue.get(position)).getDownloadedFileUri().getPath(), true);
                                startActivity(new Intent(this, VideoPlayer.class)
                                        .putExtra("MID", ((DataSet) downloadQueue.get(position)).getMessageID()).putExtra("uri", uri)
                                        .putExtra("video_caption", ((DataSet) downloadQueue.get(position)).getMessageText())
                                        .putExtra("sender", getChatTitle())
                                        .putExtra("time", ((DataSet) downloadQueue.get(position)).getMessageTime()));
                            }
                            break;
                        case RoundedVideo:
                            {
                                String path = ((DataSet) downloadQueue.get(position)).getDownloadedFileUri().getPath();
                                // Round video: playback fields are reset so the view starts the
                                // new file from scratch.
                                setRoundVideoMode(true);
                                RoundVideoView videoView = this.roundVideoView;
                                videoView.playbackStarted = false;
                                videoView.paused = false;
                                videoView.currentMessage = null;
                                videoView.play(new File(path));
                                break;
                            }
                        default:
                            break;
                    }
                }
                // Runs for every valid entry, also for other chats and types.
                super.onFileDownloaded(type, position);
            }
        }
    }

    public int getChatKind() {
        return 2;
    }

    /**
     * Builds the message menu. A row counts as delivered when JokeDeliver isn't 0, when it came
     * from the peer, or when the repository says so. Delivered rows get the full option set;
     * others only copy and delete-here. Labels and icons stay in step, index for index.
     */
    public final void showMessageMenu(DataSet set, int position, View view) {
        Extra_Data extraDataObject = set.getExtraDataObject();
        // No menu during selection, a pending request or a block.
        if (isSelectionBlocked()) {
            return;
        }
        int jokeDeliver = set.getJokeDeliver();
        boolean delivered;
        if (jokeDeliver == 0
                && (set.getMessageOwnerID() == null || !set.getMessageOwnerID().equals(getConversationId().replace("-", "")))) {
            delivered = false;
        } else {
            delivered = true;
        }
        if (!delivered) {
            delivered = ChatRepository.Companion.obtain().isMessageDelivered(set.MessageID);
        }
        ArrayList options = new ArrayList<>();
        ArrayList icons = new ArrayList<>();
        if (delivered) {
            boolean hasPoll = extraDataObject != null && extraDataObject.getPoll() != null;
            if (hasPoll && !TextUtils.isEmpty(extraDataObject.getPoll().getId())) {
                set.getMessageOwnerID().equals(UserSession.getUserId());
            }
            boolean pollFinished = hasPoll && extraDataObject.getPoll().getFinished();
            boolean isGame = !(extraDataObject == null || extraDataObject.getQuizGameExtra() == null);
            if (extraDataObject != null && extraDataObject.getInfo() != null) {
                extraDataObject.getInfo().isRecordedAudio();
            }
            if (extraDataObject != null && extraDataObject.getInfo() != null) {
                boolean isRoundedVideo = extraDataObject.getInfo().isRoundedVideo;
            }
            // The poll entry appears only for the poll's sender while the poll isn't finished.
            if (canVote(set) && !pollFinished) {
                options.add(getResources().getString(2131954183));
                icons.add(ContextCompat.getDrawable(this, 2131231396));
            }
            if (canCopy(set)) {
                options.add(getResources().getString(2131951831));
                icons.add(ContextCompat.getDrawable(this, 2131231816));
            }
            // Reply is offered only while the chat can receive messages.
            if (!requestPending && !deletedState && !isBlockedState()) {
                options.add(getResources().getString(2131952275));
                icons.add(ContextCompat.getDrawable(this, 2131231904));
            }
            if (canSave(set)) {
                options.add(getResources().getString(2131954013));
                icons.add(ContextCompat.getDrawable(this, 2131231906));
            }
            // Forwarding needs a positive (non-secret) peer and a message that is no gift, game,
            // gift pocket or system message.
            if (Long.parseLong(peerId) > 0L && !isGift(set) && !isGame && (extraDataObject == null || extraDataObject.getGiftPocketExtra() == null)
                    && !isSystemMessage(set.getMessageType())) {
                options.add(getResources().getString(2131951947));
                icons.add(ContextCompat.getDrawable(this, 2131231845));
            }
            if (canEdit(set) && !deletedState) {
                options.add(getResources().getString(2131952976));
                icons.add(ContextCompat.getDrawable(this, 2131231878));
            }
            if (!deletedState && !isSystemMessage(set.getMessageType())) {
                options.add(getResources().getString(2131952924));
                icons.add(ContextCompat.getDrawable(this, 2131231937));
            }
            // Debug builds also offer to open the message's media URL.
            if (DebugFlags.DEBUG) {
                String mediaUrl = AppHelper.getMediaUrl2(set);
                if (mediaUrl != null && !mediaUrl.isBlank()) {
                    options.add(getResources().getString(2131953825));
                    icons.add(ContextCompat.getDrawable(this, 2131231862));
                }
            }
        } else {
            // An undelivered row can only be copied or removed from this device.
            if (canCopy(set)) {
                options.add(getResources().getString(2131951831));
                icons.add(ContextCompat.getDrawable(this, 2131231816));
            }
            options.add(getResources().getString(2131952763));
            icons.add(ContextCompat.getDrawable(this, 2131231937));
        }
        String[] titles = AppHelper.toStringArray(options);
        Drawable[] drawables = AppHelper.toDrawableArray(icons);
        // Delivered, non-system messages get a dialog that can also react to the message.
        ReactionDialog dialog = delivered && !isSystemMessage(set.getMessageType())
                ? ReactionDialog.newInstanceForMessage(set.getMessageID(), getConversationId(), getConversationType())
                : ReactionDialog.newInstance();
        dialog.setItemsWithIcons(titles, drawables,
                (menuDialog, which) -> onMessageOptionSelected(options, set, view, position, extraDataObject, menuDialog, which));
        dialog.showDialog(getSupportFragmentManager());
    }

    public final void onBlockedMeLayoutClick(View view) {
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getString(2131951797));
        dialog.setPositiveButton(getString(2131952587), this::onDeleteBlockedChat);
        dialog.setNegativeButton(getString(2131951748), DialogFragment::dismiss);
        dialog.setMessage(String.format(getResources().getString(2131951798), userName));
        dialog.showDialog(getSupportFragmentManager());
    }

    public final void onToggleBlockResult(TextHolder result) {
        // Success resets blockState, shows the normal layout and fetches the status again; a
        // failure to show the reply is logged as a failed request.
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                if (result != null && !result.isChecked()) {
                    blockState = 0;
                    showNormalLayout();
                    fetchUserStatus();
                    mToast.ShowToast(this, ToastType.Success, 2131954206);
                    return;
                }
                AppHelper.showJsonResultDialog(this, result != null ? result.getText() : getString(2131953347), null, null);
            } catch (Exception e) {
                if (result != null) {
                    AnalyticsLogger.logRequest(result.getSubtitle(), false, result.getText());
                }
            }
        }
    }

    public String getConversationId() {
        return peerId;
    }

    /**
     * Sends composing only on a change, so each keystroke doesn't send it again.
     */
    public final void sendComposing() {
        ChatState state = chatState;
        ChatState composing = ChatState.composing;
        if (state != composing) {
            chatState = composing;
            sendChatState(BahamChatState.composing);
        }
    }

    /**
     * Applies a stored block state: 0 shows the normal layout (or the request banner while a
     * request is pending), 1 the blocked banner, 2 the blocked-me banner. Secret chats with 0 keep
     * their layout, which applyMessages manages.
     */
    public final void applyBlockState(Integer state) {
        blockState = state;
        if (state.intValue() == 0) {
            if (!secretChat) {
                if (requestPending) {
                    showChatRequestLayout();
                    return;
                }
                showNormalLayout();
            }
        } else {
            if (state.intValue() == 1) {
                showBlockedLayout();
                return;
            }
            if (state.intValue() == 2) {
                showBlockedMeLayout();
            }
        }
    }

    public final void onToggleBlockError(Throwable e) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    @Override
    public Uri getContentUri() {
        return BahamContentProvider.privateMessageUri;
    }

    /**
     * The local state becomes paused while the peer is sent active; a repeat change sends nothing.
     */
    public final void sendPaused() {
        ChatState state = chatState;
        ChatState paused = ChatState.paused;
        if (state != paused) {
            chatState = paused;
            sendChatState(BahamChatState.active);
        }
    }

    public final void onSecretNoticeConfirmed(MessageDialog dialog) {
        // Confirming the notice resets the count, deletes the chat and closes the screen.
        AppPreferences.getInstance().setCountForDate(Math.abs(Long.parseLong(peerId)), 0);
        hideKeyboard();
        ChatRepository.Companion.obtain().deleteConversation(peerId);
        finish();
    }

    public final void onUnblockConfirmed(MessageDialog dialog) {
        progressDialog.show();
        // The progress stays until onToggleBlockResult or onToggleBlockError.
        ChatActions.INSTANCE.toggleBlock(peerId)
                .subscribe(this, result -> onToggleBlockResult((TextHolder) result), this::onToggleBlockError);
    }

    public void onStickerSuggestions(List list) {
        if (isFinishing()) {
            return;
        }
        // Suggestions are applied on the main thread; nothing happens once the screen is
        // finishing.
        runOnUiThread(() -> applyStickerSuggestions(list));
    }

    public final void applyBlockPacket(BlockPacket packet) {
        // A block packet shows the blocked-me banner; an unblock packet shows the normal layout.
        if (packet.getBlockState()) {
            showBlockedMeLayout();
            return;
        }
        showNormalLayout();
    }

    public final void openStickerDetail(int counter) {
        ComposeHostActivity.launch(this, new ComposeScreen.StickerDetail(String.valueOf(counter), null, null, null));
    }

    /**
     * Only the user's own messages; round video, recorded audio, a quiz game with a first player
     * name, and anything in a secret chat can't be edited. The rest is decided by the base class.
     */
    public boolean canEdit(DataSet set) {
        Extra_Data extraDataObject = set.getExtraDataObject();
        if (!set.getMessageOwnerID().equals(UserSession.getUserId())) {
            return false;
        }
        boolean isGame;
        boolean isAudio;
        boolean isVideo;
        if (extraDataObject != null) {
            Info info = extraDataObject.getInfo();
            isGame = true;
            isAudio = info != null && extraDataObject.getInfo().isRecordedAudio();
            isVideo = extraDataObject.getInfo() != null && extraDataObject.getInfo().isRoundedVideo;
            if (extraDataObject.getQuizGameExtra() == null
                    || extraDataObject.getQuizGameExtra().getFirstPlayerName() == null) {
                isGame = false;
            }
        } else {
            isAudio = false;
            isGame = false;
            isVideo = false;
        }
        if (!isAudio && !isVideo && !isGame && !secretChat) {
            return super.canEdit(set);
        }
        return false;
    }

    public final void attachSwipeHelperOnUi() {
        runOnUiThread(this::attachSwipeHelper);
    }

    public final void setupQuizClick() {
        chatAdapter.setOnQuizClickListener(set -> onQuizMessageClicked((DataSet) set));
    }

    public final void handleStickerCounter(boolean open, int counter, int activeCounter) {
        // open true sends the two counters as one text (counter 3 and activeCounter 1 give "31")
        // and clears the composer. Otherwise suggestions close and the sticker detail opens 150 ms
        // later.
        if (open) {
            logMessage(String.valueOf(counter) + activeCounter);
            enterView.getMessageEditText().setText("");
            return;
        }
        hideStickerSuggestions();
        new Handler(Looper.getMainLooper()).postDelayed(() -> openStickerDetail(counter), 150L);
    }

    // The divider drawable of NumberPicker is only reachable through reflection.
    public final void tintPickerDivider(NumberPicker picker, int color) {
        for (Field field : NumberPicker.class.getDeclaredFields()) {
            // The first field with this name gets a ColorDrawable; any reflection error is printed
            // and the divider keeps its look.
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, new ColorDrawable(color));
                    return;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Runs on a background thread. A search target, or else the first unread row, opens the chat
     * at that message; otherwise a saved scroll position becomes a jump. Posts to the main thread
     * run in the order made, so the adapter exists before the swipe helper and quiz click are set.
     */
    public final void prepareConversation(Intent intent) {
        String[] target = getJumpTarget(intent);
        String order = target[0];
        this.unreadCount = 0;
        String messageId;
        if (!TextUtils.isEmpty(order)) {
            messageId = target[1];
            openedFromSearch = true;
        } else {
            // The unread count is read here only when no search target came with the intent.
            int count = this.unreadCount = chatActivity.getUnreadCount(this, getConversationType(), getConversationId(), this.unreadCount);
            order = null;
            if (count > 0) {
                order = String.valueOf(getFirstUnreadOrder());
                messageId = null;
            } else {
                messageId = null;
            }
        }
        if (order != null && !order.equals("0")) {
            int count = this.unreadCount;
            String firstOrder = order;
            runOnUiThread(() -> createAdapterWithUnread(count, firstOrder));
            // Jump mode without highlight for this automatic jump; applyMessages turns
            // highlighting back on afterwards.
            jumpMode = true;
            highlightTarget = false;
            String targetMessageId = messageId;
            runOnUiThread(() -> openMessageWithReload(targetMessageId, firstOrder));
        } else {
            ScrollMessageData data = getSavedScrollPosition();
            if (data != null) {
                // The saved position is read as both the jump order and the loader's lower bound.
                jumpOrder = Long.parseLong(data.fistMessageID);
                lastOrder = data.fistMessageID;
                jumpMessageId = Long.parseLong(data.seenMessageId);
                jumpMode = true;
                highlightTarget = false;
                hideKeyboard();
            }
            runOnUiThread(this::resetAdapter);
        }
        attachSwipeHelperOnUi();
        runOnUiThread(this::setupQuizClick);
    }

    /**
     * Suggestions apply only while the composer holds exactly the first suggestion's emoji, U+FE0F
     * variation selectors removed. The sheet is built on first use; an empty list removes it. A
     * missing view or adapter is ignored.
     */
    public final void applyStickerSuggestions(List list) {
        try {
            if (list.size() > 0) {
                if (((StickerSuggestionItem) list.get(0)).getEmoji()
                        .equals(enterView.getMessageEditText().getText().toString().replace("\ufe0f", ""))) {
                    ViewGroup group = (ViewGroup) findViewById(2131363991);
                    if (group == null) {
                        inflateStickerSheet(this, Boolean.TRUE);
                        group = (ViewGroup) findViewById(2131363991);
                    }
                    StickerAdapter adapter = (StickerAdapter) ((RecyclerView) ((CoordinatorLayout) group).getChildAt(0)).getAdapter();
                    if (adapter != null) {
                        adapter.setItems(list);
                    }
                }
            } else {
                hideStickerSuggestions();
            }
        } catch (NullPointerException e) {}
    }

    public boolean canSave(DataSet set) {
        // Nothing can be saved from a secret chat.
        if (secretChat) {
            return false;
        }
        return super.canSave(set);
    }

    public void onMarkAllSeen() {
        // Sends seen for all unseen messages and clears the badge at once, without waiting for the
        // reply.
        markAllSeen(this, getConversationId());
        unreadCount = 0;
        runOnUiThread(this::updateUnreadBadge);
    }

    /**
     * Blocked banner (blockState 1): the panels close, the input hides and the banner's button
     * offers to unblock.
     */
    public final void showBlockedLayout() {
        blockState = 1;
        closeInputPanels();
        inputBar.setVisibility(View.GONE);
        invalidateOptionsMenu();
        headerLayout.setBackgroundResource(0);
        findViewById(2131362295).setOnClickListener(this::onBlockedLayoutClick);
        findViewById(2131362323).setVisibility(View.GONE);
        findViewById(2131362320).setVisibility(View.GONE);
        ((TextView) findViewById(2131364405)).setText(2131954311);
        ((TextView) findViewById(2131363813)).setText(2131954344);
        ((ViewGroup.MarginLayoutParams) blockedLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        enterView.setVisibility(View.GONE);
        blockedLayout.setVisibility(View.VISIBLE);
        statusView.setText("");
    }

    /**
     * Like resetAdapter but without querying; prepareConversation's jump loads the rows. More than
     * 2 unread rows also give the adapter the first unread order.
     */
    public final void createAdapterWithUnread(int unreadCount, String firstOrder) {
        ItemTouchHelper helper = this.itemTouchHelper;
        if (helper != null) {
            helper.attachToRecyclerView(null);
            this.itemTouchHelper = null;
        }
        releaseAdapter();
        ConversationAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.release();
            chatAdapter = null;
            PrivateConversationAdapter newAdapter = new PrivateConversationAdapter(this,
                    ConversationType.PV, this, adapterCallbacks, recyclerView);
            chatAdapter = newAdapter;
            recyclerView.swapAdapter(newAdapter, true);
        } else {
            PrivateConversationAdapter newAdapter = new PrivateConversationAdapter(this,
                    ConversationType.PV, this, adapterCallbacks, recyclerView);
            chatAdapter = newAdapter;
            recyclerView.setAdapter(newAdapter);
        }
        if (unreadCount > 2) {
            chatAdapter.setCurrentChatId(firstOrder);
        }
    }

    /**
     * Jumps to a row the repository placed. Outside jump mode a row inside the adapter is counted
     * from the end. Example: 120 items and position 20 scroll to 100. Otherwise the jump is
     * rebuilt from its order 250 ms later.
     */
    public final void jumpTo(int position, String messageId, String order) {
        int adapterPosition = chatAdapter.getHeaderOffsetPosition(position);
        if (adapterPosition >= 0 && adapterPosition < chatAdapter.getItemCount() && !jumpMode) {
            recyclerView.scrollToPosition(chatAdapter.getItemCount() - adapterPosition);
            ConversationAdapter adapter = chatAdapter;
            adapter.setSearchHighlight(adapter.getItemCount() - adapterPosition, searchText);
            return;
        }
        if (adapterPosition >= 0) {
            new Handler().postDelayed(() -> jumpToOrder(messageId, order, position), 250L);
            return;
        }
        Logger.log("message with messageID: " + messageId + " not found");
    }

    public void onReaction(String reaction, String messageId, int position) {
        // The reaction is sent to the peer first, then stored for the message locally.
        DataSet set = chatAdapter.getMessageAt(position);
        Reaction sent = new Reaction();
        sent.setReaction(reaction);
        ApiServices.Companion.getInstance().sendReaction(getPlainPeerId(), new ReactionMessage(UserSession.getUserId(), null,
                UserSession.getUserName(), AppPreferences.getInstance().getProfileImage(), secretChat ? 1 : 0, set.getStanzaId(), sent,
                System.currentTimeMillis())).observe(null, result -> {}, Throwable::printStackTrace);
        ChatRepository.Companion.obtain().updateReaction(peerId, getConversationType(), reaction, messageId).execute();
    }

    public final void showNormalLayout() {
        // blockState goes back to 0, so isBlockedState is false again.
        blockState = 0;
        inputBar.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
        headerLayout.setBackgroundResource(0);
        enterView.setVisibility(View.VISIBLE);
        blockedLayout.setVisibility(View.GONE);
    }

    public final void openMessageWithReload(String order, String messageId) {
        // Passes true, so an unknown message asks for a sync.
        openMessage(order, messageId, true);
    }

    /** The views that don't depend on the peer: the emoji panel and the scroll-to-bottom button. */
    public final void setupViews() {
        emojiPopup = new EmojiPopup((ViewGroup) findViewById(R.id.root_view), this, null, true);
        bindEmojiPopup();
        findViewById(R.id.fabScrollToDown).setOnClickListener(view -> onScrollButtonClick());
    }

    /**
     * In jump mode the newest rows may not be loaded, so the list goes back to the newest page;
     * otherwise it scrolls down to the last row.
     */
    public final void onScrollButtonClick() {
        // The button hides first; jump mode reloads the newest page, since those rows may not be
        // loaded.
        hideScrollButton();
        if (jumpMode) {
            onReloadRequested();
            return;
        }
        scrollToBottom(true);
    }

    /** The message list, newest row at the bottom, as the channel screen sets it up. */
    public final void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.message_listview);
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list at the bottom, next to the composer.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /** The self chat holds the user's saved messages: it has no last-seen line. */
    public final void setSavedMessagesMode(boolean saved) {
        statusView.setVisibility(saved ? View.GONE : View.VISIBLE);
    }

    /** Puts the draft kept for this chat back into the composer, cursor at its end. */
    public final void restoreDraft() {
        String draft = getDraft();
        if (!TextUtils.isEmpty(draft)) {
            enterView.setFieldText(draft);
            enterView.getMessageEditText().setSelection(enterView.getMessageEditText().length());
        }
    }

    public final void showScrollButton() {
        findViewById(R.id.fabScrollToDown).setVisibility(View.VISIBLE);
    }

    public final void hideScrollButton() {
        findViewById(R.id.fabScrollToDown).setVisibility(View.GONE);
    }

    /**
     * Keeps the order of the newest row a jump-mode page loaded. The next page compares its
     * newest row with it to tell whether newer rows exist.
     */
    public final void setLastLoadedOrder(String order, int count) {
        // An empty page leaves the mark, so the next comparison uses the last page that had rows.
        if (count > 0) {
            lastOrderMark = order;
        }
    }

    /**
     * On the first load at the first unread message, one or two unread rows are shown by going to
     * the end of the list instead. A search target is always scrolled to.
     */
    public final boolean shouldScrollToEnd() {
        // Example: 2 unread rows without a search go to the end; 3 unread rows jump to the first
        // unread one.
        return !openedFromSearch && unreadCount > 0 && unreadCount <= 2;
    }

    /**
     * New rows pull the list down only outside selection, and in jump mode only once the newest
     * rows are loaded.
     */
    public final boolean isAutoScrollEnabled() {
        return !selectionMode && !(jumpMode && hasNewerMessages);
    }

    /**
     * A message that is stored nowhere here: the list goes back to the newest page, where the
     * connection's newly stored rows appear.
     */
    public final void syncHistory() {
        runOnUiThread(this::onReloadRequested);
    }

    /**
     * The message a search or the media list opened this chat at: {id ("spMessage"), order
     * ("spMessageOrder")}, as the group screen reads them. Callers take the id first.
     */
    public final String[] getJumpTarget(Intent intent) {
        if (intent == null) {
            return new String[]{null, null};
        }
        return new String[]{intent.getStringExtra("spMessage"), intent.getStringExtra("spMessageOrder")};
    }

    /**
     * The extras of an intent that opens no message: what was forwarded or shared to this chat,
     * also when the chat is already open.
     */
    public final void handleJumpExtras(Bundle extras) {
        handleSharedContent(extras);
    }

    /**
     * Sends the messages forwarded to this chat ("Data" holding a ForwardData, taken out so a
     * later intent doesn't send them again) and puts a shared text ("Text") into the composer, as
     * the group screen does.
     */
    public final void handleSharedContent(Bundle extras) {
        if (extras == null) {
            return;
        }
        // A ForwardData under "Data" is removed from the bundle, the activity intent and the saved
        // extras before it is sent, so no later intent sends it again.
        Object data = extras.get("Data");
        if (data instanceof ForwardData) {
            extras.remove("Data");
            getIntent().removeExtra("Data");
            if (savedExtras != null) {
                savedExtras.remove("Data");
            }
            messageSender.forwardMessage(this, (ForwardData) data);
        }
        String text = extras.getString("Text");
        // Shared text replaces whatever the composer holds.
        if (!TextUtils.isEmpty(text)) {
            enterView.getMessageEditText().setText(text);
        }
    }

    /** Sends a file picked from the attach button: a picture as a photo, anything else as a document. */
    public final void sendPickedFile(Uri uri) {
        if (uri == null) {
            return;
        }
        // A URI without a file path is copied to the cache; when neither gives a path, nothing is
        // sent.
        String path = AppUtils2.getFileUtils().getRealPath(uri);
        if (path == null) {
            path = AppUtils2.getFileUtils().copyToCache(this, uri);
        }
        if (path == null) {
            return;
        }
        String mime = getContentResolver().getType(uri);
        // The content type decides; without one, the file utilities judge the path.
        boolean picture = mime != null ? mime.startsWith("image/") : AppUtils2.getFileUtils().isImage(path);
        ArrayList<MediaData> list = new ArrayList<>();
        list.add(new MediaData(picture ? MediaTypes.Image : MediaTypes.File, path));
        messageSender.sendMedia(this, list);
    }

    /** The attach panel closes; this input bar opens none of its own. */
    public final void closeAttachMenu() {
        attachMenuOpen = false;
    }

    /** Closes what sits over the input before it is hidden: attach panel, emoji panel, stickers, keyboard. */
    public final void closeInputPanels() {
        if (attachMenuOpen) {
            closeAttachMenu();
        }
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.hideAll();
        }
        hideStickerSuggestions();
        hideKeyboard();
    }

    /** Before the list gets a new adapter: the old rows stop scrolling and their audio stops. */
    public final void releaseAdapter() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        pauseAudio();
    }

    /** The progress in the middle of the chat; callable from any thread. */
    public final void setLoading(boolean loading) {
        // Posted to the main thread; a layout without the progress view is left unchanged.
        runOnUiThread(() -> {
            View progress = findViewById(R.id.chat_center_progress);
            if (progress != null) {
                progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** A query starts: the progress shows while the list has nothing to show yet. */
    public final void showLoading() {
        ConversationAdapter adapter = chatAdapter;
        // An adapter that already shows rows keeps them on screen without the progress.
        if (adapter == null || adapter.getMessages().isEmpty()) {
            setLoading(true);
        }
    }

    /** No store of this app keeps a pinned message for a private chat, so there is none to show. */
    public final void loadPinnedMessage() {
    }

    /** The unread count on the scroll button; hidden at 0. */
    public final void updateUnreadBadge() {
        TextView badge = (TextView) findViewById(R.id.badge_unread);
        // A layout without the badge is left unchanged.
        if (badge == null) {
            return;
        }
        badge.setText(String.valueOf(unreadCount));
        badge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    /** Whether this chat is muted, as the chat list stores it. */
    public final boolean isMuted() {
        return AppHelper.isChatMuted(this, getConversationId(), ConversationType.PV);
    }

    /** Flips the chat's mute flag in the chat list: wasMuted true unmutes it, false mutes it. */
    public final void setMuted(boolean wasMuted) {
        ContentValues values = new ContentValues();
        values.put("mute", wasMuted ? "0" : "1");
        getContentResolver().update(BahamContentProvider.chatListUri, values, "id = ? AND c_type = ?",
                new String[]{getConversationId(), ConversationType.PV.toString()});
    }

    /** Removes the sticker suggestions; the next suggestions build the sheet again. */
    public final void hideStickerSuggestions() {
        View sheet = findViewById(R.id.sticker_suggestion_layout);
        // Only a sheet with a parent is removed; otherwise nothing changes.
        if (sheet != null && sheet.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
        }
    }

    /**
     * Builds the sticker suggestion sheet over the input: a row of stickers for the emoji typed.
     * show false builds it hidden.
     */
    public static void inflateStickerSheet(PrivateMessage_Activity activity, Boolean show) {
        // The sheet is a coordinator holding one horizontal list with an empty StickerAdapter; its
        // id lets applyStickerSuggestions and hideStickerSuggestions find it, and it is added to
        // the root view.
        CoordinatorLayout sheet = new CoordinatorLayout(activity);
        sheet.setId(R.id.sticker_suggestion_layout);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new StickerAdapter());
        sheet.addView(list, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sheet.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE);
        ((ViewGroup) activity.findViewById(R.id.root_view)).addView(sheet, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Asks before deleting. The messages go from this device and, outside the self chat, from the
     * peer's too. The list is copied first, since selection clears its list right after.
     */
    public final void deleteMessages(ArrayList list) {
        ArrayList messages = new ArrayList<>(list);
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getString(R.string.DeleteMessageTitle));
        dialog.setMessage(getString(R.string.are_you_sure_delete));
        dialog.setNegativeButton(getResources().getString(2131952120), DialogFragment::dismiss);
        // Confirm deletes locally and, outside the self chat, for both sides too, from the copy
        // taken above.
        dialog.setPositiveButton(getResources().getString(2131952121), d -> {
            deleteMessagesLocally(messages);
            if (!selfChat) {
                deleteMessagesForAll(messages);
            }
            d.dismiss();
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * The message menu's stop-poll entry (the stop_poll label): the server closes the poll. A
     * refusal shows the server's answer.
     */
    public final void showPollVotes(String messageId, String pollId) {
        progressDialog.show();
        // The progress is dismissed on success and by onReportChatError on failure; a reply marked
        // checked shows its text.
        ApiService.INSTANCE.stopPoll(pollId).subscribe(this, result -> {
            progressDialog.dismiss();
            TextHolder holder = (TextHolder) result;
            if (holder != null && holder.isChecked()) {
                AppHelper.showJsonResultDialog(this, holder.getText(), null, null);
            }
        }, this::onReportChatError);
    }

    /** After onCreate: the chat is the open one, and the expired secret messages go. */
    public final void onViewsCreated() {
        // A screen finishing from onCreate marks no chat as open.
        if (isFinishing()) {
            return;
        }
        setOpenChat(false);
        deleteExpiredMessages();
    }

    /** The full menu needs a chat that is neither deleted nor blocked. */
    public final boolean canShowFullMenu() {
        return !deletedState && !isBlockedState();
    }

    /** The toolbar search: each submitted query searches this chat's messages. */
    public final void setupSearchItem(MenuItem item) {
        // A menu without a SearchView action view leaves search unset.
        if (item == null || !(item.getActionView() instanceof SearchView)) {
            return;
        }
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                onSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Closing the search view leaves search mode, which goes back to the newest page.
        searchView.setOnCloseListener(() -> {
            setSearchMode(false);
            return false;
        });
    }

    /** Tells the chat list that this chat changed, so it reloads its row. */
    public final void notifyChatChanged() {
        getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
    }

    /** No message menu while a request or a block holds the chat, or during selection. */
    public final boolean isSelectionBlocked() {
        // Any of these states keeps the message menu from opening.
        return selectionMode || requestPending || isBlocked || isBlockedState();
    }

    /** The sender of a poll that has an id may stop it. */
    public final boolean canVote(DataSet set) {
        Extra_Data extra = set.getExtraDataObject();
        // Needs a poll with an id sent by the current user.
        return extra != null && extra.getPoll() != null && !TextUtils.isEmpty(extra.getPoll().getId())
                && UserSession.getUserId().equals(set.getMessageOwnerID());
    }

    /** Where the user left this chat, or null when nothing is saved. */
    public final ScrollMessageData getSavedScrollPosition() {
        // Null when nothing is saved for this chat.
        return ScrollPositionStore.load(this, getConversationType(), getConversationId());
    }

    /** Sending a voice message starts: the peer sees the recording state. */
    public final void onQuickActionClicked() {
        // The self chat sends no recording state.
        if (!selfChat) {
            sendChatState(BahamChatState.RecordingVoice);
        }
    }

    /** Scrolled to the newest row: the unread count is spent. */
    public final void onScrollPositionsChanged(int itemCount, int firstVisible, int lastVisible) {
        // Outside jump mode, reaching the last row clears the unread count and hides the badge.
        if (unreadCount > 0 && !jumpMode && lastVisible >= itemCount - 1) {
            unreadCount = 0;
            updateUnreadBadge();
        }
    }

    // The forms other classes call this screen by.

    public static void showBlockedState(PrivateMessage_Activity activity) {
        activity.showBlockedLayout();
    }

    /**
     * Reads the muted snapshot, not the chat list.
     */
    public static boolean isMutedState(PrivateMessage_Activity activity) {
        return activity.muted;
    }

    public static void setMutedState(PrivateMessage_Activity activity, boolean muted) {
        activity.muted = muted;
    }

    public final void applyMuteState(boolean wasMuted) {
        // Same flip as setMuted: true unmutes, false mutes.
        setMuted(wasMuted);
    }

    public final boolean loadMuteState() {
        return isMuted();
    }

    public final String getPeerIdString() {
        return peerId;
    }

    public static void onJoinError(PrivateMessage_Activity activity, Throwable error) {
        // Join and sync failures share onLoadError; tag and update failures share onSendError.
        onLoadError(activity, error);
    }

    public static void onSyncError(PrivateMessage_Activity activity, Throwable error) {
        onLoadError(activity, error);
    }

    public static void onTagError(PrivateMessage_Activity activity, Throwable error) {
        onSendError(activity, error);
    }

    public static void onUpdateError(PrivateMessage_Activity activity, Throwable error) {
        onSendError(activity, error);
    }

    /** A failed notice has no screen to tell: it is only logged. */
    public static void onNoticeError(Throwable error) {
        Logger.log("PrivateMessage_Activity", error);
    }

    public static void onStaticError(Throwable error) {
        Logger.log("PrivateMessage_Activity", error);
    }

    /**
     * The selection menu: onPrepareActionMode shows each action only when it suits every selected
     * message, and onActionItemClicked runs one and then ends selection.
     */
    public final class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // With nothing selected, no action runs and selection ends.
            if (PrivateMessage_Activity.selectedMessages.size() > 0) {
                switch (item.getItemId()) {
                    case 2131362047:
                        PrivateMessage_Activity.this.copyMessages(PrivateMessage_Activity.selectedMessages);
                        break;
                    case 2131362052:
                        PrivateMessage_Activity.this.forwardSelected(PrivateMessage_Activity.selectedMessages);
                        break;
                    case 2131362059:
                        // Reply needs exactly one message and no block.
                        if (PrivateMessage_Activity.selectedMessages.size() == 1 && !PrivateMessage_Activity.this.isBlockedState()) {
                            PrivateMessage_Activity.this.replyTo((DataSet) PrivateMessage_Activity.selectedMessages.get(0));
                        }
                        break;
                    case 2131362079:
                        // deleteMessages copies the list before it is cleared below, so the
                        // confirm dialog still has the messages; this case ends selection and
                        // returns at once.
                        PrivateMessage_Activity.this.deleteMessages(PrivateMessage_Activity.selectedMessages);
                        PrivateMessage_Activity.this.actionMode.finish();
                        PrivateMessage_Activity.selectedMessageIds.clear();
                        PrivateMessage_Activity.selectedMessages.clear();
                        PrivateMessage_Activity.this.chatAdapter.notifyDataSetChanged();
                        return true;
                    case 2131362084:
                        PrivateMessage_Activity.this.editMessage((DataSet) PrivateMessage_Activity.selectedMessages.get(0));
                        break;
                    default:
                        break;
                }
            }
            // Every other action also ends selection and clears both static lists.
            PrivateMessage_Activity.this.actionMode.finish();
            PrivateMessage_Activity.selectedMessageIds.clear();
            PrivateMessage_Activity.selectedMessages.clear();
            PrivateMessage_Activity.this.chatAdapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            PrivateMessage_Activity.this.getMenuInflater().inflate(2131689530, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            PrivateMessage_Activity activity;
            boolean singleEditable;
            // Reply and edit need exactly one selected message in a chat that isn't deleted,
            // pending or blocked.
            if (PrivateMessage_Activity.selectedMessageIds.size() == 1 && !(activity = PrivateMessage_Activity.this).deletedState
                    && !activity.requestPending && !activity.isBlockedState()) {
                singleEditable = true;
            } else {
                singleEditable = false;
            }
            boolean hasGame;
            boolean hasGiftPocket;
            boolean hasVoiceSession;
            boolean allCopyable;
            if (PrivateMessage_Activity.selectedMessages.size() > 0) {
                hasGame = false;
                hasGiftPocket = false;
                hasVoiceSession = false;
                allCopyable = true;
                // Copy stays only if every message can be copied; one game, gift pocket or
                // voice-session message hides forward.
                for (DataSet set : (ArrayList<DataSet>) PrivateMessage_Activity.selectedMessages) {
                    if (!PrivateMessage_Activity.this.canCopy(set)) {
                        allCopyable = false;
                    }
                    if (set != null && set.getExtraDataObject() != null
                            && set.getExtraDataObject().getQuizGameExtra() != null) {
                        hasGame = true;
                    }
                    if (set != null && set.getExtraDataObject() != null
                            && set.getExtraDataObject().getGiftPocketExtra() != null) {
                        hasGiftPocket = true;
                    }
                    // A voice-session message is one whose text equals a string resource.
                    if (set != null && set.getMessageText().equals(PrivateMessage_Activity.this.getString(2131953265))) {
                        hasVoiceSession = true;
                    }
                }
            } else {
                hasGame = false;
                hasGiftPocket = false;
                hasVoiceSession = false;
                allCopyable = true;
            }
            // The system-message checks look only at the first selected message.
            menu.findItem(2131362059)
                    .setVisible(singleEditable
                    && !PrivateMessage_Activity.this.isSystemMessage(((DataSet) PrivateMessage_Activity.selectedMessages.get(0)).getMessageType()));
            // Forward also needs a positive (non-secret) peer.
            menu.findItem(2131362052)
                    .setVisible(Long.parseLong(PrivateMessage_Activity.this.peerId) > 0L && !hasGame && !hasGiftPocket && !hasVoiceSession
                    && !PrivateMessage_Activity.this.isSystemMessage(((DataSet) PrivateMessage_Activity.selectedMessages.get(0)).getMessageType()));
            menu.findItem(2131362084)
                    .setVisible(singleEditable && PrivateMessage_Activity.this.canEdit((DataSet) PrivateMessage_Activity.selectedMessages.get(0)));
            menu.findItem(2131362047)
                    .setVisible(allCopyable
                    && !PrivateMessage_Activity.this.isSystemMessage(((DataSet) PrivateMessage_Activity.selectedMessages.get(0)).getMessageType()));
            menu.findItem(2131362079)
                    .setVisible(!PrivateMessage_Activity.this.isSystemMessage(((DataSet) PrivateMessage_Activity.selectedMessages.get(0))
                    .getMessageType()));
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The adapter redraws without selection marks, and the static flag and both lists are
            // reset.
            PrivateMessage_Activity.this.chatAdapter.notifyDataSetChanged();
            PrivateMessage_Activity.selectionMode = false;
            PrivateMessage_Activity.selectedMessageIds.clear();
            PrivateMessage_Activity.selectedMessages.clear();
        }
    }
}
