/*
 * Lets the user view and buy quiz accelerators with coins, and shows a countdown for one still
 * running. onCreate sets up a two-column grid and a touch listener that opens a yes/no purchase
 * dialog for the touched position. loadAccelerators fetches a TheAccelerator value; its list fills
 * the adapter and its coin count fills the header. When a cached end time lies ahead, a background
 * thread refreshes the remaining time every second on the UI thread, and a confirmed purchase
 * shows the reply text as a server message.
 */
package ir.melvono.baham.ui.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.api.TextHolder;
import app.api.ApiService;
import app.helpers.AppHelper;
import app.preferences.BadgeUtils;
import app.promo.QuizAcceleratorErrorHandler;
import app.promo.QuizAcceleratorRetryHandler;

import io.AlertDialogFragment;
import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Accelerator;
import ir.melvono.baham.model.TheAccelerator;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.adapters.AcceleratorAdapter;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;
import ir.melvono.baham.ui.shop.GetCoinActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Iterator;

public class QuizAcceleratorActivity extends AppCompatActivity {
    public AcceleratorAdapter adapter;
    public LoadingDialog progressDialog;
    public RecyclerView recyclerView;
    /**
     * Ticker thread for the running accelerator; onDestroy interrupts it, and the ticker clears it
     * once the end time passes.
     */
    public Thread countdownThread;


    // Called by the error callback when loading the accelerators fails.
    public static void forwardLoadError(QuizAcceleratorActivity ctx, Throwable error) {
        ctx.onLoadError(error);
    }

    // Called by the error callback when a purchase request fails.
    public static void forwardPurchaseError(QuizAcceleratorActivity ctx, Throwable error) {
        ctx.onPurchaseError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_accelerator);

