/*
 * Runs the screen for a single quiz game between the signed-in user and an opponent, identified by
 * the "GameID" extra. loadQuizInfo fetches the game from ApiService, and onQuizInfoLoaded passes
 * it to bindQuizViews, which fills in avatars, levels and scores and then calls setupStepsList and
 * updateActionButton. updateActionButton labels the continue button from the game status and the
 * user's seat. That label then serves as the turn flag read by onBackPressed, refreshReceiver and
 * the click handlers. The flow runs again on every pull-to-refresh and every local broadcast of
 * refreshAction. The screen also moves WizardHelper's tutorial state forward and shows its hints.
 */
package ir.melvono.baham.ui.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;

import app.promo.QuizGameIds;
import app.promo.QuizInfoStore;
import app.promo.WizardHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.game.adapters.StepsAdapter;
import ir.melvono.baham.ui.game.enums.GameStatus;
import ir.melvono.baham.ui.game.enums.OfflineManagerStatus;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.ui.game.models.QuizCatRequiredData;
import ir.melvono.baham.ui.game.models.QuizInfoPack;
import ir.melvono.baham.ui.game.models.QuizZoneInfo;
import ir.melvono.baham.ui.game.models.Steps;
import ir.melvono.baham.util.utils.AppUtils2;

import kotlin.Unit;

import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.helpers.AnalyticsLogger;
import app.helpers.DebugFlags;
import app.api.TextHolder;
import app.api.ApiService;
import app.preferences.AppPreferences;
import avatar.AvatarLoader;

import io.AlertDialogFragment;
import ir.melvono.baham.tools.LoadingDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

@AddTrace(name = "Use_Quiz")
public class QuizZoneActivity extends BaseActivity {
    /**
     * Local broadcast action this screen listens on. Any sender makes the game reload; a "Status"
     * extra of AnsweredQuestions with a QuizInfoPack under "Data" can also offer the answer
     * survey.
     */
    public static String refreshAction = "RefreshQuizZoneActivity";
    /**
     * Read from the required "GameID" extra; used in every API call here and as the key into
     * QuizInfoStore.
     */
    public String gameId;
    public QuizZoneInfo quizInfo;
    public LoadingDialog progressDialog;
    /**
     * True from onCreate until back is accepted; onDestroy uses it to decide whether it still has
     * to reset QuizGameIds.helpShown.
     */
    public boolean isActive = false;
    public RoundingParams roundingParams;
    public View loadingView;
    /**
     * Limits the s3_newGame2 hint to once per activity instance, because hints are rescheduled
     * after every reload.
     */
    public boolean wizardHintShown = false;
    public LottieSwipeRefreshLayout refreshLayout;
    public String userId;
    /**
     * True when the signed-in user is user1 of the game; set in bindQuizViews, it picks which side
     * of each user1/user2 pair is "me" and which is the opponent.
     */
    public boolean isUserFirst;

