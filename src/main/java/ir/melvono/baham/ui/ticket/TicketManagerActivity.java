/*
 * Shows the open-ticket list from the local content provider and keeps it in step with the server.
 * onCreate binds the list to a CursorLoader over BahamContentProvider.ticketUri and then calls
 * loadTickets. The response goes to saveTickets, which rewrites the stored rows and calls
 * notifyChange, so the loader re-queries and onLoadFinished passes the new cursor to
 * updateEmptyState. DebugFlags.supportMode changes several paths: the endpoint and JSON shape, an
 * extra status filter, a back-press confirmation, a row count in the title, a hidden send item and
 * a background refresh of stored answers. The swipe spinner is turned on before each fetch and
 * turned off by saveTickets or stopRefreshOnError.
 */
package ir.melvono.baham.ui.ticket;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import kotlin.Unit;
import app.dialog.MessageDialog;
import app.helpers.DebugFlags;
import androidx.loader.app.LoaderManager;
import app.tickets.TicketCursorAdapter;
import app.tickets.TicketListErrorHandler;
import app.tickets.TicketManagerErrorHandler;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.model.Ticket;
import ir.melvono.baham.model.TicketAnswer;
import ir.melvono.baham.model.TicketManagerModel;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import ir.melvono.baham.ui.base.BaseActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the tickets stored under BahamContentProvider.ticketUri whose mStatus is not 5 (in support mode,
 * also not 3). Stored rows are shown at once, then replaced from the server on create and on
 * pull-to-refresh.
 */
public class TicketManagerActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks {

        /**
         * Shown by updateEmptyState when the cursor has no rows and hidden when it has any.
         */
        public LinearLayout emptyLayout;
    /**
     * Set by the first back press in support mode and cleared 3000 ms later by resetBackPress. A
     * second press inside that window closes the screen.
     */
    public boolean mPressBack = false;
    public LottieSwipeRefreshLayout swipeRefresh;
    public ListView listView;
    public TicketCursorAdapter adapter;
        public View emptyView;
    /**
     * Set on every load by updateEmptyState, and true until the first cursor arrives.
     */
    public boolean isEmpty = true;

        /**
         * Used by both requests in loadTickets. The response is cast to TextHolder before
         * saveTickets runs, so both endpoints must deliver one.
         */
        public ResponseCallback responseHandler = response ->
                        saveTickets((TextHolder) response);

    /**
     * Built around this activity and shared by both requests in loadTickets.
     */
    public ErrorCallback errorHandler = new TicketManagerErrorHandler(this);

    /**
     * Swallows the throwable, and nothing is logged or shown.
     */
    public static void ignoreError(Throwable ignored) {}

