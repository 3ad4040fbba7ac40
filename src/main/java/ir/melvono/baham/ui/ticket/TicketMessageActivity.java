/*
 * Shows a ticket's messages only from the local message table, never straight from a reply.
 * onCreate starts loader 0 on the rows of this ticket and then fetches the list from the server.
 * saveMessages swaps the ticket's rows for the reply and sends a change notice, and the loader's
 * new cursor reaches the adapter in onLoadFinished. Sending picks the staff or user endpoint by
 * support mode and fetches again on success. The static error entries take the activity, undo the
 * spinner or disabled button, and show a toast.
 */
package ir.melvono.baham.ui.ticket;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.api.ApiService;
import app.api.TextHolder;
import app.helpers.DebugFlags;
import app.tickets.MessageErrorHandler;
import app.tickets.MessageReplyErrorHandler;
import app.tickets.MessageSendErrorHandler;
import app.tickets.UserMessageCursorAdapter;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.TMessage;
import ir.melvono.baham.model.mToast;

/**
 * The messages of one ticket (extra "TID"), kept in the ticket message table and shown from it;
 * the user writes to the ticket, support staff (support mode) reply to it.
 */
public class TicketMessageActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Read in onCreate before initLoader, because onCreateLoader and every request use it.
     */
    private String ticketId;
    private UserMessageCursorAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private EditText messageInput;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_message);
        ticketId = getIntent().getStringExtra("TID");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ticket_tracking));
        setSupportActionBar(toolbar);

        // Starts with no cursor; rows appear once the loader delivers one.
        adapter = new UserMessageCursorAdapter(this, R.layout.ticket_message_row, null, new String[0], new int[0], 0, false);
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this::loadMessages);
        messageInput = findViewById(R.id.edtTicketMessage);
        sendButton = findViewById(R.id.btnSendTicketMessage);
        sendButton.setOnClickListener(v -> sendMessage());

        // Must come after ticketId is set. Until the fetch below answers, the list shows whatever
        // rows the table already holds for this ticket.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        loadMessages();
    }

    public final void loadMessages() {
        // Cleared by saveMessages on success or by onMessageError.
        swipeRefresh.setRefreshing(true);
        ApiService.INSTANCE.getTicketMessages(ticketId)
                .enqueue(this, response -> saveMessages((TextHolder) response), new MessageErrorHandler(this));
    }

    /** The server's list replaces the stored messages of this ticket. */
    public final void saveMessages(TextHolder holder) {
        swipeRefresh.setRefreshing(false);
        // The reply text is read as a JSON array of messages. An empty text gives null, handled
        // below.
        List<TMessage> messages = new Gson().fromJson(holder.getText(), TypeToken.getParameterized(List.class, TMessage.class).getType());
        // Deletes the ticket's rows even when the reply has no list, so a message the server no
        // longer returns disappears and a null reply empties the screen.
        getContentResolver().delete(BahamContentProvider.tMessageUri, "TicketID = ?", new String[]{ticketId});
        if (messages != null) {
            for (TMessage message : messages) {
                ContentValues values = new ContentValues();
                // The server's id becomes the row key, which also orders the loader's rows.
                values.put("_id", message.getId());
                values.put("TicketID", ticketId);
                values.put("UserID", message.getUserID());
                values.put("Username", message.getUserName());
                values.put("ProfilePic", message.getProfilePic());
                values.put("mText", message.getText());
                values.put("Mimages", message.getImages());
                values.put("MTime", message.getmTime());
                // One insert per message: for three messages, one delete, three inserts and one
                // notice.
                getContentResolver().insert(BahamContentProvider.tMessageUri, values);
            }
        }
        // A single notice after all inserts tells observers of the table's URI, such as a loader
        // cursor watching it, to reload.
        getContentResolver().notifyChange(BahamContentProvider.tMessageUri, null);
    }

    private void sendMessage() {
        String text = messageInput.getText().toString().trim();
        // Whitespace-only input is trimmed to "" and sends nothing.
        if (text.isEmpty()) return;
        // Stays disabled until onSent or an error entry enables it again, so one tap sends once.
        sendButton.setEnabled(false);
        if (DebugFlags.supportMode) {
            ApiService.INSTANCE.sendSupportTicketMessage(text, ticketId, null)
                    .enqueue(this, response -> onSent(), new MessageReplyErrorHandler(this));
        } else {
            ApiService.INSTANCE.sendTicketMessageV2(text, ticketId, null)
                    .enqueue(this, response -> onSent(), new MessageSendErrorHandler(this));
        }
    }

    /**
     * Only a successful send clears the input; after a failure the text stays for another try.
     */
    private void onSent() {
        sendButton.setEnabled(true);
        messageInput.setText("");
        loadMessages();
    }

    /**
     * Stops the pull-to-refresh spinner that loadMessages started.
     */
    public static void onMessageError(TicketMessageActivity activity, Throwable error) {
        activity.swipeRefresh.setRefreshing(false);
        showError(activity);
    }

    /**
     * Enables sending again after a failed user send.
     */
    public static void onSendError(TicketMessageActivity activity, Throwable error) {
        activity.sendButton.setEnabled(true);
        showError(activity);
    }

    /**
     * The same for a failed staff reply.
     */
    public static void onReplyError(TicketMessageActivity activity, Throwable error) {
        activity.sendButton.setEnabled(true);
        showError(activity);
    }

    private static void showError(TicketMessageActivity activity) {
        // No toast on a screen that is already closing.
        if (!activity.isFinishing())
            mToast.ShowToast(activity, ToastType.Alert, activity.getString(R.string.error_connection));
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The ticket's rows in ascending server-id order.
        return new CursorLoader(this, BahamContentProvider.tMessageUri, null, "TicketID = ?", new String[]{ticketId}, "_id");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, because the loader owns its cursors and closes
        // them itself.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Lets go of the cursor before the loader closes it.
        adapter.swapCursor(null);
    }
}
