/*
 * The channel conversation screen keeps its list as a view of the local channel message table and
 * never adds rows to the adapter by hand. onCreate reads the extras that newIntent writes, fills
 * the base class's parentID and areaType, loads the stored rows and asks the server for the latest
 * messages. storeMessages writes the reply to the table and notifies the table's uri. The content
 * observer hears that notice and reloads the list through loadMessages. The selection fields are
 * static and shared with the adapters, and onDestroy resets them along with the observer.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.TextHolder;
import app.callback.PermissionCallback;
import app.channel.ui.ChannelMsgLoadErrorHandler;
import app.helpers.UserSession;
import channel.pinned.PinnedMessagesFragment;
import chat.messages.convert.MessageMapper;
import com.esafirm.imagepicker.helper.permission.Permission;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.model.ChannelMessageResponse;
import ir.melvono.baham.ui.conversation.ConversationAdapter;
import ir.melvono.baham.ui.conversation.chatActivity;
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages;
import ir.melvono.baham.util.Public_Data;

/**
 * The channel's conversation: its stored messages, newest last, refreshed from the server on
 * open; the owner of the channel gets the send box.
 */
public class Channel_MSG_Activity extends chatActivity {
    /** The selection, shared with the adapters that mark the selected rows. */
    public static boolean selectionMode;
    /**
     * Static, so every instance and the adapters see one selection; clearSelection and onDestroy
     * empty it together with selectionMode.
     */
    public static final List<Long> selectedMessageIds = new ArrayList<>();

