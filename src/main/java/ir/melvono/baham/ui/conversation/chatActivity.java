package ir.melvono.baham.ui.conversation;

import events.EventBus;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.ApiService;
import app.api.TextHolder;
import app.callback.PermissionCallback;
import app.helpers.AppHelper;
import app.helpers.ChatTransfer;
import app.gift.pocket.GiftPocketStatusFragment;
import app.chat.media.MessageSender;
import app.permission.PermissionHelper;
import app.permission.PermissionUtilsKtKt;
import chat.reply.MessageReplyHelper;
import com.esafirm.imagepicker.helper.permission.Permission;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.MessageDbAction;
import chat.send.MessageDbWriter;
import ir.melvono.baham.enums.FileType;
import ir.melvono.baham.enums.PvMessageType;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.model.Extra_Data;
import ir.melvono.baham.model.MessageInfo;
import ir.melvono.baham.model.GiftPocketModel;
import ir.melvono.baham.model.Poll;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.media.AudioController;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.components.ChatActivityEnterView;
import ir.melvono.baham.util.emoji.popup.EmojiPopup;
import pub.devrel.easypermissions.EasyPermissions;
import roundvideo.RoundVideoView;
import reactions.ReactionPayload;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.model.BaseMessage;
import ir.melvono.baham.model.Reaction;
import ir.melvono.baham.model.ReactionMessage;
import app.chat.ApiServices;
import app.helpers.UserSession;
import app.muc.AppSchedulers;

/**
 * Base of the chat screens (private chat and group): the message list, its adapter, the enter
 * view and what every chat screen does the same way.
 */
public abstract class chatActivity extends BaseActivity implements EventBus.EventListener, ReactionGroupHolder.OnReactionListener {
    private static final int PERMISSION_REQUEST = 4101;
    public ConversationAdapter chatAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ChatActivityEnterView enterView;
    public EmojiPopup emojiPopup;
    public ProgressDialog progressDialog;
    public AudioController audioController;
    /** The audio bar over the chat: it shows itself while a message's audio plays. */
    public ir.melvono.baham.media.AudioController audioPlayerView;
    public RoundVideoView roundVideoView;
    public boolean roundVideoPlayback;
    public final Handler typingHandler = new Handler(Looper.getMainLooper());
    public final MessageSender messageSender = new MessageSender();
    /** Messages matched by the current search, in list order. */
    public final ArrayList<DataSet> messageList = new ArrayList<>();
    /** Media messages whose download was started from this screen. */
    public final ArrayList<DataSet> downloadQueue = new ArrayList<>();
    public final ArrayList<DataSet> searchMessageModels = new ArrayList<>();
    /** Hits of the current search, as the search request returns them. */
    public final ArrayList searchResults = new ArrayList();
    public final AtomicInteger scrollOffset = new AtomicInteger(0);
    public SearchView searchView;
    public String searchText;
    public int searchCurrentMessage;
    public int searchIndex;
    public MessageReplyHelper replyHelper;
    public Integer savedInputVisibility;
    public ConversationType areaType;
    public String parentID;
    public String pvName;
    public String pvImage;
    public int unreadCount;
    /** Set while messages are written without being shown (a silent sync). */
    public boolean isSilent;
    public boolean jumpMode;
    public boolean keepPosition;
    public boolean canLoadMore = true;
    /** Whether this chat's messages go over xmpp; the message database actions carry it. */
    public boolean chatInfo = true;

    /** The enter view; MessageBuilder reads the message being edited from its edit text tag. */
    /** The events that a chat screen doesn't take itself are dropped here. */
    @Override
    public void onEvent(int id, int account, Object... args) {
    }

