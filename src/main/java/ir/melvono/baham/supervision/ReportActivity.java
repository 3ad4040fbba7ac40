/*
 * Lists report reasons fetched from the server and sends the one the user taps as a report on a
 * message. onCreate reads the "mid" extra, requests the reasons for the type from getReportType
 * and sets up the list. responseListener parses the JSON reply into ReportReasonItem objects and
 * installs an adapter only when at least one reason arrives; otherwise the empty view stays
 * visible. Tapping a row sends the type, that row's reason and the message id, then shows the
 * server's reply in a dialog that closes the screen, or an HTTP error toast.
 */
package ir.melvono.baham.supervision;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ReportReasonItem;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ReportType;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.RecyclerClickSupport;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity implements RecyclerClickSupport.OnItemClickListener {
        private RecyclerView recyclerView;
        private ReportReasonAdapter adapter;
        /**
         * Replaced as a whole by the list that Gson builds from each reasons response.
         */
        private ArrayList<ReportReasonItem> reasons = new ArrayList<>();
        Toolbar toolbar;
        View emptyView;
        LoadingDialog progressDialog;
        /**
         * Read from the "mid" extra; it stays null when the intent has no extras and is passed
         * unchanged to sendReport.
         */
        String messageId;

        /**
         * Its string form is sent both when loading reasons and when sending a report, so the two
         * requests always use the same type; the method is public and non-final, so a subclass can
         * change both at once.
         */
        public ReportType getReportType (){
              return ReportType.post;
        }
        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_report);
            toolbar = findViewById(R.id.toolbar);
            progressDialog = LoadingDialog.create(this);
            if (getIntent().getExtras() != null)
                messageId = getIntent().getExtras().getString("mid");

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.report));
            }
            // errorListener and responseListener are field initializers, so they already exist
            // when this line passes them.
            ApiRequests.getReportReasons(getBaseContext(), responseListener, errorListener, getReportType().toString());

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            emptyView = findViewById(R.id.empty);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            // Row taps are delivered to onItemClicked below.
            RecyclerClickSupport.addTo(recyclerView)
                    .setOnItemClickListener(this);


        }

        /**
         * A failed reasons request only shows a toast; no adapter is set and the empty view stays
         * visible.
         */
        Response.ErrorListener errorListener = error -> {
            if (!isFinishing()) {
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error_connection_is_safe));
            }
        };
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isFinishing()) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        reasons.clear();
                        // fromJson builds a new list that replaces the field, so an array of two
                        // objects gives two items; a malformed body throws into the catch below.
                        reasons = gson.fromJson(response, new TypeToken<List<ReportReasonItem>>() {
                        }.getType());
                        //set data and list adapter
                        if (reasons.size() >= 1) {
                            emptyView.setVisibility(View.GONE);
                            adapter = new ReportReasonAdapter(reasons);
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
            // Any failure while clearing the list's views during teardown is ignored.
            try{
                recyclerView.removeAllViews();
            }catch (Exception ignored){}
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
            }

            return super.onOptionsItemSelected(item);

        }

        /**
         * position indexes the adapter set in responseListener, and the chosen reason's text is
         * read through adapter.getItem(position).getReason().
         */
        @Override
        public void onItemClicked(RecyclerView parent, int position, View view) {
            progressDialog.show();
            ApiRequests.sendReport(getBaseContext(),
                    response -> {
                    // Dialog work runs only while the activity is not finishing, and any exception
                    // from showing the dialog is ignored.
                    try{if (!isFinishing()) {
                        progressDialog.dismiss();
                        Public_Function.ShowJsonDialog(ReportActivity.this, response,
                                (dialog, which) -> finish(), null);
                    }
                    }catch (Exception ignored){}
                }, volleyError -> {
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // The error toast is shown even when the activity is finishing, unlike the
                    // dismiss just above.
                    mToast.ShowHttpError(ReportActivity.this);
                }, getReportType().toString(), adapter.getItem(position).getReason(), messageId);


        }
    }
