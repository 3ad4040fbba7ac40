/*
 * Activity where a player picks one of three quiz categories for a game, fetches that category's
 * questions and hands them to QuestionsActivity. Categories come from the server through
 * loadCategories, onCategoriesLoaded and showCategories. When the cache already marks this game's
 * categories as shown, the first cached category is fetched at once instead. A click runs the
 * animations, then loadCategoryInfo and onCategorySelected, which caches the chosen data and
 * starts the question screen. The launched flag and the categories field are shared with onPause,
 * which prefetches the first category into the cache when the player leaves without choosing. The
 * static forward methods pass an error to the given instance's handler, which offers a retry.
 */
package ir.melvono.baham.ui.game;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;

import app.promo.SelectQuizCategoryActivityErrorHandler;
import app.promo.SelectQuizCategoryErrorHandler;
import app.promo.SelectQuizCategoryErrorHandler2;
import app.promo.QuizInfoStore;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.enums.OfflineManagerStatus;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.ui.game.models.QuizCatModel;
import ir.melvono.baham.ui.game.models.QuizCatRequiredData;
import ir.melvono.baham.ui.game.models.QuizInfoPack;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callbacks.ConfirmListener;
import app.dialog.MessageDialog;

import app.helpers.AppHelper;

import app.api.ApiService;
import app.api.TextHolder;

import ir.melvono.baham.tools.LoadingDialog;

@AddTrace(name = "Use_Quiz")
public class SelectQuizCategory extends AppCompatActivity {


    /**
     * gameId names the game in every request and cache key. catIds is a comma-separated list of
     * category ids that grows with each batch shown and is sent with the next category request.
     */
    public String gameId, catIds;
    public LoadingDialog progressDialog;
    public TextView priceView;
    public View payButton;
    public QuizInfoStore quizCache;
    /**
     * Raw list of QuizCat from the last batch shown. It stays null until showCategories accepts a
     * list of three or more entries, and onPause only prefetches when it is set.
     */
    public List categories;
    /**
     * Counts paid rerolls. onRetryClicked raises it, each category request sends it, and it is
     * lowered again when a reroll's response cannot be read.
     */
    public int retryCount = 0;
    public String opponentUserId = null;

