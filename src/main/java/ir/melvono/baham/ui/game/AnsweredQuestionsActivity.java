/*
 * Inflates the answered-questions layout as the screen's content and adds no behavior of its own.
 */
package ir.melvono.baham.ui.game;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.melvono.baham.R;

public class AnsweredQuestionsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answered_questions);
    }
}
