/*
 * Lucky wheel screen: it loads the prize list, draws a wheel of prize icons, asks the server for a
 * spin result and shows the prize won. onViewCreated calls bindViews, which sizes the wheel and
 * starts fetchWheelData. onWheelLoaded then calls loadPrizeIcons, whose last Glide callback runs
 * setupWheel to show the wheel, start the alternating frame loop and wire the buttons. A tap on
 * play calls requestSpin, and onSpinResult maps the returned prize id to a wheel index and spins
 * there. The wheel's selection callback, onPrizeSelected, opens GiftResultDialog, while canClick
 * blocks new spins as the wheel turns and a coin purchase reloads the wheel through onPurchased.
 */
package app.coins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.api.ApiService;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.helpers.AppHelper;
import app.animation.ViewAnimations;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.LuckyWheelResponse;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.luckywheel.LuckyWheelView;
import ir.melvono.baham.tools.luckywheel.model.LuckyItem;
import ir.melvono.baham.util.utils.AppUtils2;

public class LuckyWheelFragment extends Fragment implements CoinShopSheet.PurchaseListener {

    public LuckyWheelView wheelView;
    public TextView chancesText;
    public View playButton;
    /**
     * Shown during each request and dismissed by setupWheel, onSpinResult, showServerError or
     * showErrorDialog.
     */
    public ProgressDialog progressDialog;
    public View coinsButton;
    public View prizeView;
    public View rootView;

    /**
     * Closes the host activity; used by the exit choices of the error dialogs.
     */
    private void finishHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs from onViewCreated, after rootView is inflated. Touch is turned off on the wheel, so
     * spins are driven from code, and the chances label reads 0 until a response fills it.
     */
    private void bindViews() {
        wheelView = rootView.findViewById(R.id.wheel);
        wheelView.setTouchEnabled(false);
        int size = computeWheelSize();
        // A non-positive size keeps the layout's own dimensions.
        if (size > 0) {
            wheelView.getLayoutParams().width = size;
            wheelView.getLayoutParams().height = size;
        }


        playButton = rootView.findViewById(R.id.btn);
        coinsButton = rootView.findViewById(R.id.coin);
        chancesText = rootView.findViewById(R.id.userchances);
        prizeView = rootView.findViewById(R.id.paneluser);
        progressDialog = LoadingDialog.create(getActivity());
        chancesText.setText(getString(R.string.userchances, "0"));
        fetchWheelData();
        ViewAnimations.startRotation(rootView.findViewById(R.id.sun), 50000);
    }

