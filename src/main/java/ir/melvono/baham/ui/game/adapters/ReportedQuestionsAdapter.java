/*
 * Reuses QuizConfirmAdapter's rows, edit dialogs and row removal for questions that users have
 * reported. Categories come from the model: loadCats is emptied, and the constructor fills cats
 * and catTitles after super returns. Each row shows the question, its category title and a
 * localized report reason. Submitting calls confirmReportedQuestion with the report id, using
 * action 2 for the first button and 3 for the other. Success and failure are handled by this
 * class's own methods, which mirror the base class.
 */
package ir.melvono.baham.ui.game.adapters;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.models.QuestionForConfirm;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel;
import ir.melvono.baham.ui.game.models.ReportReason;

import app.helpers.AppHelper;

import app.api.ApiService;
import app.api.TextHolder;

import app.dialog.MessageDialog;

public class ReportedQuestionsAdapter extends QuizConfirmAdapter {

    public ReportedQuestionsAdapter(FragmentActivity activity, QuizReportedQuestionsModel model) {
        // The super constructor calls the empty loadCats override, so cats stays null until the
        // next line assigns it.
        super(activity, model.getQuestions());
        cats = model.getCats();
        // Rebuilt so that catTitles[i] matches cats[i], as the picker requires.
        catTitles = new String[cats.size()];
        for (int i = 0; i < cats.size(); i++) {
            catTitles[i] = ((QuizCat) cats.get(i)).getTitle();
        }

    }

    public static void onReportRequestError(final ReportedQuestionsAdapter owner, final View view, final Throwable value) {
        owner.handleReportFailure(view, value);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ConfirmViewHolder) holder, position);
    }

    // categories come from the model, not from the intent
    @Override
    public void loadCats() {
    }

    @Override
    public void bindQuestion(ConfirmViewHolder holder, QuestionForConfirm questionForConfirm, int position) {
        // Unlike the base class, the tag is the question's own category id.
        holder.categoryView.setTag(questionForConfirm.getCategoryID());
        // The reason string is looked up with enum valueOf, so a value that is not a
        // ReportReasonType constant name throws IllegalArgumentException.
        holder.questionText.setText(questionForConfirm.getJsonQuiz().getQuestion()+ "\n" + questionForConfirm.getCatTitle()+ "\n" + ReportReason.getReason(activity, ReportReason.ReportReasonType.valueOf(questionForConfirm.getReason())));

        holder.categoryView.setOnClickListener(v -> showReportCategoryPicker(position, holder, v));

    }

    @Override
    public void submitRequest(View view, int position) {
        progressDialog.show();
        // Example: the first action button sends action 2, and any other button sends 3.
        int action = (view.getId() == 2131363030) ? 2 : 3;
        String jsonQuiz = new Gson().toJson(((QuestionForConfirm) questions.get(position)).getJsonQuiz());
        // The report id is sent along with the question id from the button tag, the serialized
        // quiz and the category id.
        ApiService.INSTANCE.confirmReportedQuestion(String.valueOf(view.getTag()), jsonQuiz, ((QuestionForConfirm) questions.get(position)).getCategoryID(), action, ((QuestionForConfirm) questions.get(position)).getReportID())
                .enqueue(activity, r -> {
                    handleReportSuccess(view, position, (TextHolder) r);
                }, new ReportErrorHandler(this, view));
    }

    @Override
    public void bindItem(ConfirmViewHolder holder, int position) {
        super.bindItem(holder, position);
    }

    /**
     * Works like applyCategory, but reads the title from cats instead of catTitles.
     */
    public final void applyReportCategory(int position, ConfirmViewHolder holder, MessageDialog dialog, int pos) {
        ((QuestionForConfirm) questions.get(position)).setCategoryID(String.valueOf(((QuizCat) cats.get(pos)).getCatid()));

        holder.questionText.setText(holder.questionText.getText() + activity.getResources().getString(2131952245) + ((QuizCat) cats.get(pos)).getTitle());
    }

    public final void showReportCategoryPicker(int position, ConfirmViewHolder holder, View view) {

        MessageDialog d = MessageDialog.newInstance();
        d.setItems(catTitles, (dialogInterface, pos) -> applyReportCategory(position, holder, dialogInterface, pos));
        d.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * A checked reply shows the server's text and keeps the row; otherwise the question is
     * removed.
     */
    public final void handleReportSuccess(View view, int position, TextHolder input) {
        progressDialog.dismiss();
        if (input.isChecked()) {
            AppHelper.showServerMessage((FragmentActivity) view.getContext(), input.getText(), null, null);
        } else {
            removeItem(position);
        }
    }

    public final void handleReportFailure(View view, Throwable value) {
        // Does nothing when the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowQuizHttpError((Activity) view.getContext());
        }
    }

}
