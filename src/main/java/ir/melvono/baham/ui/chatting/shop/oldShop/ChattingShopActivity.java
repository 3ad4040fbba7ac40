/*
 * A shop screen that lists items in a three-column grid and shows a loading dialog as soon as it
 * is created. A reply comes in through resultCallback and is handled by handleSuccess. That method
 * dismisses the dialog and shows the reply text in a result dialog, which closes the screen with
 * RESULT_OK. Errors go through errorHandler and handleFailure instead, which dismiss the dialog
 * and show an HTTP error toast. Both handlers do nothing once the activity is finishing. Both also
 * clear selectedService, which they share.
 */
package ir.melvono.baham.ui.chatting.shop.oldShop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.Service;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;

import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;

import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

import app.dialog.MessageDialog;

import chatting.shop.ChattingShopErrorHandler;

public class ChattingShopActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public Service selectedService = null;
    public ProgressDialog progressDialog;
    /**
     * Casts whatever response arrives to TextHolder and routes it through the static
     * onResultReceived bridge to handleSuccess; a response of any other type throws
     * ClassCastException here.
     */
    public ResponseCallback resultCallback = shopDetails -> onResultReceived(this, (TextHolder) shopDetails);
    public boolean callFromChatRoom = false;
    public ErrorCallback errorHandler = new ChattingShopErrorHandler(this);
    public View headerView;
    public TextView priceText, titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_shop);
        progressDialog = LoadingDialog.create(this);
        recyclerView = findViewById(R.id.item_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Missing extras or a missing key leave callFromChatRoom false, and any exception while
        // reading them also resets it to false.
        try {
            if (getIntent().getExtras() != null)
                if (getIntent().getExtras().getBoolean("CallFromChatRoom"))
                    callFromChatRoom = true;
        } catch (Exception e) {
            e.printStackTrace();
            callFromChatRoom = false;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(callFromChatRoom ? R.string.choose_item_for_charge : R.string.product_list_title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);

        // The header is inflated without a parent and added to the frame by hand; priceText and
        // titleText are set only in chat-room mode and stay null otherwise.
        if (callFromChatRoom) {
            FrameLayout frameLayout = findViewById(R.id.linearlayoutView);
            frameLayout.setVisibility(View.VISIBLE);
            headerView = LayoutInflater.from(this).inflate(R.layout.header_chat_shop, null);
            priceText = headerView.findViewById(R.id.coin_txt);
            titleText = headerView.findViewById(R.id.title);
            frameLayout.addView(headerView);
        }
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(this, this::onRecyclerItemClick));
        // The dialog stays up until handleSuccess, handleFailure or onDestroy dismisses it.
        showProgress();

    }

    @Override
    public void onDestroy() {
        // Cleanup errors are caught and printed, so super.onDestroy still runs.
        try {
            recyclerView.removeAllViews();
            progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Static bridges that let the callback fields reach the private handlers.
     */
    public static void handleError(ChattingShopActivity activity, Throwable throwable) {
        activity.handleFailure(throwable);
    }

    public static void onResultReceived(ChattingShopActivity activity, TextHolder shopDetails) {
        activity.handleSuccess(shopDetails);
    }

    public final void onRecyclerItemClick(View v, int position) {
        throw null;
    }

    /**
     * Runs when the result dialog calls back, reporting RESULT_OK to the caller before closing.
     */
    private void finishWithResult(MessageDialog dialog) {
        setResult(RESULT_OK);
        finish();
    }


    public void showProgress() {
        progressDialog.show();
    }

    /**
     * Skipped while finishing, so no dialog is shown over a closing screen.
     */
    private void handleSuccess(TextHolder shopDetails) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            // An analytics failure is swallowed so the result dialog is still shown.
            try {
                if (selectedService != null) {
                    AnalyticsLogger.reportEventWithKey(AppEvents.ChatRoomShop, selectedService.getItemType().toString());
                }
            } catch (Exception ignored) {
            }
            // Cleared so a later reply is not reported again under the same item type.
            selectedService = null;
            AppHelper.showJsonResultDialog(this, shopDetails.getText(), this::finishWithResult, null);

        }
    }

    /**
     * Clears the pending selection as well, so the next attempt starts with none.
     */
    private void handleFailure(Throwable t) {
        if (!isFinishing()) {
            selectedService = null;
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen but still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
