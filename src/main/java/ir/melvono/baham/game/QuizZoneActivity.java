/*
 * Shows one two-player quiz game: it fetches the game by its id, fills in both players' avatars,
 * levels, names and scores, lists the rounds, and sets the main action button from the game
 * status. loadQuizInfo is called from onCreate, from pull-to-refresh and from the local broadcast.
 * Its JSON reply flows through onQuizInfoLoaded, then bindGameData, then setupStepList, then
 * updateActionButton, so the button and the wizard hints are set only after data arrives. The
 * button's label is shared state: the back handler and the broadcast receiver compare it with the
 * PlayTurn string to decide whose turn it is. Starting or continuing a turn reads a pack stored
 * locally for this game to choose between category selection and the question screen.
 */
package ir.melvono.baham.game;

import app.promo.QuizGameIds;

import app.promo.WizardHelper;

import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;
import app.dialog.MessageDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.game.adapters.StepsAdapter;
import ir.melvono.baham.game.enums.GameStatus;
import ir.melvono.baham.game.enums.OfflineManagerStatus;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.game.models.QuizCatRequiredData;
import ir.melvono.baham.game.models.QuizInfoPack;
import ir.melvono.baham.game.models.QuizZoneInfo;
import ir.melvono.baham.game.models.Steps;
import io.AlertDialogFragment;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import app.helpers.UserSession;
import app.helpers.AnalyticsLogger;
import ir.melvono.baham.BuildConfig;
import ir.melvono.baham.tools.RecyclerClickSupport;
import avatar.AvatarLoader;

// ============================================================
//  QuizZoneActivity — صفحهٔ اصلی یک بازی مشخص
//  لیست نوبت‌های بازی را نمایش می‌دهد.
//  اجرای فلو:
//    onCreate → loadQuizInfo() → bindGameData()
//    → setupStepList() → RecyclerClickSupport
//    → onClick / onBackPressed
// ============================================================
@AddTrace(name = "Use_Quiz")
public class QuizZoneActivity extends BaseActivity {

    // ============================================================
    //  فیلدهای اصلی
    // ============================================================
    public static String refreshAction = "RefreshQuizZoneActivity";

    /**
     * Last parsed server reply. It stays null until a load succeeds and is replaced on each
     * reload. The action button, the click handlers and the step list all read it.
     */
    private QuizZoneInfo quizInfo;
    /**
     * Comes from the "GameID" intent extra. It is sent to the server on each load and on leaving,
     * and it is the key for QuizOfflineStore lookups.
     */
    private String       gameId;
    /**
     * Trimmed so that it matches the trimmed user1 value compared in bindGameData.
     */
    private String       myUserId;

    // وضعیت "مالکیت صفحه" برای آزادسازی QuizConstants در onDestroy
    private boolean ownsScreenState = false;
    /**
     * True when user1 in the reply equals the signed-in user. It is set at the start of
     * bindGameData, and every user1/user2 and score1/score2 choice in this class reads it.
     */
    boolean isUser2;

    // Views
    SwipeRefreshLayout swipeRefresh;
    /**
     * Shown at the start of each load and of a leave request. It is dismissed on each success or
     * error path, or by updateActionButton after a successful bind.
     */
    LoadingDialog progressDialog;
    /**
     * Made invisible at the start of each load and visible again only at the end of
     * updateActionButton. If parsing fails or the reply has no user1, it stays hidden.
     */
    View               contentView;

    // Fresco
    RoundingParams roundingParams;

    // Firebase Performance
    Trace perfTrace;

    // ============================================================
    //  BroadcastReceiver — دریافت وضعیت از OfflineManager
    //  پس از پاسخ به پرسش‌ها، دیالوگ مشاهدهٔ نتیجه را نمایش بده
    // ============================================================
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        // Rebuilds a Steps holding only the stored answers and question from the broadcast's
        // "Data" pack. It uses the same shape that onStepClicked sends to SurveyActivity: the
        // user's answer goes in the answer1 slot.
        private void showSurveyFromExtras(AlertDialogFragment dialog, Bundle bundle, View v) {
            dialog.dismiss();
            QuizInfoPack pack = (QuizInfoPack) bundle.getSerializable("Data");
            Steps s = new Steps();
            s.setAnswer1(pack.getQuizAnswers());
            s.setQuestion(pack.getQuizCatRequiredData().getQuizData());
            startActivity(new Intent(QuizZoneActivity.this, SurveyActivity.class)
                    .putExtra("Data", s));
        }

