/*
 * Form screen where a user writes a quiz question with four answer options and sends it to the
 * server for the category named by the CatID intent extra. The send button runs submitQuestion,
 * which builds a Question, checks the input lengths and posts it as JSON. Success shows the
 * server's message, whose close action finishes the screen. Errors go to SendQuestionErrorHandler,
 * and forwardSendError passes a failure to onSendFailed, which shows an HTTP error toast.
 */
package ir.melvono.baham.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;

import app.promo.SendQuestionErrorHandler;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.game.models.Option;
import ir.melvono.baham.ui.game.models.Question;

import java.util.ArrayList;

import app.helpers.AppHelper;
import app.helpers.UserSession;

import app.api.ApiService;
import app.api.TextHolder;

import ir.melvono.baham.tools.LoadingDialog;

@AddTrace(name = "Use_Quiz")
public class SendQuestionActivity extends BaseActivity {

    public LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_question);

        progressDialog = LoadingDialog.create(SendQuestionActivity.this);
        ((ImageView) findViewById(R.id.ans1).findViewById(R.id.circle_image)).setImageResource(R.drawable.icon_quiz_1);
        // The first box holds the correct answer and gets its own icon and title hint; the other
        // three hold the remaining options.
        final EditText ans1Box = findViewById(R.id.ans1).findViewById(R.id.editBox);
        ans1Box.setHint(R.string.word_title);
        final EditText ans2Box = findViewById(R.id.ans2).findViewById(R.id.editBox);
        final EditText ans3Box = findViewById(R.id.ans3).findViewById(R.id.editBox);
        final EditText ans4Box = findViewById(R.id.ans4).findViewById(R.id.editBox);

        final EditText questionBox = findViewById(R.id.question);

        findViewById(R.id.sendBtn).setOnClickListener(v -> submitQuestion(ans1Box, ans2Box, ans3Box, ans4Box, questionBox, v));
        findViewById(R.id.backFromReport).setOnClickListener((View v) -> onBackClicked(v));
    }

    private void onSendSuccess(TextHolder holder) {
        progressDialog.dismiss();
        AppHelper.showServerMessage(SendQuestionActivity.this, holder.getText(), (v)-> onCloseClicked(v), null);
    }
    private void onCloseClicked(View v){
        finish();
    }

    public final void submitQuestion(EditText ans1Box, EditText ans2Box, EditText ans3Box, EditText ans4Box, EditText questionBox, View v) {
        // The Question is built before the checks but is only sent when every check passes.
        Question question = new Question();
        ArrayList<Option> options = new ArrayList<>();
        options.add(new Option(1, ans1Box.getText().toString()));
        options.add(new Option(2, ans2Box.getText().toString()));
        options.add(new Option(3, ans3Box.getText().toString()));
        options.add(new Option(4, ans4Box.getText().toString()));
        question.setOptions(options);
        // The first option, id 1, is always recorded as the correct answer.
        question.setAnswer(options.get(0).getId());
        question.setDesigner(UserSession.getUserName());
        question.setQuestion(questionBox.getText().toString());
        // Each option needs at least two characters: "ab" passes, while "a" fails and shows the
        // answer alert.
        if (options.get(0).getTitle().length() > 1 && options.get(1).getTitle().length() > 1 &&
                options.get(2).getTitle().length() > 1 && options.get(3).getTitle().length() > 1) {
            // The question text needs at least three characters, so "abc" is sent and "ab" shows a
            // prompt.
            if (questionBox.length() > 2) {
                progressDialog.show();
                ApiService.INSTANCE.sendQuizQuestion(new Gson().toJson(question), getIntent().getStringExtra("CatID"))
                        .subscribe(this, holder-> onSendSuccess((TextHolder) holder), new SendQuestionErrorHandler(this));
            } else
                mToast.ShowQuizToast(SendQuestionActivity.this, ToastType.Alert, getString(R.string.enter_question_title));
        } else
            mToast.ShowQuizToast(SendQuestionActivity.this, ToastType.Alert, getString(R.string.answer));
    }

    public final void onBackClicked(View v) {
        finish();
    }

    public final void onSendFailed(Throwable ignored) {
        // Skipped once the screen is finishing, so no dialog or toast is touched on a closing
        // activity.
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowQuizHttpError(this);
        }
    }

    public static void forwardSendError(SendQuestionActivity activity, Throwable t) {
        activity.onSendFailed(t);
    }
}
