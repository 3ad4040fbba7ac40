package ir.melvono.baham.game.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import jalsabex.ReportReasonDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.game.models.Question;
import ir.melvono.baham.game.models.QuizAnswer;
import ir.melvono.baham.game.models.QuizObject;

import java.util.ArrayList;

/**
 * Reviews finished quiz questions, marking for each option whether it was chosen and whether it
 * was correct. The body of ui.game.adapters.QuizAdapter, over the legacy game models.
 */
public class SurveyAdapter extends RecyclerView.Adapter {
    public Context context;

    public ArrayList quizObjects;
    public ArrayList answers;

    /**
     * answers is indexed by the same position as models, so both lists must have the same length
     * and order.
     */
    public SurveyAdapter(Context context, ArrayList<QuizAnswer> answers, ArrayList<QuizObject> models) {

        this.quizObjects = models;
        this.context = context;

        this.answers = answers;
    }


    @Override
    public int getItemCount() {
        return quizObjects.size();
    }

    @Override
    public QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.quiz_adapter_025f, parent, false);
        return new QuizHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuiz((QuizHolder) holder, position);
    }


    /**
     * The view's tag must be the question id string set in bindQuiz; it is passed to the dialog
     * under the key "ID".
     */
    private void showReasonDialog(View v) {
        ReportReasonDialog newFragment = new ReportReasonDialog();
        Bundle b = new Bundle();
        b.putString("ID", (String) v.getTag());
        newFragment.setArguments(b);
        // The context must be an AppCompatActivity or this cast throws ClassCastException.
        newFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "ReasonForReportingDialog");

    }


    public void bindQuiz(QuizHolder holder, int position) {

        Question model = ((QuizObject) quizObjects.get(position)).getJsonquiz();

        holder.questionView.setText(model.getQuestion());


        // Assumes each question has at least four options, one per option view.
        for (int i = 0; i < holder.optionViews.length; i++) {
            holder.optionViews[i].setText(model.getOptions().get(i).getTitle());
            // The selected option gets one icon if it equals the correct answer and another if
            // not; unselected options only show the correct-answer icon when they hold the answer.
            if (((QuizAnswer) answers.get(position)).getSelectedOption() == model.getOptions().get(i).getId())
                holder.optionIcons[i].setImageResource(((QuizAnswer) answers.get(position)).getSelectedOption() == model.getAnswer() ? R.drawable.q_btn_opt_green : R.drawable.q_btn_opt_red);
            else
                holder.optionIcons[i].setImageResource(model.getAnswer() == model.getOptions().get(i).getId() ? R.drawable.q_btn_opt_green : R.drawable.q_btn_opt);
        }


        holder.questionView.setTag(model.getQuestion());
        holder.reportButton.setTag(String.valueOf(((QuizObject) quizObjects.get(position)).getQid()));
        holder.reportButton.setOnClickListener(v -> showReasonDialog(v));


    }

    public class QuizHolder extends RecyclerView.ViewHolder {
        public View reportButton;
        public TextView questionView;
        public TextView[] optionViews = new TextView[4];
        public ImageView[] optionIcons = new ImageView[4];


        public QuizHolder(View view) {
            super(view);
            questionView =  view.findViewById(R.id.question);
            optionViews[0] = view.findViewById(R.id.option1).findViewById(R.id.label);
            optionViews[1] = view.findViewById(R.id.option2).findViewById(R.id.label);
            optionViews[2] = view.findViewById(R.id.option3).findViewById(R.id.label);
            optionViews[3] = view.findViewById(R.id.option4).findViewById(R.id.label);
            optionIcons[0] = view.findViewById(R.id.option1).findViewById(R.id.icon);
            optionIcons[1] = view.findViewById(R.id.option2).findViewById(R.id.icon);
            optionIcons[2] = view.findViewById(R.id.option3).findViewById(R.id.icon);
            optionIcons[3] = view.findViewById(R.id.option4).findViewById(R.id.icon);
            reportButton = view.findViewById(R.id.report);


        }

    }


}
