/*
 * Shows one medal's ranking in a RecyclerView built in code, with no layout file. onCreate
 * requests the ranking for the medal_id extra and observes the reply with two handlers. A result
 * goes to showRanks, which sets the adapter, and a failure goes to a MedalDetailErrorHandler made
 * for this activity.
 */
package ir.melvono.baham.ui.medal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.TextHolder;
import app.helpers.UserSession;
import app.medal.MedalDetailErrorHandler;
import app.medal.MedalRankAdapter;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.MedalDetail;
import ir.melvono.baham.model.mToast;

/**
 * The top users of one medal (extra "medal_id"), with the current user's rank last.
 */
public class MedalDetailActivity extends AppCompatActivity {
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        setContentView(list);
        ApiService.INSTANCE.getMedalTopUsers(getIntent().getStringExtra("medal_id")).observe(this, response -> showRanks((TextHolder) response), new MedalDetailErrorHandler(this));
    }

    private void showRanks(TextHolder response) {
        // The response value is cast to MedalDetail and passed to the adapter together with the
        // signed-in user's id.
        list.setAdapter(new MedalRankAdapter((MedalDetail) response.getValue(), UserSession.getUserId()));
    }

    public static void handleError(MedalDetailActivity activity, Throwable error) {
        error.printStackTrace();
        mToast.ShowToast(activity, ToastType.Alert, activity.getString(R.string.connection_error));
    }
}