    public int channelId;
    public int ownerId;
    /**
     * Used as the LIMIT of loadMessages, so at most this many stored messages are shown.
     */
    public int pageSize = 50;
    private boolean isAdmin;
    private TextView pinnedBar;
    /**
     * Its handler runs on the main looper, so every table change reloads the list on the main
     * thread.
     */
    private final ContentObserver messagesObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            loadMessages();
        }
    };

    /**
     * The extra keys must match what onCreate reads. A null ownerId is stored as 0; a non-numeric
     * one makes Integer.parseInt throw.
     */
    public static Intent newIntent(Context context, int channelId, String name, String logo, String ownerId, boolean pubsub) {
        return new Intent(context, Channel_MSG_Activity.class)
                .putExtra("ID", channelId)
                .putExtra("ChanelName", name)
                .putExtra("ChanelLogo", logo)
                .putExtra("OwnerID", ownerId == null ? 0 : Integer.parseInt(ownerId))
                .putExtra("pubsub", pubsub);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_channel_chat);
        Intent intent = getIntent();
        // Missing extras read as 0. With an owner id of 0, isAdmin compares "0" with the session's
        // user id.
        channelId = intent.getIntExtra("ID", 0);
        ownerId = intent.getIntExtra("OwnerID", 0);
        pvName = intent.getStringExtra("ChanelName");
        pvImage = intent.getStringExtra("ChanelLogo");
        // The base class's getChatId and getParentId return parentID, and every query here uses it
        // as the ChanelID argument.
        parentID = String.valueOf(channelId);
        areaType = ConversationType.Channel;
        // The send panel's visibility and the pinned list's isAdmin argument both rest on this
        // string comparison.
        isAdmin = String.valueOf(ownerId).equals(UserSession.getUserId());

        ((TextView) findViewById(R.id.Toolbar_Title)).setText(pvName);
        recyclerView = findViewById(R.id.channelMessagesList);
        layoutManager = new LinearLayoutManager(this);
        // Rows fill from the bottom, so the newest message, which loadMessages puts last, sits at
        // the bottom.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ConversationAdapter(this, ConversationType.Channel, null, new ChannelActionListener(), recyclerView);
        recyclerView.setAdapter(chatAdapter);

        pinnedBar = findViewById(R.id.pinnedMessagesBar);
        pinnedBar.setOnClickListener(v -> openPinnedMessages());

        EditText messageText = findViewById(R.id.channelMessageText);
        findViewById(R.id.Mssage_to_send_panel).setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        findViewById(R.id.channelSendButton).setOnClickListener(v -> {
            String text = messageText.getText().toString().trim();
            // Whitespace-only input sends nothing and keeps the field's text.
            if (TextUtils.isEmpty(text)) return;
            messageSender.sendText(this, text);
            messageText.setText("");
        });

        // Registered for descendant uris before the first load and the server request, so the
        // notice from storeMessages reaches it.
        getContentResolver().registerContentObserver(BahamContentProvider.channelMessageUri, true, messagesObserver);
        loadMessages();
        applyPinnedVisibility(true);
        // A reply is stored, and the observer then reloads the list; failures go to
        // ChannelMsgLoadErrorHandler.
        ApiService.INSTANCE.getLastChannelMessages(parentID)
                .observe(this, response -> storeMessages((TextHolder) response), new ChannelMsgLoadErrorHandler(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Holds this channel's id only while the screen is resumed; onPause sets it back to 0.
        Public_Data.openChannelId = channelId;
    }

    @Override
    public void onPause() {
        super.onPause();
        Public_Data.openChannelId = 0;
    }

    @Override
    public void onDestroy() {
        // Unregistered before the activity is destroyed, so table changes no longer reload a dead
        // list.
        getContentResolver().unregisterContentObserver(messagesObserver);
        selectionMode = false;
        selectedMessageIds.clear();
        super.onDestroy();
    }

    @Override
    public Uri getContentUri() {
        // Base methods that build queries from getContentUri read the channel table instead of the
        // group or private one.
        return BahamContentProvider.channelMessageUri;
    }

    /** The last pageSize stored messages of this channel, oldest first (those of one second in the order they were sent). */
    private void loadMessages() {
        // The LIMIT rides in the sort order string. With 120 stored rows, the query returns the 50
        // newest, newest first, and the reverse turns them into the newest 50 in oldest-first
        // order.
        try (Cursor cursor = getContentResolver().query(BahamContentProvider.channelMessageUri, null,
                "ChanelID = ?", new String[]{parentID}, "GmOrder DESC, _id DESC LIMIT " + pageSize)) {
            // A null cursor leaves the list as it was.
            if (cursor == null) return;
            ArrayList<?> messages = MessageMapper.readDataSets(cursor, ConversationType.Channel);
            java.util.Collections.reverse(messages);
            chatAdapter.setMessages(messages);
        }
    }

    /** Stores the server's latest messages of this channel and tells the observer, which reloads the list (bulkInsert tells no one, as its other callers know). */
    private void storeMessages(TextHolder response) {
        // Other reply types and an empty or null list store nothing and send no change notice.
        if (!(response.getValue() instanceof ChannelMessageResponse)) return;
        List<ChanelMessages> messages = ((ChannelMessageResponse) response.getValue()).getMessage();
        if (messages == null || messages.isEmpty()) return;
        ContentValues[] values = new ContentValues[messages.size()];
        for (int i = 0; i < values.length; i++) {
            ChanelMessages m = messages.get(i);
            ContentValues v = new ContentValues();
            v.put("_id", m.getMID());
            v.put("ChanelID", m.getCID());
            // Multiplying by 1000L keeps the arithmetic in long, so 1700000000 becomes
            // 1700000000000 without int overflow. GmOrder gets the same value, so the list is
            // ordered by this time.
            v.put("Time", m.getMTime() * 1000L);
            v.put("GmOrder", m.getMTime() * 1000L);
            v.put("Text", m.getMText());
            v.put("Pic", m.getMPic());
            v.put("OwnerID", m.getMOwnerID());
            v.put("OwnerName", m.getMOwnerName());
            v.put("OwnerPic", m.getMOwnerPic());
            v.put("GSticker", m.getSticker());
            v.put("Extra_Data", m.getExtra_data());
            // Stored already marked as read.
            v.put("isreaded", 1);
            values[i] = v;
        }
        getContentResolver().bulkInsert(BahamContentProvider.channelMessageUri, values);
        // Sent after bulkInsert, so the reload it triggers sees the new rows.
        getContentResolver().notifyChange(BahamContentProvider.channelMessageUri, null);
    }

    private void openPinnedMessages() {
        Bundle args = new Bundle();
        args.putString("area_id", parentID);
        args.putBoolean("isAdmin", isAdmin);
        PinnedMessagesFragment fragment = new PinnedMessagesFragment();
        fragment.setArguments(args);
        // The fragment goes into the R.id.Fragment container on the back stack, so Back removes it
        // and leaves the chat.
        getSupportFragmentManager().beginTransaction().add(R.id.Fragment, fragment).addToBackStack(null).commit();
    }

    /** Called by the pinned list once every pin is dropped. */
    public void hidePinnedMessages(boolean myMessage) {
        // Hides the bar whatever the argument is; applyPinnedVisibility shows it again when the
        // table has pins.
        pinnedBar.setVisibility(View.GONE);
    }

    /** Shows the pinned bar while this channel has pinned messages. */
    public void applyPinnedVisibility(boolean refresh) {
        // Counts this channel's rows whose pinned column is "1"; a null cursor counts as 0 and
        // hides the bar.
        int count = 0;
        try (Cursor cursor = getContentResolver().query(BahamContentProvider.channelMessageUri, new String[]{"_id"},
                "ChanelID = ? AND pinned = ?", new String[]{parentID, "1"}, null)) {
            if (cursor != null) count = cursor.getCount();
        }
        pinnedBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private final class ChannelActionListener implements ConversationAdapter.ActionListener {
        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public void clearSelection() {
            // Resets the shared selection and redraws every row so no row stays marked.
            selectionMode = false;
            selectedMessageIds.clear();
            chatAdapter.notifyDataSetChanged();
        }

        @Override
        public void downloadMedia(String k, String txtID, boolean shouldDismiss) {
            openLink(k);
        }

        @Override
        public void onPermissionResult(Permission permission, PermissionCallback callback) {
            // The base class answers true at once when the permission is already held; otherwise
            // it waits for the system dialog's result.
            requestPermission(permission, callback);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFileReady(File file, int eventType, String mediaKey, boolean shouldShowDialog) {
        }
    }

    // The error callbacks of the channel requests (app.channel.ui.ChannelMsg*Handler).
    public static void callDismissOnError(Channel_MSG_Activity activity, Throwable th) {
        // A failed dismiss is shown as a close error. Every handler below ends in showError, which
        // logs the error and, unless the screen is finishing, closes the progress dialog and shows
        // the HTTP error toast.
        onCloseError(activity, th);
    }

    public static void callDeleteError(Channel_MSG_Activity activity, Throwable th) {
        // Delete failures are shown as load errors.
        onLoadError(activity, th);
    }

    public static void callSearchError(Channel_MSG_Activity activity, Throwable th) {
        // Search failures are shown as load errors.
        onLoadError(activity, th);
    }

    public static void callShowError(Channel_MSG_Activity activity, Throwable th) {
        // Show failures are shown as send errors.
        onSendError(activity, th);
    }

    public static void callLeaveError(Channel_MSG_Activity activity, Throwable th) {
        // Leave failures go to the base class's leave error handler.
        onLeaveError(activity, th);
    }

    public static void callShowLoadError(Channel_MSG_Activity activity, Throwable th) {
        // Load failures shown here also use the base class's load error handler.
        onLoadError(activity, th);
    }

    public static void callLoadFailed(Channel_MSG_Activity activity, Throwable th) {
        // A failed load goes to the same handler as the others.
        onLoadError(activity, th);
    }

    public static void ignoreThrowable(Throwable th) {
        // Logs only; nothing is shown to the user.
        th.printStackTrace();
    }

    /**
     * Drops the error without logging it.
     */
    public static void ignoreThrowableQuietly(Throwable th) {
    }
}