    /**
     * Static entry point that lets code outside the activity reach the private stopRefreshOnError.
     */
    public static void handleFailure(TicketManagerActivity activity, Throwable t) {
        activity.stopRefreshOnError(t);
    }
    /**
     * Replaces every stored row under BahamContentProvider.ticketUri with the tickets in the response. Any
     * parse or provider exception is dropped and the screen keeps whatever rows are stored at that
     * point.
     */
    private void saveTickets(TextHolder holder) {
                // A response that arrives after finish() touches no views and stores nothing.
                if (isFinishing()) return;

                try {
                        // The spinner is stopped before parsing, so it stops even when parsing
                        // below throws.
                        swipeRefresh.setRefreshing(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                try {
                        TicketManagerModel model;

                        // In support mode the body is a JSON object mapped straight onto
                        // TicketManagerModel. Otherwise it is a bare JSON array of Ticket, wrapped
                        // in a new model so that one loop handles both shapes.
                        if (DebugFlags.supportMode) {

                                Gson gson = new GsonBuilder().create();
                                model = gson.fromJson(holder.getText(), TicketManagerModel.class);

                            } else {
                                // The parameterized type tells Gson to build Ticket elements. With
                                // List.class alone, Gson would fill the list with generic maps.
                                Type type = TypeToken.getParameterized(List.class, Ticket.class).getType();
                                Gson gson = new GsonBuilder().create();

                                model = new TicketManagerModel();
                                model.setTickets(gson.<List<Ticket>>fromJson(holder.getText(), type));
                            }

                        // This runs only after parsing succeeded, so a malformed body leaves the
                        // old rows in place. A failure during the inserts below leaves only the
                        // rows inserted so far.
                        getContentResolver().delete(BahamContentProvider.ticketUri, null, null);

                        for (Ticket objTicketManager : model.getTickets()) {
                                ContentValues values = new ContentValues();
                                // These keys must match the projection in onCreateLoader. The _id
                                // value later becomes the id that onTicketClick passes on as TID.
                                values.put("_id", objTicketManager.getId());
                                values.put("mStatus", objTicketManager.getStatus());
                                values.put("msubject", objTicketManager.getSubject());
                                values.put("Type", objTicketManager.getType());
                                values.put("Time", objTicketManager.getmTime());
                                getContentResolver().insert(BahamContentProvider.ticketUri, values);
                            }

                        // Wakes the CursorLoader from onCreate, which re-queries the table and
                        // calls onLoadFinished with the new rows.
                        getContentResolver().notifyChange(BahamContentProvider.ticketUri, null);
                    } catch (Exception ignored) {}
            }

    /**
     * The error counterpart of saveTickets: only the spinner is stopped, and the stored rows and
     * the list stay as they are.
     */
    private void stopRefreshOnError(Throwable t) {
                if (isFinishing()) return;

                try {
                        swipeRefresh.setRefreshing(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }

    private void openSeenTickets(View view) {
        startActivity(new Intent(getBaseContext(), TicketManagerSeenActivity.class));
    }

    /**
     * Asks for answers with the argument "0". Results go to saveAnswers and errors go to a new
     * TicketListErrorHandler. refreshAnswers calls this after clearing the stored answers.
     */
    public void loadAnswers() {
            ApiService.INSTANCE
                            .getTicketAnswers("0")
                            .enqueue(this, response -> saveAnswers((TextHolder) response),new TicketListErrorHandler());
        }

    /**
     * User mode requests getTickets("1") and support mode requests getSupportTickets. saveTickets
     * chooses the JSON shape from the flag it reads when the response arrives, so the flag must
     * not change while a request is in flight.
     */
    public final void loadTickets() {
                if (!DebugFlags.supportMode) {
                    ApiService.INSTANCE
                                    .getTickets("1")
                                    .enqueue(this, responseHandler, errorHandler);
                } else {
                    ApiService.INSTANCE
                                    .getSupportTickets()
                                    .enqueue(this, responseHandler, errorHandler);
                }
            }

    /**
     * The value must be a List<TicketAnswer>. A value of another type, or null, ends in the catch
     * and nothing is stored. Rows are only added here; refreshAnswers clears
     * BahamContentProvider.ticketAnswerUri first.
     */
    public final void saveAnswers(TextHolder holder) {
                try {
                        // The cast is checked only against List. Each element is cast when the
                        // loop reads it, so a wrong element type throws inside the loop and is
                        // caught, leaving the rows already inserted.
                        List<TicketAnswer> lstAnswers = (List<TicketAnswer>) holder.getValue();

                        for (TicketAnswer objTicketAnswer : lstAnswers) {
                                ContentValues values = new ContentValues();
                                values.put("_id", objTicketAnswer.getId());
                                values.put("text", objTicketAnswer.getAnswer());
                                getContentResolver().insert(BahamContentProvider.ticketAnswerUri, values);
                            }
                    } catch (Exception ignored) {}
            }

    @Override
        public void onBackPressed() {
                // Outside support mode, back exits at once. In support mode the first press shows
                // a toast and only a second press within 3000 ms exits.
                if (mPressBack || !DebugFlags.supportMode) {
                        super.onBackPressed();
                } else {
                        mPressBack = true;
                        mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getString(R.string.ClickBackAgain));

                        // The Handler binds to the looper of the calling thread, here the main
                        // thread, so resetBackPress runs on the UI thread.
                        new Handler().postDelayed(this::resetBackPress, 3000L);
                    }
            }

    @Override public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.content_tickets);

                Toolbar vToolbar = findViewById(R.id.toolbar);
                if (vToolbar != null) {
                        vToolbar.setTitle(getString(R.string.TicketManager));
                        setSupportActionBar(vToolbar);
                        // getSupportActionBar is non-null here because setSupportActionBar was
                        // just called.
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }

                findViewById(R.id.lnr_loadseenticket)
                                .setOnClickListener(v -> openSeenTickets(v));

                emptyView = findViewById(R.id.empty_view);
                listView = findViewById(R.id.lv);
                emptyLayout = findViewById(R.id.emptyLayoutTicketHost);

                swipeRefresh = findViewById(R.id.swiperefresh);
                swipeRefresh.setOnRefreshListener(() -> onRefresh());
                // The spinner starts on because loadTickets is called below, and nothing turns it
                // off until that request ends.
                swipeRefresh.setRefreshing(true);

                // The adapter starts without a cursor, and updateEmptyState swaps one in once the
                // loader delivers.
                adapter = new TicketCursorAdapter(
                                getBaseContext(),
                                R.layout.ticketmanager_row,
                                null,
                                new String[0],
                                new int[0],
                                0,
                        false
                );

                listView.setAdapter(adapter);

                // Loader id 0 uses onCreateLoader, so stored rows appear before the network reply
                // arrives.
                LoaderManager.getInstance(this)
                                .initLoader(0, null, this);

                loadTickets();

                // id is the row's _id column, which onTicketClick forwards as TID.
                listView.setOnItemClickListener((parent, view, position, id) ->
                                onTicketClick(parent, view, position, id));

                if (DebugFlags.supportMode) {
                        // refreshAnswers runs on a new thread so that its synchronous provider
                        // delete stays off the main thread.
                        new Thread(() -> refreshAnswers()).start();
                    }
            }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
                String[] projection = {
                                "_id", "mStatus", "msubject", "Type", "Time"
                        };

                String selection;
                String[] selectionArgs;

                if (DebugFlags.supportMode) {
                        // Support mode hides status 3 as well as 5, while user mode hides only 5.
                        // Rows with status 5 are the ones TicketManagerSeenActivity shows.
                        selection = "mStatus!=? and mStatus!=?";
                        selectionArgs = new String[]{"5", "3"};
                    } else {
                        selection = "mStatus!=?";
                        selectionArgs = new String[]{"5"};
                    }

                // The sort order is null, so rows come in the provider's default order.
                return new CursorLoader(
                                getBaseContext(),
                                BahamContentProvider.ticketUri,
                                projection,
                                selection,
                                selectionArgs,
                                null
                        );
            }

    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                getMenuInflater().inflate(R.menu.menu_send_ticket, menu);