        progressDialog = LoadingDialog.create(this);
        QuizAcceleratorActivity.this.findViewById(R.id.back_button).setOnClickListener(this::onBackClick);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.quiz_btn_get_coin).setOnClickListener(this::onGetCoinClick);

        // The touch listener calls showPurchaseDialog with a view and the touched position.
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(this, this::showPurchaseDialog));

        loadAccelerators();
    }

    @Override
    public void onDestroy() {
        if (countdownThread != null)
            countdownThread.interrupt();
        try {
            recyclerView.removeAllViews();
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    public void loadAccelerators() {
        progressDialog.show();
        ApiService.INSTANCE.getAccelerators().enqueue(
                this,
                result -> onAcceleratorsLoaded((TextHolder) result),
                new QuizAcceleratorRetryHandler(this)
        );
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onGetCoinClick(View view) {
        startActivity(new Intent(this, GetCoinActivity.class));
    }

    private void onDoneClick(View view) {
        finish();
    }

    public final void onExitClick(View view) {
        finish();
    }

    public final void onCloseClick(View view) {
        finish();
    }

    public final void onAcceleratorsLoaded(TextHolder result) {
        if (isFinishing())
            return;

        try {
            progressDialog.dismiss();

            // The holder's value must be a TheAccelerator; any other value, or any failure below,
            // shows the raw response as a server message whose buttons finish the activity.
            TheAccelerator value = (TheAccelerator) result.getValue();

            adapter = new AcceleratorAdapter(this, value.getAccelerators());
            recyclerView.setAdapter(adapter);

            TextView coins = findViewById(R.id.quiz_accelerator_coin);
            coins.setText(AppUtils2.getNumberFormatter().formatNumber(value.getMcoin()));

            showCountdown(value.getAccelerators());
        } catch (Exception ex) {
            AppHelper.showServerMessage(this, result.getText(), QuizAcceleratorActivity.this::onCloseClick, QuizAcceleratorActivity.this::onExitClick);
        }
    }

    public final void onLoadError(Throwable error) {
        // The dialog is closed and a toast shown, but the screen stays open with no adapter set.
        progressDialog.dismiss();
        mToast.ShowQuizHttpError(this);
    }

    public final void onPurchaseLoaded(TextHolder result) {
        if (isFinishing())
            return;

        progressDialog.dismiss();
        // Whatever the reply text holds is shown as a server message; its positive button finishes
        // the activity, and no second button callback is passed.
        AppHelper.showServerMessage(this, result.getText(), QuizAcceleratorActivity.this::onDoneClick, null);
    }

    public final void onPurchaseError(Throwable error) {
        if (isFinishing())
            return;

        progressDialog.dismiss();
        mToast.ShowQuizHttpError(this);
    }

    public final void confirmPurchase(int position, AlertDialogFragment dialog, View v) {
        Accelerator accelerator = adapter.getItem(position);
        progressDialog.show();

        ApiService.INSTANCE.setAccelerator(accelerator.getId()).enqueue(
                this,
                result -> onPurchaseLoaded((TextHolder) result),
                new QuizAcceleratorErrorHandler(this)
        );

        // The confirm dialog closes right after the request is enqueued, while the loading dialog
        // stays until a reply arrives.
        dialog.dismiss();
    }

    public final void showPurchaseDialog(View view, int position) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        dialog.setTitle(getString(R.string.txt_purchase_accelerator));
        dialog.setMessage(getString(R.string.txt_msg_purchase_accelerator));
        // The positive button passes the captured row position on to confirmPurchase; the negative
        // one only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_yes), (v) -> confirmPurchase(position, dialog, v));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_no), (v) -> dialog.dismiss());
        dialog.show(getSupportFragmentManager());
    }

    public final void showCountdown(ArrayList<Accelerator> accelerators) {
        // Both values come from a cache: an end time in milliseconds, comparable with
        // System.currentTimeMillis, and a ratio string matched against each accelerator's ratio.
        long div = BadgeUtils.getCachedTimeMillis();
        String ratio = BadgeUtils.getCachedValue();

        // Example: a cached end 90000 ms past now shows the countdown layout; an end at or before
        // now shows the off view instead.
        if (div > System.currentTimeMillis()) {

            findViewById(R.id.quiz_accelerator_countdown_layout).setVisibility(View.VISIBLE);
            SimpleDraweeView imageView = findViewById(R.id.quiz_accelerator_img);

            Accelerator acc = null;
            Iterator<Accelerator> iter = accelerators.iterator();
            // The first accelerator whose ratio equals the cached string supplies the picture;
            // with no match the image stays as laid out and the countdown still runs.
            while (iter.hasNext()) {
                Accelerator accelerator = iter.next();
                if (accelerator.getRatio().equals(ratio)) {
                    acc = accelerator;
                    break;
                }
            }

            if (acc != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(acc.getPicLocation());
            }

            startCountdown(div, findViewById(R.id.quiz_accelerator_countdown));
        } else {
            findViewById(R.id.quiz_accelerator_off).setVisibility(View.VISIBLE);
        }
    }

    public final void startCountdown(long endTime, TextView countdownView) {
        if (endTime > System.currentTimeMillis()) {
            // Placeholder text shown until the first tick, one second later.
            countdownView.setText(R.string.txt_timer);

            countdownThread = new Thread() {
                public final void updateCountdown(long endTime, TextView view) {
                    // Example: an end time 61500 ms away gives diff 61500 for formatDuration to
                    // show; once diff turns negative, the countdown views are hidden.
                    long diff = endTime - System.currentTimeMillis();
                    if (diff < 0) {
                        // Once the field is cleared, onDestroy no longer interrupts this thread;
                        // the loop's isDestroyed check still stops it.
                        if (countdownThread != null)
                            countdownThread = null;
                        findViewById(R.id.quiz_accelerator_countdown_layout).setVisibility(View.INVISIBLE);
                        findViewById(R.id.quiz_accelerator_img).setVisibility(View.INVISIBLE);
                    }
                    view.setText(AppUtils2.getInstance().formatDuration(diff, true));
                }

                @Override
                public void run() {
                    try {
                        // Views may only be changed on the UI thread, so each tick is posted with
                        // runOnUiThread after a one-second sleep.
                        while (!isInterrupted() && !QuizAcceleratorActivity.this.isDestroyed()) {
                            Thread.sleep(1000);
                            QuizAcceleratorActivity.this.runOnUiThread(() -> updateCountdown(endTime, countdownView));
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            };
            countdownThread.start();
        }
    }

}
