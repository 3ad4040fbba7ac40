/*
 * Menu screen that routes button clicks to the quiz category list or to the user's own questions.
 */
package ir.melvono.baham.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.base.BaseActivity;

public class QuizQuestionsManager extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_questions_manager);
    }

    public void onClick(View v) {
        // Dispatches on the clicked view's id; back finishes, and any id not listed here is
        // ignored.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_all_cats:
                startActivity(new Intent(this, AllCatsActivity.class));
                break;
            case R.id.btn_my_questions:
                startActivity(new Intent(this, MyQuestionsActivity.class));
                break;
        }
    }
}
