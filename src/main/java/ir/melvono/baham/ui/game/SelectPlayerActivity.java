/*
 * Lets the user pick a friend, or no one, to start a quiz game with, and shows whether a free
 * unlimited game is available. Friends arrive in pages of the user's friend list. Scrolling to the
 * bottom requests the next page, with pageOffset as the offset and canLoadMore as a guard. Tapping
 * a card or the who-plays button asks the server to create a game, and the returned status decides
 * whether to open the game, open category selection and invite the opponent, or show a message. A
 * cached timestamp decides whether the free game is on cooldown; while it is, a background thread
 * updates a countdown on the UI thread until the cooldown ends and refreshQuizState runs again.
 * Confirming the activation help dialog sends an activation request; when the reply is not
 * checked, a local 24-hour cooldown is cached.
 */
package ir.melvono.baham.ui.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.NetworkStatus;
import app.api.TextHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.chat.ApiServices;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.preferences.AppPreferences;
import app.preferences.BadgeUtils;
import app.promo.QuizGameIds;
import app.promo.QuizZoneFragment;
import app.promo.WizardHelper;
import app.ui.viewext.MapperExtensionsKt;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.perf.metrics.AddTrace;

import jalsabex.UnlimitedPlayDialog;

import io.AlertDialogFragment;
import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.enums.QuizRulesType;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.QuizHelpModel;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.game.adapters.UserAdapter;
import ir.melvono.baham.ui.game.enums.WizardState;
import ir.melvono.baham.ui.game.models.GameStatus;
import ir.melvono.baham.ui.game.models.QuizUser;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

@AddTrace(name = "Use_Quiz")
public class SelectPlayerActivity extends BaseActivity {

    //region Fields
    public LoadingDialog loadingDialog;
    public RecyclerView playerList;
    public TextView crossedOutLabel;
    public TextView flashingLabel;
    /**
     * Set only while the free game is on cooldown; interrupted and cleared in onDestroy and when
     * refreshQuizState finds the cooldown over.
     */
    public Thread countdownThread;
    public UserAdapter adapter;
    /**
     * The same list object is handed to the adapter and appended to in place, so the ranges passed
     * to notifyItemRangeInserted match the adapter's positions.
     */
    public ArrayList players = new ArrayList();
    /**
     * Empty means no opponent is chosen; the who-plays button clears it before creating a game,
     * and the Created branch sends an invite only when it is non-empty.
     */
    public String selectedUserId = "";
    /**
     * Set after each non-empty page and cleared when the next page is requested, so a burst of
     * scroll events sends at most one request.
     */
    public boolean canLoadMore = false;
    /**
     * Grows by 25 for each non-empty page; after two pages it is 50, which becomes the next
     * request's offset.
     */
    public int pageOffset = 0;
    /**
     * Stays null until the rules request returns a model, so showHelpDialog does nothing before
     * then.
     */
    public QuizHelpModel helpModel = null;
    /**
     * Becomes true once the first page response arrives, even an empty one; the btnBack2 click
     * uses it to choose between revealing the list and showing the loading dialog.
     */
    public boolean loaded = false;
    //endregion

    //region Informer Dialog
    private void showInfoDialog(View v) {
        // The clicked view is not used; the dialog is titled with the who-plays string.
        QuizGameIds.showHelpDialog(getSupportFragmentManager(), getString(R.string.who_plays));
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_profile);

        loadingDialog = LoadingDialog.create(this);
        playerList = findViewById(R.id.playerList);
        crossedOutLabel = findViewById(R.id.crossedout);
        flashingLabel = findViewById(R.id.flashinglabel);

        // Shows the cached value through the number formatter; highlightLabel may then strike this
        // label through and show a second value next to it.
        crossedOutLabel.setText(AppUtils2.getNumberFormatter().formatNumber(BadgeUtils.getCachedName(this)));
        highlightLabel();

        // Cards are laid out three per row.
        playerList.setLayoutManager(new GridLayoutManager(this, 3));
        // Kept hidden until onPlayersLoaded dismisses the loading dialog and animates the list in.
        playerList.setVisibility(View.INVISIBLE);
        // Requests the first page at offset 0.
        loadMorePlayers(0);

