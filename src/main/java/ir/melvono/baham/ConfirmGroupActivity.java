/*
 * Shows a moderation list of groups or reports and lets the user act on each row. The kind of list
 * comes from the request type in the "Type" extra. A fetch fills the shared static list through
 * responseListener. A tap either opens a two-step confirm dialog for group names or opens a group
 * or channel profile for reports. Swiping a row hides it at once and holds it as the one pending
 * item for 3000 ms: Undo puts it back, otherwise flushPending sends its status request.
 * Swipe-to-refresh is enabled only while the app bar is fully expanded, and that offset listener
 * is registered only between onResume and onPause.
 */
package ir.melvono.baham;

import ir.melvono.baham.share.Public_Function;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.groupsupport.GroupNamesAdapter;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.channel.ChannelProfileActivity;
import ir.melvono.baham.model.GroupNames;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.RequestType;
import app.dialog.MessageDialog;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.RecyclerClickSupport;

import java.util.ArrayList;
import java.util.List;

public class ConfirmGroupActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Read from the "Type" extra in onCreate. fetchGroups, openItem and submitPending all switch
     * on it, and it decides whether long-click support is added.
     */
    RequestType requestType;
    /**
     * Static, so it is shared by every instance and outlives the activity. responseListener
     * replaces it with each fetched list, and the click handlers and commitPending index into it
     * by row position.
     */
    private static List<GroupNames> groupsToConfirm = new ArrayList<>();
    private GroupNamesAdapter adapter;
    private RecyclerView recyclerView;
    Toolbar toolbar;
    ProgressDialog progressDialog;
    View loadingView;
    SwipeRefreshLayout swipeRefresh;
    private AppBarLayout appBar;

    // Pending-delete state
    GroupNames pendingGroup;
    /**
     * -1 together with a null pendingGroup means nothing is waiting to be sent.
     */
    int pendingPosition = -1;
    /**
     * Created with the thread that builds the activity, so undoRunnable runs on that thread's
     * looper.
     */
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * Kept as one instance so that removeCallbacks in onSwiped and clearPending can cancel the
     * exact callback that was posted.
     */
    private final Runnable undoRunnable = this::flushPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        toolbar = (Toolbar) findViewById(R.id.toolbar3);
        appBar = findViewById(R.id.appBar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.Confirmation));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressDialog = Public_Function.DefinePD(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String strtext = extras.getString("Title");
            getSupportActionBar().setTitle(strtext);
            requestType = (RequestType) extras.get("Type");
        }
        recyclerView = findViewById(R.id.recyclerGroups);
        loadingView = findViewById(R.id.loadingView);
        swipeRefresh = findViewById(R.id.refresh);
        swipeRefresh.setColorSchemeResources(R.color.material_blue_500, R.color.SwiptToDelete);
        swipeRefresh.setOnRefreshListener(this::refreshList);
        // Shows the spinner before the first fetch; responseListener or errorListener turns it
        // off.
        swipeRefresh.setRefreshing(true);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        // The request is asynchronous, so setting the layout manager afterwards is fine: the
        // adapter is only attached when the response arrives.
        fetchGroups();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerClickSupport.addTo(recyclerView)
                .setOnItemClickListener(this::openItem);
        // Long click is wired only for group-name lists; for the report types a long press does
        // nothing here.
        if (this.requestType == RequestType.GroupName)
            RecyclerClickSupport.addTo(recyclerView)

                    .setOnItemLongClickListener(this::openProfileOnLongClick);
    }

    private void openItem(RecyclerView recyclerView, int position, View view) {
        switch (requestType) {
            case GroupName: {
                // The index the user picks in this list is passed to showSecondConfirm as
                // whichAction and later becomes part of the status code.
                final String[] types = getResources().getStringArray(R.array.ConfirmAction);
                MessageDialog dialog = MessageDialog.newInstance();
                dialog.setTitle(getString(R.string.SelectAction));
                dialog.setItems(types, (d, which) -> showSecondConfirm(types, position, d, which));
                dialog.showDialog(getSupportFragmentManager());
                break;
            }
            case GroupReport: {
                Intent goGroupProfile = new Intent(getBaseContext(), GroupProfileActivity.class);
                goGroupProfile.putExtra("ID", groupsToConfirm.get(position).getGid());
                goGroupProfile.putExtra("GroupName", groupsToConfirm.get(position).getName());
                goGroupProfile.putExtra("GroupLogo", groupsToConfirm.get(position).getGPic());
                goGroupProfile.putExtra("OwnerID", Integer.valueOf(groupsToConfirm.get(position).getGownerid()));
                goGroupProfile.putExtra("Parent", "ConfAdapter");
                goGroupProfile.putExtra("Member", false);
                startActivity(goGroupProfile);
                break;
            }
            case ChannelReport: {
                Intent goChannelProfile = new Intent(getBaseContext(), ChannelProfileActivity.class);
                // Unlike the group branch, the channel ID is sent as an Integer rather than as
                // getGid() returns it.
                goChannelProfile.putExtra("ID", Integer.valueOf(groupsToConfirm.get(position).getGid()));
                goChannelProfile.putExtra("ChanelName", groupsToConfirm.get(position).getName());
                goChannelProfile.putExtra("ChanelLogo", groupsToConfirm.get(position).getGPic());
                goChannelProfile.putExtra("OwnerID", Integer.valueOf(groupsToConfirm.get(position).getGownerid()));
                goChannelProfile.putExtra("Parent", "ConfirmGroupActivity");
                goChannelProfile.putExtra("Member", false);
                startActivity(goChannelProfile);
                break;
            }
        }
    }

    private boolean openProfileOnLongClick(RecyclerView recyclerView, int position, View view) {
        Intent goGroupProfile = new Intent(getBaseContext(), GroupProfileActivity.class);
        goGroupProfile.putExtra("ID", groupsToConfirm.get(position).getGid());
        goGroupProfile.putExtra("GroupName", groupsToConfirm.get(position).getName());
        goGroupProfile.putExtra("GroupLogo", groupsToConfirm.get(position).getGPic());
        goGroupProfile.putExtra("OwnerID", Integer.valueOf(groupsToConfirm.get(position).getGownerid()));
        goGroupProfile.putExtra("Parent", "ConfAdapter");
        goGroupProfile.putExtra("Member", false);
        startActivity(goGroupProfile);
        // Returning true consumes the long press, so it does not also fire as a normal click.
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception here is swallowed so that super.onDestroy still runs.
            recyclerView.removeAllViews();
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. While it is collapsed, a downward
        // drag should expand the bar instead of starting a refresh.
        if (verticalOffset == 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here and added back in onResume, so no offset callbacks arrive while the
        // activity is paused.
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Responses that arrive after finish() was called are ignored, so no views are touched
            // on a closing activity.
            if (!isFinishing()) {
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                try {
                    Gson gson = new GsonBuilder().create();
                    // Gson gives null for an empty body; then the old list and adapter stay in
                    // place.
                    List<GroupNames> fetched = gson.fromJson(response, new TypeToken<List<GroupNames>>() {
                    }.getType());
                    // An empty result still gets a new adapter, so the previous rows are removed.
                    if (fetched != null) {
                        // The old list object is emptied before the field is pointed at the new
                        // one.
                        groupsToConfirm.clear();
                        groupsToConfirm = fetched;
                        adapter = new GroupNamesAdapter(ConfirmGroupActivity.this, false, groupsToConfirm);
                        adapter.notifyDataSetChanged();
                        // A new adapter is attached on every successful fetch instead of updating
                        // the old one.
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
    };
    /**
     * Shared by the list fetch and by every status request, so a failed status request also hides
     * the loading view and stops the refresh spinner.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                swipeRefresh.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                mToast.ShowToast(ConfirmGroupActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.ErrorConnecting));
            }
        }
    };

    /**
     * Status is whichAction + 2: action index 0 sends 2 and index 1 sends 3, while submitPending
     * sends 1 for group names. The row is removed from the adapter right away, without waiting for
     * the server's answer.
     */
    private void sendRemove(int position, int whichAction, MessageDialog d) {
        MainNetwork.SetGroupNameStatus(getBaseContext(), successListener, errorListener, String.valueOf(adapter.getItemId(position)), whichAction + 2);
        adapter.removeGroup(position);
    }
    

    /**
     * Handles the answer to every status request, from both the dialog and the swipe paths, with a
     * success toast.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    mToast.ShowToast(ConfirmGroupActivity.this, android.R.drawable.ic_dialog_info, getString(R.string.SendSuccessfjly));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Group-name and group-report requests use member, which is the item's getID(). Channel
     * reports use groupId, which is getGid().
     */
    private void submitPending(String member, String groupId) {
        switch (requestType) {
            case GroupName: {
                MainNetwork.SetGroupNameStatus(getBaseContext(), successListener, errorListener, member, 1);
                break;
            }
            case ChannelReport: {
                MainNetwork.SetChannelReportStatus(getBaseContext(), successListener, errorListener, groupId);
                break;
            }
            case GroupReport: {
                MainNetwork.SetGroupReportStatus(getBaseContext(), successListener, errorListener, member);
                break;
            }
        }

    }

    private void fetchGroups() {
        switch (this.requestType) {
            case GroupName:
                MainNetwork.GetGroupNames(this.getBaseContext(), responseListener, errorListener);
                break;
            case GroupReport:
                MainNetwork.GetGroupsReport(getBaseContext(), responseListener, errorListener);
                break;
            case ChannelReport:
                MainNetwork.GetChannelReport(getBaseContext(), responseListener, errorListener);
                break;
        }
    }

    /**
     * Swipe is non-destructive: the item is hidden from the UI immediately and the
     * actual request is deferred until the undo delay runs out.
     * Swiping a different item while one is pending sends the previous one right away.
     */
    ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be dragged up and swiped left or right.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Reports every move as accepted without reordering any data.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Removes the row from the adapter first, then decides what to do with any item still
            // waiting.
            final int position = viewHolder.getAdapterPosition();
            GroupNames dismissedGroup = adapter.getGroup(position);
            adapter.removeGroup(position);
            showUndoSnackbar();
            // With nothing pending, this row becomes the pending item and its send is scheduled
            // 3000 ms later.
            if (pendingGroup == null) {
                pendingGroup = dismissedGroup;
                pendingPosition = position;
                handler.postDelayed(undoRunnable, 3000);
            } else {
                postPending(String.valueOf(pendingGroup.getID()), pendingGroup.getGid());
                // The old callback is cancelled and a new one posted, so the newly swiped row gets
                // its own full 3000 ms.
                handler.removeCallbacks(undoRunnable);
                pendingGroup = dismissedGroup;
                pendingPosition = position;
                handler.postDelayed(undoRunnable, 3000);
            }
        }

    };

    /**
     * Undo puts the pending row back through commitPending; nothing is sent for it.
     */
    private void onUndoClicked(View v) {
        commitPending();
    }

    private void showUndoSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.itemDeleted, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.Undo, v -> onUndoClicked(v));
        // Matches the 3000 ms handler delay, so the Undo button disappears about when the request
        // goes out.
        snackbar.setDuration(3000);
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    /** Undo delay ran out without undo, so send the pending request. */
    private void flushPending() {
        if (pendingGroup != null) {
            postPending(String.valueOf(pendingGroup.getID()), pendingGroup.getGid());
            // clearPending also removes any queued undoRunnable, so the same item cannot be sent
            // twice.
            clearPending();
        }
    }

    private void commitPending() {
        // While finishing, the pending state is left untouched.
        if (isFinishing()) return;
        // Position may equal the size, which appends. Example: with 3 rows, swiping row 2 leaves
        // size 2, and 2 <= 2 puts it back at the end.
        if (pendingPosition >= 0 && pendingPosition <= groupsToConfirm.size() && pendingGroup != null) {
            groupsToConfirm.add(pendingPosition, pendingGroup);
            adapter.notifyItemInserted(pendingPosition);
        }
        clearPending();
    }

    private void clearPending() {
        pendingGroup = null;
        pendingPosition = -1;
        // Cancelling here stops a later flushPending from sending an item that was just restored.
        handler.removeCallbacks(undoRunnable);
    }

    private void postPending(String member, String groupId) {
        // runOnUiThread runs the request at once when called on the UI thread, and otherwise
        // queues it there.
        runOnUiThread(() -> submitPending(member, groupId));
    }

    private void refreshList() {
        fetchGroups();
        // Set again after starting the fetch, so the spinner also shows for refreshes started from
        // code.
        swipeRefresh.setRefreshing(true);
    }

    /** Second confirmation after a confirm/reject option is chosen. */
    private void showSecondConfirm(final String[] types, final int position, MessageDialog first, int whichAction) {
        final MessageDialog secondDialog = MessageDialog.newInstance();
        // The confirmation text is the ConfirmSprit format filled with the name of the action the
        // user chose.
        secondDialog.setMessage(String.format(getString(R.string.ConfirmSprit), types[whichAction]));
        secondDialog.setPositiveButton(getString(R.string.OK), c -> sendRemove(position, whichAction, c));
        secondDialog.setNegativeButton(getString(R.string.OK), androidx.fragment.app.DialogFragment::dismiss);
        secondDialog.showDialog(getSupportFragmentManager());
    }
}
