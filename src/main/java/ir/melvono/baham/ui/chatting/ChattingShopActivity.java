/*
 * Shows a three-column grid of purchasable chat services loaded from ApiClient, asks for
 * confirmation on a tap, and sends the purchase request. When opened with the CallFromChatRoom
 * extra, a header is added that shows the remaining chat-request count and a countdown to an end
 * time, and the same flag is passed to both the load and purchase requests. A successful purchase
 * shows the server's message and, when that dialog is confirmed, finishes with RESULT_OK. The
 * shared progressDialog is shown before each request and dismissed in the handlers, which skip UI
 * work once the activity is finishing.
 */
package ir.melvono.baham.ui.chatting;

import ir.melvono.baham.share.Public_Function;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.component.ResponseHandler;
import ir.melvono.baham.data.preference.UserPreferences;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.PaymentService;
import ir.melvono.baham.model.Service;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.shop.RecyclerItemClickListener;
import ir.melvono.baham.util.AppUtil;

import app.helpers.AnalyticsLogger;

import api.ApiClient;
import api.ApiResponse;
import api.ErrorListener;
import api.ResponseListener;

import app.dialog.MessageDialog;

import jalvivel.LoadErrorListener;
import jalvivel.PurchaseErrorListener;
import jalvivel.ShopServicesAdapter;

public class ChattingShopActivity extends AppCompatActivity {
    protected ProgressDialog progressDialog;
    protected RecyclerView recyclerView;
    protected ShopServicesAdapter adapter;
    /**
     * Remembers the service being bought so the success handler can report its item type to
     * analytics; cleared on success and on error.
     */
    Service pendingService = null;
    ResponseListener purchaseCallback = this::onPurchaseSuccess;
    private View headerView;
    private TextView chatRequestStatusView;
    private TextView timerView;
    /**
     * Background thread that ticks the countdown once a second; updateTimer interrupts it when
     * time runs out, and onDestroy interrupts it too.
     */
    private Thread timerThread;
    /**
     * Decides whether the header exists and which flag the load and purchase requests carry.
     */
    private boolean calledFromChatRoom = false;
    ErrorListener requestListener = new PurchaseErrorListener(this);

    /**
     * onCreate reads this extra back; a missing extra leaves calledFromChatRoom false.
     */
    public static Intent newIntent(Context context, boolean CallFromChatRoom) {
        // The extra carries the CallFromChatRoom value that is passed in.
        return new Intent(context, ChattingShopActivity.class).putExtra("CallFromChatRoom", CallFromChatRoom);
    }

