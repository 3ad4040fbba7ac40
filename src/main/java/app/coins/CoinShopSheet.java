/*
 * Bottom sheet that lists coin packs in a three-column grid and starts a purchase when one is
 * tapped. After the view is created, bindViews looks up the views and calls loadCoins. The API
 * result goes to onCoinsLoaded, and a failure goes through GiftSheetErrorListener to
 * showLoadError. onCoinsLoaded builds the adapter from the response's coins array and stores the
 * payment links in Cache. A tapped coin is bought either through Cache.launchPurchase or through
 * GetBazaarActivity. onActivityResult then reports success to the PurchaseListener set by the
 * host, or retries through Cache when the store reports no support.
 */
package app.coins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.ApiService;
import app.api.TextHolder;
import app.helpers.UserSession;
import app.payment.Cache;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Coin;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.GridRecyclerView;
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;
import ir.melvono.baham.ui.shop.GetBazaarActivity;

import java.util.List;

import org.json.JSONObject;

public class CoinShopSheet extends BottomSheetDialogFragment {
    public static final String TAG = "g";
    public GridRecyclerView coinList;
    /**
     * Created anew on each successful load; onCoinClicked reads tapped positions from it.
     */
    public CoinAdapter coinAdapter;
    public View loadingView;
    public View emptyView;
    public String userName;
    /**
     * Notified from onActivityResult when a purchase succeeds; while null, success is not reported
     * anywhere.
     */
    public PurchaseListener listener;

    public static CoinShopSheet newInstance() {

        Bundle args = new Bundle();
        CoinShopSheet fragment = new CoinShopSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the grid item layout animation, forces a rebind with notifyDataSetChanged and
     * schedules the animation so the items animate in. A failure only prints the stack trace and
     * leaves the list unanimated.
     */
    private void animateList() {
        try {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.grid_item_anim);
            coinList.setLayoutAnimation(animation);
            coinList.getAdapter().notifyDataSetChanged();
            coinList.scheduleLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupTouchListener() {
        coinList.addOnItemTouchListener(new CoinItemTouchListener(getActivity(), this::onCoinClicked));
    }

    /**
     * Needs rootView from onCreateView, so it runs from onViewCreated. The user name is read here,
     * before any purchase can start, because purchaseCoin puts it into the store intent.
     */
    private void bindViews() {
        coinList = rootView.findViewById(R.id.coinrecycler);
        coinList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        loadingView = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.noresult);
        userName = UserSession.getUserName();
        loadCoins();

    }

    /**
     * Hides the empty view and shows progress before the request. The response goes to
     * onCoinsLoaded and failures go to showLoadError.
     */
    public void loadCoins() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ApiService.INSTANCE.getCoins(true).observe(
                this, textHolder -> {
                    onCoinsLoaded((TextHolder) textHolder);
                }, new GiftSheetErrorListener(this));
    }

    public final void onCoinClicked(View view, int position) {
        Coin coin = coinAdapter.getItem(position);
        purchaseCoin(coin);
    }

    /**
     * The result is dropped once the host activity is gone or finishing.
     */
    public final void onCoinsLoaded(TextHolder textHolder) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        JSONObject object = null;
        try {

            loadingView.setVisibility(View.GONE);
            object = new JSONObject(textHolder.getText());
            // Gson turns the coins array into a List of Coin. A missing coins key throws and lands
            // in the catch, which shows the empty view.
            coins = new GsonBuilder().create().fromJson(object.getJSONArray("coins").toString(), TypeToken.getParameterized(List.class, Coin.class).getType());
            if (coins == null || coins.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                coinAdapter = new CoinAdapter(getActivity(), coins, R.layout.coin_layout);
                coinList.setAdapter(coinAdapter);
                animateList();
                setupTouchListener();
            }

        } catch (Exception ex) {
            emptyView.setVisibility(View.VISIBLE);
            ex.printStackTrace();
            // Returning here leaves the Cache payment links unchanged when the response cannot be
            // parsed.
            return;
        }
        // Each link is read in its own try. A response with Payment_Link but no Payment_Link_2
        // still sets overrideUrl and leaves fallbackUrl as it was.
        try {
            Cache.overrideUrl = object.getString("Payment_Link");
        } catch (Exception e) {

        }
        try {
            Cache.fallbackUrl = object.getString("Payment_Link_2");
        } catch (Exception e) {

        }
    }

    public final void showLoadError(Throwable error) {

        // The error can arrive after the sheet is detached, when its views and activity can no
        // longer be used.
        if (!isAdded()) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        mToast.ShowQuizHttpError(getActivity());

    }

    /**
     * Raw list that Gson fills with Coin items; null or empty shows the empty view.
     */
    public List coins;

    /**
     * Static bridge called by GiftSheetErrorListener.
     */
    public static void onLoadError(CoinShopSheet sheet, Throwable th) {
        sheet.showLoadError(th);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheet);
    }

    public final void purchaseCoin(Coin item) {
        // Kept so onActivityResult can relaunch the same coin through Cache.
        selectedCoin = item;
        if (MarketFlavorType.Companion.detect() == MarketFlavorType.PLAY_STORE) {
            Cache.launchPurchase(getActivity(), selectedCoin);
        } else {
            // Other flavors pass the coin's details to GetBazaarActivity. Request code 500 is
            // matched again in onActivityResult.
            Intent intent = new Intent(getActivity(), GetBazaarActivity.class);
            intent.putExtra("SKU", item.getSKU());
            intent.putExtra("Type", 21);
            intent.putExtra("Coin", item.getCoin());
            intent.putExtra("UName", userName);
            intent.putExtra("CoinType", item.getCoinType());
            intent.putExtra("Price", Integer.valueOf(item.getPrice()));
            intent.putExtra("Title", item.getTitle());
            intent.putExtra("Gift", item.getEnGift());
            startActivityForResult(intent, 500);
        }
    }

    /**
     * Null until a coin is tapped; the not_support retry path requires it.
     */
    public Coin selectedCoin = null;

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * show can throw, for example after the host state is saved. The fallback adds the sheet with
     * commitAllowingStateLoss, and if that also throws IllegalStateException the sheet is simply
     * not shown.
     */
    public void showSheet(FragmentManager childFragmentManager) {
        try {
            super.show(childFragmentManager, TAG);
        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                FragmentTransaction fragmentManager = childFragmentManager.beginTransaction();
                fragmentManager.add(this, TAG);
                fragmentManager.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        // Code 500 with RESULT_OK, or code 1155 with any result code, counts as a completed
        // purchase.
        if ((requestCode == 500 && resultCode == Activity.RESULT_OK) || requestCode == 1155) {
            if (listener != null) {
                listener.onPurchased();
            }
        } else if (requestCode == 500) {
            // A failed store flow that sets not_support retries through Cache. This happens only
            // when a coin was chosen and a non-empty Payment_Link_2 was stored by the last load.
            if (data != null && data.getBooleanExtra("not_support", false)
                    && selectedCoin != null && !TextUtils.isEmpty(Cache.fallbackUrl)) {
                Cache.launchPurchase(getActivity(), selectedCoin);
            }
        }
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.buy_sheeet_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public interface PurchaseListener {
        void onPurchased();
    }
}
