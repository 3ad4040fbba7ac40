/*
 * Sends a report about one channel with a free-text reason typed by the user. The send button
 * fires the request and shows a progress dialog. The success listener hides the dialog and shows
 * the server's reply, and both actions of that reply close the screen. The error listener hides
 * the dialog and shows a connection-error toast. Cancel, the toolbar home arrow and either reply
 * action all end the screen.
 */
package ir.melvono.baham.channel;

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

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;

public class SendChannelReportActivity extends BaseActivity {

    ProgressDialog progressDialog;
    Button sendButton, cancelButton;
    EditText reasonInput;
    int channelId;
    Toolbar toolbar;

    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            // Replies that arrive after the screen began finishing are dropped, so no dialog is
            // shown over a closing activity.
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    AppHelper.showJsonDialog(SendChannelReportActivity.this, response,
                            dialog -> finishOnSuccess(dialog),
                            dialog -> finishOnCancel(dialog));
                } catch (Exception e) {
                    // A failure while dismissing or building the dialog is only logged, and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        }

        private void finishOnCancel(MessageDialog dialog) {
            finish();
        }

        private void finishOnSuccess(MessageDialog dialog) {
            finish();
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                progressDialog.dismiss();
                mToast.ShowToast(SendChannelReportActivity.this, android.R.drawable.ic_dialog_alert, SendChannelReportActivity.this.getResources().getString(R.string.ConnectionError));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_channel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without it, no action bar or title is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(R.string.ReportPost);
        }
        cancelButton = (Button) findViewById(R.id.Not_decided);
        sendButton = (Button) findViewById(R.id.report);
        reasonInput = (EditText) findViewById(R.id.share);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressDialog = Public_Function.DefinePD(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // channelId stays 0 when the launching intent carries no extras or no ChannelID key.
            channelId = extras.getInt("ChannelID");
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is trimmed before sending. The progress dialog is shown right after
                // the request is queued, and the listeners dismiss it.
                MainNetwork.Report_Bad_Channel(SendChannelReportActivity.this, successListener, errorListener,
                        String.valueOf(channelId), reasonInput.getText().toString().trim());
                progressDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // The home arrow still falls through to the default handling after finish.
        return super.onOptionsItemSelected(item);
    }
}
