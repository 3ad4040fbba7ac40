/*
 * Shows a grid of stickers for one category and opens a detail screen for the tapped sticker. The
 * category id, title and user come from intent extras; the list is fetched over the network,
 * parsed with Gson into the shared static stickers list, and handed to a new StickerAdapter. A
 * second request fetches the coin balance and free-coin count and saves them to preferences.
 * Pull-to-refresh runs the list fetch again and is enabled only while the app bar is fully
 * expanded. The offset listener is added in onResume and removed in onPause.
 */
package ir.melvono.baham.shop;

import ir.melvono.baham.share.Public_Function;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.classes.User;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class StickersList extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    User user;
    Toolbar toolbar;
    /**
     * Defaults to "0" when no extras arrive, but if extras exist without "CatID", Bundle.getString
     * returns null and overwrites this default.
     */
    String catId = "0";
    /**
     * Static, so it outlives this activity instance; openSticker reads it by position, which is
     * why each response replaces it wholesale before a new adapter is built on it.
     */
    public static List<Sticker> stickers = new ArrayList<>();
    private RecyclerView recyclerView;
    View loadingView;
    private RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    Response.Listener<String> stickersListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Skips all view work once the activity is finishing, because the response can arrive
            // after the user has left.
            if (!isFinishing()) {
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                try {
                    Gson gson = new GsonBuilder().create();
                    // Expects a JSON array; malformed JSON throws into the catch below, which
                    // shows the error toast instead of changing the list.
                    List<Sticker> parsed = gson.fromJson(response, new TypeToken<List<Sticker>>() {
                    }.getType());
                    // Clears the previous list object before the field is pointed at the newly
                    // parsed one.
                    stickers.clear();
                    stickers = parsed;
                    // An empty array leaves the current adapter in place rather than installing an
                    // empty one.
                    if (stickers.size() >= 1) {
                        RecyclerView.Adapter<StickerAdapter.ViewHolder> adapter = new StickerAdapter(stickers);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mToast.ShowToast(StickersList.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
                }
            }
        }
    };
    Response.Listener<String> coinsListener = coins -> {
        saveFreeCoins(coins);
    };

    /**
     * Expects "coins" or "coins,free" text; for "120, 3" it stores coins "120" and free_coins "3",
     * for "120" only the coins, and for "abc,3" Integer.valueOf throws and nothing is saved.
     */
    private void saveFreeCoins(String coins) {
        if (!isFinishing()) {
            try {
                String[] k = coins.split(",");
                // throws if the first part is not a number
                Integer.valueOf(k[0]);
                Public_Function.SetCoin(getBaseContext(), k[0].trim());
                if (k.length > 1)
                    PrefsHelper.putString(getBaseContext(), "free_coins", k[1].trim());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used only for the sticker list request, so it also hides the loading view and stops the
     * refresh spinner.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                mToast.ShowToast(StickersList.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
            }
        }
    };
    /**
     * Used only for the coin request; it shows a toast and leaves the list's loading state alone.
     */
    Response.ErrorListener errorHandler = error -> showErrorToast(error);

    private void showErrorToast(VolleyError error) {
        if (!isFinishing())
            mToast.ShowToast(StickersList.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
    }

    /**
     * Pull-to-refresh entry point; the spinner is stopped again by stickersListener or
     * errorListener.
     */
    private void loadStickers() {
        MainNetwork.getStikerList(getBaseContext(), stickersListener, errorListener, catId);
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The column count is read again because the integer resource can differ per
        // configuration, such as orientation.
        int number = getResources().getInteger(R.integer.count_sticker_list_column);
        layoutManager = new GridLayoutManager(this, number);
        recyclerView.setLayoutManager(layoutManager);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_list);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            catId = extras.getString("CatID");
            String title = extras.getString("Title");
            getSupportActionBar().setTitle(title);
            if (extras.getSerializable("User") != null) {
                user = (User) extras.getSerializable("User");
            }
        }
        recyclerView = findViewById(R.id.my_recycler_view);
        loadingView = findViewById(R.id.loading);
        recyclerView.setHasFixedSize(true);
        // The listener uses swipeRefresh, which is assigned a few lines below, so this relies on
        // the response arriving after onCreate returns.
        MainNetwork.getStikerList(getBaseContext(), stickersListener, errorListener, catId);
        MainNetwork.GetMyCoins(getBaseContext(), coinsListener, errorHandler);//for get free coins
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefresh.setOnRefreshListener(this::loadStickers);
        swipeRefresh.setRefreshing(true);
        int number = getResources().getInteger(R.integer.count_sticker_list_column);
        layoutManager = new GridLayoutManager(this, number);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(getBaseContext(), (view, position) -> openSticker(view, position)));
    }

    private void openSticker(View view, int position) {
        // Guards against a tap position outside the current list, such as -1 or an index beyond a
        // list replaced by a refresh.
        if (position >= 0 && stickers.size() > position)
            startActivity(new Intent(getBaseContext(), StickerDetail.class)
                    .putExtra("sticker", stickers.get(position))
                    .putExtra("User", user));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copies the stored "LSID" value (default "0") into "MyLSID" each time this screen is
        // destroyed.
        String LSID = PrefsHelper.getString(getBaseContext(), "LSID", "0");
        PrefsHelper.putString(getBaseContext(), "MyLSID", LSID);
        try {
            recyclerView.removeAllViews();
        } catch (Exception e) {

        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the app bar is fully expanded; any collapse disables
        // pull-to-refresh so the scroll gesture is not taken as a refresh.
        if (i == 0)
            swipeRefresh.setEnabled(true);
        else
            swipeRefresh.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar up arrow closes this screen; the super call still runs afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the listener is registered only while the activity is in the
        // foreground.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }
}