    /** Every chat layout gets the audio bar, on top of its content. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setupAudioPlayer();
    }

    /** Creates the audio bar once and puts it at the top of the content view (hidden until used). */
    public void setupAudioPlayer() {
        if (audioPlayerView == null) {
            audioPlayerView = new ir.melvono.baham.media.AudioController(this, null);
            audioPlayerView.setVisibility(android.view.View.GONE);
        }
        if (audioPlayerView.getParent() == null) {
            android.view.ViewGroup content = findViewById(android.R.id.content);
            if (content != null) {
                content.addView(audioPlayerView, new android.widget.FrameLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.Gravity.TOP));
            }
        }
    }

    public ChatActivityEnterView getInputBar() {
        return enterView;
    }

    public String getParentId() {
        return parentID;
    }

    public ConversationType getConversationType() {
        return areaType;
    }

    public ConversationType getChatType() {
        return getConversationType();
    }

    public String getChatId() {
        return getParentId();
    }

    /** The chat whose acceptance a send waits for: this one. */
    public String getPendingChatId() {
        return getParentId();
    }

    public String getPartnerName() {
        return pvName;
    }

    public String getSender() {
        return getPartnerName();
    }

    public String getSenderId() {
        return getParentId();
    }

    public Uri getContentUri() {
        return getConversationType() == ConversationType.Group
                ? BahamContentProvider.groupMsgUri : BahamContentProvider.privateMessageUri;
    }

    public String getIdColumn() {
        return "MessageID";
    }

    public String getTextColumn() {
        return "MessageText";
    }

    public void openLink(String url) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Brings the replied message into view when it is among the loaded rows. */
    public void openReplyMessage(String order, String messageId, String stanzaId, boolean myUpdate, boolean reload) {
        if (chatAdapter == null || layoutManager == null || messageId == null) return;
        int index = chatAdapter.indexOfMessage(messageId);
        if (index >= 0) layoutManager.scrollToPositionWithOffset(index, 0);
    }

    /** A pinned message's jump: brings the message into view when it is among the loaded rows. */
    public void scrollToMessage(String messageId) {
        openReplyMessage(null, messageId, null, false, false);
    }

    /** Shows the gift pocket's status screen: loaded by its id, and its message shown at once. */
    public void openGiftPocket(String giftPocketId, GiftPocketModel giftPocket) {
        GiftPocketStatusFragment fragment = new GiftPocketStatusFragment();
        Bundle args = new Bundle();
        args.putString("gift_id", giftPocketId);
        args.putSerializable("gift_pocket", giftPocket);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, GiftPocketStatusFragment.Companion.getTAG())
                .addToBackStack(null)
                .commit();
    }

    /** Whether a download of this message was started from this screen and is still queued. */
    public boolean containsMessageId(String messageId) {
        for (DataSet item : downloadQueue) {
            if (item.getMessageID().equals(messageId)) return true;
        }
        return false;
    }

    /**
     * A queued media download finished; position indexes downloadQueue. Subclasses play or open
     * the file first, then the message leaves the queue here.
     */
    public void onFileDownloaded(FileType type, int position) {
        if (position >= 0 && position < downloadQueue.size()) {
            downloadQueue.remove(position);
        }
    }

    /** Whether the round video panel is about to play a received video (true) or record (false). */
    public void setRoundVideoMode(boolean playback) {
        roundVideoPlayback = playback;
    }

    public void scrollToBottom(boolean smooth) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return;
        int last = recyclerView.getAdapter().getItemCount() - 1;
        if (last < 0) return;
        if (smooth) recyclerView.smoothScrollToPosition(last);
        else recyclerView.scrollToPosition(last);
    }

    /** Empties the composer after a send: text, the message being edited and the reply. */
    public void clearComposer() {
        if (enterView != null && enterView.getMessageEditText() != null) {
            enterView.getMessageEditText().setTag(null);
            enterView.getMessageEditText().setText("");
        }
        dropReply();
    }

    /** A forward carries no reply of this chat, so the reply preview is dropped first. */
    public void prepareForward() {
        dropReply();
    }

    private void dropReply() {
        if (replyHelper != null) {
            replyHelper.clearReplyView(this);
            replyHelper = null;
        }
    }

    /** The message at an adapter position as a one-item list, for the actions that take lists. */
    public ArrayList<DataSet> getMessagesAt(int position) {
        ArrayList<DataSet> list = new ArrayList<>();
        DataSet message = chatAdapter == null ? null : chatAdapter.getMessageAt(position);
        if (message != null) list.add(message);
        return list;
    }

    /**
     * Puts a sent message back into the composer; the edit text carries it as its tag, which is
     * how the send path knows it edits that message.
     */
    public void editMessage(DataSet message) {
        if (message == null || enterView == null || enterView.getMessageEditText() == null) return;
        EditText edit = enterView.getMessageEditText();
        edit.setTag(message);
        edit.setText(message.getMessageText());
        edit.setSelection(edit.getText().length());
    }

    public void replyTo(DataSet message) {
        replyHelper = new MessageReplyHelper(message);
        replyHelper.bindReplyPreview(this);
    }

    /** Puts the chosen custom emoji in place of the selection of the message being written. */
    public void applyCustomAttr(CustomAttr attr) {
        if (attr == null || attr.emoji == null || enterView == null) return;
        EditText edit = enterView.getMessageEditText();
        if (edit == null) return;
        int start = Math.max(edit.getSelectionStart(), 0);
        int end = Math.max(edit.getSelectionEnd(), 0);
        edit.getText().replace(Math.min(start, end), Math.max(start, end), attr.emoji);
    }

    /** A custom emoji chosen in the emoji panel goes into the message being written. */
    public void onCustomAttr(CustomAttr attr) {
        applyCustomAttr(attr);
    }

    /** The emoji panel's answers: a tapped emoji goes to onCustomAttr, its backspace key deletes in the message field. */
    public void bindEmojiPopup() {
        emojiPopup.setCallback(new app.lornelio.SearchAdapter.SearchCallback() {
            @Override public void onQuery(CharSequence query) { app.lornelio.SearchCallbacks.onQueryDefault(this, query); }
            @Override public void onFocusChanged(boolean hasFocus, EditText editText) { app.lornelio.SearchCallbacks.onFocusChangedDefault(this, hasFocus, editText); }
            @Override public boolean isEnabled() { return app.lornelio.SearchCallbacks.isEnabledDefault(this); }
            @Override public void onEmojiSelected(CustomAttr attr) { onCustomAttr(attr); }
        });
        emojiPopup.setCatClickListener(v -> enterView.getMessageEditText().dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL)));
    }

    /** The keyboard is closed before the gift picker opens over the chat. */
    public void openGiftSelector() {
        hideKeyboard();
    }

    public void sendPoll(Poll poll) {
        messageSender.sendPoll(this, poll);
    }

    /** Whether the user manages this chat: a group's owner or manager. */
    public boolean isAdmin() {
        return this instanceof ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
                && ((ir.melvono.baham.ui.conversation.group.Group_MSG_Activity) this).isAdmin;
    }

    /**
     * Sends the user's vote on a poll of a message: the chosen option ids, joined by commas, for
     * the poll's area (private chat, channel, else group) and type. A refused vote shows the
     * server's answer.
     */
    public void submitPollVote(ConversationType type, String messageId, String pollId, ArrayList chosen, Extra_Data extra) {
        AreaType area = type == ConversationType.PV ? AreaType.Private
                : type == ConversationType.Channel ? AreaType.Channels : AreaType.Groups;
        Poll poll = extra == null ? null : extra.getPoll();
        Integer pollType = poll == null || poll.getType() == null ? null : poll.getType().getValue();
        ApiService.INSTANCE.setPollVote(pollId, TextUtils.join(",", chosen), area, pollType)
                .subscribe(this, result -> { onPollVoted((TextHolder) result); }, error -> { onSendError(this, error); });
    }

    /**
     * A reaction picked for a message in the reaction dialog: the message's row takes it as a
     * partial update, and the row's reactions then tell onReactionChanged.
     */
    public void onReactionSelected(ReactionPayload payload, String messageId) {
        if (chatAdapter == null || payload == null) return;
        int index = chatAdapter.indexOfMessage(messageId);
        if (index >= 0) chatAdapter.notifyItemChanged(index, payload);
    }

    /**
     * The user's reaction on a message was set or taken back: it is stored on the message and
     * sent, to the other user of a private chat over xmpp, to the room of a group.
     */
    @Override
    public void onReactionChanged(BaseMessage message, Reaction reaction, boolean chosen, ReactionGroupHolder reactionHolder) {
        if (!(message instanceof DataSet) || reaction == null) return;
        DataSet data = (DataSet) message;
        String chatId = getChatId();
        String value = chosen ? reaction.getReaction() : "";
        app.database.ChatRepository.getInstance().updateReaction(chatId, getConversationType(), value, data.getMessageID())
                .subscribe(this, result -> { }, error -> onSendError(this, error));
        if (getConversationType() == ConversationType.PV) {
            int secret = chatId != null && chatId.startsWith("-") ? 1 : 0;
            ReactionMessage packet = new ReactionMessage(UserSession.getUserId(), null, UserSession.getUserName(),
                    UserSession.getUserName(), secret, data.getStanzaId(), chosen ? reaction : new Reaction(), null);
            ApiServices.getInstance().sendReaction(chatId, packet).subscribe(this, result -> { }, error -> onSendError(this, error));
        } else {
            AppSchedulers.INSTANCE.reactToMessage(chatId, data.getStanzaId(), data.getMessageOwnerID(), value)
                    .subscribe(this, result -> { }, error -> onSendError(this, error));
        }
    }

    private void onPollVoted(TextHolder result) {
        if (result != null && result.isChecked() && !isFinishing()) {
            AppHelper.showJsonResultDialog(this, result.getText(), null, null);
        }
    }

    /** The database row id of a message, or -1 when it is not stored. */
    public long findMessageRowId(String order, String messageId) {
        try (Cursor cursor = getContentResolver().query(getContentUri(), new String[]{"_id"},
                getIdColumn() + " = ?", new String[]{messageId}, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Called when no scroll position could be saved for this chat: the old one is dropped. */
    public void onScrollPositionNotSaved() {
        app.preferences.ScrollPositionStore.clear(this, getConversationType(), getParentId());
    }

    public void updateSearchResultCounter() {
        if (searchView == null) return;
        int total = searchMessageModels.size();
        searchView.setQueryHint(total == 0 ? "" : (searchCurrentMessage + 1) + "/" + total);
    }

    /** Shows the place of the current hit among the server's search results. */
    public void updateSearchNavigation() {
        if (searchView == null) return;
        int total = searchResults.size();
        searchView.setQueryHint(total == 0 ? "" : (searchIndex + 1) + "/" + total);
    }

    public void setSearchMode(boolean enabled) {
        if (!enabled) {
            searchText = null;
            searchMessageModels.clear();
            searchCurrentMessage = 0;
            if (chatAdapter != null && chatAdapter.setSearchHighlight(-2, null)) {
                chatAdapter.notifyDataSetChanged();
            }
        }
        updateSearchResultCounter();
    }

    /** Notices in the middle of the chat are the system's, not a member's. */
    public boolean isSystemMessage(int messageType) {
        return messageType == PvMessageType.centerMessage.getValue();
    }

    public boolean canCopy(DataSet message) {
        return message != null && !isSystemMessage(message.getMessageType())
                && !TextUtils.isEmpty(message.getMessageText());
    }

    public void copyMessages(ArrayList messages) {
        StringBuilder text = new StringBuilder();
        for (Object item : messages) {
            DataSet message = (DataSet) item;
            if (!canCopy(message)) continue;
            if (text.length() > 0) text.append('\n');
            text.append(message.getMessageText());
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text.length() > 0) {
            clipboard.setPrimaryClip(ClipData.newPlainText("messages", text));
        }
    }

    /**
     * What the audio player needs to play a message's audio from path: the chat it belongs to and,
     * for a recorded voice message, its sender's name in place of the title.
     */
    public MessageInfo createAudioInfo(String path, DataSet message) {
        MessageInfo info = new MessageInfo();
        info.setUri(path);
        info.setChatId(getChatId());
        info.setMessageID(message.getMessageID());
        info.setMessageOrder(message.getOrder());
        info.setChatName(pvName == null ? "" : pvName);
        info.setChatLogo(pvImage == null ? "" : pvImage);
        info.setConversationType(getConversationType());
        boolean voice = false;
        try {
            Extra_Data extra = message.getExtraDataObject();
            voice = extra != null && extra.getInfo() != null && extra.getInfo().isRecordedAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setVoice(voice);
        info.setReplaceTitle(voice ? message.getMessageOwnerName() : "");
        info.setDuration(message.getFileLength() == null ? 0L : message.getFileLength());
        return info;
    }

    /** Pauses the audio bar's playback, if any, before other media takes over. */
    public void pauseAudio() {
        if (audioPlayerView != null && Boolean.TRUE.equals(audioPlayerView.isPlaying())) {
            audioPlayerView.togglePlayback();
        }
    }

    /** Copies one message's text, as copyMessages does for a selection. */
    public void copyText(String text, android.view.View anchor) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && !TextUtils.isEmpty(text)) {
            clipboard.setPrimaryClip(ClipData.newPlainText("messages", text));
        }
    }

    /** A message can be edited when it carries text that could be copied; screens narrow this. */
    public boolean canEdit(DataSet message) {
        return canCopy(message);
    }

    /** A message can be saved to the device when it has media to download; screens narrow this. */
    public boolean canSave(DataSet message) {
        return message != null && !TextUtils.isEmpty(ChatTransfer.INSTANCE.mediaUrl(this, message));
    }

    /**
     * Removes the messages from this chat's table (through MessageDbWriter, which leaves the chat
     * list showing the newest message left) and from the list.
     */
    public void deleteMessagesLocally(ArrayList messages) {
        ArrayList<MessageDbAction> deletes = new ArrayList<>();
        for (Object item : messages) {
            DataSet message = (DataSet) item;
            deletes.add(new MessageDbAction.Delete(false, getConversationType(), Long.parseLong(getChatId()), chatInfo,
                    Long.parseLong(message.getMessageID()), message.getStanzaId(), message, true));
            if (chatAdapter != null) {
                int index = chatAdapter.indexOfMessage(message.getMessageID());
                if (index >= 0) {
                    chatAdapter.messages.remove(index);
                    chatAdapter.notifyItemRemoved(index);
                }
            }
        }
        MessageDbWriter.performAll(deletes).subscribe(null, result -> {}, Throwable::printStackTrace);
    }

    private PermissionCallback pendingPermissionCallback;

    /** Asks for the permission when it is missing; the callback hears the user's answer. */
    public void requestPermission(Permission permission, PermissionCallback callback) {
        String name = PermissionUtilsKtKt.toManifestPermission(permission);
        if (name == null || PermissionHelper.INSTANCE.hasPermission(this, permission)) {
            callback.onResult(true);
            return;
        }
        pendingPermissionCallback = callback;
        EasyPermissions.requestPermissions(this, "", PERMISSION_REQUEST, name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || pendingPermissionCallback == null) return;
        PermissionCallback callback = pendingPermissionCallback;
        pendingPermissionCallback = null;
        callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The unread count of a chat as the chat list stores it, or the given count when the chat has
     * no row there.
     */
    public static int getUnreadCount(Context context, ConversationType type, String chatId, int current) {
        try (Cursor cursor = context.getContentResolver().query(BahamContentProvider.chatListUri,
                new String[]{"unread"}, "id = ? AND c_type = ?", new String[]{chatId, String.valueOf(type)}, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }

    public static void onSendError(chatActivity activity, Throwable error) {
        showError(activity, error);
    }

    public static void onLoadError(chatActivity activity, Throwable error) {
        showError(activity, error);
    }

    public static void onCloseError(chatActivity activity, Throwable error) {
        showError(activity, error);
    }

    public static void onLeaveError(chatActivity activity, Throwable error) {
        showError(activity, error);
    }

    public static void onReactionError(chatActivity activity, ReactionGroupHolder reactionGroups, Reaction reaction, Throwable error) {
        showError(activity, error);
    }

    private static void showError(chatActivity activity, Throwable error) {
        if (error != null) error.printStackTrace();
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            mToast.ShowHttpError(activity);
        });
    }
}
