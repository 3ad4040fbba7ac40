/*
 * Shows the medal grid in a RecyclerView created in code. onCreate requests the medals and
 * observes the reply with a success lambda and a MedalsListLoadErrorHandler for failed requests. A
 * reply that arrives but cannot be turned into an adapter goes to a MedalsListErrorReporter
 * instead. The two static methods take the activity as an argument and differ only in the message
 * they show.
 */
package ir.melvono.baham.ui.medal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.api.TextHolder;
import app.medal.MedalsAdapter;
import app.medal.MedalsListErrorReporter;
import app.medal.MedalsListLoadErrorHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.MedalsItem;
import ir.melvono.baham.model.mToast;

/**
 * The user's medals, three to a row, loaded from the server when the screen opens.
 */
public class MedalsListActivity extends AppCompatActivity {
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        setContentView(list);
        ApiService.INSTANCE.getUserMedals().observe(this, response -> showMedals((TextHolder) response), new MedalsListLoadErrorHandler(this));
    }

    private void showMedals(TextHolder response) {
        try {
            // A response value that is not a MedalsItem, or any exception from building the
            // adapter, lands in the catch rather than ending the screen.
            list.setAdapter(new MedalsAdapter(((MedalsItem) response.getValue()).getMedals()));
        } catch (Exception e) {
            new MedalsListErrorReporter(this).onError(e);
        }
    }

    public static void reportError(MedalsListActivity activity, Throwable error) {
        error.printStackTrace();
        mToast.ShowToast(activity, ToastType.Alert, activity.getString(R.string.general_error));
    }

    public static void handleLoadError(MedalsListActivity activity, Throwable error) {
        error.printStackTrace();
        mToast.ShowToast(activity, ToastType.Alert, activity.getString(R.string.connection_error));
    }
}
