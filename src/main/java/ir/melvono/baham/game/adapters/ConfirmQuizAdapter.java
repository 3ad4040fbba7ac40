/*
 * Shows questions waiting for review: each row lets a reviewer edit the question and its four
 * options in dialogs, pick a category, copy the text, and confirm or reject it. Edits are written
 * straight into the QuestionForConfirm objects in the list. The later status call therefore sends
 * the edited quiz as Gson JSON together with the chosen category id. The category choices are
 * loaded by AfterCreateAdapter, which the constructor calls so a subclass can supply its own. A
 * server success removes the row, while an error reply or network failure keeps it and shows a
 * dialog or toast.
 */
package ir.melvono.baham.game.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.ConfirmQuizActivity;
import ir.melvono.baham.game.models.QuestionForConfirm;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

import java.util.ArrayList;
import java.util.List;

public class ConfirmQuizAdapter extends RecyclerView.Adapter<ConfirmQuizAdapter.ViewHolder> {
    protected List<QuestionForConfirm> questions;
    /**
     * AllCats and sAllCats are parallel: sAllCats[i] is the title of AllCats.get(i), so an index
     * picked from the title dialog selects the matching category.
     */
    protected ArrayList<QuizCat> AllCats;
    protected Context ctx;
    protected String[] sAllCats;
    /**
     * Shared by all rows but only assigned in onCreateViewHolder, so a status call relies on at
     * least one row having been created; each new holder replaces it with a fresh dialog.
     */
    protected LoadingDialog pd ;

    public ConfirmQuizAdapter(Context context, List<QuestionForConfirm> questions) {
        this.questions = questions;
        ctx = context;
        // AfterCreateAdapter runs inside the constructor, so an override executes before the
        // subclass constructor body has run.
        AfterCreateAdapter();
    }

    protected void AfterCreateAdapter() {
        //noinspection unchecked
        AllCats = (ArrayList<QuizCat>) ((ConfirmQuizActivity) ctx).getIntent().getExtras().getSerializable("Cats");
        sAllCats = new String[AllCats.size()];
        for (int i = 0; i < AllCats.size(); i++) {
            sAllCats[i] = AllCats.get(i).getTitle();
        }
    }

    public void add(List<QuestionForConfirm> qs) {
        // Appends without calling any notify method, so the caller has to tell the RecyclerView
        // about the new rows.
        questions.addAll(qs);

    }

