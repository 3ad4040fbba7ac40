/*
 * Fetches the signed-in user's transactions using the username and password passed as extras and
 * shows them in a vertical list. The response is parsed with Gson into Transaction objects,
 * reversed, and given to a TransactionsAdapter; an empty-state view is shown when nothing comes
 * back or parsing fails. When the "isBaham2" extra is true, the status bar is tinted on API 21 and
 * above.
 */
package ir.melvono.baham.shop;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import app.pricing.TransactionsAdapter;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.Transaction;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionsActivity extends BaseActivity {
    View loadingView;
    RecyclerView recyclerView;
    TransactionsAdapter adapter;
    TextView emptyView;
    /**
     * Read from the "UName" and "PWD" extras and passed straight to the request; they stay null
     * when no extras are given.
     */
    String userName, password;
    List<Transaction> transactions = new ArrayList<>();
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Ignores responses that arrive after the activity has started finishing.
            if (!isFinishing()) {
                try {
                    loadingView.setVisibility(View.GONE);
                    Gson gson = new GsonBuilder().create();
                    transactions.clear();
                    transactions = gson.fromJson(response, new TypeToken<List<Transaction>>() {
                    }.getType());
                    // The server order is reversed, then the list scrolls to the last item; for a
                    // response [A, B, C] the list shows [C, B, A] positioned at A.
                    Collections.reverse(transactions);
                    adapter = new TransactionsAdapter(TransactionsActivity.this, transactions);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    // Toggles the empty view from the parsed size, so the layout's default
                    // visibility matters only until the first response.
                    if (transactions.size() > 0)
                        emptyView.setVisibility(View.GONE);
                    else
                        emptyView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    emptyView.setVisibility(View.VISIBLE);
                    mToast.ShowToast(TransactionsActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
                }
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network error hides the loader and shows a toast but leaves the empty view as it
            // was.
            if (!isFinishing()) {
                loadingView.setVisibility(View.GONE);
                mToast.ShowToast(TransactionsActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        loadingView = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.my_recycler_view);
        AppBarLayout appBar = findViewById(R.id.app_bar);
        emptyView = findViewById(R.id.empty_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        boolean isBaham2 = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userName = extras.getString("UName");
            password = extras.getString("PWD");
            isBaham2 = extras.getBoolean("isBaham2");
        }
        if (isBaham2) {
            // setStatusBarColor only exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
        // Sent last so every view the listeners touch is already bound.
        MainNetwork.GetTransactions(getBaseContext(), responseListener, errorListener, userName, password);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