    @Override
    public void onBackPressed() {
        WizardState allState = WizardHelper.getState();
        // The turn is read back from the button label set by updateActionButton, so it reflects
        // the last loaded status; before the first load it is whatever text the layout holds.
        boolean isMyTurn = (((TextView) findViewById(R.id.buttonContinue)).getText().toString()).equals(getString(R.string.send));
        // Back is ignored during s7_rules and s8_profile, and during s2, s3 or s4 when it is the
        // user's turn; e.g. s4_useHelp1 with a "send" label keeps the user here, while the same
        // state showing "wait" lets them leave.
        if (!(allState == WizardState.s7_rules || allState == WizardState.s8_profile ||
                (isMyTurn && (allState == WizardState.s2_answerQuestions || allState == WizardState.s4_useHelp1
                        || allState == WizardState.s3_newGame2))
        )
        ) {
            // Clearing both flags here means onDestroy skips its own reset.
            isActive = false;
            QuizGameIds.helpShown = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        loadingView = findViewById(R.id.loadingView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Opening the game moves the tutorial on: s1_newGame goes to whatever getNextState
        // returns, s3_newGame2 jumps to s4_useHelp1, and other states are left as they are.
        WizardState allState = WizardHelper.getState();
        if (allState == WizardState.s1_newGame) {
            WizardHelper.setState(this, WizardHelper.getNextState());
        } else if (allState == WizardState.s3_newGame2) {
            WizardHelper.setState(this, WizardState.s4_useHelp1);
        }

        // The launching intent must carry extras with a "GameID" string; the same id is also
        // stored in QuizGameIds.defaultCount.
        QuizGameIds.defaultCount = gameId = getIntent().getExtras().getString("GameID");
        findViewById((R.id.quiz_container)).setElevation(10f);
        // Trimmed because it is compared with equals against user1 and against the user ids on
        // step answers.
        userId = UserSession.getUserId().trim();
        // Must exist before loadQuizInfo, which shows it right away.
        progressDialog = LoadingDialog.create(this);
        isActive = true;
        QuizGameIds.helpShown = true;
        if (DebugFlags.DEBUG)
            ((TextView) findViewById(R.id.gameIdText)).setText(gameId);
        loadQuizInfo();
        refreshLayout.setOnRefreshListener(this::onRefreshQuiz);
        // Registered here and unregistered in onDestroy, so refresh broadcasts reach this instance
        // only while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(refreshAction));
        // A zero corner radius plus round-as-circle makes the avatars circular; bindQuizViews
        // applies this one object to both images.
        roundingParams = RoundingParams.fromCornersRadius(0.0F);
        roundingParams.setRoundAsCircle(true);
        setIconImages();

        // Resets the stored list offset to 0 each time this screen is created.
        AppPreferences.getInstance().setListOffset(0);

    }


    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        // Leaving through onBackPressed has already cleared isActive and helpShown; other exits
        // (finish, backBtn, system destroy) reset helpShown here.
        if (isActive)
            QuizGameIds.helpShown = false;
        super.onDestroy();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload happens for every broadcast, whether or not it carries extras.
            loadQuizInfo();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Whenever extras are present, a "Status" entry is read from them.
                if (bundle.getSerializable("Status").equals(OfflineManagerStatus.AnsweredQuestions)) {
                    WizardState state = WizardHelper.getState();
                    boolean isMyTurn = (((TextView) findViewById(R.id.buttonContinue)).getText().toString()).equals(getString(R.string.send));
                    // Differs from onBackPressed: here s3_newGame2 suppresses the dialog whatever
                    // the turn, while s2 and s4 suppress it only on the user's turn.
                    if (!(state == WizardState.s7_rules || state == WizardState.s8_profile ||
                            (isMyTurn && (state == WizardState.s2_answerQuestions || state == WizardState.s4_useHelp1)) ||
                            state == WizardState.s3_newGame2
                    )) {

                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance();
                        alertDialogFragment.setMessage(getString(R.string.lbl_methodsendanswers));
                        alertDialogFragment.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.bt_OK),
                                v -> startSurvey(alertDialogFragment, bundle, v));
                        alertDialogFragment.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                v -> alertDialogFragment.dismiss());
                        alertDialogFragment.show(getSupportFragmentManager());
                    }
                }

            }
        }


        // Builds a Steps with the stored answers in the answer1 slot and the stored question data,
        // the same shape openStepSurvey passes to SurveyActivity.
        public final void startSurvey(AlertDialogFragment alertDialogFragment, Bundle bundle, View v) {
            alertDialogFragment.dismiss();
            QuizInfoPack quizInfoPack = (QuizInfoPack) bundle.getSerializable("Data");
            Steps steps = new Steps();
            steps.setAnswer1(quizInfoPack.getQuizAnswers());
            steps.setQuestion(quizInfoPack.getQuizCatRequiredData().getQuizData());
            startActivity(new Intent(QuizZoneActivity.this, SurveyActivity.class).putExtra("Data", steps));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the question and survey screens.
        AnalyticsLogger.logScreenEvent(ScreenEvent.quizArea);
    }

    /**
     * Dispatches taps by view id; ids not listed fall through and do nothing.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.helpBtn:
                QuizGameIds.showHelpDialog(getSupportFragmentManager(), QuizZoneActivity.class.getName());
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.whiteFlag:
                // The white-flag dialog opens only while the game is unfinished and user2 is not
                // "0"; otherwise, finished games included, the waitingForOpponent toast is shown.
                if (quizInfo.getStatus() != GameStatus.finished && !quizInfo.getUser2().equals("0")) {
                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance();
                    alertDialogFragment.setTitle(getString(R.string.conformAction));
                    alertDialogFragment.setMessage(getString(R.string.youWantToCloseGame));
                    alertDialogFragment.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.bt_OK),
                            v -> confirmStartQuiz(alertDialogFragment, v));
                    alertDialogFragment.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                            v -> alertDialogFragment.dismiss());
                    alertDialogFragment.show(getSupportFragmentManager());
                } else
                    mToast.ShowQuizToast(this, ToastType.Alert, getString(R.string.waitingForOpponent));
                break;
            case R.id.userImage:
                UserSession.buildProfileRequest().start(this);
                break;
            case R.id.oppoImage:
                // The opponent is whichever of user1/user2 is not the signed-in user; an id of "0"
                // opens no profile.
                String opponentId;
                if (isUserFirst)
                    opponentId = quizInfo.getUser2();
                else
                    opponentId = quizInfo.getUser1();

                if (!opponentId.equals("0")) {
                    String displayName;
                    if (isUserFirst)
                        displayName = quizInfo.getUser2_username();
                    else
                        displayName = quizInfo.getUser1_username();
                    new ProfileRequestBuilder(opponentId, displayName).build().start(this);
                }
                break;
        }
    }

    /**
     * Stops the pull-to-refresh spinner and hides loadingView; the progress dialog stays up until
     * updateActionButton or an error path dismisses it.
     */
    public final void loadQuizInfo() {
        progressDialog.show();
        refreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.INVISIBLE);
        // A successful reply goes to onQuizInfoLoaded and a failure to showHttpError.
        ApiService.INSTANCE.getQuizSteps(String.valueOf(gameId))
                .subscribe(this, result -> onQuizInfoLoaded((TextHolder) result), this::showHttpError);


    }

    /**
     * A new layout manager and adapter are created on every reload, so the list always shows the
     * latest steps.
     */
    public final void setupStepsList() {
        RecyclerView recyclerView = findViewById(R.id.quiz_steps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StepsAdapter adapter = new StepsAdapter(quizInfo.getSteps(), userId);
        recyclerView.setAdapter(adapter);
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(
                (recyclerView1, position, v) -> openStepSurvey(adapter, recyclerView1, position, v));

        // Runs last, after quizInfo and isUserFirst are set, because the button depends on both.
        updateActionButton();
    }

    public final void updateActionButton() {
        TextView actionButton = findViewById(R.id.buttonContinue);
        // This runs after every reload, so the old listener is dropped and the button re-enabled.
        actionButton.setOnClickListener(null);
        actionButton.setEnabled(true);

        // Status and seat give the label; e.g. waiting2 with isUserFirst true gives "send", with
        // false gives "wait". A status not listed keeps the previous label.
        switch (quizInfo.getStatus()) {
            case waiting1:
                actionButton.setText(isUserFirst ? R.string.wait : R.string.send);
                break;
            case waiting2:
                actionButton.setText(isUserFirst ? R.string.send : R.string.wait);
                break;
            case finished:
                actionButton.setText(R.string.emptyGameButton);
                break;
            case creating:
                actionButton.setText(R.string.send);
                break;
        }

        // The listener is chosen by comparing the label, which makes the text the single turn
        // flag. In the creating state "send" leads to startOrSelectCategory; every other "send"
        // leads to continueGame.
        if ((actionButton.getText().toString()).equals(getString(R.string.send))) {
            scheduleWizardHints(true);
            if (quizInfo.getStatus() == GameStatus.creating)
                actionButton.setOnClickListener(view -> startOrSelectCategory(actionButton, view));
            else
                actionButton.setOnClickListener(view -> continueGame(actionButton, view));

        } else if ((actionButton.getText().toString()).equals(getString(R.string.wait))) {
            scheduleWizardHints(false);
            actionButton.setOnClickListener(this::showWaitingToast);
        } else {
            scheduleWizardHints(false);
            actionButton.setOnClickListener(this::showNotYourTurnToast);
        }

        // Ends the loading phase started in loadQuizInfo.
        loadingView.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
    }

    public final void openStepSurvey(StepsAdapter adapter, RecyclerView recyclerView1, int position, View v) {


        Steps selectedSteps = adapter.getItem(position);
        Steps steps = new Steps();

        // Copies whichever answer belongs to userId into the answer1 slot, so SurveyActivity
        // receives the user's own answer there; answer1 is checked first.
        if (selectedSteps.getAnswer1() != null && selectedSteps.getAnswer1().getUserID().equals(userId))
            steps.setAnswer1(selectedSteps.getAnswer1());
        else if (selectedSteps.getAnswer2() != null && selectedSteps.getAnswer2().getUserID().equals(userId))
            steps.setAnswer1(selectedSteps.getAnswer2());
        steps.setQuestion(selectedSteps.getQuestion());
        // A step with no answer from this user opens nothing.
        if (steps.getAnswer1() != null)
            startActivity(new Intent(this, SurveyActivity.class).putExtra("Data", steps));
    }

    /**
     * When the activity is already finishing, neither the dialog nor the toast is touched.
     */
    public final void showHttpError(Throwable throwable) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(this);
        }
    }

    /**
     * Both close handlers finish the screen; they are the two button actions passed to
     * showServerMessage.
     */
    public final void closeOnError(View v) {
        finish();
    }

    public final void closeOnErrorAction(View v) {
        finish();
    }

    public final void onQuizInfoLoaded(TextHolder apiResult) {

        if (!isFinishing()) {
            try {
                quizInfo = (QuizZoneInfo) apiResult.getValue();
                // A null user1 is treated as a reply that carries only a server message; it is
                // shown, and either button closes the screen.
                if (quizInfo.getUser1() == null) {
                    progressDialog.dismiss();
                    AppHelper.showServerMessage(this, apiResult.getText(),
                            this::closeOnError, this::closeOnErrorAction);
                    return;
                }

                bindQuizViews();

            } catch (Exception e) {
                showHttpError(e);
            }
        }
    }

    public final void bindQuizViews() {
        // E.g. user1 " 42 " with userId "42" matches after trimming, so isUserFirst is true.
        isUserFirst = quizInfo.getUser1().trim().equals(userId);
        SimpleDraweeView userImage = findViewById(R.id.userImage);
        userImage.getHierarchy().setRoundingParams(roundingParams);

        // On a failed image load, a generated avatar from the user's name at 35dp replaces the
        // picture.
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFailure(String imageId, Throwable throwable) {
                super.onFailure(imageId, throwable);
                userImage.setImageDrawable(AvatarLoader.createAvatar(QuizZoneActivity.this,
                        UserSession.getUserName(), AppUtils2.getInstance().dp(35.0F)));
            }

        };
        // The own picture URI is the stored display-name preference with every "tn_" removed.
        userImage.setController(Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(AppPreferences.getInstance().getDisplayName().replace("tn_", "")).build());

        SimpleDraweeView opponentImage = findViewById(R.id.oppoImage);
        opponentImage.getHierarchy().setRoundingParams(roundingParams);
        listener = new BaseControllerListener() {
            @Override
            public void onFailure(String imageId, Throwable throwable) {
                super.onFailure(imageId, throwable);
                opponentImage.setImageDrawable(AvatarLoader.createAvatar(QuizZoneActivity.this,
                        isUserFirst ? quizInfo.getUser2_username() : quizInfo.getUser1_username(), AppUtils2.getInstance().dp(35.0F)));
            }

        };
        opponentImage.setController(Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(isUserFirst ? quizInfo.getUser2_picture() : quizInfo.getUser1_picture()).build());

        ((TextView) findViewById(R.id.userName)).setText(UserSession.getUserName());
        // userLevel shows the user's own level and oppoLevel the opponent's, both run through the
        // number formatter.
        String levelText = isUserFirst ? quizInfo.getUser1_level() : quizInfo.getUser2_level();
        levelText = AppUtils2.getNumberFormatter().formatNumber(levelText);
        ((TextView) findViewById(R.id.userLevel)).setText(levelText);
        levelText = isUserFirst ? quizInfo.getUser2_level() : quizInfo.getUser1_level();
        levelText = AppUtils2.getNumberFormatter().formatNumber(levelText);
        ((TextView) findViewById(R.id.oppoLevel)).setText(levelText);
        ((TextView) findViewById(R.id.oppoName)).setText(isUserFirst ? quizInfo.getUser2_username() : quizInfo.getUser1_username());

        // userScore2 shows the opponent's score and userScore1 the user's own; e.g. isUserFirst
        // with score1 "5" and score2 "3" shows 5 in userScore1 and 3 in userScore2.
        String scoreText = isUserFirst ? quizInfo.getScore2() : quizInfo.getScore1();
        scoreText = AppUtils2.getNumberFormatter().formatNumber(scoreText);

        ((TextView) findViewById(R.id.userScore2)).setText(scoreText);
        scoreText = isUserFirst ? quizInfo.getScore1() : quizInfo.getScore2();
        scoreText = AppUtils2.getNumberFormatter().formatNumber(scoreText);

        ((TextView) findViewById(R.id.userScore1)).setText(scoreText);
        setupStepsList();

    }

    public final void startOrSelectCategory(TextView actionButton, View view) {
        // Disabled so a second tap cannot start another screen; it is re-enabled by the next
        // updateActionButton.
        actionButton.setEnabled(false);
        QuizInfoPack infoPack = new QuizInfoStore(this).getQuizInfo(gameId);
        // Resumes locally stored progress when the pack is at CatSelected, SeenQuestions or
        // AnsweredQuestions; otherwise category selection starts with CatIDs "0" and the current
        // step count.
        if (infoPack != null &&
                (infoPack.getOfflineManagerStatus() == OfflineManagerStatus.CatSelected ||
                        infoPack.getOfflineManagerStatus() == OfflineManagerStatus.SeenQuestions ||
                        infoPack.getOfflineManagerStatus() == OfflineManagerStatus.AnsweredQuestions)) {

            openQuestions(infoPack.getQuizCatRequiredData(), quizInfo.getSteps() != null ? quizInfo.getSteps().size() : 0);
        } else
            startActivity(new Intent(this, SelectQuizCategory.class)
                    .putExtra("GameID", gameId)
                    .putExtra("CatIDs", "0")
                    .putExtra("Step", quizInfo.getSteps() != null ? quizInfo.getSteps().size() : 0)
                    .putExtra("OpponentUserId", (isUserFirst ? quizInfo.getUser2() : quizInfo.getUser1()))
                    .putExtra("S1", (isUserFirst ? quizInfo.getScore1() : quizInfo.getScore2()))
                    .putExtra("S2", (isUserFirst ? quizInfo.getScore2() : quizInfo.getScore1())));

    }

    public final void continueGame(TextView actionButton, View view) {
        actionButton.setEnabled(false);

        // With no steps, the button is re-enabled and nothing opens.
        if (quizInfo.getSteps() == null || quizInfo.getSteps().isEmpty()) {
            actionButton.setEnabled(true);
            return;
        }
        QuizInfoPack infoPack = new QuizInfoStore(this).getQuizInfo(gameId);
        // The branch depends on how many answers the last step's answer2 holds: more than one
        // leads to a new category (or stored progress), otherwise the last step is replayed.
        if (quizInfo.getSteps().get(quizInfo.getSteps().size() - 1).getAnswer2().getAnswers().size() > 1) {

            if (infoPack != null &&
                    (infoPack.getOfflineManagerStatus() == OfflineManagerStatus.CatSelected ||
                            infoPack.getOfflineManagerStatus() == OfflineManagerStatus.SeenQuestions ||
                            infoPack.getOfflineManagerStatus() == OfflineManagerStatus.AnsweredQuestions)) {

                openQuestions(infoPack.getQuizCatRequiredData(), quizInfo.getSteps() != null ? quizInfo.getSteps().size() : 0);
            } else {

                // Builds a comma list of every step's category id; e.g. categories 3 and 7 give
                // ",3,7", and substring(1) sends "3,7".
                String catIds = "";
                for (Steps step : quizInfo.getSteps())
                    catIds = String.format("%s,%s", catIds, String.valueOf(step.getCategory().getCatid()));

                startActivity(new Intent(this, SelectQuizCategory.class)
                        .putExtra("GameID", gameId)
                        .putExtra("CatIDs", catIds.substring(1))
                        .putExtra("Step", quizInfo.getSteps() != null ? quizInfo.getSteps().size() : 0)
                        .putExtra("OpponentUserId", (isUserFirst ? quizInfo.getUser2() : quizInfo.getUser1()))
                        .putExtra("S1", (isUserFirst ? quizInfo.getScore1() : quizInfo.getScore2()))
                        .putExtra("S2", (isUserFirst ? quizInfo.getScore2() : quizInfo.getScore1())));
            }

        } else {
            // use cat from last step
            QuizCatRequiredData catRequiredData = new QuizCatRequiredData();

            // Packs the last step's question, step id, category (as Gson JSON) and the game id so
            // QuestionsActivity can reopen that round.
            Steps steps = quizInfo.getSteps().get(quizInfo.getSteps().size() - 1);
            catRequiredData.setQuizData(steps.getQuestion());
            catRequiredData.setStepID(steps.getStep_id());
            catRequiredData.setCatInfo(new Gson().toJson(steps.getCategory()));
            catRequiredData.setGameID(gameId);
            openQuestions(catRequiredData, quizInfo.getSteps() != null ? quizInfo.getSteps().size() : 0);
        }
    }

    public final void openQuestions(QuizCatRequiredData catRequiredData, int size) {
        // S1 carries the user's own score, S2 the opponent's, and Step the current number of
        // steps.
        startActivity(new Intent(this, QuestionsActivity.class)
                .putExtra("Data", catRequiredData)
                .putExtra("Step", size)
                .putExtra("OpponentUserId", (isUserFirst ? quizInfo.getUser2() : quizInfo.getUser1()))
                .putExtra("S1", (isUserFirst ? quizInfo.getScore1() : quizInfo.getScore2()))
                .putExtra("S2", (isUserFirst ? quizInfo.getScore2() : quizInfo.getScore1())));
    }

    public final void showWaitingToast(View view) {
        // Shown when the label is "wait".
        mToast.ShowQuizToast(this, ToastType.Info, getString(R.string.youRecentQuizAnswer));
    }

    public final void showNotYourTurnToast(View view) {
        // Shown for any label other than "send" or "wait".
        mToast.ShowQuizToast(this, ToastType.Info, getString(R.string.waitingForUserPlay));
    }

    public final void closeActivity(View v) {
        finish();
    }

    public final void onQuizCreated(TextHolder apiResult) {
        try {
            // Shows the server text; its positive action closes this screen. Any exception here is
            // swallowed.
            progressDialog.dismiss();
            AppHelper.showServerMessage(this, apiResult.getText(),
                    this::closeActivity, null);
        } catch (Exception ignored) {
        }
    }


    public final void showQuizHttpError(Throwable throwable) {

        // Like showHttpError, but uses the quiz toast and does nothing once the activity is
        // finishing.
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowQuizHttpError(this);
        }
    }

    public final void confirmStartQuiz(AlertDialogFragment alertDialogFragment, View v) {
        alertDialogFragment.dismiss();
        progressDialog.show();
        // Sends the white flag for this game; the reply goes to onQuizCreated and a failure to
        // showQuizHttpError.
        ApiService.INSTANCE.sendQuizWhiteFlag(gameId)
                .subscribe(this, result -> onQuizCreated((TextHolder) result), this::showQuizHttpError);

    }


    /**
     * Returns Unit because the refresh listener takes a Kotlin function type.
     */
    public final Unit onRefreshQuiz() {
        loadQuizInfo();
        return Unit.INSTANCE;
    }

    public final void scheduleWizardHints(boolean isUserTurn) {
        // The Handler binds to the calling thread's looper; the wizard state is read when the task
        // runs, 280 ms later, not when it is scheduled.
        new Handler().postDelayed(() -> showWizardHints(isUserTurn), 280);
    }

    public final void showWizardHints(boolean isUserTurn) {
        WizardState state = WizardHelper.getState();
        if (isUserTurn) {

            // The s2 and s4 hints on the continue area are shown again after each reload.
            if (state == WizardState.s2_answerQuestions || state == WizardState.s4_useHelp1) {
                WizardHelper.showWizardForActivity(this, findViewById(R.id.continueLayout),
                        false, v -> {}, false);

            } else if (state == WizardState.s3_newGame2) {
                if (!wizardHintShown) {
                    wizardHintShown = true;
                    WizardHelper.showWizardForActivity(this, findViewById(R.id.continueLayout),
                            false, v -> {}, true);
                }
            }
        } else {
            if (state == WizardState.s3_newGame2) {
                if (!wizardHintShown) {
                    wizardHintShown = true;
                    WizardHelper.showWizardForActivity(this, findViewById(R.id.backBtn),
                            false, v -> {}, false);
                }
            }
        }
        // The rules and profile hints are shown whatever the turn.
        if (state == WizardState.s7_rules) {
            WizardHelper.showWizardForActivity(this, findViewById(R.id.helpBtn),
                    true, v -> {}, true);
        } else if (state == WizardState.s8_profile) {
            WizardHelper.showWizardForActivity(this, findViewById(R.id.userImageLayout),
                    true, v -> {}, true);
        }
    }

    /**
     * Loads local drawables through "res" URIs whose path is the resource id, which Fresco
     * resolves.
     */
    public final void setIconImages() {
        ((SimpleDraweeView) findViewById(R.id.closeBtn))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.site_page_close3x)).build());
        ((SimpleDraweeView) findViewById(R.id.imageContinue))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_export_continue)).build());
        ((SimpleDraweeView) findViewById(R.id.imageBack))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_export_back)).build());
        ((SimpleDraweeView) findViewById(R.id.imageBack2))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_export_back)).build());
        ((SimpleDraweeView) findViewById(R.id.helpBtn))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_export_help)).build());
        ((SimpleDraweeView) findViewById(R.id.backBtn))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_export_help1)).build());
        ((SimpleDraweeView) findViewById(R.id.whiteFlag))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizrules)).build());
        ((SimpleDraweeView) findViewById(R.id.quizRankingBtn))
                .setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_ranktabtw)).build());
    }
}
