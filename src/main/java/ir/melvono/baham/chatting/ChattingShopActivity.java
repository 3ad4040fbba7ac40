/*
 * Shows a three-column grid of services fetched from the server and buys one after the user
 * confirms in a dialog. onCreate reads the "CallFromChatRoom" extra into fromChatRoom. That flag
 * picks the toolbar title and decides whether a header with a status line and a countdown is
 * shown. It is also sent with both the list request and the purchase request. loadServices and
 * requestBuy show the shared progress dialog, and the Volley callbacks dismiss it only while the
 * activity is not finishing. The countdown runs on a background thread that posts one UI update
 * per second.
 */
package ir.melvono.baham.chatting;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.model.PaymentService;
import ir.melvono.baham.model.Service;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;
import app.preferences.AppPreferences;
import ui.ServiceAdapter;

public class ChattingShopActivity extends AppCompatActivity {
    protected ProgressDialog progressDialog;
    protected RecyclerView recyclerView;
    protected ServiceAdapter adapter;
    private View headerView;
    private TextView timerText, statusText;
    /**
     * The countdown thread. It interrupts itself and resets this field to null once the expiry
     * time has passed.
     */
    private Thread timerThread;

    // Updates the remaining time once a second until the given expiry time
    private void startCountdown(long time) {
        // time is an absolute epoch time in milliseconds, since showStatus multiplies the server's
        // seconds by 1000. A time that has already passed skips the thread and shows the red
        // no-service text at once.
        if (time > System.currentTimeMillis()) {
            this.timerThread = new Thread() {
                private void updateCountdown(long millis) {
                    long currentTime = System.currentTimeMillis();
                    // Remaining milliseconds until expiry. For example, an expiry 5000 ms after
                    // now gives 5000, which formatDuration turns into the displayed text; a
                    // negative value means the service has expired.
                    long finalTime = millis - currentTime;
                    String dateString;
                    if (finalTime < 0) {
                        if (timerThread != null) {
                            // The interrupt ends the run loop, either through the loop check or
                            // through sleep throwing InterruptedException.
                            timerThread.interrupt();
                            timerThread = null;
                        }
                        timerText.setText(R.string.no_service);
                        timerText.setTextColor(ContextCompat.getColor(ChattingShopActivity.this, R.color.red));
                        return;
                    }

                    dateString = AppUtils2.getInstance().formatDuration(finalTime, true);
                    dateString = AppUtils2.getNumberFormatter().localizeDigits(dateString);


                    timerText.setText(dateString);
                }

                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            // The thread sleeps before the first update, so the text first changes
                            // about one second after the thread starts.
                            sleep(1000);
                            final long timerHolder = time;
                            // Views may only be changed on the UI thread, so each tick posts
                            // updateCountdown there instead of touching timerText on this thread.
                            runOnUiThread(() -> {
                                updateCountdown(timerHolder);
                            });
                        }
                    } catch (InterruptedException ignored) {

                    }
                }
            };
            this.timerThread.start();
        } else {
            timerText.setText(R.string.no_service);
            timerText.setTextColor(ContextCompat.getColor(this, R.color.red));
        }
    }

    /**
     * Handles failure of the purchase request. It dismisses the progress dialog that requestBuy
     * showed, but only if the activity is not already closing.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                progressDialog.dismiss();
                mToast.ShowHttpError(ChattingShopActivity.this);
            }
        }
    };
    /**
     * Passes a successful purchase response on to onPurchaseResponse.
     */
    Response.Listener<String> successListener = response -> onPurchaseResponse(response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shop);
        // The progress dialog must exist before loadServices, which shows it, runs at the end of
        // onCreate.
        progressDialog = Public_Function.DefinePD(this);
        recyclerView = findViewById(R.id.people_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // A missing extras bundle or a missing key leaves fromChatRoom false, because getBoolean
        // defaults to false. Any exception while reading the extras also resets it to false.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getBoolean("CallFromChatRoom")) {
                fromChatRoom = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fromChatRoom = false;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarText;
            toolbarText = findViewById(R.id.toolbar_text);
            toolbarText.setText(fromChatRoom ? R.string.costRoom : R.string.costChat);
            setSupportActionBar(toolbar);
            // The up arrow is turned off; the custom back view set up next is what closes the
            // screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        // The header exists only in chat-room mode, so statusText and timerText stay null
        // otherwise.
        if (fromChatRoom) {
            FrameLayout tempLayout = findViewById(R.id.header_layout);
            tempLayout.setVisibility(View.VISIBLE);
            // The header is inflated without a parent and then added to the frame by hand.
            headerView = LayoutInflater.from(this).inflate(R.layout.header_chat, null);
            statusText = headerView.findViewById(R.id.status_text);
            timerText = headerView.findViewById(R.id.timer_text);
            tempLayout.addView(headerView);
        }
        // Each tapped grid position goes to onItemClicked, which asks for confirmation before
        // buying.
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(this, (view, position) -> onItemClicked(view, position)));
        loadServices();
    }

    /**
     * Field initialisers run before onCreate, so the flag starts as false until the extras set it.
     */
    private boolean fromChatRoom = false;

    @Override
    protected void onDestroy() {
        try {
            // Clearing the grid's views is wrapped in try, so any exception is printed and
            // onDestroy still completes.
            recyclerView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onPurchaseResponse(String response) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            // Shows the server's JSON reply in a dialog. finishWithResult is passed to it as a
            // callback, so closing this screen waits on that dialog.
            AppHelper.showJsonDialog(this, response, dialog -> finishWithResult(dialog), null);
        }
    }

    private void finishWithResult(MessageDialog dialog) {
        // RESULT_OK is reported to whichever activity started this one for a result.
        setResult(RESULT_OK);
        finish();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Called from the confirmation dialog's approve button. It sends the purchase for the service
     * that was tapped.
     */
    private void buyService(Service service, MessageDialog dialog) {
        requestBuy(service);
    }

    private void onItemClicked(View view, int position) {
        // The position comes from the touch listener and indexes the adapter's service list.
        Service service = adapter.getService(position);
        final MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getString(R.string.shop_dialog_title));
        dialog.setMessage(getString(R.string.msg_alerts));
        dialog.setPositiveButton(getString(R.string.approve), choice -> buyService(service, choice));
        // Disapproving only dismisses the dialog; no request is sent.
        dialog.setNegativeButton(getString(R.string.disapprove), DialogFragment::dismiss);
        dialog.showDialog(getSupportFragmentManager());
    }

    public void loadServices() {
        progressDialog.show();
        // The fromChatRoom flag is sent with the request, and the reply goes to onServicesLoaded
        // or onServicesError.
        ApiRequests.getChattingServices(this, fromChatRoom, response -> onServicesLoaded(response), error -> onServicesError(error));
    }

    private void onServicesLoaded(String response) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                Gson gson = new GsonBuilder().create();
                // Gson returns null for an empty body, and that leaves the grid and header
                // unchanged. Malformed JSON throws, and the catch below prints it.
                PaymentService servicesCloud = gson.fromJson(response, new TypeToken<PaymentService>() {
                }.getType());
                if (servicesCloud != null) {
                    // The header status is filled in before the adapter replaces the grid
                    // contents.
                    showStatus(servicesCloud.getChatRequest_Status(), servicesCloud.getMoreView_Status());
                    adapter = new ServiceAdapter(this, servicesCloud.getServices());
                    recyclerView.setAdapter(adapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The raw response is logged even when the activity is finishing.
        Logger.log(response);
    }

    private void onServicesError(VolleyError error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            // A failed service list uses a different error toast than a failed purchase.
            mToast.ShowQuizHttpError(this);
        }
    }

    private void showStatus(String chatRequest_status, String moreView_status) {
        try {
            // statusText is non-null only in chat-room mode. Checking it also guards timerText,
            // since both come from the same header.
            if (statusText != null) {
                // An empty or "0" count shows red no-service text. Any other value, for example
                // "5", replaces "%dd" in the string resource with the digits after localizeDigits
                // and is shown in green.
                if (TextUtils.isEmpty(chatRequest_status) || (chatRequest_status != null && chatRequest_status.equals("0"))) {
                    statusText.setText(R.string.no_service);
                    statusText.setTextColor(ContextCompat.getColor(this, R.color.red));
                } else {
                    statusText.setText(getString(R.string.chatRequests_num).replace("%dd", AppUtils2.getNumberFormatter().localizeDigits(chatRequest_status)));
                    statusText.setTextColor(ContextCompat.getColor(this, R.color.green));
                }
                if (TextUtils.isEmpty(moreView_status) || (moreView_status != null && moreView_status.equals("0"))) {
                    timerText.setText(R.string.no_service);
                    timerText.setTextColor(ContextCompat.getColor(this, R.color.red));
                } else {
                    // The server value is taken as seconds: "1000" becomes 1,000,000 ms for
                    // startCountdown. Non-numeric text throws NumberFormatException, which the
                    // catch below prints.
                    long time = Long.parseLong(moreView_status);
                    time *= 1000;
                    startCountdown(time);
                    timerText.setTextColor(ContextCompat.getColor(this, R.color.green));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestBuy(Service service) {
        progressDialog.show();
        // The request carries the service's extra data, the stored user token and fromChatRoom,
        // and its replies go to successListener and errorListener.
        ApiRequests.buyService(this, successListener, errorListener, service.getExtra_data(), AppPreferences.getInstance().getUserToken(), fromChatRoom);
    }
}
