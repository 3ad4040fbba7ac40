/*
 * On create it wires the pack grid and starts two separate requests, one for the balance and one
 * for the packs, each with its own error handler. The balance is parsed into the title. The packs
 * are parsed from JSON into coins, which both feeds the adapter and resolves taps, since the touch
 * listener indexes it by position. A tap opens GetBazaarActivity for result with request code 500,
 * and onActivityResult reacts only to that code.
 */
package ir.melvono.baham.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

import app.api.ApiService;
import app.api.TextHolder;
import app.coins.CoinAdapter;
import app.helpers.UserSession;
import app.pricing.GetCoinErrorHandler;
import app.pricing.GetCoinLoadErrorHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.model.Coin;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.GridRecyclerView;

/**
 * Coin store screen: shows the user's balance and the coin packs, and buys a pack through
 * GetBazaarActivity. It finishes with RESULT_OK once a purchase went through.
 */
public class GetCoinActivity extends AppCompatActivity {
    public GridRecyclerView coinList;
    public View loadingView;
    public View emptyView;
    /**
     * Null until the packs arrive, and null again when parsing fails.
     */
    public List<Coin> coins;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_sheeet_layout);
        setTitle(R.string.title_activity_get_coin);
        coinList = findViewById(R.id.coinrecycler);
        coinList.setLayoutManager(new GridLayoutManager(this, 3));
        loadingView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.noresult);
        // Rows exist only after an adapter is built from coins, so a tapped position indexes the
        // same list.
        coinList.addOnItemTouchListener(new CoinItemTouchListener(this, (view, position) -> purchaseCoin(coins.get(position))));
        loadBalance();
        loadCoins();
    }

    public void loadBalance() {
        ApiService.INSTANCE.getMyCoins().observe(this, textHolder -> onBalanceLoaded((TextHolder) textHolder), new GetCoinLoadErrorHandler(this));
    }

    public void loadCoins() {
        // Each call resets the screen to the loading state before the request.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ApiService.INSTANCE.getCoins(false).observe(this, textHolder -> onCoinsLoaded((TextHolder) textHolder), new GetCoinErrorHandler(this));
    }

    public final void onBalanceLoaded(TextHolder textHolder) {
        // A reply that arrives after the screen began finishing is dropped.
        if (isFinishing()) {
            return;
        }
        // The answer is "coins,free coins"; a missing or non-numeric one leaves the title without a balance.
        try {
            // Example: the reply "120,30" gives 120, because only the part before the first comma
            // is read.
            int balance = Integer.parseInt(textHolder.getText().split(",")[0].trim());
            setTitle(getString(R.string.my_coins) + ": " + balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onCoinsLoaded(TextHolder textHolder) {
        if (isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        try {
            JSONObject object = new JSONObject(textHolder.getText());
            // Only the coins array is read; TypeToken keeps the List<Coin> element type that
            // erasure would lose.
            coins = new GsonBuilder().create().fromJson(object.getJSONArray("coins").toString(), TypeToken.getParameterized(List.class, Coin.class).getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            coins = null;
        }
        // A parse failure and an empty array end the same way: no adapter is set and the empty
        // view shows.
        if (coins == null || coins.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        coinList.setAdapter(new CoinAdapter(this, coins, R.layout.coin_layout));
    }

    /**
     * Only logs the error; the title keeps its plain text.
     */
    public static void onBalanceError(GetCoinActivity activity, Throwable error) {
        error.printStackTrace();
    }

    public static void onCoinsError(GetCoinActivity activity, Throwable error) {
        if (activity.isFinishing()) {
            return;
        }
        // Leaves the screen as an empty list would, then shows an HTTP error toast.
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        mToast.ShowQuizHttpError(activity);
    }

    public final void purchaseCoin(Coin item) {
        Intent intent = new Intent(this, GetBazaarActivity.class);
        // The extras carry the pack's details and the user name to the purchase screen.
        intent.putExtra("SKU", item.getSKU());
        intent.putExtra("Type", 21);
        intent.putExtra("Coin", item.getCoin());
        intent.putExtra("UName", UserSession.getUserName());
        intent.putExtra("CoinType", item.getCoinType());
        intent.putExtra("Price", Integer.valueOf(item.getPrice()));
        intent.putExtra("Title", item.getTitle());
        intent.putExtra("Gift", item.getEnGift());
        // The code 500 is what onActivityResult checks.
        startActivityForResult(intent, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a purchase the store reports as done counts; the balance is then read again.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadBalance();
        }
    }
}