                if (DebugFlags.supportMode) {
                        menu.findItem(R.id.menu_item_sendticket).setVisible(false);
                    }

                return super.onCreateOptionsMenu(menu);
            }

    @Override
        public void onLoadFinished(Loader loader, Object data) {
                // The loader is raw-typed, and the CursorLoader built in onCreateLoader delivers a
                // Cursor, so the cast holds.
                updateEmptyState(loader, (Cursor) data);
            }

    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                int id = item.getItemId();

                if (id == android.R.id.home) {
                        finish();
                    } else if (id == R.id.menu_item_sendticket) {
                        // The count always uses mStatus!=5, even in support mode. For example,
                        // stored statuses 1, 2, 3 and 5 give a count of 3, which shows the limit
                        // dialog.
                        String[] projection = { "_id" };
                        String selection = "mStatus!=?";
                        String[] selectionArgs = {"5"};

                        Cursor cr = getContentResolver()
                                        .query(BahamContentProvider.ticketUri, projection, selection, selectionArgs, null);

                        // The cursor is closed as soon as the count is read.
                        int count = cr.getCount();
                        cr.close();

                        // Below three open tickets, SendTicketActivity opens for a new ticket,
                        // with IsAnswer set to false. At three or more, the dialog below explains
                        // the limit.
                        if (count < 3) {
                                Intent in = new Intent(getBaseContext(), SendTicketActivity.class);
                                in.putExtra("IsAnswer", false);
                                startActivity(in);
                            } else {
                                MessageDialog bottomSheet = MessageDialog.newInstance();
                                bottomSheet.setMessage(getString(R.string.morethanthreeticket));
                                bottomSheet.setPositiveButton(getString(R.string.OK), DialogFragment::dismiss);
                                bottomSheet.showDialog(getSupportFragmentManager());
                            }
                    }

                // The super call runs even after finish() for the home item.
                return super.onOptionsItemSelected(item);
            }

    @Override public void onLoaderReset(Loader loader) {}

    public final void resetBackPress() {
                mPressBack = false;
            }

    /**
     * Pull-to-refresh handler. It turns the spinner on and fetches again, while the stored rows
     * stay visible until saveTickets replaces them.
     */
    public final Unit onRefresh() {
                swipeRefresh.setRefreshing(true);
                loadTickets();
                return Unit.INSTANCE;
            }

    public final void onTicketClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), TicketMessageActivity.class);
                intent.putExtra("TID", String.valueOf(id));
                startActivity(intent);
            }

    /**
     * Clears every stored answer, then fetches them again. A failed delete is ignored, so the
     * fetch still runs.
     */
    public final void refreshAnswers() {
                try {
                        getContentResolver().delete(BahamContentProvider.ticketAnswerUri, null, null);
                    } catch (Exception ignored) {}

                loadAnswers();
            }


        /**
         * Runs on each loader delivery. swapCursor takes the new cursor, which the loader keeps
         * owning. In support mode 4 rows give the title with "(4)" appended, and an empty cursor
         * resets the title to the plain string.
         */
        public void updateEmptyState(Loader loader, Cursor cursor) {
                adapter.swapCursor(cursor);
                emptyView.setVisibility(View.GONE);

                if (cursor.getCount() > 0) {
                        isEmpty = false;
                        emptyLayout.setVisibility(View.GONE);
                        if (DebugFlags.supportMode)
                                getSupportActionBar().setTitle(getString(R.string.TicketManager) + "(" + cursor.getCount() + ")");
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        isEmpty = true;
                        if (DebugFlags.supportMode)
                                getSupportActionBar().setTitle(getString(R.string.TicketManager));
                    }
            }

}
