/*
 * Lists quiz categories fetched from the server and opens the question-sending screen for the one
 * tapped. onCreate shows a loading dialog and enqueues the request. The success callback parses
 * the response text as JSON into QuizCat objects and binds them to a QuizCatAdapter, while the
 * error path reports an HTTP error and closes the screen. The list, adapter, dialog and list view
 * are fields shared by these callbacks, and a tap reads the item id back out of the adapter.
 */
package ir.melvono.baham.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.helpers.AppHelper;
import app.promo.AllCatsErrorHandler;

import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.game.adapters.QuizCatAdapter;
import ir.melvono.baham.ui.game.models.QuizCat;

import java.util.ArrayList;
import java.util.List;

@AddTrace(name = "Use_Quiz")
public class AllCatsActivity extends AppCompatActivity implements RecyclerClickSupport.OnItemClickListener {

    /**
     * Raw list, filled only when the response parses; it stays null until then.
     */
    public ArrayList cats;
    public QuizCatAdapter adapter;
    public LoadingDialog progressDialog;

    public RecyclerView recyclerView;

    /**
     * Kept in fields so each call to loadCats reuses the same callback objects.
     */
    public ResponseCallback successCallback = result -> onCatsLoaded((TextHolder) result);
    public ErrorCallback errorCallback = new AllCatsErrorHandler(this);

    // Called by the error callback when loading the categories fails.
    public static void forwardLoadError(AllCatsActivity ctx, Throwable error) {
        ctx.onCatsError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_cats);

        progressDialog = LoadingDialog.create(this);
        recyclerView = findViewById(R.id.all_cats_list);

        // The dialog stays up until onCatsLoaded or onCatsError dismisses it; on a transport error
        // onCatsError also finishes the activity.
        progressDialog.show();

        loadCats();

        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception here is swallowed so super.onDestroy still runs.
            recyclerView.removeAllViews();
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    public void loadCats() {
        ApiService.INSTANCE.getQuizCategories().enqueue(this, successCallback, errorCallback);
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {
        // The category id goes as a String extra under "CatID", and finish closes this list once
        // the next screen is started.
        startActivity(new Intent(this, SendQuestionActivity.class).
                putExtra("CatID", String.valueOf(adapter.getItemId(position))));
        finish();
    }

    private void onCatsLoaded(TextHolder result) {
        // Skips all UI work when the response arrives after the activity has begun finishing.
        if (isFinishing())
            return;

        try {
            progressDialog.dismiss();
            Gson gson = new GsonBuilder().create();
            // Gson needs the parameterized List<QuizCat> type here; a plain List would yield
            // generic map objects instead of QuizCat instances.
            cats = gson.fromJson(result.getText(), TypeToken.getParameterized(List.class, QuizCat.class).getType());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new QuizCatAdapter(this, cats);
            recyclerView.setAdapter(adapter);
        } catch (Exception err) {
            progressDialog.dismiss();
            // Any failure, such as a body that is not JSON, shows the raw response text as a
            // server message, and both of its buttons close the activity.
            AppHelper.showServerMessage(this, result.getText(), AllCatsActivity.this::onCloseClick, AllCatsActivity.this::onDismissClick);
        }
    }

    private void onCatsError(Throwable error) {
        if (isFinishing())
            return;
        progressDialog.dismiss();
        mToast.ShowQuizHttpError(this);
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onDismissClick(View v) {
        finish();
    }
}