        // The position passed to onPlayerClicked indexes players directly.
        RecyclerClickSupport.addTo(playerList)
                .setOnItemClickListener((recyclerView, position, v) ->
                        onPlayerClicked(recyclerView, position, v));

        adapter = new UserAdapter(players);
        playerList.setAdapter(adapter);

        NestedScrollView nestedScrollView = findViewById(R.id.mySV);
        // The list sits inside this scroll view, so paging is driven by the scroll view reaching
        // its bottom.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (sv, x, y, oldX, oldY) ->
                onScrollChanged(sv, x, y, oldX, oldY));

        findViewById(R.id.users_quiz_icon).setOnClickListener(this::showInfoDialog);

        // Sets up the free-game area and starts the countdown thread if the free game is on
        // cooldown.
        refreshQuizState();
        showWizardGuide();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer posts updates to a destroyed activity.
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        try {
            // Failures while clearing the list's views are ignored so that super.onDestroy still
            // runs.
            playerList.removeAllViews();
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    //region Data Loading
    public final void loadMorePlayers(int offset) {
        // Only the offset changes between pages; failures go to showRequestErrorToast, which also
        // dismisses the loading dialog.
        ApiService.INSTANCE.getMyRealFriends(UserSession.getUserId(), "", String.valueOf(offset), "")
                .enqueue(this, (holder) -> { onPlayersLoaded((TextHolder) holder); }, e -> { showRequestErrorToast(e); });
    }

    public final void onPlayersLoaded(TextHolder holder) {
        // Skipped while the activity is finishing, because the handler touches views and dialogs.
        if (!isFinishing()) {
            try {
                // Set before parsing, so an empty or unparsable response still counts as loaded.
                loaded = true;
                ArrayList items = (ArrayList) holder.getValue();
                // An empty page leaves canLoadMore false, which ends paging.
                if (items.size() > 0) {
                    pageOffset += 25;
                    canLoadMore = true;
                    players.addAll(items);
                    // With 25 players already shown and a new page of 25, players grows to 50 and
                    // the inserted range starts at 25 with a count of 25.
                    adapter.notifyItemRangeInserted(players.size() - items.size(), items.size());
                }
                // The list is revealed and animated only while the loading dialog is showing;
                // onScrollChanged dismisses the dialog before requesting later pages, so they skip
                // this step.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    playerList.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.BounceInUp).duration(1200).repeat(0).playOn(playerList);
                }
            } catch (Exception e) {
                // Any failure while handling the page, such as a value that is not a list, falls
                // back to showing the server's raw text.
                try {
                    AppHelper.showServerMessage(this, holder.getText(), null, null);
                } catch (Exception ignored) {
                }
            }
        }
    }
    //endregion

    //region Player Card Interaction
    public final void onPlayerClicked(RecyclerView parent, int position, View v) {
        selectedUserId = String.valueOf(((QuizUser) players.get(position)).getUser_id());
        // Picking yourself is rejected: the selection is cleared and a toast asks for a friend
        // instead.
        if (!selectedUserId.equals(UserSession.getUserId())) {
            loadPlayers(false);
            return;
        }
        selectedUserId = "";
        mToast.ShowQuizToast(SelectPlayerActivity.this, ToastType.Alert, getString(R.string.messageSelectFriend));
    }

    private void loadPlayers(boolean isFollowing) {
        // The loading dialog stays up until handleGameResponse or showHttpError dismisses it.
        loadingDialog.show();
        ApiService.INSTANCE.createQuizGame(selectedUserId, isFollowing)
                .enqueue(this, (holder) -> { handleGameResponse((TextHolder) holder); },
                        e -> { showHttpError(e); });
    }

    public final void handleGameResponse(TextHolder holder) {
        try {
            if (!this.isFinishing()) {
                loadingDialog.dismiss();
            }
            // A failed cast or a null status here drops into the catch, which reads the raw text
            // as a server message instead.
            GameStatus status = (GameStatus) holder.getValue();
            switch (status.getStatus()) {
                // Joined opens the game screen with the returned game id and closes this one.
                case Joined:
                    startActivity(new Intent(SelectPlayerActivity.this, QuizZoneActivity.class)
                            .putExtra("GameID", status.getGameid()));
                    finish();
                    break;
                // Created opens category selection with both scores as "0" and, when an opponent
                // was chosen and the network status is 1, pushes an invite to that opponent.
                case Created:
                    startActivity(new Intent(SelectPlayerActivity.this, SelectQuizCategory.class)
                            .putExtra("GameID", status.getGameid())
                            .putExtra("S1", "0")
                            .putExtra("S2", "0"));
                    try {
                        if (!this.isFinishing() && !TextUtils.isEmpty(selectedUserId)
                                && NetworkStatus.getStatus(SelectPlayerActivity.this) == 1) {
                            Cloud cloud = new Cloud();
                            cloud.FN = CloudFn.Quiz.toString();
                            // parseLong throws if selectedUserId is not numeric; the surrounding
                            // catch keeps the finish() below reachable.
                            cloud.myid = Long.parseLong(selectedUserId);
                            cloud.GID = status.getGameid();
                            cloud.UPic = AppUtils2.getPartition().stripThumbPrefix(
                                    AppPreferences.getInstance().getDisplayName());
                            cloud.Message = this.getString(R.string.join_quiz_request, UserSession.getUserName());
                            // Success results are ignored and errors are only printed.
                            ApiServices.Companion.getInstance().sendQuiz(selectedUserId, cloud)
                                    .subscribe(null, (ignored) -> {
                                    }, e -> {
                                        e.printStackTrace();
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                // Error and Waiting both show the server's message; pressing OK triggers the
                // quiz-zone refresh and closes this screen.
                case Error:
                case Waiting:
                    MessageDialog dialog = MessageDialog.newInstance();
                    dialog.setMessage(status.getMessage());
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.ok),
                            d -> finishWithBroadcast(d));
                    dialog.showDialog(getSupportFragmentManager());
                    break;
            }
        } catch (Exception e) {
            if (!this.isFinishing()) {
                loadingDialog.dismiss();
            }
            try {
                // fromJsonSafe may return null, in which case nothing is shown.
                ServerJson sj = (ServerJson) MapperExtensionsKt.fromJsonSafe(holder.getText(), ServerJson.class);
                if (sj != null) {
                    // Message id 4 opens the unlimited-play dialog, whose confirm goes through
                    // HelpCallback to showHelpDialog.
                    if (sj.getMID() == 4) {
                        UnlimitedPlayDialog.DialogFactory.create(new HelpCallback(SelectPlayerActivity.this), sj.getStr())
                                .showDialog(getSupportFragmentManager());
                    } else {
                        AppHelper.showServerMessage(SelectPlayerActivity.this, holder.getText(), null, null);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    public final void finishWithBroadcast(MessageDialog d) {
        // Sends the quiz zone's refresh action locally so its receivers can reload before this
        // screen closes.
        LocalBroadcastManager.getInstance(SelectPlayerActivity.this).sendBroadcast(new Intent(QuizZoneFragment.refreshAction));
        finish();
    }

    public void ClickHandler(View view) {
        // Handles three view ids; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btnbackQ:
                finish();
                return;
            case R.id.btnBack2:
                // Before the first page response only the loading dialog is shown; after it,
                // either the list or the empty-list text is revealed with the bounce animation.
                if (loaded) {
                    if (playerList.getAdapter() != null && playerList.getAdapter().getItemCount() > 0) {
                        playerList.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceInUp).duration(1200).repeat(0).playOn(playerList);
                    } else {
                        findViewById(R.id.txtEmptyList).setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceInUp).duration(1200)
                                .repeat(0).playOn(findViewById(R.id.txtEmptyList));
                    }
                } else {
                    loadingDialog.show();
                }
                return;
            case R.id.whoPlaysBtn:
                // With an empty selection the server is asked for a game with no chosen opponent.
                selectedUserId = "";
                loadPlayers(false);
                return;
            default:
        }
    }

    public final void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        // Fires when scrolling down reaches the bottom of the last child: with a child 3000 high
        // in a view 1000 high, any scrollY of 2000 or more qualifies. players.size() >= pageOffset
        // holds only after full pages, so 35 players against a pageOffset of 50 stops further
        // requests.
        if (v.getChildAt(v.getChildCount() - 1) != null
                && scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight()
                - v.getMeasuredHeight()
                && scrollY > oldY && canLoadMore && players.size() >= pageOffset) {
            // Cleared before the request so repeated scroll events do not queue duplicates; the
            // next non-empty page sets it again.
            canLoadMore = false;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadMorePlayers(pageOffset);
        }
    }
    //endregion

    //region Quiz State Management
    public final void refreshQuizState() {
        long lng;
        final View freeGameIcon = findViewById(R.id.free_game_icon_container);
        // The cached long is a time in milliseconds until which the free game stays on cooldown.
        lng = BadgeUtils.getCachedLong(this);
        // Cooldown still running: hide the free-game card and labels, show the wait text, and
        // start the countdown.
        if (lng > System.currentTimeMillis()) {
            freeGameIcon.setOnClickListener(null);
            findViewById(R.id.card_back_2).setVisibility(View.INVISIBLE);
            findViewById(R.id.free_game_image).setVisibility(View.INVISIBLE);
            crossedOutLabel.setVisibility(View.INVISIBLE);
            flashingLabel.setVisibility(View.INVISIBLE);
            final TextView timerText = findViewById(R.id.free_game_wait);
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(R.string.you_have_used_your_free_quiz);

            // Each loop sleeps one second, then updates the text on the UI thread; an interrupt
            // ends the loop or breaks out of the sleep.
            countdownThread = new Thread() {
                public final void updateCountdown(long finishTime, TextView timerText) {
                    long remaining = finishTime - System.currentTimeMillis();
                    // Once the time has passed, refreshQuizState takes the non-cooldown branch,
                    // which interrupts and clears this thread and restores the card.
                    if (remaining < 0) {
                        refreshQuizState();
                        timerText.setVisibility(View.GONE);
                    }
                    timerText.setText(AppUtils2.getInstance().formatDuration(remaining, true));
                }

                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            SelectPlayerActivity.this.runOnUiThread(() ->
                                    updateCountdown(lng, timerText));
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            };
            countdownThread.start();
            return;
        }

        // Views are restored only when leaving a cooldown; otherwise they keep their layout
        // visibility.
        if (countdownThread != null) {
            // stop the finished countdown so it does not refresh again every second
            countdownThread.interrupt();
            countdownThread = null;
            findViewById(R.id.card_back_2).setVisibility(View.VISIBLE);
            findViewById(R.id.free_game_image).setVisibility(View.VISIBLE);
            crossedOutLabel.setVisibility(View.VISIBLE);
        }

        // Until the rules arrive, tapping the icon shows a rule toast; onHelpLoaded then replaces
        // this listener with one that opens the help dialog.
        freeGameIcon.setOnClickListener(v -> showInfoToast(v));
        // Errors from the rules request are ignored, so the toast listener stays in place.
        ApiService.INSTANCE.quizGetRules(QuizRulesType.quiz_unlimited)
                .enqueue(this, (holder) -> onHelpLoaded(freeGameIcon, (TextHolder) holder),
                        e -> {
                        });
    }
    //endregion

    //region Help Dialogs
    public final void showInfoToast(View v) {
        mToast.ShowToast(SelectPlayerActivity.this, ToastType.Info, R.string.rule_game_unlimited);
    }

    public final void onHelpLoaded(View v, TextHolder holder) {
        if (!isFinishing()) {
            try {
                // helpModel is assigned even when the value is null; the listener is swapped only
                // when a model arrived.
                helpModel = (QuizHelpModel) holder.getValue();
                if (helpModel != null) {
                    v.setOnClickListener(view -> onHelpClicked(view));
                }
            } catch (Exception ignore) {
            }
        }
    }

    public final void onHelpClicked(View view) {
        showHelpDialog();
    }

    /**
     * Reached from the free-game icon and from HelpCallback; does nothing until the rules have
     * loaded.
     */
    public final void showHelpDialog() {
        if (helpModel != null) {
            final AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setTitle(getString(R.string.how_to_activate_game_unlimited));
            dialog.setMessage(helpModel.getDescription());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.confirm),
                    v -> onHelpConfirmed(dialog, v));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel),
                    v -> dialog.dismiss());
            dialog.show(getSupportFragmentManager());
        }
    }

    public final void onHelpConfirmed(AlertDialogFragment dialog, View iview) {
        // The help dialog is dismissed right after the request is sent; the loading dialog stays
        // until handleCooldownResponse or showLoadErrorToast dismisses it.
        loadingDialog.show();
        ApiService.INSTANCE.activateUnlimitedQuiz()
                .enqueue(this, (holder) -> { handleCooldownResponse((TextHolder) holder); },
                        e -> { showLoadErrorToast(e); });
        dialog.dismiss();
    }

    public final void handleCooldownResponse(TextHolder holder) {
        if (!isFinishing()) {
            try {
                loadingDialog.dismiss();
                // When the reply is not checked, a cooldown ending 86,400,000 ms (24 hours) from
                // now is cached, and refreshQuizState switches to the countdown view.
                if (!holder.isChecked()) {
                    final long free_week_cooldown = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                    BadgeUtils.setCachedValue(getBaseContext(), String.valueOf(free_week_cooldown));
                    refreshQuizState();
                }
                // The server's text is shown in both cases.
                AppHelper.showServerMessage(SelectPlayerActivity.this, holder.getText(), null, null);
            } catch (Exception ignore) {
                // Failures are only logged, not shown to the user.
                AnalyticsLogger.logRequest(holder.getSubtitle(), false, holder.getText());
            }
        }
    }

    public final void showRequestErrorToast(Throwable e) {
        if (!isFinishing()) {
            // Unlike showLoadErrorToast, this dismisses without first checking whether the dialog
            // is showing.
            loadingDialog.dismiss();
            mToast.ShowQuizToast(SelectPlayerActivity.this, ToastType.Alert, getString(R.string.in_processing));
        }
    }

    public final void showLoadErrorToast(Throwable e) {
        if (!isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mToast.ShowQuizToast(SelectPlayerActivity.this, ToastType.Alert, getString(R.string.in_processing));
        }
    }

    public final void showHttpError(Throwable e) {
        if (!isFinishing()) {
            loadingDialog.dismiss();
            mToast.ShowHttpError(SelectPlayerActivity.this);
        }
    }
    //endregion

    //region Label Highlighting
    public final void highlightLabel() {
        final String cachedValue = BadgeUtils.getCachedKey(this);
        // A cached value longer than one character turns the main label into struck-through
        // accent-coloured text and flashes this value beside it.
        if (cachedValue.length() > 1) {
            crossedOutLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            crossedOutLabel.setPaintFlags(crossedOutLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            crossedOutLabel.setTypeface(crossedOutLabel.getTypeface(), Typeface.NORMAL);
            flashingLabel.setVisibility(View.VISIBLE);
            flashingLabel.setText(AppUtils2.getNumberFormatter().formatNumber(cachedValue));
            // 999 repeats of 5 seconds each, about 83 minutes of flashing.
            YoYo.with(Techniques.Flash).duration(5000).repeat(999).playOn(flashingLabel);
        }
    }
    //endregion

    //region Wizard
    public final void showWizardGuide() {
        final WizardState wizardState = WizardHelper.getState();
        // During these three wizard steps the guide points at the who-plays button.
        if (wizardState == WizardState.s2_answerQuestions
                || wizardState == WizardState.s1_newGame
                || wizardState == WizardState.s3_newGame2) {
            WizardHelper.showWizardForActivity(SelectPlayerActivity.this,
                    findViewById(R.id.whoPlaysBtn), false, iview -> {
                    }, false);
        }
    }

    @Override
    public void onBackPressed() {
        final WizardState wizardState = WizardHelper.getState();
        // Back is blocked during the same wizard steps, so the user cannot leave the guided flow
        // from here.
        if (wizardState == WizardState.s2_answerQuestions
                || wizardState == WizardState.s1_newGame
                || wizardState == WizardState.s3_newGame2) {
            return;
        }
        super.onBackPressed();
    }
    //endregion
}
