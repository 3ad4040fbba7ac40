/*
 * Lets the user write a report about a profile whose id arrives in the "ID" extra, and sends it
 * through ApiRequests.reportProfile. Send proceeds only when the trimmed text is longer than five
 * characters, and it shows a progress dialog that either listener dismisses. A server reply is
 * shown with AppHelper.showJsonDialog, and confirming that dialog closes the screen. A network
 * error shows a toast and leaves the text in place for another try.
 */
package ir.melvono.baham;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppUtils;

public class SendReportActivity extends BaseActivity {
    Button cancelButton, sendButton;
    EditText reportText;
    Toolbar toolbar;
    ProgressDialog progressDialog;
    /**
     * Stays null when the intent carries no extras, and is then sent as is.
     */
    String reportId;

    protected void sendReport(String text) {
        ApiRequests.reportProfile(getBaseContext()
                , responseListener
                , errorListener
                , reportId,text);
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A reply can arrive after the screen started closing; the listener then skips the
            // dialog and the toast.
            if (isFinishing()) return;
            progressDialog.dismiss();
            mToast.ShowToast(SendReportActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.ErrorInternet));
        }
    };
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        private void onDialogConfirm(MessageDialog ____dialog) {
            finish();
        }
        @Override
        public void onResponse(String response) {
if(isFinishing())return;
            try {
                progressDialog.dismiss();
                // Confirming closes the screen; the other button's handler does nothing.
                AppHelper.showJsonDialog(SendReportActivity.this, response, this::onDialogConfirm,dialog -> {});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(R.string.report_title);
        }
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sendButton = (Button) findViewById(R.id.btn_send);
        reportText = (EditText) findViewById(R.id.reportTe);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Bundle extras = getIntent().getExtras();

        if (extras != null) reportId = extras.getString("ID");

        progressDialog = Public_Function.DefinePD(this);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = reportText.getText().toString().trim();
                // Surrounding spaces are trimmed first, so "hello" (5 characters) is rejected and
                // "hello!" (6) is sent.
                if (text.length() > 5) {
                    progressDialog.show();
                     sendReport(text);
                } else
                    mToast.ShowToast(SendReportActivity.this, android.R.drawable.ic_dialog_alert, getString(R.string.typeReport));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        // Every menu item is reported as handled, though only the home item acts.
        return true;
    }


}
