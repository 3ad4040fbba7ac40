/*
 * Lists quiz questions awaiting moderation, one row per question with its text and four option
 * labels. Tapping the question or an option opens a MessageDialog with an EditText, and saving
 * writes the new text into that question's JSON quiz. The category picker stores a new category
 * id. Either action button puts the question id into its own tag and submits the Gson-serialized
 * quiz. The server reply then either shows a message or removes the row. Categories are read from
 * the intent extra "Cats" through loadCats, which subclasses override.
 */
package ir.melvono.baham.ui.game.adapters;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.ConfirmQuizActivity;
import ir.melvono.baham.ui.game.models.QuestionForConfirm;
import ir.melvono.baham.ui.game.models.QuizCat;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelper;

import app.api.ApiService;
import app.api.TextHolder;

import app.dialog.MessageDialog;

public class QuizConfirmAdapter extends RecyclerView.Adapter {

    /**
     * QuestionForConfirm items by adapter position; edits change them in place and removeItem
     * shortens the list.
     */
    public List questions;
    /**
     * Recreated in every onCreateViewHolder and the last one is kept, so a row must have been
     * created before submitRequest can show it.
     */
    public LoadingDialog progressDialog;
    /**
     * Parallel to catTitles: catTitles[i] is the title of cats[i], so an index chosen in the
     * picker also indexes cats.
     */
    public ArrayList cats;
    public String[] catTitles;
    public FragmentActivity activity;


    public QuizConfirmAdapter(FragmentActivity activity, List questions) {
        this.questions = questions;
        this.activity = activity;
        // Runs an overridable method from the constructor, so a subclass's override runs before
        // that subclass's own constructor body.
        loadCats();

    }
    /**
     * Static bridge called by ConfirmErrorHandler.onError to reach the instance failure handler.
     */
    public static void onRequestError(final QuizConfirmAdapter owner, final View view, final Throwable value) {
        owner.onRequestFailure(view, value);
    }

