/*
 * Shows the user's transactions, fetched from the API, in a vertical RecyclerView. onCreate binds
 * the views and reads the optional "UName" and "isBaham2" extras; for "isBaham2" it also tints the
 * status bar red. It then subscribes the two callback fields to ApiService.getTransactions(). On
 * success the shown list and its adapter are replaced; on failure the spinner is hidden and a
 * connection-error toast is shown. Both callbacks do nothing once the activity is finishing.
 */
package ir.melvono.baham.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.api.ErrorCallback;
import app.api.ApiService;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.pricing.TransactionsAdapter;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionsActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public View progressBar;
    public String UserName;
    public TextView emptyView;

    public TransactionsAdapter adapter;
    /**
     * The list the adapter currently shows; showTransactions swaps it for the server's list on
     * each load.
     */
    public List transactions = new ArrayList();
    /**
     * Kept as fields so they can be handed to subscribe together with this activity.
     */
    public ResponseCallback successCallback = response -> showTransactions((TextHolder) response);
    public ErrorCallback errorCallback = error -> onLoadFailed(error);

    /**
     * Replaces the whole list with the server's result, newest at the bottom. Any exception, such
     * as a value that is not a List, is logged; the spinner stays hidden, and the empty view and
     * an error are shown.
     */
    private void showTransactions(TextHolder holder) {
        if (!isFinishing())
            try {
                progressBar.setVisibility(View.GONE);
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                transactions.clear();
                // The holder's value is cast to a raw List, so a reply of any other type raises
                // ClassCastException and goes to the catch below.
                transactions = (List) holder.getValue();
                // Reverses in place, so a server list [A, B, C] is shown as [C, B, A].
                Collections.reverse(transactions);
                adapter = new TransactionsAdapter(this, transactions);
                recyclerView.setAdapter(adapter);
                // Jumps to the last row, which is the server's first item after the reverse.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                // The empty view is shown only when the reply list has no items.
                if (transactions.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else
                    emptyView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.setVisibility(View.VISIBLE);
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
            }
    }

    private void onLoadFailed(Throwable error) {
        if (!isFinishing()) {
            progressBar.setVisibility(View.GONE);
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.errorInConnectingToServer));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays false when there are no extras, leaving the status bar unchanged.
        boolean isBaham2 = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.report_recycler_view);
        appBarLayout = findViewById(R.id.app_bar);
        emptyView = findViewById(R.id.emptyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            UserName = extras.getString("UName");
            isBaham2 = extras.getBoolean("isBaham2");
        }

        if (isBaham2) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.Red));
        }
        // Sent only after every view is bound, because both callbacks touch the views.
        ApiService.INSTANCE.getTransactions().subscribe(this, successCallback, errorCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes the screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