    private void startCountdown(long endTime) {
        // endTime is an epoch time in milliseconds; one already past shows the empty text in red
        // without starting a thread.
        if (endTime <= System.currentTimeMillis()) {
            timerView.setText(R.string.nothing);
            timerView.setTextColor(ContextCompat.getColor(this, R.color.red));
            return;
        }
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends either when an interrupt during sleep throws
                    // InterruptedException or when the interrupt flag is seen here; either way run
                    // returns.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be touched on the UI thread, so each tick posts
                        // updateTimer there.
                        runOnUiThread(() -> updateTimer(endTime));
                    }
                } catch (InterruptedException e) {
                }
            }

            private void updateTimer(long timerTime) {
                // Example: with endTime 90,000 ms after the start, the first tick gives about
                // 89,000 ms, which formatDuration turns into text and localizeDigits converts to
                // local digits.
                long time = timerTime - System.currentTimeMillis();
                if (time < 0) {
                    // Stops further ticks once the end time has passed.
                    if (timerThread != null) {
                        timerThread.interrupt();
                        timerThread = null;
                    }
                    timerView.setText(R.string.nothing);
                    timerView.setTextColor(ContextCompat.getColor(ChattingShopActivity.this, R.color.red));
                    return;
                }
                String timeText = AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getInstance().formatDuration(time, true));
                timerView.setText(timeText);
            }
        };
        timerThread.start();
    }

    private void onShopLoaded(ApiResponse<PaymentService> result) {
        // ResponseHandler.handle still runs when the activity is finishing; only the view updates
        // are skipped.
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                PaymentService service = result.getData();
                if (service != null) {
                    // A null data object leaves the grid and header unchanged.
                    showServiceStatus(service.getChatRequest_Status(), service.getMoreView_Status());
                    adapter = new ShopServicesAdapter(this, service.getServices());
                    recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ResponseHandler.handle(result);
    }

    private void onLoadError(Throwable t) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowQuizHttpError(this);
        }
    }

    public void loadShop() {
        // The two branches differ only in the flag passed to getShopServices, which equals
        // calledFromChatRoom.
        progressDialog.show();
        if (!calledFromChatRoom)
            ApiClient.instance.getShopServices(false).enqueue(this, this::onShopLoaded, new LoadErrorListener(this));
        else
            ApiClient.instance.getShopServices(true).enqueue(this, this::onShopLoaded, new LoadErrorListener(this));
    }

    private void finishWithResult(MessageDialog dialog) {
        // Runs from the success dialog's callback, so the caller gets RESULT_OK only after the
        // server message was shown.
        setResult(RESULT_OK);
        finish();
    }

    private void onPurchaseSuccess(ApiResponse<String> result) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            try {
                // Analytics errors are swallowed so they cannot keep the success dialog from
                // showing.
                if (pendingService != null)
                    AnalyticsLogger.reportEventWithKey(AppEvents.ChatRoomShop, pendingService.getItemType().toString());
            } catch (Exception e) {
            }
            pendingService = null;
            AppUtil.showMessageDialog(this, result.getMessage(), this::finishWithResult, null);
        }
    }

    private void onPurchaseError(Throwable t) {
        if (!isFinishing()) {
            pendingService = null;
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    /**
     * Static wrappers give code outside this class a way to reach the private error handlers.
     */
    public static void handlePurchaseError(ChattingShopActivity activity, Throwable t) {
        activity.onPurchaseError(t);
    }

    public static void handleLoadError(ChattingShopActivity activity, Throwable t) {
        activity.onLoadError(t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_shop);

        progressDialog = Public_Function.DefinePD(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        try {
            Bundle extra = getIntent().getExtras();
            // Without extras, or if reading them throws, the activity behaves as opened outside a
            // chat room.
            if (extra != null)
                if (extra.getBoolean("CallFromChatRoom"))
                    calledFromChatRoom = true;
        } catch (Exception e) {
            e.printStackTrace();
            calledFromChatRoom = false;
        }
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView title = findViewById(R.id.title);
            title.setText(calledFromChatRoom ? R.string.shop : R.string.titlePurchaseChats);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);

        if (calledFromChatRoom) {
            FrameLayout rootView = findViewById(R.id.container);
            rootView.setVisibility(View.VISIBLE);
            // The header is inflated without a parent and added to the container by hand; outside
            // a chat room chatRequestStatusView and timerView stay null, which showServiceStatus
            // relies on.
            headerView = LayoutInflater.from(this).inflate(R.layout.shop_chat_header, null);
            chatRequestStatusView = headerView.findViewById(R.id.serviceStatus);
            timerView = headerView.findViewById(R.id.timerText);
            rootView.addView(headerView);


        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, this::onItemClick));
        loadShop();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmPurchase(Service service, MessageDialog dialog) {
        purchaseService(service);
    }

    private void onItemClick(View view, int position) {
        // adapter is only set after the shop has loaded with non-null data.
        Service service = adapter.getItem(position);
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getString(R.string.titleConfirmPurchase));
        dialog.setMessage(getString(R.string.purchaseChatServices));
        // Confirming starts the purchase; cancel just dismisses the dialog.
        dialog.setPositiveButton(getString(R.string.acceptNo), (d) -> onConfirmPurchase(service, d));
        dialog.setNegativeButton(getString(R.string.titleCancel), DialogFragment::dismiss);
        dialog.showDialog(getSupportFragmentManager());
    }

    private void purchaseService(Service service) {
        progressDialog.show();
        // Set before the request goes out so the success handler can read it.
        pendingService = service;
        ApiClient.instance.purchaseService(service.getExtra_data(), UserPreferences.getUserToken(this), calledFromChatRoom).enqueue(this, purchaseCallback, requestListener);
    }

    @Override
    protected void onDestroy() {
        // Interrupting stops the timer thread from posting further updates to a destroyed
        // activity.
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        // Dismissing keeps a dialog window from staying attached after the activity is gone.
        if (progressDialog != null)
            progressDialog.dismiss();
        try {
            recyclerView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the activity, but the event is still passed on to super.
        return super.onOptionsItemSelected(item);
    }

    private void showServiceStatus(String serviceStatus, String timerTime) {
        try {
            // chatRequestStatusView and timerView are both set only with the chat-room header, so
            // this one check covers both.
            if (chatRequestStatusView != null) {
                // A null, empty or "0" count means no chat requests left, shown in red; otherwise
                // the count, in local digits, replaces %dd in chatRequestText.
                if (TextUtils.isEmpty(serviceStatus) || (serviceStatus != null && serviceStatus.equals("0"))) {
                    chatRequestStatusView.setText(R.string.nothing);
                    chatRequestStatusView.setTextColor(ContextCompat.getColor(this, R.color.red));
                } else {
                    chatRequestStatusView.setText(getString(R.string.chatRequestText).replace("%dd", AppUtils2.getNumberFormatter().localizeDigits(serviceStatus)));
                    chatRequestStatusView.setTextColor(ContextCompat.getColor(this, R.color.green));
                }
                if (TextUtils.isEmpty(timerTime) || (timerTime != null && timerTime.equals("0"))) {
                    timerView.setText(R.string.nothing);
                    timerView.setTextColor(ContextCompat.getColor(this, R.color.red));
                } else {
                    // The server value is treated as epoch seconds and scaled to milliseconds,
                    // e.g. 1,800,000,000 becomes 1,800,000,000,000; a non-numeric value throws
                    // NumberFormatException, caught below.
                    startCountdown(Long.parseLong(timerTime) * 1000);
                    timerView.setTextColor(ContextCompat.getColor(this, R.color.green));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