    public int getCount() {
        return questions.size();
    }

    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.q_confirm_quiz_item, parent, false);
        // The item view's context is cast to Activity for the loading dialog, so this adapter only
        // works inside an Activity.
        pd=LoadingDialog.create((Activity) itemLayoutView.getContext());
        return new ViewHolder(itemLayoutView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View checkButton;
        View uncheckButton;
        TextView questionText;
        View copyButton;
        View categoryButton;
        /**
         * onBindViewHolder fills these from options 0 to 3, so every quiz must carry at least four
         * options or binding throws.
         */
        TextView[] optionTexts=new TextView[4];


        public ViewHolder(View v) {
            super(v);
            checkButton = v.findViewById(R.id.imgCheck);
            uncheckButton = v.findViewById(R.id.imgUnCheck);
            questionText = (TextView) v.findViewById(R.id.Question);
            // Only the first option's image is switched to the green button drawable; the other
            // three keep the layout's image.
            ImageView img = (ImageView) v.findViewById(R.id.Option1).findViewById(R.id.img);
            img.setImageResource(R.drawable.q_btn_opt_green);
            copyButton = v.findViewById(R.id.Copy);
            categoryButton = v.findViewById(R.id.Category);
            optionTexts[0] = (TextView) v.findViewById(R.id.Option1).findViewById(R.id.txtOption);
            optionTexts[1] = (TextView) v.findViewById(R.id.Option2).findViewById(R.id.txtOption);
            optionTexts[2] = (TextView) v.findViewById(R.id.Option3).findViewById(R.id.txtOption);
            optionTexts[3] = (TextView) v.findViewById(R.id.Option4).findViewById(R.id.txtOption);
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        QuestionForConfirm question=questions.get(position);
        // Question text and the category button are set up in DedicatedCodes so a subclass can
        // change what the row shows.
        DedicatedCodes(vh,question,position);
        for (int i = 0; i < vh.optionTexts.length; i++) {
            vh.optionTexts[i].setText(question.getJsonQuiz().getOptions().get(i).getTitle());
            // The tag records the row position so applyOptionEdit can find which question's option
            // to update.
            vh.optionTexts[i].setTag(position);
            // A copy of i is needed because the lambda can only capture an effectively final
            // variable.
            final  int finalI = i;
            vh.optionTexts[i].setOnClickListener(v-> editOption(finalI, v));

        }

        // Confirm and reject share one listener; SetQuizStatus tells them apart by the clicked
        // view's id.
        View.OnClickListener clik = v -> markStatus(question, position, v);
        vh.checkButton.setOnClickListener(clik);
        vh.uncheckButton.setOnClickListener(clik);
        // The tag keeps the raw question text, separate from the displayed text, which can carry
        // category suffixes; the edit dialog and copy action read this tag.
        vh.questionText.setTag(question.getJsonQuiz().getQuestion());
        vh.questionText.setOnClickListener(v-> editQuestion(position,vh,question,v));
        vh.copyButton.setOnClickListener(v-> copyQuestion(vh,v));
    }

    private void editOption(int i, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        EditText et = new EditText(ctx);
        et.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et.setText(((TextView) v).getText());
        builder.setView(et);
        builder.setPositiveButton(ctx
                        .getResources().getString(R.string.Ok),
                (dialogInterface, i1) -> applyOptionEdit(et, v, i, dialogInterface, i1));
        builder.show();
    }

    private void applyOptionEdit(EditText et, View v, int i, DialogInterface dialogInterface, int i1) {
        String str = et.getText().toString();
        ((TextView) v).setText(str);
        // The option title is written into the model as well as the view, so the edit survives
        // rebinding and goes into the JSON sent by SetQuizStatus.
        questions.get((int) v.getTag()).getJsonQuiz().getOptions().get(i).setTitle(str);
        // Rebinding the row redraws it from the updated model and attaches new listeners.
        notifyItemChanged(((int) v.getTag()));
    }

    private void markStatus(QuestionForConfirm question, int position, View v) {
        // The clicked button's tag is overwritten with the question id, which SetQuizStatus sends
        // as the id argument.
        v.setTag(question.getQid());
        SetQuizStatus(v,position);
    }

    private void editQuestion(int position, ViewHolder vh, QuestionForConfirm question, View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        // Use an EditText view to get user input.
        EditText input = new EditText(ctx);
        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Starts from the tag's raw question, not the displayed text, so appended category labels
        // are not pulled into the edit.
        input.setText((String) v.getTag());
        input.setSingleLine(false);
        input.setMinLines(1);
        b.setView(input);

        b.setPositiveButton(ctx
                        .getResources().getString(R.string.Ok),
                (dialog, whichButton) -> applyQuestionEdit(input, position, vh, question, dialog, whichButton));
        b.show();
    }

    private void applyQuestionEdit(EditText input, int position, ViewHolder vh, QuestionForConfirm question, DialogInterface dialog, int whichButton) {
        String val = input.getText().toString();
        // The model is updated first so that the JSON later sent to the server carries the new
        // text.
        questions.get(position).getJsonQuiz().setQuestion(val);
        vh.questionText.setText(val);

        notifyItemChanged(position);
        // The tag is refreshed so a second edit or a copy uses the new text.
        vh.questionText.setTag(question.getJsonQuiz().getQuestion());
    }

    private void copyQuestion(ViewHolder vh, View v) {
        // Copies the raw question kept in the tag, without any category label appended to the
        // display.
        AppUtils2.getNumberFormatter().copyToClipboard((String) vh.questionText.getTag());
    }


    protected void DedicatedCodes(ViewHolder vh, QuestionForConfirm question, int position) {
         // Each row's category button is tagged with the single "CatID" extra from the launching
         // intent.
         vh.categoryButton.setTag(((Activity) ctx).getIntent().getExtras().getString("CatID"));
        vh.questionText.setText(question.getJsonQuiz().getQuestion().trim());
        vh.categoryButton.setOnClickListener(v-> showCategoryDialog(position,vh,v));

    }

    private void showCategoryDialog(int position, ViewHolder vh, View v) {
        AlertDialog.Builder build = new AlertDialog.Builder(ctx);
        build.setItems(sAllCats, (dialog, which) -> applyCategory(position,vh, dialog, which));
        build.create().show();
    }

    private void applyCategory(int position, ViewHolder vh, DialogInterface dialog, int which) {
        // Example: choosing the third title (which = 2) stores AllCats.get(2)'s id as a string on
        // the question, so the status call sends that category.
        questions.get(position).setCategoryID(String.valueOf(AllCats.get(which).getCatid()));
        // The label is appended to the current text, so picking again before a rebind adds another
        // label after the first.
        vh.questionText.setText(vh.questionText.getText() + ctx.getResources().getString(R.string.QTitle) + sAllCats[which]);
    }

    protected void SetQuizStatus(View v,int position) {
        pd.show();

        // 1 confirms the question, 2 rejects it
        int status = v.getId() == R.id.imgCheck ? 1 : 2;

        // The quiz object, including any option or question edits made in the dialogs, is
        // serialized as JSON for the request.
        String question = new Gson().toJson(questions.get(position).getJsonQuiz());
        // The button tag holds the question id set in markStatus; the response and error callbacks
        // both dismiss the loading dialog.
        MainNetwork.Quiz_Confirm_NewQuestion(v.getContext(), response -> onStatusResponse(v,position, response), error -> onStatusError(v,error), String.valueOf(v.getTag()), question, questions.get(position).getCategoryID(), status);
    }

    private void onStatusResponse(View v,int position, String response) {

        pd.dismiss();
        // An error reply shows its dialog and keeps the row so the reviewer can try again.
        if(Public_Function.ShowJsonDialogISError(response)){
            Public_Function.ShowJsonDialog((Activity) v.getContext(),response,null,null);

        }else {
            // On success the reviewed question leaves the list.
            remove(position);

        }
    }

    private void onStatusError(View v,VolleyError error) {
        pd.dismiss();
        // A network failure keeps the row and only shows a toast.
        mToast.ShowQuizHttpError((Activity) v.getContext());
    }

    public void remove(int position) {
        try {
            // Any exception here, such as a position that is already out of range, is caught and
            // ignored, leaving the list unchanged.
            questions.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their listeners capture their new, shifted
            // positions.
            notifyItemRangeChanged(position,questions.size());

        } catch (Exception e) {
        }
    }



}
