/*
 * Loads the report reasons for the current report type as soon as the activity is created, parses
 * the JSON reply into a list shown in a RecyclerView, and sends a report when a row is tapped. The
 * target id comes from the intent extra "id", and the type, chosen reason and id go to the report
 * request. Both requests share one error listener that hides the loading view, dismisses the
 * progress dialog and shows a toast. Subclasses change the type, the send request and the title
 * through three overridable methods.
 */
package ir.melvono.baham.supervision;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ReportReasonItem;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ReportType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppUtils;
import android.app.ProgressDialog;
import ir.melvono.baham.tools.RecyclerClickSupport;

import java.util.ArrayList;
import java.util.List;

public class ReportMessageActivity extends AppCompatActivity implements RecyclerClickSupport.OnItemClickListener {
    Toolbar toolbar;
    View loadingView;
    String reportId;
    ProgressDialog loadingDialog;
    private RecyclerView recyclerView;
    private ReportReasonAdapter adapter;
    private ArrayList<ReportReasonItem> reasons = new ArrayList<>();

    /**
     * Guarded by isFinishing so a late reply does not touch the views of a closing activity; it is
     * also called with null after a parse failure.
     */
    private void showLoadError(VolleyError error) {
        if (!isFinishing()) {
            loadingView.setVisibility(View.GONE);
            loadingDialog.dismiss();
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.ErrorExceptionOccured));
        }
    }

    private void onReportSent(MessageDialog dialog) {
        finish();
    }

    /**
     * Dismisses the progress dialog opened on tap and shows the server's JSON reply in a dialog
     * whose callback finishes the activity; any exception while showing it is swallowed.
     */
    private void showReportResult(String response) {
        try {
            if (!isFinishing()) {
                loadingDialog.dismiss();
                AppHelper.showJsonDialog(this, response, this::onReportSent, null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by the reasons request and by every report request, including those sent by the
     * subclasses.
     */
    Response.ErrorListener errorListener=error -> showLoadError(error);

    /**
     * The "id" key must match the one read in onCreate, or reportId stays null.
     */
    public static Intent createIntent(Context context, String reportId) {
        Intent intent = new Intent(context, ReportMessageActivity.class);
        intent.putExtra("id", reportId);
        return intent;
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View v) {
        // The dialog is dismissed on a successful response and also by the error listener.
        loadingDialog.show();
        // The adapter exists here, since rows are only shown after a non-empty reason list has
        // been bound.
        sendReport(adapter.getItem(position));
    }

    // Subclasses override this to report other kinds of content
    public ReportType getReportType() {
        return ReportType.post;
    }

    /**
     * The base version posts the type name, the chosen reason text and reportId to the generic
     * content report request; subclasses replace the endpoint.
     */
    protected void sendReport(ReportReasonItem reason) {
        ApiRequests.reportContent(getBaseContext(), response1 -> showReportResult(response1),errorListener, getReportType().toString(), reason.getReason(), reportId);
    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isFinishing()) {
                try {
                    loadingView.setVisibility(View.GONE);
                    Gson gson = new GsonBuilder().create();
                    reasons.clear();
                    // Replaces the list object rather than filling it; an empty body makes Gson
                    // return null, so size() throws and the catch shows the error toast.
                    reasons = gson.fromJson(response, new TypeToken<List<ReportReasonItem>>() {
                    }.getType());
                    // With an empty array no adapter is set, so the screen stays blank with the
                    // loading view already hidden.
                    if (reasons.size() >= 1) {
                        adapter = new ReportReasonAdapter(reasons);
                        adapter.prepare();
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError(null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_message);
        toolbar = findViewById(R.id.toolbar);
        loadingDialog = Public_Function.DefinePD(this);
        if (getIntent().getExtras() != null)
            reportId = getIntent().getExtras().getString("id");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getTitleRes());
        }
        // The type string from getReportType selects which reasons are fetched, so a subclass
        // override changes this list too.
        ApiRequests.getReportReasons(this.getBaseContext(), responseListener,errorListener, getReportType().toString());
        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loadingView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            recyclerView.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    protected int getTitleRes() {
        return R.string.ReportMessage;
    }
}
