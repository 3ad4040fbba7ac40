/*
 * Shows the quiz area: a header with the player's score progress, coins, level, rank and avatar,
 * an accelerator button, and a sectioned list of open games. Every resume reloads unless the
 * fragment is hidden, and so does every local broadcast of refreshAction while resumed; each
 * reload calls reloadGames, which fetches the quiz status and passes a successful result to
 * onQuizStatusLoaded and then bindHeader. bindHeader fills the header, builds the game list
 * through showOpenGames, stores several status values in preferences, then picks a tutorial step
 * and sets up the accelerator. quizStatus, hasWaitingGames and the views found in onViewCreated
 * are shared by these steps, so onViewCreated must run before any reload. Failures at each stage
 * dismiss the progress dialog and offer a confirm dialog whose action reloads.
 */
package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.game.QuizAcceleratorActivity;
import ir.melvono.baham.ui.game.QuizQuestionsManager;
import ir.melvono.baham.ui.game.QuizZoneActivity;
import ir.melvono.baham.ui.game.RankingActivity;
import ir.melvono.baham.ui.game.SelectPlayerActivity;
import ir.melvono.baham.ui.game.adapters.OpenGamesAdapter;
import ir.melvono.baham.ui.game.enums.GameStatus;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.ui.game.models.QuizStatus;
import ir.melvono.baham.ui.game.models.QuizZoneInfo;
import ir.melvono.baham.ui.shop.GetCoinActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import app.api.ApiService;
import app.api.TextHolder;
import app.dialog.BaseFragment3;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.Logger;
import app.helpers.UserSession;
import app.preferences.AppPreferences;
import app.preferences.BadgeUtils;

import java.util.ArrayList;

import com.facebook.drawee.backends.pipeline.Fresco;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ConfirmListener;
import app.dialog.MessageDialog;

import com.facebook.drawee.controller.BaseControllerListener;

import avatar.AvatarLoader;

