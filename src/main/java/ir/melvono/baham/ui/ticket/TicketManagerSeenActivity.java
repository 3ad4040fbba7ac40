/*
 * Shows closed tickets, those stored with mStatus 5, from the same provider table the open-ticket
 * screen uses. onCreate reuses the open-ticket layout, hides the parts that do not apply, starts a
 * CursorLoader filtered on mStatus=5 and requests getTickets("5"). saveSeenTickets inserts the
 * reply and notifies the table, so the loader re-queries and updateEmptyState shows the rows.
 * Parse or provider failures, and calls to the static onFailure, end in showHttpError.
 */
package ir.melvono.baham.ui.ticket;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import androidx.loader.app.LoaderManager;
import app.tickets.TicketCursorAdapter;
import app.tickets.TicketSeenErrorHandler;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.PostArea;
import ir.melvono.baham.model.Ticket;
import ir.melvono.baham.model.mToast;

import java.lang.reflect.Type;
import java.util.List;

public class TicketManagerSeenActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks {

        /**
         * Built in onCreate with true as its last argument, where the open-ticket screen passes
         * false.
         */
        public TicketCursorAdapter adapter;
        public ListView listView;
        /**
         * Hidden on every load. This screen's empty state is empty_view_seen instead.
         */
        public View emptyView;

        /**
         * The response is cast to TextHolder before saveSeenTickets runs.
         */
        public ResponseCallback responseHandler = response -> saveSeenTickets((TextHolder) response);

    public ErrorCallback errorHandler = new TicketSeenErrorHandler(this);

    /**
     * Static entry point that lets code outside the activity reach the private showHttpError.
     */
    public static void onFailure(TicketManagerSeenActivity activity,Throwable t) {
        activity.showHttpError(t);
    }

    /**
     * Unlike TicketManagerActivity, nothing is deleted first. Rows are added alongside the stored
     * ones, and the loader's mStatus=5 filter decides what appears. Parse or provider exceptions
     * show the error toast.
     */
    private void saveSeenTickets(TextHolder holder) {
                // A reply that arrives after finish() is dropped without storing anything.
                if (isFinishing()) return;

                try {
                        // The parameterized type makes Gson build Ticket elements rather than
                        // generic maps.
                        Type type = TypeToken.getParameterized(List.class, Ticket.class).getType();

                        List<Ticket> tickets = new GsonBuilder()
                                        .create()
                                        .fromJson(holder.getText(), type);

                        // Tickets of any status are inserted. Only those with mStatus 5 pass this
                        // screen's loader filter.
                        for (Ticket objTicketManager : tickets) {
                                ContentValues values = new ContentValues();
                                values.put("_id", objTicketManager.getId());
                                values.put("mStatus", objTicketManager.getStatus());
                                values.put("msubject", objTicketManager.getSubject());
                                values.put("Type", objTicketManager.getType());
                                values.put("Time", objTicketManager.getmTime());
                                getContentResolver().insert(BahamContentProvider.ticketUri, values);
                            }

                        // Triggers the loader to re-query and call onLoadFinished.
                        getContentResolver().notifyChange(BahamContentProvider.ticketUri, null);
                    } catch (Exception e) {
                        showHttpError(e);
                    }
            }

    /**
     * The throwable is not inspected. Every failure shows the same toast, and only while the
     * activity is still open.
     */
    private void showHttpError(Throwable t) {
                if (!isFinishing()) {
                        mToast.ShowHttpError(TicketManagerSeenActivity.this);
                    }
            }

    public final void onTicketClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), TicketMessageActivity.class);
                // Unlike the open-ticket screen, this also passes PostArea.Ticket along with TID.
                intent.putExtra("PostArea", PostArea.Ticket);
                intent.putExtra("TID", String.valueOf(id));
                startActivity(intent);
            }

    /**
     * INVISIBLE hides empty_view_seen but keeps its space in the layout, and VISIBLE shows it when
     * no closed tickets are stored.
     */
    public void updateEmptyState(Loader loader,  Cursor cursor) {
                adapter.swapCursor(cursor);
                emptyView.setVisibility(View.GONE);

                if (cursor.getCount() > 0) {

                        findViewById(R.id.empty_view_seen).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.empty_view_seen).setVisibility(View.VISIBLE);
                    }
            }

    @Override public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.content_tickets);

                Toolbar vToolbar = findViewById(R.id.toolbar);
                if (vToolbar != null) {
                        vToolbar.setTitle(getString(R.string.ClosedTickets));
                        setSupportActionBar(vToolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }

                // Hides the link to this screen and the open-ticket empty layout, both of which
                // belong to the shared content_tickets layout.
                findViewById(R.id.lnr_loadseenticket).setVisibility(View.GONE);
                findViewById(R.id.emptyLayoutTicketHost).setVisibility(View.GONE);
                findViewById(R.id.header_forward).setBackgroundColor(getResources().getColor(R.color.Soft_Gray));
                View mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
                // Swipe refresh is disabled, so the list is fetched only once, below.
                mSwipeRefreshLayout.setEnabled(false);

                emptyView = findViewById(R.id.empty_view);
                listView = findViewById(R.id.lv);

                registerForContextMenu(listView);
                adapter = new TicketCursorAdapter(
                                getBaseContext(),
                                R.layout.ticketmanager_row,
                                null,
                                new String[0],
                                new int[0],
                                0,
                        true
                );

                listView.setAdapter(adapter);

                // Loader id 0 queries through onCreateLoader, so stored closed tickets show before
                // the reply arrives.
                getSupportLoaderManager()
                                .initLoader(0, null, this);

                listView.setOnItemClickListener((parent, view, position, id) ->
                                onTicketClick(parent, view, position, id));

                // Status "5" asks the server for closed tickets, and the reply goes to
                // responseHandler, then to saveSeenTickets.
                ApiService.INSTANCE
                                .getTickets("5")
                                .enqueue(this, responseHandler, errorHandler);
            }



        @Override
        public Loader onCreateLoader(int id, Bundle args) {
                String[] projection = {
                                "_id", "mStatus", "msubject", "Type", "Time"
                        };

                // The opposite of the open-ticket filter, so each stored row appears on exactly
                // one of the two screens in user mode.
                String selection = "mStatus=?";
                String[] selectionArgs = {"5"};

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
                // No menu is inflated, so only the toolbar's up arrow is shown.
                return super.onCreateOptionsMenu(menu);
            }

    @Override
        public void onLoadFinished(Loader loader, Object data) {
                updateEmptyState(loader, (Cursor) data);
            }

    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                int id = item.getItemId();
                // The up arrow closes this screen and returns to the one that opened it.
                if (id == android.R.id.home) {
                        finish();
                    }

                return super.onOptionsItemSelected(item);
            }

    @Override public void onLoaderReset(Loader loader) {}

}
