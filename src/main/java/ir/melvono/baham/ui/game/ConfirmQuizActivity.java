/*
 * Loads new quiz questions for one category and lists them for confirmation. The category's title
 * and id come from the launching Intent's extras. loadQuestions shows the title, enqueues the
 * request and hands the JSON text to onQuestionsLoaded, which builds a QuizConfirmAdapter. The
 * dialog, list and adapter are public fields that ConfirmReportedQuizActivity reuses with a
 * different request.
 */
package ir.melvono.baham.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.TextHolder;
import app.api.ApiService;
import app.helpers.AppHelper;
import app.promo.ConfirmQuizErrorHandler;

import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.adapters.QuizConfirmAdapter;
import ir.melvono.baham.ui.game.models.QuestionForConfirm;

import java.util.List;

public class ConfirmQuizActivity extends AppCompatActivity {

    public TextView titleView;
    public LoadingDialog progressDialog;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    // Called by the error callback when loading the questions fails.
    public static void forwardLoadError(ConfirmQuizActivity ctx, Throwable error) {
        ctx.onQuestionsError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace stops right after loadQuestions returns, so it spans layout setup and the call
        // that starts the request.
        Trace myTrace = FirebasePerformance.startTrace("Use_Quiz");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_quiz);

        progressDialog = LoadingDialog.create(this);
        ConfirmQuizActivity.this.findViewById(R.id.back_button).setOnClickListener(this::onCloseClick);
        recyclerView = ConfirmQuizActivity.this.findViewById(R.id.recycler_view);
        // The layout manager is set before loadQuestions, so an adapter attached later by this
        // class or a subclass can draw at once.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView = ConfirmQuizActivity.this.findViewById(R.id.quiz_confirm_title);
        // Subclasses override loadQuestions, so this call runs their request instead.
        loadQuestions();
        myTrace.stop();
    }

    @Override
    public void onDestroy() {
        try {
            recyclerView.removeAllViews();
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    public void loadQuestions() {
        // getExtras() returns null when the Intent carries no extras, so the caller must supply
        // both "CatTitle" and "CatID" or this line throws.
        titleView.setText(getIntent().getExtras().getString("CatTitle"));
        progressDialog.show();
        ApiService.INSTANCE.getQuizNewQuestion(getIntent().getExtras().getString("CatID")).enqueue(
                this,
                result -> onQuestionsLoaded((TextHolder) result),
                new ConfirmQuizErrorHandler(this)
        );
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onBackClick(View v) {
        finish();
    }

    public final void onRetryClick(View view) {
        finish();
    }

    public final void onQuestionsLoaded(TextHolder result) {
        progressDialog.dismiss();
        try {
            Gson gson = new GsonBuilder().create();
            List<QuestionForConfirm> questions = gson.fromJson(result.getText(), TypeToken.getParameterized(List.class, QuestionForConfirm.class).getType());
            adapter = new QuizConfirmAdapter(this, questions);
            recyclerView.setAdapter(adapter);
        } catch (Exception err) {
            // A body that does not parse as a question list is shown as a server message; both
            // buttons finish the activity.
            AppHelper.showServerMessage(this, result.getText(), ConfirmQuizActivity.this::onBackClick, ConfirmQuizActivity.this::onRetryClick);
        }
    }

    public final void onQuestionsError(Throwable error) {
        progressDialog.dismiss();
        // Unlike the category list, an HTTP error leaves this screen open with an empty list.
        mToast.ShowQuizHttpError(this);
    }
}
