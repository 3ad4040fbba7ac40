/*
 * Lets the user pick a friend to start a quiz game with, or start one with an empty opponent id
 * from the random-player button, and offers a paid 24-hour unlimited-play unlock. On creation it
 * requests the first page of friends into `players`, which the grid adapter shows. A scroll
 * listener asks for later pages, pacing itself with `pageOffset` and `hasMore`, which both it and
 * the list callback update. Choosing an opponent sends a create-game request whose JSON reply
 * decides whether to open the running game, open the category chooser or show a message. A
 * background thread counts down the unlimited-play lock and re-runs the lock check once it runs
 * out.
 */
package ir.melvono.baham.game;

import ir.melvono.baham.R;

import app.promo.QuizGameIds;

import app.promo.WizardHelper;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.classes.QuizHelpModel;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.QuizRulesType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.ui.game.adapters.UserAdapter;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.ui.game.models.GameStatus;
import ir.melvono.baham.ui.game.models.QuizUser;
import io.AlertDialogFragment;
import ir.melvono.baham.tools.LoadingDialog;
import jalsabex.UnlimitedPlayDialog;
import app.promo.QuizZoneFragment;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import app.helpers.UserSession;
import ir.melvono.baham.tools.RecyclerClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The quiz screens in this package share this trace name, so their timings are grouped under one
 * trace.
 */
@AddTrace(name = "Use_Quiz")
public class SelectPlayerActivity extends BaseActivity {
    RecyclerView playerList;
    /**
     * Backing list shared with the adapter; pages are only appended to it, never replaced.
     */
    ArrayList<QuizUser> players = new ArrayList<>();
    UserAdapter playerAdapter;
    /**
     * Sent as the opponent with the create-game request; the random-player button and the
     * self-selection check both reset it to an empty string.
     */
    String selectedUserId = "";
    /**
     * Set true after each non-empty page and cleared by the scroll listener before it requests the
     * next one, so at most one page request is triggered per page received.
     */
    boolean hasMore = false;
    /**
     * Grows by 25 per non-empty page. Example: a first page of 25 gives offset 25 and size 25, so
     * the next page may load; a page of 10 gives size 10 against offset 25, and paging stops.
     */
    int pageOffset = 0;
    /**
     * Stays null until the help reply parses; `AskNewGame` does nothing while it is null.
     */
    QuizHelpModel quizHelp = null;
    LoadingDialog loadingDialog;
    TextView priceText, hintText;
    /**
     * Tells the start button whether the first friend page has arrived yet.
     */
    boolean playersLoaded = false;

    /**
     * Shows the loader and asks the server to create a game against `selectedUserId`; the reply
     * goes to `GetSearchStatusResult` or `HttpResultError`.
     */
    private void RequestStart(boolean All) {
        loadingDialog.show();
        MainNetwork.Quiz_Create_Game(getBaseContext(), this::GetSearchStatusResult, this::HttpResultError, selectedUserId);
    }

    /**
     * Requests the page of friends starting at `offset` with the session token; replies go to
     * `PlayerResult` and `PlayerResultError`.
     */
    private void LoadQuizLoader(int offset) {
        MainNetwork.Quiz_getmyrealfriends(SelectPlayerActivity.this,
                this::PlayerResult, SelectPlayerActivity.this::PlayerResultError,
                UserSession.getUserToken(), offset);
    }