    /**
     * The coins button follows 300 ms after the play button, giving a staggered reveal.
     */
    public final void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
        ViewAnimations.fadeScaleIn(playButton, 300, true);
        new Handler().postDelayed(this::showCoinsButtonDelayed, 300);
    }

    /**
     * Cleared just before spinToIndex and set again in onPrizeSelected, so taps during a spin do
     * not request another.
     */
    public boolean canClick = true;

    /**
     * Each flipFrame call schedules the next one a second later, which forms the frame loop.
     */
    public final void scheduleFrameSwap() {
        new Handler().postDelayed(this::flipFrame, 1000);
    }

    /**
     * 25 ms pulse. API 26 and later take a VibrationEffect, and older versions use the plain
     * duration call.
     */
    public final void vibrate() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect
                    .createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(25);
        }
    }

    /**
     * Linear search by prize id. With ids 7, 3 and 9, an id of 3 gives index 1, and an unknown id
     * gives -1, which onSpinResult treats as an error.
     */
    public final int findPrizeIndex(int id) {
        for (int i = 0; i < wheelData.getPrizelist().size(); i++) {
            LuckyItem item = wheelData.getPrizelist().get(i);
            if (item.id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Raw text of the last spin reply, passed to GiftResultDialog once the wheel stops.
     */
    public String spinResponse;

    /**
     * Also used to reload after a purchase or a retry. The result goes to onWheelLoaded and
     * failures go to onWheelLoadError.
     */
    public final void fetchWheelData() {
        progressDialog.show();
        ApiService.INSTANCE.getLuckyWheel().observe(
                this, textHolder -> {
                    onWheelLoaded((TextHolder) textHolder);
                }, new WheelFetchErrorListener(this));

    }

    /**
     * 85% of the display width in pixels; on a 1080 px wide display the wheel becomes 918 px
     * square.
     */
    public final int computeWheelSize() {
        return (int) (AppUtils2.getInstance().displaySize.x * 0.85f);
    }

    /**
     * Prize list from the last load; findPrizeIndex, loadPrizeIcons, setupWheel and
     * onPrizeSelected all read it.
     */
    public LuckyWheelResponse wheelData;

    /**
     * Static bridges called by the two error listener classes.
     */
    public static void onFetchErrorAction(LuckyWheelFragment fragment, Throwable error) {
        fragment.onWheelLoadError(error);
    }

    public static void onSpinErrorAction(LuckyWheelFragment fragment, Throwable error) {
        fragment.onSpinError(error);
    }

    public final void onWheelLoaded(TextHolder textHolder) {

        try {
            // A checked holder is handled as a server error. finish is true, so closing that
            // dialog ends the screen.
            if (textHolder.isChecked()) {
                showServerError(textHolder.getText(), true);
                return;
            }
            // The value is cast, so a value of another type throws and shows the exit-only dialog.
            wheelData=(LuckyWheelResponse) textHolder.getValue();
            // An empty prize list shows the load error dialog and keeps the wheel hidden.
            if (wheelData == null|| wheelData.getPrizelist() == null || wheelData.getPrizelist().isEmpty()) {
                showErrorDialog(true);
                return;
            }
            loadPrizeIcons();

        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorDialog(false);
        }
    }

    /**
     * Load errors can arrive after detach; otherwise the retry dialog appears.
     */
    public final void onWheelLoadError(Throwable error) {
        if (!isAdded()) {
            return;
        }
        showErrorDialog(true);
    }

    public final void onSpinResult(TextHolder textHolder) {
        try {
            // A reply that arrives after the activity closes is dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            progressDialog.dismiss();
            spinResponse = textHolder.getText();
            if (!textHolder.isChecked()) {
                // parseMid yields the prize id as text. A non-numeric value throws and ends in the
                // exit-only error dialog.
                int id = Integer.parseInt(AppHelper.parseMid(textHolder.getText()));
                int index = findPrizeIndex(id);
                if (index >= 0) {
                    try {
                        // The remaining chances are optional in the reply. When present, the label
                        // updates and the panel shakes, and a failure here does not stop the spin.
                        String txt = AppHelper.parseReturnString(textHolder.getText(), "user_chances");
                        if (!TextUtils.isEmpty(txt)) {
                            chancesText.setText(getString(R.string.userchances, txt));
                            YoYo.with(Techniques.Shake).duration(400).repeat(0).playOn(prizeView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Taps stay blocked until onPrizeSelected runs when the wheel stops.
                    canClick = false;
                    wheelView.spinToIndex(index);
                } else {
                    showErrorDialog(false);
                }

            } else {
                // finish is false here, so the server message dialog leaves the screen open.
                showServerError(spinResponse, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorDialog(false);
        }

    }

    public final void onSpinError(Throwable error) {
        if (!isAdded()) {
            return;
        }
        showErrorDialog(false);

    }

    public final void onPlayClicked(View view) {
        if (canClick) {
            requestSpin();
        }
    }

    /**
     * Called by CoinShopSheet after a purchase; reloading refreshes the prize list and the chances
     * label.
     */
    @Override
    public void onPurchased() {
        fetchWheelData();
    }

    /**
     * Runs when the wheel stops on a prize. Spins are allowed again, and the result dialog appears
     * only if a spin reply was stored.
     */
    public final void onPrizeSelected(int index) {
        if (getActivity() == null ) {
            return;
        }
        canClick = true;
        if (!TextUtils.isEmpty(spinResponse)) {
            vibrate();
            GiftResultDialog.newInstance(wheelData.getPrizelist().get(index),spinResponse).showDialog(getActivity().getSupportFragmentManager());

        }
    }

    /**
     * Registers this fragment as the sheet's listener, so a purchase reloads the wheel.
     */
    public final void openCoinShop(View view) {
        if (getActivity() == null) {
            return;
        }
        CoinShopSheet coinShopSheet = CoinShopSheet.newInstance();
        coinShopSheet.setListener(this);
        coinShopSheet.showSheet(getActivity().getSupportFragmentManager());
    }

    /**
     * Both buttons of the server message dialog end the screen only when finish is true, which is
     * the load case.
     */
    public final void onErrorDialogYes(boolean finish, MessageDialog dialog) {
        if (finish) {
            finishHost();
        }
    }

    public final void onErrorDialogNo(boolean finish, MessageDialog dialog) {
        if (finish) {
            finishHost();
        }

    }
    public final void revealPlayButtonOnUi() {
        if (!getActivity().isFinishing()) {
            showPlayButton();
        }
    }
    /**
     * runOnUiThread moves the reveal onto the main thread. This method checks for a null activity,
     * while revealPlayButtonOnUi expects one.
     */
    public final void scheduleReveal() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::revealPlayButtonOnUi);
        }
    }

    public static LuckyWheelFragment newInstance() {

        Bundle args = new Bundle();
        LuckyWheelFragment fragment = new LuckyWheelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lucky_wheel_page, container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        // Same codes as CoinShopSheet: 500 with RESULT_OK or any 1155 result reloads the wheel,
        // and any other 500 result shows a canceled toast.
        if ((requestCode == 500 && resultCode == Activity.RESULT_OK)||requestCode==1155) {
            fetchWheelData();
        } else if (requestCode == 500) {
            mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.purchasecanceled));
        }
    }

    public final void onExitClicked(MessageDialog dialog) {
        finishHost();
    }

    public final void onRetryClicked(MessageDialog dialog) {
        fetchWheelData();
    }

    public final void onCloseClicked(MessageDialog dialog) {
        finishHost();
    }

    public final void showCoinsButton() {
        if (!getActivity().isFinishing()) {
            coinsButton.setVisibility(View.VISIBLE);
            ViewAnimations.fadeScaleIn(coinsButton, 300, true);
        }
    }

    public final void showCoinsButtonDelayed() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::showCoinsButton);
        }
    }

    /**
     * retry true offers retry and exit and is used for load failures. false offers only exit and
     * is used for spin failures and unreadable load results. The dialog cannot be cancelled, so
     * the user must choose a button.
     */
    public final void showErrorDialog(boolean retry) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitle(getString(R.string.connection_lost));
        dialog.setMessage(getString(R.string.connection_lost_dialog_message));
        if (retry) {
            dialog.setPositiveButton(getString(R.string.btn_retry), this::onRetryClicked);
            dialog.setNegativeButton(getString(R.string.exit), this::onExitClicked);
        } else {
            dialog.setPositiveButton(getString(R.string.exit), this::onCloseClicked);

        }
        dialog.setCancelable(false);
        dialog.showDialog(getActivity().getSupportFragmentManager());
    }

    public int frameIndex = 0;

    /**
     * Stops a second frame loop from starting when setupWheel runs again after a reload; flipFrame
     * clears it when the loop ends.
     */
    private boolean frameLoopRunning = false;

    /**
     * Alternates the frame between two backgrounds once per second. The loop ends when the
     * activity is gone or finishing, or when the fragment is detached.
     */
    public final void flipFrame() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            frameLoopRunning = false;
            return;
        }
        if (frameIndex == 0) {
            frameIndex = 1;
            wheelView.getFrameView().setImageResource(R.drawable.lucky_background2);
        } else {
            frameIndex = 0;
            wheelView.getFrameView().setImageResource(R.drawable.lucky_background1);
        }
        scheduleFrameSwap();
    }

    /**
     * Sets the chances label and shows the prize panel before the icons arrive.
     */
    public final void loadPrizeIcons() {
        chancesText.setText(getString(R.string.userchances,String.valueOf(wheelData.getUser_chances())));
        ViewAnimations.fadeScaleIn(prizeView, 250, true);
        // Icons load in parallel; the wheel is built once every icon has loaded or failed.
        final int[] pending = {wheelData.getPrizelist().size()};
        // The counter is a one-element array so the anonymous targets can change a captured value.
        // With four prizes, three loaded and one failed, the fourth callback brings it to zero and
        // calls setupWheel once.
        for (int i = 0; i < wheelData.getPrizelist().size(); i++) {
            int index = i;
            Glide.with(this)
                    .asBitmap()
                    .load(wheelData.getPrizelist().get(i).PicLocation)
                    .into(new CustomTarget() {
                        public void onIconReady(Bitmap resource, Transition transition) {
                            // Stored on the prize item, which setupWheel then passes to the wheel
                            // with setData.
                            wheelData.getPrizelist().get(index).icon = resource;
                            if (--pending[0] == 0) {
                                setupWheel();
                            }
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            onIconReady((Bitmap) resource, transition);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }

                        // the wheel is still shown when the last icon fails to load
                        @Override
                        public void onLoadFailed(@Nullable Drawable drawable) {
                            super.onLoadFailed(drawable);
                            if (--pending[0] == 0) {
                                setupWheel();
                            }
                        }
                    });
        }
    }

    /**
     * Progress stays up until onSpinResult or an error path dismisses it.
     */
    public final void requestSpin() {
        progressDialog.show();
        ApiService.INSTANCE.spinLuckyWheel().observe(
                this, textHolder -> {
                    onSpinResult((TextHolder) textHolder);
                }, new WheelSpinErrorListener(this));
    }


    /**
     * Progress is dismissed and the frame loop started here. A reload calls this again; the loop
     * is started only when none is running.
     */
    public final void setupWheel() {
        progressDialog.dismiss();
        if (!frameLoopRunning) {
            frameLoopRunning = true;
            scheduleFrameSwap();
        }
        wheelView.setVisibility(View.VISIBLE);

        ViewAnimations.fadeScaleIn(wheelView, 300, false);
        // The play button appears 300 ms after the wheel starts fading in.
        new Handler().postDelayed(this::scheduleReveal, 300);

        wheelView.setData(wheelData.getPrizelist());
        wheelView.setRound(10);
        wheelView.setBorderWidth(AppUtils2.getInstance().dp(6));
        // Button listeners are attached only here, so the buttons do nothing until every icon has
        // loaded or failed.
        playButton.setOnClickListener(this::onPlayClicked);
        wheelView.setLuckyRoundItemSelectedListener(this::onPrizeSelected);
        coinsButton.setOnClickListener(this::openCoinShop);
    }

    /**
     * AppHelper shows the response as a dialog; with finish true, either button closes the host.
     */
    public final void showServerError(String response, boolean finish) {
        progressDialog.dismiss();
        AppHelper.showJsonResultDialog(getActivity(), response, dialog -> onErrorDialogYes(finish, dialog), dialog -> onErrorDialogNo(finish, dialog));
    }
}