@AddTrace(name = "Use_Quiz")
public class QuizZoneFragment extends BaseFragment3 implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; only onOptionsItemSelected sets it, and only to
     * true.
     */
    public static boolean fullScreen = false;
    /**
     * Local broadcast action that triggers a reload while the fragment is resumed.
     */
    public static String refreshAction = "RefreshGameStatus";
    /**
     * Written by buildOpenGamesList and read by showWizardTutorial; when a status has no open
     * games the previous value is kept.
     */
    public boolean hasWaitingGames = false;
    public View rootView, contentView;
    public RecyclerView openGamesView;
    public ir.melvono.baham.tools.LoadingDialog progressDialog;
    public QuizStatus quizStatus;
    public String username;
    /**
     * Handle to the running selector flash, kept so stopSelectorFlash can end it before a new one
     * starts or the view is destroyed.
     */
    private YoYo.YoYoString selectorFlash;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only cause reloads while
     * the fragment is resumed.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadGames();
        }
    };

    private void reloadGames() {
        // Content and list stay hidden behind the progress dialog until showOpenGames makes them
        // visible after a successful load.
        progressDialog.show();
        contentView.setVisibility(View.INVISIBLE);
        openGamesView.setVisibility(View.INVISIBLE);

        // With no activity the online check is skipped and the request is sent; an offline device
        // with an activity falls through to the retry dialog below.
        if (getActivity() == null || AppUtils2.getInstance().isOnline(getActivity())) {
            // Success goes to onQuizStatusLoaded; errors go to an ErrorForwarder built with this
            // fragment.
            ApiService.INSTANCE.getQuizStatus().subscribe(this, result -> onQuizStatusLoaded((TextHolder) result), new ErrorForwarder(this));
            return;
        }

        // Confirming the dialog runs reloadGames again.
        showDialog(w -> onRetryClicked(w));
        progressDialog.dismiss();
    }

    private void openQuizApp(View v) {
        // Launches the quiz app by its package name when it is installed; otherwise a
        // QuizPromoDialog is shown.
        if (AppUtils2.getAppUtils().isAppInstalled("ir.example_maker.quiz", getActivity())) {
            getActivity().startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("ir.example_maker.quiz"));
        } else {
            new QuizPromoDialog().show(getFragmentManager(), "InstallQuizDialog");
        }
    }

    private void showDialog(ConfirmListener p) {
        AppHelper.showConfirmDialog(getActivity(), p);
    }

    // Groups the games into sections: waiting for me, waiting for the opponent, finished.
    public final ArrayList buildOpenGamesList() {
        ArrayList<QuizZoneInfo> waiting2 = new ArrayList<>();
        ArrayList<QuizZoneInfo> waiting1 = new ArrayList<>();
        ArrayList<QuizZoneInfo> end = new ArrayList<>();
        // Raw list so section header markers and games can share it; each header is a QuizZoneInfo
        // built from a GameStatus alone.
        ArrayList items = new ArrayList<QuizZoneInfo>();
        for (QuizZoneInfo info : quizStatus.getOpenGames()) {
            // waiting2 collects games in creating status, games in waiting1 whose trimmed user2
            // equals username, and games in waiting2 whose trimmed user1 equals username. Other
            // finished games go to end and the rest to waiting1.
            if (info.getStatus() == GameStatus.waiting1 && info.getUser2().trim().equals(username)
                    || info.getStatus() == GameStatus.waiting2 && info.getUser1().trim().equals(username)
                    || info.getStatus() == GameStatus.creating) {
                waiting2.add(info);
            } else {
                if (info.getStatus() == GameStatus.finished) {
                    end.add(info);
                } else {
                    waiting1.add(info);
                }
            }
        }
        // Sections are added only when non-empty, in this order: PlayerWaiteForMe and its games,
        // WaitForPlayer and its games, then finished and its games. Example: one creating game and
        // two finished ones give five items: PlayerWaiteForMe, the creating game, the finished
        // header, and the two finished games.
        if (waiting2.size() > 0) {
            hasWaitingGames = true;
            items.add(new QuizZoneInfo(GameStatus.PlayerWaiteForMe));
            items.addAll(waiting2);
        } else hasWaitingGames = false;

        if (waiting1.size() > 0) {
            items.add(new QuizZoneInfo(GameStatus.WaitForPlayer));
            items.addAll(waiting1);
        }

        if (end.size() > 0) {
            items.add(new QuizZoneInfo(GameStatus.finished));
            items.addAll(end);
        }
        // The grouped list, headers included, replaces the open games held in quizStatus.
        quizStatus.setOpenGames(items);
        return items;
    }

    /**
     * Needs a loaded quizStatus; onQuizStatusLoaded calls it with rootView only after the coins
     * check passes.
     */
    public final void bindHeader(View view) {
        BaseRoundCornerProgressBar progressBar = (RoundCornerProgressBar) view.findViewById(R.id.progressBar);
        TextView coins = view.findViewById(R.id.tvCoins);
        TextView score = view.findViewById(R.id.tvScore);
        TextView level = view.findViewById(R.id.tvLevelNumber);
        TextView rank = view.findViewById(R.id.btnRanking);
        TextView progressText = view.findViewById(R.id.progressText);
        // Max and secondary progress are both the needed score, so the secondary track is always
        // full and the primary shows the score held.
        progressBar.setMax(this.quizStatus.getNeededScore());
        progressBar.setSecondaryProgress(this.quizStatus.getNeededScore());
        progressBar.setProgress(this.quizStatus.getHavedScore());
        // Orange once the held score is above half the needed score, yellow otherwise. With 100
        // needed, 51 held gives 50 < 51 and orange, while 50 held stays yellow.
        progressText.setTextColor(this.quizStatus.getNeededScore() / 2 < this.quizStatus.getHavedScore() ? this.getResources().getColor(R.color.holo_orange_dark) : this.getResources().getColor(R.color.yellow));
        // Shows held/needed, for example 40/100, with the digits localized.
        progressText.setText(AppUtils2.getNumberFormatter().localizeDigits(java.lang.String.format("%d/%d", this.quizStatus.getHavedScore(), this.quizStatus.getNeededScore())));
        AppPreferences.getInstance().setStickerKey(this.quizStatus.username);
        TextView userName = view.findViewById(R.id.tvContactName);
        SimpleDraweeView avatarView = view.findViewById(R.id.ivPP);
        // Zero corner radius plus round-as-circle clips the avatar to a circle.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(0F);
        roundingParams.setRoundAsCircle(true);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        avatarView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                try {
                    Drawable drawable = null;
                    drawable = AvatarLoader.createAvatar(
                            getActivity(),
                            UserSession.getUserName(),
                            (int) AppUtils2.getInstance().dp(50)
                    );
                    avatarView.setImageDrawable(drawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        })
                // The picture comes from the status; the preference it was kept in holds the session token.
                .setUri(this.quizStatus.Profile_Picture.replace("tn_", "")).build());
        coins.setText(AppUtils2.getNumberFormatter().localizeDigits(this.quizStatus.getCoins()));
        // getCoins is parsed as an int, so a non-numeric value throws here; onQuizStatusLoaded
        // catches the exception and shows the retry dialog.
        AppPreferences.getInstance().setCoinBalance(Integer.parseInt(this.quizStatus.getCoins()));
        score.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(this.quizStatus.getScore())));
        level.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(this.quizStatus.getLevel())));
        rank.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(this.quizStatus.getRank())));
        userName.setText(UserSession.getUserName());
        view.findViewById(R.id.btnGetMoreCoins).setOnClickListener(this);
        view.findViewById(R.id.btnNewGame).setOnClickListener(this);
        view.findViewById(R.id.ivPP).setOnClickListener(this);
        view.findViewById(R.id.btnAppName).setOnClickListener(this);
        view.findViewById(R.id.btnRanking).setOnClickListener(this);
        // Runs before showWizardTutorial, so hasWaitingGames reflects this status when the
        // tutorial step is chosen.
        showOpenGames();
        // The unlimited play time is multiplied by 1000 and stored as a string, so 60 becomes
        // 60000.
        AppPreferences.getInstance().setRetryDelay(String.valueOf(Long.valueOf(quizStatus.getUnlimitedPlayTime()) * 1000L));
        BadgeUtils.setCachedName(getActivity(), quizStatus.getUnlimitedPrice());
        BadgeUtils.setCachedKey(getActivity(), quizStatus.getUnlimitedPriceDiscount());
        AppPreferences.getInstance().setStartTime(quizStatus.getAcceleratorPlayTime());
        BadgeUtils.setCachedValue(getActivity(), quizStatus.getAcceleratorRatio());
        showWizardTutorial();
        setupAccelerator(view);
    }

    public final void showOpenGames() {
        // Dismissing the loading dialog here is the point where a successful load becomes visible.
        contentView.setVisibility(View.VISIBLE);
        openGamesView.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        // With no open games, the list keeps its previous adapter and hasWaitingGames is not
        // updated.
        if (quizStatus.getOpenGames() != null) {
            OpenGamesAdapter openGamesAdapter = new OpenGamesAdapter(getActivity(), buildOpenGamesList());
            openGamesView.setAdapter(openGamesAdapter);
            // Each successful load attaches a new adapter and an item click listener bound to that
            // adapter.
            RecyclerClickSupport.addTo(openGamesView).setOnItemClickListener(
                    (list, position, cView) -> onGameClicked(openGamesAdapter, list, position, cView)
            );
        }
    }

    public final void setupAccelerator(View rootView) {
        View btnAccelerator = rootView.findViewById(R.id.quizAcceleratorButton);
        View selector = rootView.findViewById(R.id.quizAcceleratorSelector);
        // Ends any earlier flash so repeated reloads do not stack animations on the selector.
        stopSelectorFlash();
        // When accelerated, the button becomes a 50dp purple circle and the selector and
        // accelerator info are hidden. Otherwise the selector flashes in 2000ms cycles, repeated
        // 999 times.
        if (quizStatus.isAccelerated()) {
            btnAccelerator.setBackgroundResource(R.drawable.circle_purple_background);
            btnAccelerator.getLayoutParams().height = (int) AppUtils2.getInstance().dp(50);
            btnAccelerator.getLayoutParams().width = (int) AppUtils2.getInstance().dp(50);
            selector.setVisibility(View.GONE);
            rootView.findViewById(R.id.acceleratorInfo).setVisibility(View.GONE);
        } else {
            selectorFlash = YoYo.with(Techniques.Flash)
                    .duration(2000)
                    .repeat(999)
                    .playOn(selector);
        }
        // The click listener is set in both cases, so the accelerator screen is reachable either
        // way.
        btnAccelerator.setOnClickListener(this::openAccelerator);
    }

    private void stopSelectorFlash() {
        if (selectorFlash != null) {
            selectorFlash.stop(true);
            selectorFlash = null;
        }
    }

    public ImageRequest getResImageRequest(int resId) {
        // Builds a res URI whose path is the resource id, with disk and memory caching off for
        // this request.
        return ImageRequestBuilder.newBuilderWithSource(
                new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(resId))
                        .build())
                .disableDiskCache()
                .disableMemoryCache()
                .build();
    }

    public final void onGameClicked(OpenGamesAdapter adapter, RecyclerView list, int position, View view) {
        // Only items with a positive adapter id open a game; the id is passed to QuizZoneActivity
        // as the string extra GameID.
        if (adapter.getItemId(position) > 0) {
            // The tapped row is disabled and the progress dialog shown while the game screen
            // starts.
            view.setEnabled(false);
            progressDialog.show();
            Logger.log(adapter.getItemId(position));
            startActivity(new Intent(getActivity(), QuizZoneActivity.class).putExtra("GameID", String.valueOf(adapter.getItemId(position))));
        }
    }

    /**
     * Each of the three retry handlers only reloads; they differ only in which dialog calls them.
     */
    public final void onRetryClicked(MessageDialog w) {
        reloadGames();
    }

    public final void onRetryAfterError(MessageDialog w) {
        reloadGames();
    }

    public final void onQuizStatusLoaded(TextHolder result) {
        // Results that arrive after the fragment is detached are dropped, since the steps below
        // need its activity and resources.
        if (!isAdded())
            return;
        try {
            this.quizStatus = (QuizStatus) result.getValue();
            // A status without coins is treated as a server message: the result text is shown and
            // the header is left unchanged.
            if (this.quizStatus.getCoins() == null) {
                this.progressDialog.dismiss();
                AppHelper.showServerMessage(this.getActivity(), result.getText(), null, null);
            } else {
                this.bindHeader(this.rootView);
            }
        } catch (Exception ex) {
            this.progressDialog.dismiss();
            this.showDialog(w -> onRetryAfterError(w));
        }
    }

    public final void onRetryAfterFailure(MessageDialog w) {
        reloadGames();
    }

    public final void onLoadFailed(Throwable e) {
        if (!isAdded())
            return;
        this.progressDialog.dismiss();
        // Uses the same retry path as the offline case: confirming reloads.
        this.showDialog(w -> onRetryAfterFailure(w));
    }

    /**
     * Reached from the accelerator button listener set in setupAccelerator.
     */
    public final void openAccelerator(View view) {
        startActivity(new Intent(getActivity(), QuizAcceleratorActivity.class));
    }

    public final void showGameTutorial() {
        // Layout position 1 is the row right after the first section header. This runs only when
        // hasWaitingGames is true, so that row is the first waiting game.
        WizardHelper.showWizardForFragment(this, openGamesView.findViewHolderForLayoutPosition(1).itemView, false, p -> {
        }, false);
    }

    public final void showNewGameTutorial() {
        WizardHelper.showWizardForFragment(this, contentView.findViewById(R.id.btnNewGame), true, p -> {
        }, false);
    }

    /**
     * Each button background is loaded from a local drawable through getResImageRequest.
     */
    public final void bindImages(View view) {

        SimpleDraweeView btnUseAccelerator = view.findViewById(R.id.quizAcceleratorBackground);
        btnUseAccelerator.setImageRequest(getResImageRequest(R.drawable.accelerator));

        SimpleDraweeView btnSingleAd = view.findViewById(R.id.quizOpenYoutubeBackground);
        btnSingleAd.setImageRequest(getResImageRequest(R.drawable.youtube));

        SimpleDraweeView btnShowOpenPacks1 = view.findViewById(R.id.btnShowOpenPacks1);
        btnShowOpenPacks1.setImageRequest(getResImageRequest(R.drawable.unlimitedplay));

        SimpleDraweeView btnUnlimitedPlay = view.findViewById(R.id.btnUnlimitedPlay);
        btnUnlimitedPlay.setImageRequest(getResImageRequest(R.drawable.quiz));

        SimpleDraweeView btnAccumulated = view.findViewById(R.id.quizAccumulateBackground);
        btnAccumulated.setImageRequest(getResImageRequest(R.drawable.plus));

        SimpleDraweeView btnConvert = view.findViewById(R.id.quizConvertBackground);
        btnConvert.setImageRequest(getResImageRequest(R.drawable.quiz_coin));

        SimpleDraweeView btnUndoErrors = view.findViewById(R.id.quizClearBackgroundedEmojis);
        btnUndoErrors.setImageRequest(getResImageRequest(R.drawable.quiz_delete));

        SimpleDraweeView btnTravel = view.findViewById(R.id.btnTravel);
        btnTravel.setImageRequest(getResImageRequest(R.drawable.quiz_travel));

        SimpleDraweeView btnAddQuestion = view.findViewById(R.id.btnAddQuestion);
        btnAddQuestion.setImageRequest(getResImageRequest(R.drawable.quiz_question));

        SimpleDraweeView acceleratorInfo = view.findViewById(R.id.acceleratorInfo);
        acceleratorInfo.setImageRequest(getResImageRequest(R.drawable.starryskybg));

    }

    public final void showWizardTutorial() {
        // Any exception while choosing or showing a step is printed and ignored, so it does not
        // abort bindHeader.
        try {
            WizardState state = WizardHelper.getState();
            // Delay before the new-game step: 80ms by default, 2000ms at s1_newGame.
            int delay = 80;
            // With no games waiting on the player, the new-game button is highlighted at
            // s1_newGame or s3_newGame2. With such games, the game-row step runs after 1000ms at
            // those states or s2_answerQuestions, unless the last wizard view was the new-game
            // button.
            if (!hasWaitingGames) {
                if (state == WizardState.s1_newGame || state == WizardState.s3_newGame2) {
                    if (state == WizardState.s1_newGame)
                        delay = 2000;
                    new Handler().postDelayed(() -> showNewGameTutorial(), delay);
                }
            } else {
                // Show Real Game Tutorial
                if ((state == WizardState.s2_answerQuestions || state == WizardState.s1_newGame || state == WizardState.s3_newGame2) && WizardHelper.lastViewId != R.id.btnNewGame) {
                    openGamesView.postDelayed(() -> {
                        showGameTutorial();
                    }, 1000);
                }
            }
            // The ranking step at s9_ranking runs whether or not games are waiting.
            if (state == WizardState.s9_ranking)
                WizardHelper.showWizardForFragment(this, contentView.findViewById(R.id.rankingInfo), true, p -> {
                }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNewGame:
                startActivity(new Intent(getActivity(), SelectPlayerActivity.class));

                break;
            case R.id.btnGetMoreCoins:
                startActivity(new Intent(getActivity(), GetCoinActivity.class));

                break;
            case R.id.btnAddQuestion:
                startActivity(new Intent(getActivity(), QuizQuestionsManager.class));

                break;
            case R.id.btnRanking:
                // Uses the rank from the last loaded status; the ranking button only gets this
                // listener in bindHeader, after quizStatus is set.
                startActivity(new Intent(getActivity(), RankingActivity.class).putExtra("MyRank", quizStatus.getRank()));
                break;
            case R.id.ivPP:
                UserSession.buildProfileRequest().start(requireContext());
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_quiz, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The trace covers loading the payment services and inflating the layout.
        Trace myTrace = FirebasePerformance.startTrace("Use_Quiz");
        setHasOptionsMenu(true);
        QuizGameIds.loadPaymentServices(getActivity());
        View v = inflater.inflate(R.layout.fragment_quiz_zone, container, false);
        myTrace.stop();
        return v;
    }

    @Override
    public void onDestroy() {
        try {
            // A null list or any other failure here is ignored so destruction continues.
            this.openGamesView.removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The dialog and the selector flash are ended together with the view.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        stopSelectorFlash();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Full screen sets the static flag, adds the window's fullscreen flag, hides the
        // activity's DrawerLayout and outSide views, and reloads. Every item returns true, matched
        // or not.
        if (item.getItemId() == R.id.action_fullScreen) {
            fullScreen = true;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().findViewById(R.id.DrawerLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.outSide).setVisibility(View.GONE);
            reloadGames();
        }

        return true;
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter(refreshAction));
        }
        // A hidden fragment does not reload on resume.
        if (!isHidden())
            reloadGames();

        AnalyticsLogger.logScreenEvent(ScreenEvent.quizArea);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Trimmed once here; buildOpenGamesList compares it against trimmed player names.
        username = UserSession.getUserName().trim();
        rootView = view;
        // These fields must be set before reloadGames runs, which onResume does after this method.
        progressDialog = ir.melvono.baham.tools.LoadingDialog.create(getActivity());
        contentView = view.findViewById(R.id.contentView);
        openGamesView = view.findViewById(R.id.openGamesList);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        openGamesView.setLayoutManager(layoutManager);

        openGamesView.setNestedScrollingEnabled(false);
        openGamesView.setFocusable(false);

        view.findViewById(R.id.btnAddQuestion).setOnClickListener(this);
        bindImages(view);

        view.findViewById(R.id.quizOpenYoutubeButton).setOnClickListener(this::openQuizApp);

        // Resets the stored quiz event count each time the view is created.
        AppPreferences.getInstance().setQuizEventCount(0);
        super.onViewCreated(view, savedInstanceState);
    }

}