    public void ClickHandler(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_quiz_with_randomPlayer:
                selectedUserId = "";
                RequestStart(false);
                break;
            case R.id.btn_start:
                // Before the first page arrives, only the loader is shown; `PlayerResult` later
                // dismisses it and reveals the list. Once loaded, an empty list shows the error
                // text instead.
                if (playersLoaded) {
                    if (playerList.getAdapter() == null || playerList.getAdapter().getItemCount() <= 0) {
                        findViewById(R.id.errortxt).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceInUp).duration(1200).repeat(0).playOn(findViewById(R.id.errortxt));
                    } else {
                        playerList.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceInUp).duration(1200).repeat(0).playOn(playerList);
                    }
                } else {
                    loadingDialog.show();
                }
                break;
        }
    }

    private void PlayerResult(String result) {
        // Stops a late reply from touching views of an activity that is closing.
        if (isFinishing())
            return;
        try {
            Gson gson = new GsonBuilder().create();
            // Set before parsing, so a reply that fails to parse still counts as loaded.
            playersLoaded = true;
            ArrayList<QuizUser> list = gson.fromJson(result, new TypeToken<List<QuizUser>>() {
            }.getType());
            // An empty page leaves `hasMore` false and `pageOffset` unchanged, which ends paging.
            if (list.size() > 0) {
                this.pageOffset += 25;
                hasMore = true;
                players.addAll(list);

                // Only the new rows are announced. Example: 25 existing plus 10 new gives an
                // insert at position 25 with count 10.
                playerAdapter.notifyItemRangeInserted(players.size() - list.size(), list.size());
            }
            // The loader is up when the start button was pressed early; the list is revealed then,
            // with the same animation as the button.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                playerList.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInUp).duration(1200).repeat(0).playOn(playerList);
            }
        } catch (Exception ex) {
            try {
                // A reply that is not a player list is shown as a server message dialog.
                AppHelper.showJsonDialog(this, result, null, null);
            } catch (Exception e) {
            }
        }
    }

    private void PlayerResultError(VolleyError volleyError) {
        if (isFinishing())
            return;

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        mToast.ShowQuizToast(this, ToastType.Alert, getString(R.string.ListError));
    }

    @Override
    public void onBackPressed() {
        // During these wizard steps the back button is ignored; the same three states also trigger
        // `ShowWizardError`.
        WizardState state = WizardHelper.getState();
        if (state == WizardState.s2_answerQuestions || state == WizardState.s1_newGame || state == WizardState.s3_newGame2)
            return;
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_quize_player);
        loadingDialog = LoadingDialog.create(this);

        playerList = findViewById(R.id.user);
        priceText = findViewById(R.id.text_minforQuiz);
        hintText = findViewById(R.id.text_hintPrice);

        // The full price is shown with localized digits; `ShowHideHint` may strike it through if a
        // discount exists.
        priceText.setText(AppUtils2.getNumberFormatter().localizeDigits(AppSettings.getQuizUnlimitedPrice(this)));
        ShowHideHint();
        playerList.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid stays invisible until the start button or `PlayerResult` reveals it.
        playerList.setVisibility(View.INVISIBLE);
        LoadQuizLoader(0);

        RecyclerClickSupport.addTo(playerList).setOnItemClickListener((recyclerView1, i, view) -> {
            // The tapped position indexes the same `players` list the adapter displays.
            selectedUserId = String.valueOf(players.get(i).getUser_id());

            //If user selected himself
            if (selectedUserId.equals(UserSession.getUserId())) {
                selectedUserId = "";
                mToast.ShowQuizToast(this, ToastType.Alert, getString(R.string.cannot_select_yourself));
            } else
                RequestStart(false);

        });
        // The adapter wraps `players` itself, so rows added in `PlayerResult` appear after the
        // range notification.
        playerAdapter = new UserAdapter(players);
        playerList.setAdapter(playerAdapter);
        NestedScrollView sc = findViewById(R.id.scrollview);
        sc.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, i, i1, i2, i3) -> {
            // on scroll change we are checking when users scroll as bottom.
            if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                // `i1` is the new scroll Y and `i3` the old one: this fires when scrolling down
                // reaches the bottom. Example: content 2000 px tall in an 800 px view triggers at
                // Y ≥ 1200.
                if (i1 >= nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()
                        && i1 > i3) {
                    // load the next page when more players are available
                    if (hasMore && players.size() >= pageOffset) {
                        // Cleared before the request so further scroll events at the bottom don't
                        // send the same page again.
                        hasMore = false;
                        loadingDialog.dismiss();
                        LoadQuizLoader(pageOffset);
                    }
                }
            }
        });
        findViewById(R.id.btn_help).setOnClickListener(view -> AskHelpShow(view));
        // Sets up the unlimited-play button, either as a countdown or as a purchase offer.
        QuizLockHandler();
        ShowWizardError();
    }

    private void AskHelpShow(View view) {
        QuizGameIds.showHelpDialog(getSupportFragmentManager(), getString(R.string.quizrules));
    }

    /**
     * Buys unlimited play. On a non-error reply it stores now plus 86,400,000 ms (24 hours) as the
     * lock end and re-runs `QuizLockHandler` to switch to the countdown. The server message is
     * shown either way.
     */
    private void StartNewGame(AlertDialogFragment dialog, View view) {
        loadingDialog.show();
        MainNetwork.Quiz_Unlimited_Games(this, (s) -> {
                    if (isFinishing())
                        return;
                    try {
                        loadingDialog.dismiss();
                        if (!Public_Function.ShowJsonDialogISError(s)) {
                            AppSettings.setQuizUnlimitedPlayTime(getBaseContext(), String.valueOf(System.currentTimeMillis() + 1000 * 60 * 60 * 24));
                            QuizLockHandler();
                        }
                        AppHelper.showJsonDialog(this, s, null, null);
                    } catch (Exception e) {
                    }
                }
                , e -> {
                    if (isFinishing())
                        return;
                    loadingDialog.dismiss();
                    mToast.ShowHttpError(this);
                }
        );
        // The confirm dialog closes at once, before the purchase reply arrives.
        dialog.dismiss();
    }

    private void ShowHideHint() {
        String price = AppSettings.getQuizOffPrice(this);
        // A discount price longer than one character turns the full price red and struck through,
        // and flashes the discount below it.
        if (price.length() > 1) {
            priceText.setTextColor(getResources().getColor(R.color.red));
            priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceText.setTypeface(priceText.getTypeface(), Typeface.NORMAL);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(AppUtils2.getNumberFormatter().localizeDigits(price));
            YoYo.with(Techniques.Flash).duration(5000).repeat(999).playOn(hintText);
        }
    }

    /**
     * Asks for confirmation using the server-supplied help text; "yes" starts the purchase.
     */
    private void AskNewGame() {

        if (quizHelp != null) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();

            dialog.setTitle(getString(R.string.help_title));

            dialog.setMessage(quizHelp.getDescription());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), view -> StartNewGame(dialog, view));

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), view -> {
                dialog.dismiss();
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Countdown thread. It is non-null only while a lock is being counted, and `QuizLockHandler`
     * interrupts and clears it when the lock ends.
     */
    Thread t;

    /**
     * Switches the unlimited-play area between two states. While the stored lock time is in the
     * future, it hides the offer and runs a one-second countdown. Otherwise it restores the offer
     * and wires the purchase once help text is loaded.
     */
    private void QuizLockHandler() {
        View m = findViewById(R.id.btn_unlimited_quiz);
        long lockDate = AppSettings.getQuizUnlimitedPlayTime(this);
        if (lockDate > System.currentTimeMillis()) {
            m.setOnClickListener(null);
            findViewById(R.id.txt_unlimited_quiz).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_info).setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            TextView timeView = findViewById(R.id.text_timer);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(R.string.CounterStartT);
            t = new Thread() {
                // Runs on the UI thread. Once the time left goes negative, re-running
                // `QuizLockHandler` takes the else branch, which interrupts this thread and
                // restores the offer views.
                void UpdateUI(long lockDate, TextView tx) {
                    long times = lockDate - System.currentTimeMillis();
                    if (times < 0) {
                        QuizLockHandler();
                        tx.setVisibility(View.GONE);
                    }
                    tx.setText(AppUtils2.getInstance().formatDuration(times, true));
                }

                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            // The sleeping happens off the main thread, but views may only be
                            // changed on it, so each tick is posted back.
                            runOnUiThread(() -> {
                                UpdateUI(lockDate, timeView);
                            });
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };
            t.start();
        } else {
            // The offer views are restored only when a countdown had been running.
            if (t != null) {
                t.interrupt();
                t = null;
                findViewById(R.id.txt_unlimited_quiz).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_info).setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }
            // Until the help reply arrives, tapping the button only shows a toast. A failed help
            // request leaves it that way.
            m.setOnClickListener(view -> {
                mToast.ShowToast(SelectPlayerActivity.this, ToastType.Info, R.string.UserProfile_ManyRequest);
            });

            MainNetwork.Quiz_Get_QuizZoneHelp(this, (s) -> {
                        if (isFinishing())
                            return;
                        try {
                            Gson gson = new GsonBuilder().create();
                            quizHelp = gson.fromJson(s, new TypeToken<QuizHelpModel>() {
                            }.getType());
                            // Purchase is wired only once help text exists, because `AskNewGame`
                            // needs it.
                            if (quizHelp != null)
                                m.setOnClickListener(view -> AskNewGame());
                        } catch (Exception e) {

                        }
                    }
                    , e -> {
                    });
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // Any exception while clearing the grid's views is swallowed so `super.onDestroy()`
            // still runs.
            playerList.removeAllViews();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * In the same wizard states that block the back button, points the wizard at the random-player
     * button.
     */
    private void ShowWizardError() {
        WizardState state = WizardHelper.getState();
        if (state == WizardState.s2_answerQuestions || state == WizardState.s1_newGame || state == WizardState.s3_newGame2)
            WizardHelper.showWizardForActivity(this, findViewById(R.id.btn_quiz_with_randomPlayer), false, view -> {
            }, false);
    }

    /**
     * Routes the create-game reply. Joined opens the game screen with its id. Error and Waiting
     * show the server message, and dismissing it broadcasts a quiz-zone refresh and closes this
     * screen. Created opens category selection with both scores at "0".
     */
    private void GetSearchStatusResult(String s) {
        try {
            loadingDialog.dismiss();
            Gson gson = new GsonBuilder().create();
            GameStatus gameStatus = gson.fromJson(s, new TypeToken<GameStatus>() {
            }.getType());
            switch (gameStatus.getStatus()) {
                case Joined:
                    Intent intent = new Intent(this, QuizZoneActivity.class);
                    intent.putExtra("GameID", gameStatus.getGameid());
                    startActivity(intent);
                    finish();
                    break;
                case Error:
                case Waiting:
                    MessageDialog messageDialog = MessageDialog.newInstance();
                    messageDialog.setMessage(gameStatus.getMessage());
                    messageDialog.setButton(-1, getResources().getString(R.string.Dismiss), m -> {
                        LocalBroadcastManager.getInstance(SelectPlayerActivity.this).sendBroadcast(new Intent(QuizZoneFragment.refreshAction));
                        SelectPlayerActivity.this.finish();
                    });
                    messageDialog.showDialog(getSupportFragmentManager());

                    break;

                case Created: {
                    Intent intent1 = new Intent(this, SelectQuizCategory.class);
                    intent1.putExtra("GameID", gameStatus.getGameid());
                    intent1.putExtra("S1", "0");
                    intent1.putExtra("S2", "0");
                    startActivity(intent1);
                    this.finish();
                }
                break;
                default:
                    break;

            }
        } catch (Exception es) {
            // A reply that does not parse as a game status is tried as a generic server message.
            // Message id 4 offers unlimited play, whose confirmation goes through `AskNewGame`;
            // any other id is shown as-is.
            loadingDialog.dismiss();
            try {
                ServerJson serverJson = (ServerJson) Public_Function.CreateObjectFromJson(ServerJson.class, s);
                if (serverJson != null) {
                    if (serverJson.getMID() == 4) {
                        UnlimitedPlayDialog.DialogFactory.create(new UnlimitedPlayDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AskNewGame();
                            }
                        }, serverJson.getStr()).showDialog(getSupportFragmentManager());
                    } else {
                        AppHelper.showJsonDialog(this, s, null, null);
                    }
                }
            } catch (Exception es2) {
            }
        }
    }

    /**
     * A failed create-game request only closes the loader and toasts; the screen stays open for
     * another try.
     */
    private void HttpResultError(VolleyError volleyError) {
        loadingDialog.dismiss();
        mToast.ShowQuizToast(this, ToastType.Alert, getString(R.string.ListError));
    }
}
