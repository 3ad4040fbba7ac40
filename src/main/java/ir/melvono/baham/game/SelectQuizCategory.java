/*
 * Shows three quiz categories for a game, lets the user pay to draw new ones, and after a pick
 * downloads the questions and opens the question screen. Progress is cached per game id in
 * `QuizOfflineStore`. Categories are saved with status `CategoryIsShown` before being displayed,
 * so reopening the screen shows the same three instead of fetching. A pick saves the questions
 * with status `CatSelected`. Each category request sends the ids shown so far and a paid-draw
 * counter. Network failures open a confirm dialog that repeats the failed request.
 */
package ir.melvono.baham.game;

import ir.melvono.baham.R;

import ir.melvono.baham.util.utils.AppUtils2;

import app.helpers.AppHelper;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.callbacks.ConfirmListener;
import app.dialog.MessageDialog;

import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.game.enums.OfflineManagerStatus;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.ui.game.models.QuizCatModel;
import ir.melvono.baham.game.models.QuizCatRequiredData;
import ir.melvono.baham.game.models.QuizInfoPack;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;

import java.util.List;
import java.util.Locale;

@AddTrace(name = "Use_Quiz")
public class SelectQuizCategory extends AppCompatActivity {
    LoadingDialog loadingDialog;
    /**
     * Comma-separated ids of every category shown here. Example: starting from "3" and showing 12,
     * 15 and 20 gives "3,12,15,20"; starting from null gives "12,15,20".
     */
    String selectedCatIds;
    private TextView priceText;
    private View freeButton;
    String gameId;
    QuizOfflineStore quizCache;

    /**
     * Counts paid draws and is sent with each category request. After a failed parse, zero means a
     * dialog whose buttons close the screen; a positive value is decremented and a plain dialog is
     * shown.
     */
    private int retryCount = 0;