    public void loadCats() {
        // Requires the activity to be a ConfirmQuizActivity whose intent extras hold a
        // serializable list under "Cats".
        cats = (ArrayList) ((ConfirmQuizActivity) activity).getIntent().getExtras().getSerializable("Cats");
        catTitles = new String[cats.size()];
        for (int i = 0; i < cats.size(); i++) {
            catTitles[i] = ((QuizCat) cats.get(i)).getTitle();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ConfirmViewHolder) holder, position);
    }

    public void bindQuestion(ConfirmViewHolder holder, QuestionForConfirm question, int position) {
        // Every row's category view is tagged with the intent's "CatID" string, not with the
        // question's own category.
        holder.categoryView.setTag(activity.getIntent().getExtras().getString("CatID"));
        holder.questionText.setText(question.getJsonQuiz().getQuestion().trim());

        // The position is captured at bind time; rows are rebound after removals, so the captured
        // positions are refreshed.
        holder.categoryView.setOnClickListener(v -> showCategoryPicker(position, holder, v));
    }


    public void bindItem(ConfirmViewHolder holder, int position) {
        QuestionForConfirm question = (QuestionForConfirm) questions.get(position);

        bindQuestion(holder, question, position);
        // Assumes four option views and at least four options; with fewer options, get(i) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < holder.optionViews.length; i++) {
            holder.optionViews[i].setText(question.getJsonQuiz().getOptions().get(i).getTitle());
            // The row position stored here is how saveOptionText later finds the question to
            // update.
            holder.optionViews[i].setTag(position);
            int pId = i;
            holder.optionViews[i].setOnClickListener(view -> {
                showEditOptionDialog(pId, view);
            });
        }
        // Both buttons share one handler; submitRequest tells them apart by view id.
        holder.firstActionButton.setOnClickListener(v -> {
            onSendClicked(question, position, v);
        });
        holder.secondActionButton.setOnClickListener(v -> {
            onSendClicked(question, position, v);
        });
        // The tag keeps the raw question text, so copying and editing are not affected by the
        // category suffix that applyCategory appends to the displayed text.
        holder.questionText.setTag(question.getJsonQuiz().getQuestion());
        holder.questionText.setOnClickListener(v -> {
            showQuestionEditDialog(position, holder, question, v);
        });
        holder.copyButton.setOnClickListener(view -> AppUtils2.getNumberFormatter().copyToClipboard((String) holder.questionText.getTag()));

    }

    /**
     * Offers catTitles as a list; the chosen index goes to applyCategory for this row.
     */
    public final void showCategoryPicker(int position, ConfirmViewHolder holder, View view) {

        MessageDialog d = MessageDialog.newInstance();
        d.setItems(catTitles, (dialogInterface, pos) -> applyCategory(position, holder, dialogInterface, pos));
        d.showDialog(activity.getSupportFragmentManager());
    }


    @NonNull
    @Override
    public ConfirmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131559005, parent, false);
        progressDialog = LoadingDialog.create((Activity) view.getContext());
        return new ConfirmViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Does nothing when the activity is null or finishing; otherwise it dismisses the loading
     * dialog and shows the quiz HTTP error toast.
     */
    public final void onRequestFailure(View view, Throwable value) {
        if (activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowQuizHttpError((Activity) view.getContext());
        }
    }

    /**
     * Shows the loading dialog until a success or failure callback dismisses it. The view's tag
     * holds the question id set by onSendClicked.
     */
    public void submitRequest(View view, int position) {
        progressDialog.show();
        // The first action button sends action 1; the second sends 2.
        int action = (view.getId() == 2131363030) ? 1 : 2;
        String jsonQuiz = new Gson().toJson(((QuestionForConfirm) questions.get(position)).getJsonQuiz());
        ApiService.INSTANCE.confirmQuizQuestion(String.valueOf(view.getTag()), jsonQuiz, ((QuestionForConfirm) questions.get(position)).getCategoryID(), action)
                .enqueue(null, r -> {
                    onRequestSuccess(view, position, (TextHolder) r);
                }, new ConfirmErrorHandler(this, view));
    }

    /**
     * A checked reply shows the server's text and keeps the row; an unchecked reply removes the
     * question.
     */
    public final void onRequestSuccess(View view, int position, TextHolder input) {
        progressDialog.dismiss();
        if (input.isChecked()) {
            AppHelper.showServerMessage((FragmentActivity) view.getContext(), input.getText(), null, null);
        } else {
            removeItem(position);
        }
    }

    /**
     * Notifies the removal, then marks rows from this position onward as changed, so they rebind
     * and capture their new positions. Example: removing index 2 of 5 rebinds what were indexes 3
     * and 4 at their new positions 2 and 3. Exceptions are caught and ignored.
     */
    public void removeItem(int position) {
        try {
            questions.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, questions.size());
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the chosen category's id as a string on the question and appends a separator and the
     * title to the displayed text only. Each further pick appends again.
     */
    public final void applyCategory(int position, ConfirmViewHolder holder, MessageDialog dialog, int pos) {
        ((QuestionForConfirm) questions.get(position)).setCategoryID(String.valueOf(((QuizCat) cats.get(pos)).getCatid()));

        holder.questionText.setText(holder.questionText.getText() + activity.getResources().getString(2131952245) + catTitles[pos]);
    }


    public final void onSendClicked(QuestionForConfirm question, int position, View v) {
        // Stores the question id on the clicked button, where submitRequest reads it.
        v.setTag(question.getQid());
        submitRequest(v, position);

    }

    /**
     * The option view's tag is the row position set in bindItem. The new text goes both to the
     * label and to the model, and then the row is rebound.
     */
    public final void saveOptionText(EditText editText, View v, int optionId, MessageDialog d) {
        String txt = editText.getText().toString();
        ((TextView) v).setText(txt);
        ((QuestionForConfirm) questions.get((int) v.getTag())).getJsonQuiz().getOptions().get(optionId).setTitle(txt);
        notifyItemChanged((int) v.getTag());
    }

    /**
     * Opens a multi-line text dialog prefilled with the option label's current text; saving calls
     * saveOptionText.
     */
    private void showEditOptionDialog(int optionId, View view) {
        MessageDialog d = MessageDialog.newInstance();
        EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setText(((TextView) view).getText());
        d.setCustomView(editText);
        d.setPositiveAction(activity.getResources().getString(2131952148), d1 -> saveOptionText(editText, view, optionId, d1));
        d.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Updates the model and the label, then resets the tag, so the copy button and the next edit
     * use the new text.
     */
    public final void saveQuestionText(EditText editText, int position, ConfirmViewHolder holder, QuestionForConfirm question, MessageDialog d) {
        String newQuestion = editText.getText().toString();
        ((QuestionForConfirm) questions.get(position)).getJsonQuiz().setQuestion(newQuestion);
        holder.questionText.setText(newQuestion);
        notifyItemChanged(position);
        holder.questionText.setTag(question.getJsonQuiz().getQuestion());
    }

    /**
     * Prefills the editor from the tag rather than the label, so any appended category title is
     * left out.
     */
    public final void showQuestionEditDialog(int position, ConfirmViewHolder holder, QuestionForConfirm question, View v) {

        MessageDialog d = MessageDialog.newInstance();
        EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setText((String) v.getTag());
        editText.setSingleLine(false);
        editText.setMinLines(1);

        d.setCustomView(editText);
        d.setPositiveAction(activity.getResources().getString(2131952148), d1 -> {
            saveQuestionText(editText, position, holder, question, d1);
        });
        d.showDialog(activity.getSupportFragmentManager());
    }
    /**
     * The four option rows reuse one inner text id, so each option label is looked up inside its
     * own container.
     */
    public class ConfirmViewHolder extends RecyclerView.ViewHolder {
        public View firstActionButton, secondActionButton;

        public View categoryView, copyButton;
        public TextView questionText;
        public TextView[] optionViews = new TextView[4];

        public ConfirmViewHolder(View itemView) {
            super(itemView);
            firstActionButton = itemView.findViewById(2131363030);
            secondActionButton = itemView.findViewById(2131363081);
            questionText = itemView.findViewById(2131361917);
            // the first option row gets its own icon
            ((ImageView) itemView.findViewById(2131361899).findViewById(2131363021)).setImageResource(2131231622);
            copyButton = itemView.findViewById(2131361838);
            categoryView = itemView.findViewById(2131361831);

            optionViews[0] = itemView.findViewById(2131361899).findViewById(2131364347);
            optionViews[1] = itemView.findViewById(2131361900).findViewById(2131364347);
            optionViews[2] = itemView.findViewById(2131361901).findViewById(2131364347);
            optionViews[3] = itemView.findViewById(2131361902).findViewById(2131364347);

        }
    }
}
