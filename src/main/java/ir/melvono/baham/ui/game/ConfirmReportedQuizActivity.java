/*
 * Reuses the confirmation screen to list reported questions instead of a category's new questions.
 * Its loadQuestions override is called by the parent's onCreate; it skips the title and extras and
 * fetches the reported list. The response holder's value is used as an already built model.
 */
package ir.melvono.baham.ui.game;

import android.view.View;

import app.api.TextHolder;
import app.api.ApiService;
import app.helpers.AppHelper;
import app.promo.ConfirmReportedQuizErrorHandler;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.adapters.ReportedQuestionsAdapter;
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel;

public class ConfirmReportedQuizActivity extends ConfirmQuizActivity {

    // Called by the error callback when loading the reported questions fails.
    public static void forwardReportedError(ConfirmReportedQuizActivity ctx, Throwable error) {
        ctx.onReportedError(error);
    }

    @Override
    public void loadQuestions() {
        progressDialog.show();
        ApiService.INSTANCE.getQuizReportedQuestions().enqueue(
                this,
                result -> onReportedLoaded((TextHolder) result),
                new ConfirmReportedQuizErrorHandler(this)
        );
    }

    public final void onReportedLoaded(TextHolder result) {
        progressDialog.dismiss();
        try {
            // A value of another type throws ClassCastException, which falls to the catch and
            // shows the raw text.
            QuizReportedQuestionsModel questions = (QuizReportedQuestionsModel) result.getValue();
            adapter = new ReportedQuestionsAdapter(this, questions);
            recyclerView.setAdapter(adapter);
        } catch (Exception err) {
            AppHelper.showServerMessage(this, result.getText(), ConfirmReportedQuizActivity.this::onBackClick2, ConfirmReportedQuizActivity.this::onBackClick);
        }
    }

    public final void onReportedError(Throwable error) {
        progressDialog.dismiss();
        // The screen stays open after an HTTP error; only the dialog is closed and a toast shown.
        mToast.ShowQuizHttpError(this);
    }

    public final void onBackClick(View v) {
        finish();
    }

    public final void onBackClick2(View v) {
        finish();
    }
}