    /**
     * Once true, onPause no longer writes a prefetched category into the cache.
     */
    public boolean launched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_quiz_category);

        // The intent must carry extras, because they are read here without a null check.
        gameId = getIntent().getExtras().getString("GameID");
        opponentUserId = getIntent().getExtras().getString("OpponentUserId");

        this.progressDialog = LoadingDialog.create(this);
        this.priceView = findViewById(R.id.priceView);
        this.payButton = findViewById(R.id.payButton);

        // Starts as an empty id list. The CatIDs extra replaces it, and a missing extra gives
        // null, which showCategories treats as the start of a fresh list.
        this.catIds = "";
        if (getIntent().getExtras() != null)
            this.catIds = getIntent().getExtras().getString("CatIDs");

        quizCache = new QuizInfoStore(SelectQuizCategory.this);
        QuizInfoPack quizInfo = quizCache.getQuizInfo(gameId);
        // A cached pack marked CategoryIsShown means categories were already shown for this game.
        // The first seen category is then fetched straight away instead of drawing a new batch,
        // which requires the seen list to be non-empty.
        if (quizInfo != null && quizInfo.getOfflineManagerStatus() == OfflineManagerStatus.CategoryIsShown) {
            ArrayList<QuizCat> quizCats = quizCache.getQuizInfo(gameId).getSeenCats();
            loadCategoryInfo(quizCats, 0, String.valueOf(quizCats.get(0).getCatid()));
        } else loadCategories();

        loadImages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving before a choice prefetches the first category's questions so the game can
        // continue from the cache. Any failure is only logged.
        try {
            if (!launched)
                if (categories != null && categories.size() > 2) {
                    saveQuizData(gameId, categories, quizCache, getIntent().getExtras().getString("S1"), getIntent().getExtras().getString("S2"));
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOnline() {
        return AppUtils2.getInstance().isOnline(SelectQuizCategory.this);
    }

    /**
     * Loads bundled drawables into the Fresco views through res: URIs.
     */
    private void loadImages() {
        ((SimpleDraweeView) findViewById(R.id.quizIcon)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_icon)).build());
        ((SimpleDraweeView) findViewById(R.id.catSport)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.icon_sport)).build());
        ((SimpleDraweeView) findViewById(R.id.quizSevenButton)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_coin)).build());
        ((SimpleDraweeView) findViewById(R.id.quizHelpButton)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_help_1)).build());
        ((SimpleDraweeView) findViewById(R.id.quizLifePlusButton)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.icon_plus_life)).build());
        ((SimpleDraweeView) findViewById(R.id.quizTimePlusButton)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quiz_popup_clock_plus)).build());
        ((SimpleDraweeView) findViewById(R.id.quizDiamondButton)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_diamond)).build());
    }

    /**
     * Needs at least three entries, one per answer view; a shorter or null list only closes the
     * loading dialog.
     */
    public final void showCategories(List categories) {
        if (categories == null || categories.size() <= 2) {
            if (!isFinishing())
                progressDialog.dismiss();
            return;
        }
        this.categories = categories;
        // The three answer views are matched to the first three categories by index; entries past
        // the third are ignored.
        TextView[] textViews = new TextView[]{findViewById(R.id.ans1), findViewById(R.id.ans2), findViewById(R.id.ans3)};
        for (int i = 0; i < textViews.length; i++) {
            final TextView tv = textViews[i];
            // Each id is appended to catIds. Starting from "3,4" with ids 7, 8 and 9 gives
            // "3,4,7,8,9"; starting from null gives "7", then "7,8", then "7,8,9".
            if (catIds == null)
                catIds = String.valueOf(((QuizCat) categories.get(i)).getCatid());
            else
                catIds = String.format(Locale.US, "%s,%d", catIds, ((QuizCat) categories.get(i)).getCatid());
            // The tag holds the category id. onCategoryClicked compares tags to find the chosen
            // view, and onCategoryAnimationEnd sends the tag as the category id.
            tv.setTag(((QuizCat) categories.get(i)).getCatid());
            tv.setText(((QuizCat) categories.get(i)).getTitle());


            // Copy of the loop index, because the lambda needs an effectively final value.
            final int finalI = i;
            tv.setOnClickListener(v -> {
                onCategoryClicked(textViews, categories, finalI, v);
            });
        }

        if (!isFinishing())
            progressDialog.dismiss();
    }

    /**
     * Used when the server price is "0". The price and button text turn grey, and a tap on the pay
     * button only shows an alert toast instead of rerolling.
     */
    public final void showFreeMode() {
        priceView.setText("۰");
        priceView.setTextColor(Color.LTGRAY);
        ((TextView) findViewById(R.id.bt_text)).setTextColor(Color.LTGRAY);
        payButton.setBackgroundResource(R.drawable.quiz_shop_bt);
        payButton.setOnClickListener(v -> {
            showPaymentAlert(v);
        });
    }

    public final void showPaymentAlert(View v) {
        mToast.ShowQuizToast(SelectQuizCategory.this, ToastType.Alert, getString(R.string.quiz_money_running_out));
    }

    /**
     * The back press is swallowed, so the screen closes only through the finish calls in the
     * message, selection and error paths.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows the loading dialog, then asks the server for a random batch of categories, passing the
     * ids already shown and the reroll count.
     */
    public final void loadCategories() {
        progressDialog.show();
        ApiService.INSTANCE.getQuizRandomCategory(gameId, catIds, retryCount).subscribe(this, textHolder -> {
            onCategoriesLoaded((TextHolder) textHolder);
        }, new SelectQuizCategoryActivityErrorHandler(this));
    }

    public final void loadCategoryInfo(final List quizCats, final int pos, String catId) {
        // Fetches question data for one category. Success goes to onCategorySelected with the same
        // list and position, and the error handler is built with the same arguments so the request
        // can be repeated.
        ApiService.INSTANCE.getQuizQuestions(gameId, catId).subscribe(this, textHolder -> {
            onCategorySelected(quizCats, pos, (TextHolder) textHolder);
        }, new SelectQuizCategoryErrorHandler(this, quizCats, pos, catId));
    }

    public final void onCategoriesLoaded(TextHolder textHolder) {
        // A response that arrives after the activity started finishing is dropped.
        if (isFinishing()) return;
        try {
            // The cast, the cache write and the price check all sit inside the try. A response
            // that is not a readable QuizCatModel, or has no price, therefore falls to the catch
            // and shows the server text.
            QuizCatModel model = ((QuizCatModel) textHolder.getValue());
            // Caching as CategoryIsShown before showing makes a reopened screen skip straight to
            // the first of these categories.
            quizCache.saveQuizInfo(gameId, new QuizInfoPack(OfflineManagerStatus.CategoryIsShown, model.getCategories()));
            showCategories(model.getCategories());
            // Any price other than "0" turns the pay button into a reroll: onRetryClicked raises
            // retryCount and draws a new batch.
            if (model.getPrice().equals("0")) showFreeMode();
            else {
                payButton.setOnClickListener(v -> onRetryClicked(v));
                priceView.setText(AppUtils2.getNumberFormatter().formatNumber(model.getPrice()));
            }
        } catch (Exception e) {
            // On the first draw, both actions of the message finish the screen. After a failed
            // reroll the count is undone, for example from 1 back to 0, and the message gets no
            // actions.
            if (retryCount == 0)
                AppHelper.showServerMessage(SelectQuizCategory.this, textHolder.getText(), v -> onLeaveClicked(v), (v) -> onCancelClicked(v));
            else {
                if (retryCount > 0) retryCount--;
                AppHelper.showServerMessage(SelectQuizCategory.this, textHolder.getText(), null, null);
            }
            progressDialog.dismiss();
        }
    }

    public final void onCancelClicked(View v) {
        finish();
    }

    public final void onLeaveClicked(View v) {
        finish();
    }

    /**
     * retryCount is raised before the request so the server receives the new count.
     */
    public final void onRetryClicked(View v) {
        retryCount++;
        loadCategories();
    }

    /**
     * A category-list failure offers a retry dialog whose confirm action repeats loadCategories
     * with the current catIds and retryCount.
     */
    public final void onRequestError(Throwable ignored) {
        showRetryDialog(dialog -> reloadCategories(dialog));
    }

    public final void reloadCategories(MessageDialog dialog) {
        loadCategories();
    }

    public final void onCategorySelected(List quizCats, int pos, TextHolder textHolder) {
        // The dialog is closed before parsing, so it does not stay open when the catch finishes
        // the screen.
        if (!isFinishing())
            progressDialog.dismiss();

        try {
            // Packs the raw question text, an empty step id, the chosen category as JSON and the
            // game id. The same pack is cached as CatSelected together with the S1 and S2 scores.
            QuizCatRequiredData data = new QuizCatRequiredData();
            data.setQuizData(textHolder.getText());
            data.setStepID("");
            data.setCatInfo(new Gson().toJson(quizCats.get(pos)));
            data.setGameID(gameId);
            quizCache.saveQuizInfo(gameId, new QuizInfoPack(OfflineManagerStatus.CatSelected, getIntent().getExtras().getString("S1"), getIntent().getExtras().getString("S2"), data));
            // Set before QuestionsActivity starts, so the onPause that follows does not replace
            // the cached pack with a prefetch.
            launched = true;
            // Forwards the pack with the opponent, the step (default 0) and the scores, then
            // closes this screen. An exception while building any of these also just closes it.
            startActivity(new Intent(SelectQuizCategory.this, QuestionsActivity.class)
                    .putExtra("Data", data)
                    .putExtra("tellStepPlayed", true)
                    .putExtra("OpponentUserId", opponentUserId)
                    .putExtra("Step", getIntent().getExtras().getInt("Step", 0))
                    .putExtra("S1", getIntent().getExtras().getString("S1"))
                    .putExtra("S2", getIntent().getExtras().getString("S2")));
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    public final void onCategoryClicked(TextView[] textViews, final List quizCats, final int pos, View v) {
        // A tap while offline only shows an error toast and leaves all three options enabled.
        if (!isOnline()) {
            showHttpError();
            return;
        }
        // Disabling all three views blocks a second pick while the animations and the request run.
        for (TextView t : textViews) {
            t.setEnabled(false);
        }
        // A pick has been made, so onPause must not prefetch the first category any more.
        launched = true;
        // The chosen view flashes for 1000 ms, and the question request is sent only when that
        // ends. The other views fly off over 1500 ms and are then hidden.
        YoYo.with(Techniques.Flash).duration(1000).repeat(0).onEnd(animator -> onCategoryAnimationEnd(quizCats, pos, v, animator)).playOn(v);

        for (final TextView t : textViews) {
            // Tags are category ids, so any view whose id equals the chosen one's stays in place.
            if (!t.getTag().equals(v.getTag())) {
                YoYo.with(Techniques.TakingOff).duration(1500).repeat(0).onEnd(animator -> {
                    t.setVisibility(View.INVISIBLE);
                }).playOn(t);

            }
        }
    }

    public final void showHttpError() {
        mToast.ShowHttpError(SelectQuizCategory.this);
    }

    public final void onCategoryAnimationEnd(List quizCats, int pos, View v, Animator a) {
        // The tag's string form is the category id used in the request.
        progressDialog.show();
        loadCategoryInfo(quizCats, pos, String.valueOf(v.getTag()));
    }

    /**
     * Shared by both error paths; the listener receives the dialog and reissues the failed
     * request.
     */
    public void showRetryDialog(ConfirmListener listener) {
        AppHelper.showCancelableConfirmDialog(SelectQuizCategory.this, false, listener);
    }

    /**
     * Static entry that hands a category error, with its request arguments, to the given activity.
     */
    public static void forwardCategoryError(SelectQuizCategory activity, List quizCats, int pos, String catId, Throwable t) {
        activity.onCategoryError(quizCats, pos, catId, t);
    }

    public final void onCategoryError(List quizCats, int pos, String catId, Throwable t) {
        // Confirming the dialog repeats the question request for the same category, list and
        // position.
        showRetryDialog(dialog -> reloadCategoryInfo(quizCats, pos, catId, dialog));
    }

    public final void reloadCategoryInfo(List quizCats, int pos, String catId, MessageDialog dialog) {
        loadCategoryInfo(quizCats, pos, catId);
    }

    /**
     * Static entry that hands a category-list failure to the given activity.
     */
    public static void forwardRequestError(SelectQuizCategory activity, Throwable t) {
        activity.onRequestError(t);
    }

    /**
     * Try to download and store quiz info in
     * cache to be used later if needed
     */
    public static void saveQuizData(final String gameId, final List quizCats, final QuizInfoStore quizCache, final String score1, final String score2) {
        // Fetches questions for the first category only, with null where the instance calls pass
        // the activity. It caches them as CatSelected using the same fields as onCategorySelected,
        // and parse or save errors are only logged.
        ApiService.INSTANCE
                .getQuizQuestions(gameId, String.valueOf(((QuizCat) quizCats.get(0)).getCatid()))
                .subscribe(null, textHolder -> {
                    try {
                        QuizCatRequiredData data = new QuizCatRequiredData();
                        data.setQuizData(((TextHolder) textHolder).getText());
                        data.setStepID("");
                        data.setCatInfo(new Gson().toJson(quizCats.get(0)));
                        data.setGameID(gameId);
                        quizCache.saveQuizInfo(gameId, new QuizInfoPack(OfflineManagerStatus.CatSelected, score1, score2, data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, new SelectQuizCategoryErrorHandler2());
    }

    /**
     * Discards the throwable without any action.
     */
    public static void ignoreError(Throwable ignored) {
    }
}
