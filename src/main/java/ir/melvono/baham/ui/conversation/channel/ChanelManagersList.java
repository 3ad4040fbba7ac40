/*
 * Shows the managers of one channel in a vertical list, lets the user remove a manager through an
 * options dialog, and opens an invite screen to add more. The channel id comes from the launching
 * intent under "ID". loadManagers fetches the list, onManagersLoaded replaces the managers field,
 * and refreshAdapter rebuilds the adapter. Tapping a row opens a one-item dialog; choosing it
 * records selectedPosition and calls removeManager, and on success showRemoveConfirm posts an
 * update event and shows the server result, whose confirm action removes the row locally and sets
 * changed. Once changed is set, leaving by back or the home button returns RESULT_OK.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.channel.ui.ChannelManagersErrorHandler;
import app.dialog.MessageDialog;
import events.EventBus;
import app.helpers.AppHelper;
import app.chat.media.UserListAdapter;

import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ChanelManagersList extends BaseActivity {


    public ProgressDialog progressDialog;
    /**
     * Raw list of LikerList entries. Each load replaces the whole object, so refreshAdapter builds
     * a new adapter over it instead of notifying the old one.
     */
    public List managers = new ArrayList();
    public UserListAdapter adapter;
    public Toolbar toolbar;
    public int channelId;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    /**
     * Set only after a removal is confirmed. onBackPressed and the home button then report
     * RESULT_OK to the caller.
     */
    public boolean changed = false;
    /**
     * Row picked in the options dialog. The removal callback receives only the server result, so
     * onManagerRemoved reads this field to know which row to drop.
     */
    public int selectedPosition;
    /**
     * Request code for the invite screen, matched again in onActivityResult.
     */
    public static int inviteRequestCode = 1000;

    public ResponseCallback loadSuccessListener = response -> onManagersLoaded((TextHolder) response);

    /**
     * A single error handler, built with this activity, serves both the load request and the
     * remove request.
     */
    public ErrorCallback errorListener = new ChannelManagersErrorHandler(this);

    public ResponseCallback removeSuccessListener = response -> showRemoveConfirm((TextHolder) response);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558438);
        Bundle bu = getIntent().getExtras();
        if (bu != null)
        {
            // Without extras, channelId stays 0 and every request below is sent for channel "0".
            channelId = bu.getInt("ID");
        }
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        View fabButton = findViewById(R.id.fabButton);

        fabButton.setOnClickListener(this::onInviteClick);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(2131951983);
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Created here but not shown. refreshAdapter dismisses it only if it is showing, so the
        // first load works without it.
        progressDialog = LoadingDialog.create(this);


        loadManagers();
        // A tap on a row passes its adapter position to showManagerOptions.
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(this, (view, position) ->
                showManagerOptions(view, position)));

    }


    private void onInviteClick(View v) {
        openInviteScreen();
    }

    public void openInviteScreen() {
        Intent intent = new Intent(this, InviteManagersToChannelActivity.class);
        // The channel id is sent as a String. The name and picture are copied from this activity's
        // own "Name" and "Pic" extras.
        intent.putExtra("ChannelID", String.valueOf(channelId));
        intent.putExtra("ChannelName", getIntent().getStringExtra("Name"));
        intent.putExtra("ChannelPic", getIntent().getStringExtra("Pic"));
        startActivityForResult(intent, inviteRequestCode);
    }

    public void loadManagers() {
        ApiService.INSTANCE
                .getChannelManagersList(String.valueOf(channelId))
                .executeWithErrorHandler(this, loadSuccessListener, errorListener);
    }

    public void refreshAdapter() {
        // The empty view is visible only while the list has no entries.
        emptyView.setVisibility(managers.isEmpty() ? View.VISIBLE : View.GONE);
        if (progressDialog.isShowing())
        progressDialog.dismiss();
        adapter = new UserListAdapter(this, managers, -1);
        recyclerView.setAdapter(adapter);
    }

    private void onManagersLoaded(TextHolder result) {
        // Drops a response that arrives after finish() so the views of a closing screen are not
        // touched.
        if (isFinishing())
            return;

        try {
            // If the value is not a List, the cast throws and the catch swallows it, so the old
            // list and the screen stay as they were.
            managers = (List) result.getValue();
            refreshAdapter();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            recyclerView.removeAllViews();

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Only one case exists, so finish() falls through to the superclass call without
                // needing a break.
                if (changed)
                    setResult(RESULT_OK, new Intent());
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (changed)
            setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    public final void showManagerOptions(View view, int position) {
        // The menu has a single entry, so index 0 in onRemoveChoice is the only choice that acts.
        String[] items = {getString(2131952924)};
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setItems(items,
                (selectedDialog, which) -> onRemoveChoice(position, selectedDialog, which));

        dialog.showDialog(getSupportFragmentManager());
    }

    public final void onRemoveChoice(int position, MessageDialog dialog, int i) {
        // Stored before the request starts because onManagerRemoved runs later and needs the row
        // index.
        selectedPosition = position;
        if (i == 0) {
            // This dialog is dismissed in showRemoveConfirm, or by showErrorAndFinish if the
            // request fails.
            progressDialog.show();
            removeManager(position);
        }
    }

    public void removeManager(int position) {
        ApiService.INSTANCE
                .removeChannelManager(String.valueOf(channelId),
                        String.valueOf(((LikerList) managers.get(position)).getUser_id()))
                .executeWithErrorHandler(this, removeSuccessListener, errorListener);
    }

    public final void showRemoveConfirm(TextHolder result) {
        if (isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        try {
            // Posted before the result dialog appears, so listeners get the channel id even if the
            // user never confirms the dialog.
            EventBus.getInstance().postEvent(EventBus.CHANNEL_MANAGERS_UPDATED, String.valueOf(channelId));
            // The confirm callback is onManagerRemoved, which updates the list locally. No handler
            // is passed for the other button.
            AppHelper.showJsonResultDialog(this, result.getText(),
                this::onManagerRemoved,
                null);
        } catch (Exception ignored) {
        }
    }

    private void onManagerRemoved(MessageDialog dialog) {
        // Example: with 5 managers and selectedPosition 2, entry 2 is removed, row 2 is reported
        // as removed, and rows from 2 onward rebind, using the new size of 4 as the count.
        managers.remove(selectedPosition);
        adapter.notifyItemRemoved(selectedPosition);
        adapter.notifyItemRangeChanged(selectedPosition, managers.size());
        dialog.dismiss();
        changed = true;
    }

    public void setHeaderText(String txt) {
        ((TextView) findViewById(R.id.headerTitleTv)).setText(txt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == inviteRequestCode) {
                if (resultCode == RESULT_OK) {
                    // The invite screen returns the added users as a serializable ArrayList under
                    // "Data". A missing intent or missing extra throws, and the catch below
                    // swallows it.
                    ArrayList  d = (ArrayList) data.getExtras().getSerializable("Data");
                    int start = managers.size();
                    managers.addAll(d);
                    // Example: 3 existing entries plus 2 returned gives start 3 and count 2. The
                    // new rows appear at once, and then loadManagers replaces the list with the
                    // server's copy.
                    adapter.notifyItemRangeInserted(start, managers.size() - start);
                    loadManagers();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static entry point that takes the activity explicitly and passes the error on.
     */
    public static void handleError(ChanelManagersList activity, Throwable error) {
        activity.showErrorAndFinish(error);
    }

    private void showErrorAndFinish(Throwable error) {
        if (isFinishing()) {
            return;
        }

        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert,
            getResources().getString(2131953347));
        // A failed load or removal can leave the progress dialog visible, so it is closed before
        // the screen finishes.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        finish();
    }
}
