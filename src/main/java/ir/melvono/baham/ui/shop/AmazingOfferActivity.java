/*
 * Shows a time-limited store offer with a live countdown and a buy button. The offer comes from
 * JSON in the "AO_Data" extra, falling back to the offer cached in AppPreferences; without one the
 * screen closes. A background thread posts a countdown update to the UI each second until the
 * deadline passes; then the cached offer and last poll are cleared and the screen closes. Buying
 * uses the in-app purchase flow on the Play Store flavor; otherwise it opens GetBazaarActivity for
 * a result under request code 11.
 */
package ir.melvono.baham.ui.shop;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.melvono.baham.R;
import ir.melvono.baham.model.AmazingOffer;
import ir.melvono.baham.model.Coin;
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType;
import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.UserSession;
import app.payment.Cache;
import app.preferences.AppPreferences;

import app.api.GsonHolder;

public class AmazingOfferActivity extends AppCompatActivity {
    public AmazingOffer offer;
    public Coin coin=null;
    public TextView timerView;
    private Thread countdownThread;

    /**
     * Carries the raw offer JSON; parsing happens in onCreate.
     */
    public static Intent createIntent(Context context, String offerData) {
        Intent intent = new Intent(context, AmazingOfferActivity.class);
        intent.putExtra("AO_Data", offerData);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amazing_offer);

        timerView = findViewById(R.id.lblTimer);

        Toolbar toolbar = findViewById(R.id.toolbar);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.amazing_offer));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(30);

        try {
            String offerJson = getIntent().getExtras().getString("AO_Data", null);
            // Missing extras, a missing key (a null string fails on trim) or malformed JSON all
            // end in the catch, leaving offer null for the cached fallback.
            offer = GsonHolder.getGson().fromJson(offerJson.trim(), AmazingOffer.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (offer == null)
            offer = AppPreferences.getInstance().getAmazingOffer();

        if (offer == null){
            finish();
            return;
        }

        TextView tv = findViewById(R.id.lblDescription);
        // If the description can't be read or shown, the screen closes instead of showing a
        // partial offer.
        try {
            tv.setText(offer.getDescription());
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
            return;
        }

        // Read once as the deadline in epoch milliseconds, compared to the wall clock on every
        // tick.
        long timerTicks = AppPreferences.getInstance().getLastSeenAt();
        // Refreshes the remaining time once a second until the offer expires
        countdownThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Each tick only posts work to the UI thread. Interrupting the thread
                        // makes sleep throw, which is caught silently and ends the loop.
                        runOnUiThread(() -> updateCountdown(timerTicks));
                    }
                } catch (InterruptedException e) {
                }
            }

            public final void updateCountdown(long tick) {
                // A deadline 90000 ms ahead gives diff 90000 to format; once the deadline passes
                // diff goes negative.
                long diff = tick - System.currentTimeMillis();
                if (diff < 0) {
                    AppPreferences.getInstance().setAmazingOffer(null);
                    AppPreferences.getInstance().setLastPoll(null);

                    // finish() does not return, so the negative diff is still formatted and shown
                    // once while the screen closes.
                    finish();
                }
                String timeString = AppUtils2.getInstance().formatDuration(diff, true);

                timerView.setText(timeString);
            }
        };
        countdownThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the loop so no further updates are posted after the activity is gone.
        if (countdownThread != null)
            countdownThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    public void BuyClickHandler(View v) {
        try {
            // If building the Coin fails, coin stays null and is passed on as is.
            coin=new Coin(offer.getPrice(), offer.getSKU());
        } catch (Exception e) {
            coin=null;
            e.printStackTrace();
        }
        if (MarketFlavorType.Companion.detect() == MarketFlavorType.PLAY_STORE) {
            Cache.launchPurchase(this, coin);
        } else {
            Intent gotoBazaar = new Intent(getBaseContext(), GetBazaarActivity.class);
            gotoBazaar.putExtra("SKU", offer.getSKU());
            gotoBazaar.putExtra("UName", UserSession.getUserName());
            try {
                // The price is parsed as an integer and widened, so "1500" becomes 1500.0. A
                // non-numeric price leaves the extra out.
                gotoBazaar.putExtra("price", (double) Integer.parseInt(offer.getPrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Request code 11 is matched in onActivityResult.
            startActivityForResult(gotoBazaar, 11);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        if (requestCode == 11) {
            if (result == RESULT_OK) {
                // A successful purchase clears the cached offer, last poll and rating so the offer
                // is not shown again.
                AppPreferences.getInstance().setAmazingOffer(null);
                AppPreferences.getInstance().setLastPoll(null);
                AppPreferences.getInstance().setRating(null);
                finish();
            }else {
                // If the store screen reports not_support, and a coin exists and Cache has a
                // fallback URL, the purchase is retried through the in-app flow.
                if (data != null && data.getBooleanExtra("not_support", false) && coin!=null && !TextUtils.isEmpty(Cache.fallbackUrl))
                    Cache.launchPurchase(this, coin);
            }
        }
    }
}
