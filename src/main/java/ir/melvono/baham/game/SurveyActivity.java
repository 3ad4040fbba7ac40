/*
 * Reuses the question-confirmation screen to show poll questions: it retitles the screen, hides
 * help, and lists the `Steps` from the "Data" extra through a `SurveyAdapter`.
 */
package ir.melvono.baham.game;

import ir.melvono.baham.R;

import android.view.View;

import com.google.firebase.perf.metrics.AddTrace;

import ir.melvono.baham.game.adapters.SurveyAdapter;
import ir.melvono.baham.ui.game.ConfirmQuizActivity;
import ir.melvono.baham.game.models.QuizAnswer;
import ir.melvono.baham.game.models.QuizObject;
import ir.melvono.baham.game.models.Steps;

import java.util.ArrayList;

@AddTrace(name = "Use_Quiz")
public class SurveyActivity extends ConfirmQuizActivity {
    @Override
    public void loadQuestions() {
        titleView.setText(R.string.pollquestions);
        findViewById(R.id.btn_help).setVisibility(View.GONE);

        Steps data = (Steps) getIntent().getExtras().getSerializable("Data");
        // The adapter pairs the first answer set with the question list from the same `Steps`
        // object.
        ArrayList<QuizAnswer> ansList = data.getAnswer1().getAnswers();
        ArrayList<QuizObject> items = data.getQuestion();
        adapter = new SurveyAdapter(SurveyActivity.this, ansList, items);
        recyclerView.setAdapter(adapter);
    }
}