    private void LoadImages() {
        ((SimpleDraweeView) findViewById(R.id.cat_1_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption1)).build());
        ((SimpleDraweeView) findViewById(R.id.cat_2_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption2)).build());
        ((SimpleDraweeView) findViewById(R.id.cat_3_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption3)).build());
        ((SimpleDraweeView) findViewById(R.id.cat_4_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption4)).build());
        ((SimpleDraweeView) findViewById(R.id.cat_5_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption5)).build());
        ((SimpleDraweeView) findViewById(R.id.cat_6_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption6)).build());
        ((SimpleDraweeView) findViewById(R.id.cat_7_img)).setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.quizoption7)).build());
    }

    private void verifyGoHttppanel(MessageDialog dialog) {
        LoadCatList();
    }

    private void ShowCats(List<QuizCat> cats) {
        // At least three categories are needed; fewer leave the options unset and only close the
        // loader.
        if (cats == null || cats.size() <= 2) {
            loadingDialog.dismiss();
            return;
        }

        TextView[] textViews = new TextView[3];
        textViews[0] = findViewById(R.id.opt_1);
        textViews[1] = findViewById(R.id.opt_2);
        textViews[2] = findViewById(R.id.opt_3);

        for (int i = 0; i < textViews.length; i++) {
            TextView t = textViews[i];
            // Each displayed id is appended, so later draws tell the server what was already
            // offered.
            selectedCatIds = selectedCatIds == null
                    ? String.valueOf(cats.get(i).getCatid())
                    : String.format(Locale.US, "%s,%d", selectedCatIds, cats.get(i).getCatid());
            // The tag holds the category id; `selectedCat` reads it as the request id and compares
            // tags to find the options not tapped.
            t.setTag(cats.get(i).getCatid());
            t.setText(cats.get(i).getTitle());
            final int it = i;
            t.setOnClickListener(v -> selectedCat(textViews, cats, it, v));
        }
        loadingDialog.dismiss();
    }

    private void NotNetwork() {
        mToast.ShowHttpError(this);
    }

    private void HttpResultError(VolleyError volleyError) {
        // Confirming the dialog reloads the category list.
        showPaymentDialog(this::verifyGoHttppanel);
    }

    /**
     * Used when a draw costs "0": the price shows zero in gray, and the button only toasts.
     */
    private void disableAll() {
        priceText.setText("۰");
        priceText.setTextColor(Color.LTGRAY);
        ((TextView) findViewById(R.id.qgift)).setTextColor(Color.LTGRAY);
        freeButton.setBackgroundResource(R.drawable.quiz_button_disabled_up);
        freeButton.setOnClickListener(v -> TimeNotRelease());
    }

    private void LoadCatList() {
        loadingDialog.show();
        MainNetwork.Quiz_Get_Random_Category(this
                , s -> {
                    try {
                        Gson gson = new GsonBuilder().create();

                        QuizCatModel model = gson.fromJson(s, new TypeToken<QuizCatModel>() {
                        }.getType());
                        // Saved before display, so reopening the screen reuses these categories.
                        quizCache.save(gameId, new QuizInfoPack(OfflineManagerStatus.CategoryIsShown, model.getCategories()));
                        ShowCats(model.getCategories());

                        if (model.getPrice().equals("0")) {
                            disableAll();
                        } else {
                            // A non-zero price makes the button a paid draw.
                            freeButton.setOnClickListener(this::paidClick);
                            priceText.setText(AppUtils2.getNumberFormatter().localizeDigits(model.getPrice()));
                        }

                    } catch (Exception e) {
                        if (retryCount == 0) {
                            AppHelper.showJsonDialog(this, s, this::btn_cancel_Paid, this::btn_nothing_Paid);
                        } else {
                            retryCount = retryCount > 0 ? retryCount - 1 : retryCount;
                            AppHelper.showJsonDialog(this, s, null, null);
                        }
                        loadingDialog.dismiss();
                    }
                },
                this::HttpResultError,
                gameId, selectedCatIds, retryCount
        );
    }

    /**
     * Fetches questions for category `id` and packs them with the category JSON and game id, with
     * an empty step id. It saves this under the game with the S1 and S2 extras, then hands the
     * pack to `QuestionsActivity` and closes. Any failure while packing just closes the screen.
     */
    private void LoadQuestion(List<QuizCat> cats, int it, String id) {
        MainNetwork.Quiz_Get_Questions(this, s -> {
            loadingDialog.dismiss();
            try {
                QuizCatRequiredData data = new QuizCatRequiredData();
                data.setQuizData(s);
                data.setStepID("");
                data.setCatInfo(new Gson().toJson(cats.get(it)));
                data.setGameID(gameId);
                quizCache.save(gameId, new QuizInfoPack(OfflineManagerStatus.CatSelected
                        , getIntent().getExtras().getString("S1")
                        , getIntent().getExtras().getString("S2")
                        , data));
                Intent intent = new Intent(SelectQuizCategory.this, QuestionsActivity.class);
                intent.putExtra("Data", data);
                intent.putExtra("S1", getIntent().getExtras().getString("S1"));
                intent.putExtra("S2", getIntent().getExtras().getString("S2"));
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                finish();
            }
        }, e -> HttpError2(cats, it, id, e), gameId, id);
    }

    private void selectedCat(TextView[] textViews, List<QuizCat> cats, int it, View v) {

        // With no connection, nothing is disabled, so the user can tap again.
        if (!hasNetwork()) {
            NotNetwork();

            return;
        }
        // All options are disabled first, so a second tap cannot start another request.
        for (TextView t1 : textViews) {
            t1.setEnabled(false);
        }
        YoYo.with(Techniques.Flash)
                .duration(1000)
                .repeat(0)
                .onEnd(a -> {
                    loadingDialog.show();
                    LoadQuestion(cats, it, String.valueOf(v.getTag()));
                })
                .playOn(v);
        for (TextView t2 : textViews) {
            if (!t2.getTag().equals(v.getTag())) {
                YoYo.with(Techniques.TakingOff)
                        .duration(1500)
                        .repeat(0)
                        .onEnd(animator -> t2.setVisibility(View.INVISIBLE))
                        .playOn(t2);
            }

        }
    }

    private void TimeNotRelease() {
        mToast.ShowQuizToast(this, ToastType.Alert, getString(R.string.freequiztimenotrelease));
    }

    private void paidClick(View view) {
        // Incremented before the request, so the server sees this draw in the count.
        retryCount++;
        LoadCatList();
    }

    private void btn_cancel_Paid(MessageDialog dialog) {
        finish();
    }

    private void btn_nothing_Paid(MessageDialog dialog) {
        finish();
    }

    private void HttpError2(List<QuizCat> cats, int it, String id, VolleyError volleyError) {
        showPaymentDialog(m -> LoadQuestion(cats, it, id));
    }

    public void showPaymentDialog(ConfirmListener listener) {
        AppHelper.showCancelableConfirmDialog(this, false, listener);
    }

    public boolean hasNetwork() {
        return AppUtils2.getInstance().isOnline(this);
    }

    /**
     * Left empty so back does nothing; the screen is left only by picking or by a dialog that
     * finishes it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_category);

        // The game id keys both the cache and every request here.
        gameId = getIntent().getExtras().getString("GameID");
        loadingDialog = LoadingDialog.create(this);
        priceText = findViewById(R.id.text_price);
        freeButton = findViewById(R.id.btn_freegame);

        selectedCatIds = "";
        if (getIntent().getExtras() != null)
            selectedCatIds = getIntent().getExtras().getString("CatIDs");
        quizCache = new QuizOfflineStore(this);
        QuizInfoPack infoPack = quizCache.load(gameId);
        // Cached categories are shown without any request; any other cached status fetches a new
        // list.
        if (infoPack != null && infoPack.getOfflineManagerStatus() == OfflineManagerStatus.CategoryIsShown) {
            ShowCats(quizCache.load(gameId).getSeenCats());
        } else {
            LoadCatList();
        }

        LoadImages();

    }
}
