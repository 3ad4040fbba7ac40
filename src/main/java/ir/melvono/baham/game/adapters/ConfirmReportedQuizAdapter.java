/*
 * Reuses the review rows for reported questions. Categories come from a
 * QuizReportedQuestionsModel, and each row shows the question, its category title and a localized
 * report reason. Confirming or rejecting goes to the reported-question endpoint along with the
 * report id. The category dialog and response handlers repeat the base class's versions because
 * those are private there.
 */
package ir.melvono.baham.game.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.game.models.QuestionForConfirm;
import ir.melvono.baham.game.models.QuizReportedQuestionsModel;
import ir.melvono.baham.game.models.ReportReason;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

public class ConfirmReportedQuizAdapter extends ConfirmQuizAdapter {
  public ConfirmReportedQuizAdapter(Context context, QuizReportedQuestionsModel model) {
    super(context, model.getQuestions());
    // The base constructor has already called the empty AfterCreateAdapter override, so both
    // category arrays are filled only here, after super returns.
    AllCats = model.getCats();
    sAllCats = new String[AllCats.size()];
    for (int i = 0; i < AllCats.size(); i++) {
      sAllCats[i] = AllCats.get(i).getTitle();
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder vh, int position) {
    super.onBindViewHolder(vh, position);
  }

  @Override
  protected void DedicatedCodes(ViewHolder vh, QuestionForConfirm question, int position) {
    // Unlike the base class, the button is tagged with the question's own category id rather than
    // one id from the intent.
    vh.categoryButton.setTag(question.getCategoryID());
    vh.questionText.setText(question.getJsonQuiz().getQuestion() + "\n" +
      question.getCatTitle() + "\n" +
      ReportReason.getReason(ctx, ReportReason.ReportReasonType.valueOf(question.getReason())));
    vh.categoryButton.setOnClickListener(v -> showCategoryDialog(position,vh,v));


  }

  private void showCategoryDialog(int position, ViewHolder vh, View v) {
    AlertDialog.Builder build = new AlertDialog.Builder(ctx);
    build.setItems(sAllCats, (dialog, which) -> applyCategory(position,vh, dialog, which));
    build.create().show();
  }

  private void applyCategory(int position, ViewHolder vh, DialogInterface dialog, int which) {
    questions.get(position).setCategoryID(String.valueOf(AllCats.get(which).getCatid()));
    // The title comes from AllCats directly, which matches sAllCats[which] because both arrays are
    // built in the same order.
    vh.questionText.setText(vh.questionText.getText() + ctx.getResources().getString(R.string.QTitle) + AllCats.get(which).getTitle());
  }

  // categories are taken from the model in the constructor instead of the intent
  @Override
  protected void AfterCreateAdapter() {
  }

  @Override
  protected void SetQuizStatus(View v,int position) {
    pd.show();

    // Reported questions use 2 for confirm and 3 otherwise, not the base class's 1 and 2.
    int status = v.getId() == R.id.imgCheck ? 2 : 3;

    String question = new Gson().toJson(questions.get(position).getJsonQuiz());
    // Same payload as the base request, plus the report id that identifies which report is being
    // resolved.
    MainNetwork.Quiz_Confirm_ReportedQuestion(v.getContext(), response -> onStatusResponse(v,position, response), error -> onStatusError(v,error), String.valueOf(v.getTag()), question, questions.get(position).getCategoryID(), status,questions.get(position).getReportID());

  }

  private void onStatusResponse(View v,int position, String response) {

    pd.dismiss();
    if(Public_Function.ShowJsonDialogISError(response)){
      Public_Function.ShowJsonDialog((Activity) v.getContext(),response,null,null);

    }else {
      remove(position);

    }
  }

  private void onStatusError(View v,VolleyError error) {
    pd.dismiss();
    mToast.ShowQuizHttpError((Activity) v.getContext());
  }
}
