/*
 * Fetches a group's managers, shows them in a vertical RecyclerView and removes one at a time on
 * request. A tap on a row opens a one-item menu. Choosing that item records the row in
 * selectedPosition, sends a removal request for that one manager and shows the server's reply. The
 * row is dropped only through that reply dialog's callback, which also sets changed. The loaded
 * list, the adapter and selectedPosition are shared state that these callbacks read and change.
 */
package ir.melvono.baham.ui.conversation.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.MessageDialog;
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

/**
 * Lists a group's managers and lets the user remove one; the group twin of the channel's
 * ChanelManagersList, whose body it copies. The group id comes as a String under "ID". Leaving
 * returns RESULT_OK only once a removal has succeeded.
 */
public class GroupManagersList extends BaseActivity {

    public ProgressDialog progressDialog;
    /**
     * Each load replaces this list rather than adding to it; removeManager casts its rows to
     * LikerList.
     */
    public List managers = new ArrayList();
    public UserListAdapter adapter;
    public Toolbar toolbar;
    public String groupId;
    public RecyclerView recyclerView;
    public View emptyView;
    public boolean changed = false;
    /**
     * Holds the chosen row from the tap until the reply dialog's callback, so it must still point
     * at the same row when onManagerRemoved reads it.
     */
    public int selectedPosition;

    public ResponseCallback loadSuccessListener = response -> onManagersLoaded((TextHolder) response);

    /**
     * The load and the removal requests share this listener, so either one failing shows the error
     * toast and closes the screen.
     */
    public ErrorCallback errorListener = error -> showErrorAndFinish(error);

    public ResponseCallback removeSuccessListener = response -> showRemoveConfirm((TextHolder) response);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chanel_managers_list_0026);
        groupId = getIntent().getStringExtra("ID");
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        // Managers are added from the members list, so this screen has no invite button.
        findViewById(R.id.fabButton).setVisibility(View.GONE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.GroupManagersList);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        progressDialog = LoadingDialog.create(this);
        loadManagers();
        // Taps on rows open the options menu for the tapped position.
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(this, (view, position) ->
                showManagerOptions(view, position)));
    }

    public void loadManagers() {
        ApiService.INSTANCE.getGroupManagers(groupId)
                .executeWithErrorHandler(this, loadSuccessListener, errorListener);
    }

    public void refreshAdapter() {
        // The empty view shows only when the loaded list has no rows.
        emptyView.setVisibility(managers.isEmpty() ? View.VISIBLE : View.GONE);
        // The progress dialog is shown only for removals, so it may not be showing after the first
        // load.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // A fresh adapter is made on each load because the list object itself was replaced.
        adapter = new UserListAdapter(this, managers, -1);
        recyclerView.setAdapter(adapter);
    }

    private void onManagersLoaded(TextHolder result) {
        if (isFinishing())
            return;
        try {
            // If the reply's value is not a List, the cast throws and is swallowed, so the
            // previous list and adapter stay on screen.
            managers = (List) result.getValue();
            refreshAdapter();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
        String[] items = {getString(R.string.delete)};
        MessageDialog dialog = MessageDialog.newInstance();
        // which is the index of the chosen item; with a single item, 0 means delete.
        dialog.setItems(items, (selectedDialog, which) -> onRemoveChoice(position, selectedDialog, which));
        dialog.showDialog(getSupportFragmentManager());
    }

    public final void onRemoveChoice(int position, MessageDialog dialog, int i) {
        selectedPosition = position;
        // Any other index only records the position and sends nothing.
        if (i == 0) {
            progressDialog.show();
            removeManager(position);
        }
    }

    /** The same request as the members list's demotion, for the one chosen manager. */
    public void removeManager(int position) {
        ArrayList users = new ArrayList();
        // The removal request takes a list of users, so the one chosen manager is wrapped in a
        // one-element list.
        users.add((LikerList) managers.get(position));
        ApiService.INSTANCE.removeGroupManagers(groupId, users)
                .executeWithErrorHandler(this, removeSuccessListener, errorListener);
    }

    public final void showRemoveConfirm(TextHolder result) {
        if (isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        try {
            // onManagerRemoved is passed as the dialog's callback, so the row leaves the list only
            // through it; a reply the helper cannot show is swallowed.
            AppHelper.showJsonResultDialog(this, result.getText(), this::onManagerRemoved, null);
        } catch (Exception ignored) {
        }
    }

    private void onManagerRemoved(MessageDialog dialog) {
        // With three managers and selectedPosition 1, the list shrinks to two and rows from index
        // 1 onward are rebound to show their shifted items.
        managers.remove(selectedPosition);
        adapter.notifyItemRemoved(selectedPosition);
        adapter.notifyItemRangeChanged(selectedPosition, managers.size());
        dialog.dismiss();
        changed = true;
    }

    private void showErrorAndFinish(Throwable error) {
        // A reply that arrives while the screen is closing is dropped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        // The screen closes whichever request failed.
        finish();
    }
}
