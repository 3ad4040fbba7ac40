/*
 * A form for submitting a new question with four answer options to a category, where the first
 * option is always the correct one. On send it builds a `Question` with options numbered 1 to 4
 * and the first option's id as the answer, credited to the session user name. It then checks
 * lengths and posts the question as JSON, together with the `CatID` extra.
 */
package ir.melvono.baham.game;

import ir.melvono.baham.R;

import app.helpers.AppHelper;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.ui.game.models.Option;
import ir.melvono.baham.ui.game.models.Question;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import app.helpers.UserSession;

import java.util.ArrayList;

@AddTrace(name = "Use_Quiz")
public class SendQuestionActivity extends BaseActivity {
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_addnewquiz);

        loadingDialog = LoadingDialog.create(this);

        ((ImageView)findViewById(R.id.opt_1).findViewById(R.id.ansStatus)).setImageResource(R.drawable.ic_correct);

        EditText option1=findViewById(R.id.opt_1).findViewById(R.id.ansTxt);
        option1.setHint(R.string.correctAnswerHint);
        EditText option2=findViewById(R.id.opt_2).findViewById(R.id.ansTxt);
        EditText option3=findViewById(R.id.opt_3).findViewById(R.id.ansTxt);
        EditText option4=findViewById(R.id.opt_4).findViewById(R.id.ansTxt);

        EditText quesTxt = findViewById(R.id.txt_question);

        findViewById(R.id.btn_send).setOnClickListener(v -> {
            Question question = new Question();
            ArrayList<Option> options=new ArrayList<>();

            options.add(new Option(1,option1.getText().toString()));
            options.add(new Option(2,option2.getText().toString()));
            options.add(new Option(3,option3.getText().toString()));
            options.add(new Option(4,option4.getText().toString()));

            question.setOptions(options);
            question.setAnswer(options.get(0).getId());
            question.setDesigner(UserSession.getUserName());
            question.setQuestion(quesTxt.getText().toString());

            // Each option needs at least two characters and the question at least three; otherwise
            // a toast is shown and nothing is sent.
            if(options.get(0).getTitle().length()<=1 || options.get(1).getTitle().length()<=1 || options.get(2).getTitle().length()<=1 || options.get(3).getTitle().length()<=1){
                mToast.ShowQuizToast(SendQuestionActivity.this,ToastType.Alert,getString(R.string.All_option_Entered));
            }
            else if(quesTxt.length()<=2){
                mToast.ShowQuizToast(SendQuestionActivity.this,ToastType.Alert,getString(R.string.addquestion_error));
            }
            else{
                loadingDialog.show();
                MainNetwork.SendQuestion(this,s->{
                    loadingDialog.dismiss();

                    // The server reply is shown as a dialog, and its button closes the form.
                    AppHelper.showJsonDialog(SendQuestionActivity.this,s,click->{
                        finish();
                    },null);
                },e->{
                    // The error path skips the UI when the activity is already closing.
                    if(!isFinishing()){
                        loadingDialog.dismiss();
                        mToast.ShowQuizHttpError(this);
                    }
                },new Gson().toJson(question),getIntent().getStringExtra("CatID"));
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> finish());
    }
}