        // Always starts a reload. The result dialog is offered only when the broadcast's "Status"
        // extra is AnsweredQuestions.
        @Override
        public void onReceive(Context context, Intent intent) {
            // صفحه را دوباره بارگذاری کن تا امتیاز و پاسخ منعکس شود
            loadQuizInfo();

            Bundle extras = intent.getExtras();
            if (extras != null && extras.getSerializable("Status")
                    .equals(OfflineManagerStatus.AnsweredQuestions)) {

                // The reload started above finishes later through its callbacks, so the button
                // label read here still reflects the previous load. Unlike onBackPressed,
                // s3_newGame2 suppresses the dialog here whatever the turn.
                WizardState state = WizardHelper.getState();
                boolean isMyTurn = ((TextView) findViewById(R.id.quizzone_actionTxt))
                        .getText().toString().equals(getString(R.string.PlayTurn));

                // در زمان‌های wizard (قوانین / پروفایل / اولین نوبت) دیالوگ نتیجه ندهیم
                if (state == WizardState.s7_rules
                        || state == WizardState.s8_profile
                        || (isMyTurn && (state == WizardState.s2_answerQuestions
                        || state == WizardState.s4_useHelp1))
                        || state == WizardState.s3_newGame2) return;

                // Yes dismisses this dialog and opens the survey for the broadcast pack; No only
                // dismisses it.
                AlertDialogFragment dialog = AlertDialogFragment.newInstance();
                dialog.setMessage(getString(R.string.YouCanViewYourResultNow));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.Yes),
                        v -> showSurveyFromExtras(dialog, extras, v));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.No),
                        v -> dialog.dismiss());
                dialog.show(getSupportFragmentManager());
            }
        }
    };

    // ============================================================
    //  onCreate — اجرای فلو اصلی
    // ============================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_zone);

        contentView    = findViewById(R.id.quizzone_contentContainer);
        swipeRefresh   = findViewById(R.id.quizzone_swipeRefreshLayout);

        // اگر کاربر هنوز wizard را تمام نکرده به حالت مناسب برگردان
        WizardState ws = WizardHelper.getState();
        // Moves the wizard forward on entry. From s1_newGame it goes to whatever getNextState
        // returns; from s3_newGame2 it jumps straight to s4_useHelp1. Other states are left as
        // they are.
        if (ws == WizardState.s1_newGame) {
            WizardHelper.setState(this, WizardHelper.getNextState());
        } else if (ws == WizardState.s3_newGame2) {
            WizardHelper.setState(this, WizardState.s4_useHelp1);
        }

        // This also publishes the current game id through the shared QuizGameIds field, so other
        // screens can tell which game is open. The intent must carry a "GameID" extra, or this
        // line throws.
        gameId = QuizGameIds.defaultCount = getIntent().getExtras().getString("GameID");

        // سایه و تنظیم نوار بالا برای اندروید لالی‌پاپ و بالاتر
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.quizzone_topLayout).setElevation(10.0F);

        // Must run before loadQuizInfo, because the load's reply is compared with this id.
        myUserId       = UserSession.getUserId().trim();
        // Created before the first loadQuizInfo call below, which shows it at once.
        progressDialog = LoadingDialog.create(this);

        // Marks that this screen set QuizGameIds.helpShown. onDestroy clears the flag only while
        // this stays true, and onBackPressed clears both itself first.
        ownsScreenState = true;
        QuizGameIds.helpShown = true;

        // Debug builds print the raw game id on screen.
        if (BuildConfig.DEBUG) {
            TextView txtGameId = findViewById(R.id.quizzone_txtGameId);
            txtGameId.setText(gameId);
        }

        // Must follow the assignments of swipeRefresh, contentView and progressDialog above, since
        // loadQuizInfo touches all three immediately.
        loadQuizInfo();
        swipeRefresh.setColorSchemeResources(
                R.color.green, R.color.blue, R.color.red, R.color.purple);
        // Pull-to-refresh reuses the same load. loadQuizInfo turns the swipe spinner off right
        // away and shows the progress dialog instead.
        swipeRefresh.setOnRefreshListener(this::loadQuizInfo);

        // Listens for refreshAction broadcasts while this activity exists; onDestroy unregisters
        // the receiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver, new IntentFilter(refreshAction));

        // A zero corner radius combined with round-as-circle makes both avatars in bindGameData
        // draw as circles.
        roundingParams = RoundingParams.fromCornersRadius(0.0f);
        roundingParams.setRoundAsCircle(true);

        loadResourceImages();

        // Resets the stored "GameEventCount" preference to 0 each time this screen is created.
        PrefsHelper.setInt(this, "GameEventCount", 0);

        // Started here and stopped in onDestroy, so the trace spans the whole life of the activity
        // with Type set to the Quiz area.
        perfTrace = FirebasePerformance.getInstance().newTrace("Area_Used");
        perfTrace.putAttribute("Type", AreaType.Quiz.toString());
        perfTrace.start();
    }

    // ============================================================
    //  onDestroy
    // ============================================================
    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        // Skipped when onBackPressed has already cleared the flag and set ownsScreenState to
        // false.
        if (ownsScreenState) QuizGameIds.helpShown = false;
        perfTrace.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the question, category and survey
        // screens.
        AnalyticsLogger.INSTANCE.logScreenEvent(ScreenEvent.quizArea);
    }

    // ============================================================
    //  bindGameData — پس از دریافت quizInfo اجرا می‌شود
    // ============================================================
    private void bindGameData() {
        // Must come first, since every ternary below reads it. For example, user1 "42" and
        // myUserId "42" give true, so the partner's picture, name and level come from user2.
        isUser2 = quizInfo.getUser1().trim().equals(myUserId);

        // --- آواتار بازیکن خود ---
        SimpleDraweeView avatarImage = findViewById(R.id.quizzone_myUserImg);
        // Shares the circular rounding built in onCreate.
        avatarImage.getHierarchy().setRoundingParams(roundingParams);
        com.facebook.drawee.controller.AbstractDraweeControllerBuilder
                avatarBuilder = Fresco.newDraweeControllerBuilder();
        // If the image fails to load, a generated avatar from the signed-in user's name, 35dp in
        // size, replaces it.
        avatarBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                avatarImage.setImageDrawable(
                        AvatarLoader.createAvatar(
                                QuizZoneActivity.this,
                                UserSession.getUserName(),
                                AppUtils2.getInstance().dp(35)
                        )
                );
            }
        });
        // The URI is the "MyPic" preference, empty by default, with every "tn_" substring removed.
        avatarImage.setController(((PipelineDraweeControllerBuilder) avatarBuilder)
                .setUri(PrefsHelper.getString(QuizZoneActivity.this, "MyPic", "")
                        .replace("tn_", ""))
                .build());

        // --- آواتار بازیکن رقیب ---
        SimpleDraweeView partnerAvatar = findViewById(R.id.quizzone_partnerUserImg);
        partnerAvatar.getHierarchy().setRoundingParams(roundingParams);
        AbstractDraweeControllerBuilder partnerBuilder = Fresco.newDraweeControllerBuilder();
        partnerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The fallback partner avatar uses the same username that is shown in the partner
                // name label below.
                partnerAvatar.setImageDrawable(AvatarLoader.createAvatar(
                        QuizZoneActivity.this,
                        isUser2 ? quizInfo.getUser2_username() : quizInfo.getUser1_username(),
                        AppUtils2.getInstance().dp(35)
                ));
            }
        });
        // The partner picture follows the same flag rule as the partner name: user2's picture when
        // the flag is true, else user1's.
        partnerAvatar.setController(((PipelineDraweeControllerBuilder) partnerBuilder)
                .setUri(isUser2 ? quizInfo.getUser2_picture()
                        : quizInfo.getUser1_picture())
                .build());

        TextView txtMyName = findViewById(R.id.quizzone_myUserName);
        txtMyName.setText(UserSession.getUserName());

        // When the flag is true, the level shown as mine comes from user1 and the partner's from
        // user2. Scores and names below pick their fields by the same rule.
        String myLevel = AppUtils2.getNumberFormatter().formatNumber(
                isUser2 ? quizInfo.getUser1_level() : quizInfo.getUser2_level());
        TextView txtMyLevel = findViewById(R.id.quizzone_myUserLiveLvl);
        txtMyLevel.setText(myLevel);

        String partnerLevel = AppUtils2.getNumberFormatter().formatNumber(
                isUser2 ? quizInfo.getUser2_level() : quizInfo.getUser1_level());
        TextView txtPartnerLevel = findViewById(R.id.quizzone_partnerUserLiveLvl);
        txtPartnerLevel.setText(partnerLevel);
        TextView txtPartnerName = findViewById(R.id.quizzone_partnerUserName);

        txtPartnerName.setText(
                isUser2 ? quizInfo.getUser2_username() : quizInfo.getUser1_username());

        // Shown as the user's own score: score1 when the flag is true, else score2. startNewRound
        // and continueGame pass the same pair as the S1 and S2 extras.
        String user1Score = isUser2 ? quizInfo.getScore1() : quizInfo.getScore2();
        TextView txtMyScore = findViewById(R.id.quizzone_myUserScore);
        txtMyScore.setText(AppUtils2.getNumberFormatter().formatNumber(user1Score));

        String user2Score = isUser2 ? quizInfo.getScore2() : quizInfo.getScore1();
        TextView txtOppScore = findViewById(R.id.quizzone_partnerUserScore);
        txtOppScore.setText(AppUtils2.getNumberFormatter().formatNumber(user2Score));

        // Builds the list last, and that call in turn updates the button, which reveals the
        // content.
        setupStepList();
    }

    // ============================================================
    //  setupStepList — مپ کردن RecyclerView نوبت‌ها
    // ============================================================
    private void setupStepList() {
        final RecyclerView stepsList = findViewById(R.id.quizzone_stepsList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        stepsList.setLayoutManager(layoutManager);

        // A new adapter is built from the freshly parsed steps on each successful load.
        final StepsAdapter adapter = new StepsAdapter(quizInfo.getSteps(), myUserId);
        stepsList.setAdapter(adapter);

        // Taps pass the adapter position to onStepClicked, which reads the item through
        // adapter.getItem.
        RecyclerClickSupport.addTo(stepsList)
                .setOnItemClickListener((recyclerView, position, v) ->
                        onStepClicked(adapter, recyclerView, position, v));

        // Called only after the list is in place; it also shows the content and dismisses the
        // progress dialog.
        updateActionButton();
    }

    // ============================================================
    //  مدیریت داده‌های QuizInfo
    // ============================================================

    /** بارگذاری اطلاعات بازی */
    private void loadQuizInfo() {
        // Hides the content until the reply is bound. On failure the content stays hidden and only
        // the dialog is dismissed.
        progressDialog.show();
        swipeRefresh.setRefreshing(false);
        contentView.setVisibility(View.INVISIBLE);

        // Success goes to onQuizInfoLoaded and failure to onQuizInfoError. String.valueOf turns a
        // null id into the text "null".
        MainNetwork.Quiz_Get_Steps(
                this,
                response -> onQuizInfoLoaded(response),
                error    -> onQuizInfoError(error),
                String.valueOf(gameId)
        );
    }

    /** آپدیت دکمه اصلی بر اساس وضعیت بازی */
    private void updateActionButton() {
        // Clears the old listener and re-enables the button, because startNewRound and
        // continueGame disable it on tap. A later reload from the broadcast or from
        // pull-to-refresh makes it usable again.
        TextView actionBtn = findViewById(R.id.quizzone_actionTxt);
        actionBtn.setOnClickListener(null);
        actionBtn.setEnabled(true);

        // For example, with the flag true, waiting1 shows ItsYourTurn (the partner acts) and
        // waiting2 shows PlayTurn. creating always shows PlayTurn. A status not listed keeps the
        // previous label.
        switch (quizInfo.getStatus()) {
            case waiting1:   actionBtn.setText(isUser2 ? R.string.ItsYourTurn : R.string.PlayTurn); break;
            case waiting2:   actionBtn.setText(isUser2 ? R.string.PlayTurn : R.string.ItsYourTurn); break;
            case finished:   actionBtn.setText(R.string.Finished); break;
            case creating:   actionBtn.setText(R.string.PlayTurn); break;
        }

        // ثبت listener جدید بر اساس متن دکمه
        if (actionBtn.getText().toString().equals(getString(R.string.PlayTurn))) {
            // بازی/نوبت من هست
            scheduleWizardHints(true);
            // A game still being created starts a fresh round; any other playable status continues
            // from the last step.
            if (quizInfo.getStatus() == GameStatus.creating) {
                actionBtn.setOnClickListener(v -> startNewRound(actionBtn, v));
            } else {
                actionBtn.setOnClickListener(v -> continueGame(actionBtn, v));
            }
        } else if (actionBtn.getText().toString().equals(getString(R.string.ItsYourTurn))) {
            // بازی/نوبت رقیب هست
            scheduleWizardHints(false);
            actionBtn.setOnClickListener(this::showWaitingToast);
        } else {
            scheduleWizardHints(false);
            actionBtn.setOnClickListener(this::showInfoToast);
        }

        // Reached only after a successful bind, so the content is never shown with stale or
        // missing data.
        contentView.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
    }


    // ============================================================
    //  تنظیم رابط کاربری (UI Setup)
    // ============================================================

    /** بارگذاری تصاویر ثابت از منابع (پس‌زمینه، state images) */
    private void loadResourceImages() {
        ((SimpleDraweeView) findViewById(R.id.quizzone_imgShadow))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.shadow_up)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_imgBackground))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.background)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_imgLevelStar2))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.star2)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_imgLevelStar))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.star2)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_GameStateRules))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.rules2)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_GameStateBack))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.back)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_GameStateRestart))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.recreate2)).build());
        ((SimpleDraweeView) findViewById(R.id.quizzone_GameStateList))
                .setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.list2)).build());
    }

    // ============================================================
    //  سیستم راهنما
    // ============================================================

    /** زمان‌بندی نمایش hint‌ها با ۲۸۰ms تأخیر */
    private void scheduleWizardHints(boolean isMyTurn) {
        // Each call posts a new task 280ms later. Reloads post again, and hasShownWizardHint keeps
        // the s3 hint from repeating.
        new Handler().postDelayed(() -> showWizardHints(isMyTurn), 280);
    }

    /**
     * Reads the wizard state when the task runs, not when it was scheduled.
     */
    private void showWizardHints(boolean isMyTurn) {
        WizardState state = WizardHelper.getState();

        // On the user's turn, s2 and s4 point at the action panel on every call, while s3 does so
        // only once per activity.
        if (isMyTurn) {
            if (state == WizardState.s2_answerQuestions
                    || state == WizardState.s4_useHelp1) {
                WizardHelper.showWizardForActivity(this,
                        findViewById(R.id.quizzone_pnlAction),
                        false, v -> {}, false);
            } else if (state == WizardState.s3_newGame2 && !hasShownWizardHint) {
                // hasShownWizardHint guard ensures this runs only ONCE per Activity lifecycle
                hasShownWizardHint = true;
                WizardHelper.showWizardForActivity(this,
                        findViewById(R.id.quizzone_pnlAction),
                        false, v -> {}, true);
            }
        } else {
            // On the partner's turn, only s3 gives a hint, shown once, on the back image.
            if (state == WizardState.s3_newGame2 && !hasShownWizardHint) {
                // opponent's turn + s3: hint on the back button
                hasShownWizardHint = true;
                WizardHelper.showWizardForActivity(this,
                        findViewById(R.id.quizzone_GameStateBack),
                        false, v -> {}, false);
            }
        }

        // Rules / profile hints
        if (state == WizardState.s7_rules) {
            // The rules and profile hints are checked whatever the turn; they cannot overlap the
            // branches above because those need s2, s3 or s4.
            WizardHelper.showWizardForActivity(this,
                    findViewById(R.id.quizzone_GameStateRules),
                true, v -> {}, true);
        } else if (state == WizardState.s8_profile) {
            WizardHelper.showWizardForActivity(this,
                    findViewById(R.id.chat_myUserImg),
                    true, v -> {}, true);
        }
    }

    // ============================================================
    //  مدیریت خطا
    // ============================================================

    /** پاسخ دریافت اطلاعات بازی — تشخیص success یا خطا از محتوای JSON */
    private void onQuizInfoLoaded(String response) {
        // Drops replies that arrive after the activity started finishing.
        if (isFinishing()) return;
        try {
            Gson gson = new GsonBuilder().create();
            // Malformed JSON throws and is handled by the catch below.
            quizInfo = gson.fromJson(response, new TypeToken<QuizZoneInfo>() {}.getType());

            // A reply without user1 is treated as a non-game message: it is shown as a JSON
            // dialog, and both of its callbacks close the screen.
            if (quizInfo.getUser1() == null) {
                progressDialog.dismiss();
                AppHelper.showJsonDialog(this, response, this::closeOnRetryDeclined, this::closeOnErrorDismissed);
            } else {
                // On success the progress dialog is dismissed later, by updateActionButton.
                bindGameData();
            }
        } catch (Exception e) {
            // Catches any exception from parsing or binding, so a failure inside bindGameData also
            // shows the HTTP error and leaves the content hidden.
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    /** پاسخ خطای بارگذاری Volley — نمایش پیام خطا */
    private void onQuizInfoError(VolleyError error) {
        // Network failure leaves the screen open with the content hidden; pulling to refresh
        // retries.
        if (isFinishing()) return;
        progressDialog.dismiss();
        mToast.ShowHttpError(this);
    }

    /** بستن فعالیت */
    private void closeOnRetryDeclined(MessageDialog v) {
        // Both JSON-dialog callbacks only close the screen; the dialog argument is unused.
        finish();
    }

    /** بستن فعالیت */
    private void closeOnErrorDismissed(MessageDialog v) {
        finish();
    }

    /** نمایش پاسخ کاربر برای نوبت انتخاب‌شده در لیست */
    private void onStepClicked(StepsAdapter adapter, RecyclerView recyclerView,
                                int position, View v) {
        // Only the current user's own answer for this round is forwarded.
        Steps tempStep = adapter.getItem(position);
        Steps redirectStep = new Steps();
        // Whichever of the two answers has the user's id goes into the answer1 slot. For example,
        // if answer2 belongs to the user, answer2 is copied into answer1.
        if (tempStep.getAnswer1() != null
                && tempStep.getAnswer1().getUserID().equals(myUserId)) {
            redirectStep.setAnswer1(tempStep.getAnswer1());
        } else if (tempStep.getAnswer2() != null
                && tempStep.getAnswer2().getUserID().equals(myUserId)) {
            redirectStep.setAnswer1(tempStep.getAnswer2());
        }
        redirectStep.setQuestion(tempStep.getQuestion());
        // If neither answer belongs to the user, for example in a round only the partner has
        // played, the tap does nothing.
        if (redirectStep.getAnswer1() != null) {
            startActivity(new Intent(this, SurveyActivity.class)
                    .putExtra("Data", redirectStep));
        }
    }

    // ============================================================
    //  مدیریت نوبت‌ها (startNewRound / continueGame)
    // ============================================================

    // متغیر نگه‌دار وضعیت بازی
    boolean hasShownWizardHint = false; // لازم برای نمایش فقط یک‌بار

    /** شروع راند جدید — باز کردن انتخاب‌گر دسته‌بندی */
    private void startNewRound(TextView actionBtn, View v) {
        // Disabled to stop a second tap; updateActionButton re-enables it on the next reload.
        actionBtn.setEnabled(false);

        // Looks up locally saved progress for this game by its id.
        QuizOfflineStore store = new QuizOfflineStore(this);
        QuizInfoPack pack = store.loadPack(gameId);

        // CatSelected, SeenQuestions and AnsweredQuestions mean a category was already picked. Any
        // other status, or no pack at all, opens category selection with CatIDs "0".
        if (pack == null
                || ((pack.getOfflineManagerStatus() != OfflineManagerStatus.CatSelected)
                && (pack.getOfflineManagerStatus() != OfflineManagerStatus.SeenQuestions)
                && (pack.getOfflineManagerStatus() != OfflineManagerStatus.AnsweredQuestions))) {

            // حالت ۱: هیچ دسته‌بندی انتخاب نشده — انتخاب دسته‌بندی جدید
            startActivity(new Intent(this, SelectQuizCategory.class)
                    .putExtra("GameID", gameId)
                    .putExtra("CatIDs", "0")
                    .putExtra("S1", isUser2 ? quizInfo.getScore1() : quizInfo.getScore2())
                    .putExtra("S2", isUser2 ? quizInfo.getScore2() : quizInfo.getScore1()));
        } else {
            // حالت ۲ یا ۳: ادامهٔ پرسش‌های انتخاب‌شده (دسته‌های انتخاب‌شده در پکیج محفوظ است)
            startActivity(new Intent(this, QuestionsActivity.class)
                    .putExtra("Data", pack.getQuizCatRequiredData())
                    .putExtra("S1", isUser2 ? quizInfo.getScore1() : quizInfo.getScore2())
                    .putExtra("S2", isUser2 ? quizInfo.getScore2() : quizInfo.getScore1()));
        }
    }

    /** ادامهٔ بازی از نوبت جاری */
    private void continueGame(TextView actionBtn, View v) {
        // Disabled for the same reason as in startNewRound.
        actionBtn.setEnabled(false);

        QuizOfflineStore store = new QuizOfflineStore(this);
        QuizInfoPack pack = store.loadPack(gameId);

        // Reads the last step's answer2. If it holds more than one answer, the user picks a new
        // category or resumes a saved pack; otherwise the questions come straight from that step.
        if (quizInfo.getSteps().get(quizInfo.getSteps().size() - 1).getAnswer2().getAnswers().size() > 1) {
            // حالت ۱/۲: پاسخ دوم آخرین نوبت بیش از یک جواب دارد

            if (pack != null
                    && ((pack.getOfflineManagerStatus() == OfflineManagerStatus.CatSelected)
                    || (pack.getOfflineManagerStatus() == OfflineManagerStatus.SeenQuestions)
                    || (pack.getOfflineManagerStatus() == OfflineManagerStatus.AnsweredQuestions))) {

                // حالت ۲: بستهٔ آفلاین با موارد انتخاب‌شده
                startActivity(new Intent(this, QuestionsActivity.class)
                        .putExtra("Data", pack.getQuizCatRequiredData())
                        .putExtra("S1", isUser2 ? quizInfo.getScore1() : quizInfo.getScore2())
                        .putExtra("S2", isUser2 ? quizInfo.getScore2() : quizInfo.getScore1()));
            } else {
                // حالت ۱: انتخاب دسته‌بندی‌های قبلی
                String catIDs = "";
                // Builds a comma-prefixed list. For example, categories 5 then 9 give "" to ",5"
                // to ",5,9", and substring(1) below strips the leading comma to send "5,9".
                for (Steps step : quizInfo.getSteps()) {
                    catIDs = String.format("%s,%s", catIDs, String.valueOf(step.getCategory().getCatid()));
                }
                startActivity(new Intent(this, SelectQuizCategory.class)
                        .putExtra("GameID", gameId)
                        .putExtra("CatIDs", catIDs.substring(1))
                        .putExtra("S1", isUser2 ? quizInfo.getScore1() : quizInfo.getScore2())
                        .putExtra("S2", isUser2 ? quizInfo.getScore2() : quizInfo.getScore1()));
            }
        } else {
            // حالت ۳: ساخت داده‌های پرسش بر اساس آخرین نوبت
            QuizCatRequiredData data = new QuizCatRequiredData();
            // Packs the last step's question, step id, category (as Gson JSON) and the game id, so
            // QuestionsActivity can play that round.
            Steps lastStep = quizInfo.getSteps().get(quizInfo.getSteps().size() - 1);
            data.setQuizData(lastStep.getQuestion());
            data.setStepID(lastStep.getStep_id());
            data.setCatInfo(new Gson().toJson(lastStep.getCategory()));
            data.setGameID(gameId);

            startActivity(new Intent(this, QuestionsActivity.class)
                    .putExtra("Data", data)
                    .putExtra("S1", isUser2 ? quizInfo.getScore1() : quizInfo.getScore2())
                    .putExtra("S2", isUser2 ? quizInfo.getScore2() : quizInfo.getScore1()));
        }
    }

    /** نمایش نوتیفیکیشن حالت انتظار — وقتی نوبت با رقیب است */
    private void showWaitingToast(View v) {
        // Takes a View only to fit View.OnClickListener as a method reference, as does
        // showInfoToast.
        mToast.ShowQuizToast(this, ToastType.Info, getString(R.string.WaitingForResponse));
    }

    /** نمایش پیام اطلاع‌رسانی */
    private void showInfoToast(View v) {
        mToast.ShowQuizToast(this, ToastType.Info, getString(R.string.YouDontHaveAnySteps));
    }

    /** کاربر دکمه Back سیستم را زد — در حالت‌های راهنما بازگشت انجام نمی‌شود */
    @Override
    public void onBackPressed() {
        // Uses the same label test as the broadcast receiver to decide whose turn it is.
        WizardState state = WizardHelper.getState();
        boolean isMyTurn = ((TextView) findViewById(R.id.quizzone_actionTxt))
                .getText().toString().equals(getString(R.string.PlayTurn));
        // Back is ignored during the rules and profile wizard steps. The s2, s3 and s4 steps block
        // it only on the user's turn.
        if (state == WizardState.s7_rules
                || state == WizardState.s8_profile
                || (isMyTurn && (state == WizardState.s2_answerQuestions
                || state == WizardState.s4_useHelp1
                || state == WizardState.s3_newGame2))) return;
        // Clears both before finishing, so onDestroy does not clear the static flag again.
        ownsScreenState = false;
        QuizGameIds.helpShown = false;
        super.onBackPressed();
    }

    /** خروج از بازی پس از تأیید کاربر */
    private void leaveGame(AlertDialogFragment dialog, View v) {
        // Closes the confirmation first, then shows progress while the White_Flag request for this
        // game runs.
        dialog.dismiss();
        progressDialog.show();
        MainNetwork.White_Flag(
                this,
                response -> onLeaveGameResponse(response),
                error    -> onLeaveGameError(error),
                gameId
        );
    }

    /** پاسخ سرور به خروج از بازی — نمایش پیام و بستن فعالیت */
    private void onLeaveGameResponse(String response) {
        // Any exception while dismissing or showing the dialog is swallowed, and the screen stays
        // open.
        try {
            progressDialog.dismiss();
            // Only the first callback is given, and it closes the screen; there is no isFinishing
            // check on this path.
            AppHelper.showJsonDialog(this, response, v -> closeAfterLeave(v), null);
        } catch (Exception ignored) {}
    }

    /** خطای شبکه هنگام خروج از بازی */
    private void onLeaveGameError(VolleyError error) {
        // Ignores errors that arrive after the activity began finishing.
        if (isFinishing()) return;
        progressDialog.dismiss();
        mToast.ShowQuizHttpError(this);
    }

    /** بستن فعالیت */
    private void closeAfterLeave(MessageDialog v) {
        finish();
    }

    // ============================================================
    //  Click Listener اصلی Activity
    // ============================================================
    public void onClick(View v) {
        // Has the public View-parameter signature Android needs for layout onClick attributes, and
        // dispatches by view id.
        switch (v.getId()) {
            // Calls finish directly rather than onBackPressed, so the wizard guard is skipped and
            // onDestroy clears QuizGameIds.helpShown.
            case R.id.quizzone_GameStateBack:
                finish();
                break;
            case R.id.quizzone_GameStateRules:
                QuizGameIds.showHelpDialog(getSupportFragmentManager(),
                        QuizZoneActivity.class.getName());
                break;
            case R.id.quizzone_GameStateRestart:
                // Leaving is refused for a finished game or when user2 is the string "0". The
                // partner-profile case below also treats "0" as having no profile to open.
                if (quizInfo.getStatus() == GameStatus.finished
                        || quizInfo.getUser2().equals("0")) {
                    mToast.ShowQuizToast(this, ToastType.Alert,
                            getString(R.string.YouCantRegenerateGame));
                } else {
                    // Yes hands off to leaveGame, which sends the request; No only closes the
                    // dialog.
                    AlertDialogFragment leaveDialog = AlertDialogFragment.newInstance();
                    leaveDialog.setTitle(getString(R.string.LeaveGame));
                    leaveDialog.setMessage(getString(R.string.YouWillLooseIfYouLeaveTheGame));
                    leaveDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.Yes),
                            v2 -> leaveGame(leaveDialog, v2));
                    leaveDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.No),
                            v2 -> leaveDialog.dismiss());
                    leaveDialog.show(getSupportFragmentManager());
                }
                break;

            case R.id.quizzone_myUserImg:
                // This local shadows the field and is read untrimmed from the session.
                String myUserId = UserSession.getUserId();
                String myUserName = UserSession.getUserName();
                startActivity(ActivityWithFragment.newProfileIntent(getBaseContext(), myUserId, myUserName));
                break;

            case R.id.quizzone_partnerUserImg:
                // Chosen by the same flag rule as the partner name. An id of "0" opens nothing.
                String user2ID = isUser2 ? quizInfo.getUser2() : quizInfo.getUser1();
                if (!user2ID.equals("0")) {
                    startActivity(ActivityWithFragment.newProfileIntent(getBaseContext(), user2ID,
                            isUser2 ? quizInfo.getUser2_username() : quizInfo.getUser1_username()));
                }
                break;
        }
    }
}
