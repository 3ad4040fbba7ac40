/*
 * Lets the user submit a free-text report about a channel whose id arrives in the "ChannelID"
 * extra. Clicking the button with id selectImageButton sends the trimmed text through
 * MainNetwork.Report_Bad_Channel and shows a progress dialog. The two listener fields then dismiss
 * that dialog. On success they show the server reply as a dialog that closes the screen on either
 * choice; on error they show a toast. The btnsave button and the toolbar home action only finish
 * the activity.
 */
package ir.melvono.baham.ui.conversation.channel;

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
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.base.BaseActivity;
import app.dialog.MessageDialog;
import ir.melvono.baham.share.AppUtils;

public class SendChannelReportActivity extends BaseActivity {
   Toolbar toolbar;
   EditText reportEditText;
   Button sendButton;
   Button cancelButton;
   ProgressDialog progressDialog;
    /**
     * Stays 0 when the intent has no extras; it is sent as a decimal string.
     */
    int channelId;
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        private void closeOnConfirm(MessageDialog d)
        {
            finish();
        }
        private void closeOnCancel(MessageDialog d)
        {
            finish();
        }
        @Override
        public void onResponse(String response)
        {
            // The reply may arrive after the screen has started closing, so no UI is touched in
            // that case.
            if (!isFinishing())
            {
                try {
                    progressDialog.dismiss();
                    // Both the confirm and the cancel callback finish the activity, so the screen
                    // closes whichever button the user picks.
                    AppHelper.showJsonDialog(SendChannelReportActivity.this,response, $d -> closeOnConfirm($d), $d -> closeOnCancel($d));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };


    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // On error the activity stays open, so the user can edit the text and send again.
            if (!isFinishing())
            {
                progressDialog.dismiss();
                mToast.ShowToast(SendChannelReportActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.errorHappened));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_channel_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(R.string.text_channel_report);
        }
        sendButton = (Button) findViewById(R.id.btnsave);
        cancelButton = (Button) findViewById(R.id.selectImageButton);
        reportEditText = (EditText)findViewById(R.id.editComment);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog = Public_Function.DefinePD(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            channelId = bundle.getInt("ChannelID");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // channelId + "" turns 42 into "42". The progress dialog is shown right after the
                // request is handed off.
                MainNetwork.Report_Bad_Channel(SendChannelReportActivity.this, responseListener, errorListener, channelId + "", reportEditText.getText().toString().trim());
                progressDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The up arrow finishes the activity; control still falls through to the superclass
            // handler afterwards.
            case android.R.id.home:
            {
                finish();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
