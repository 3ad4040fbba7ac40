/*
 * Variant of ConfirmQuizActivity that titles the screen as a questionnaire, hides the
 * next-question button and lists the questions from the Steps in the Data extra.
 */
package ir.melvono.baham.ui.game;

import android.view.View;

import com.google.firebase.perf.metrics.AddTrace;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.game.adapters.QuizAdapter;
import ir.melvono.baham.ui.game.models.QuizAnswer;
import ir.melvono.baham.ui.game.models.QuizObject;
import ir.melvono.baham.ui.game.models.Steps;

import java.util.ArrayList;

@AddTrace(name = "Use_Quiz")
public class SurveyActivity extends ConfirmQuizActivity {

    @Override
    public void loadQuestions() {
        titleView.setText(R.string.questionnaire);
        findViewById(R.id.nextQuestionBtn).setVisibility(View.GONE);

        Steps quizObject = (Steps) getIntent().getExtras().getSerializable("Data");
        // Only the answers from getAnswer1 are passed to the adapter beside the questions.
        ArrayList<QuizAnswer> answers = quizObject.getAnswer1().getAnswers();
        ArrayList<QuizObject> quizObjects = quizObject.getQuestion();
        adapter = new QuizAdapter(SurveyActivity.this, answers, quizObjects);
        recyclerView.setAdapter(adapter);
    }
}
