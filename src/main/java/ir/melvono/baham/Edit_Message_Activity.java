/*
 * Edits the text of one message. The message ID, its current text and the comment owner come from
 * intent extras. Save stays disabled until the box holds more than four characters. On save it
 * sends the new text and the "all groups" checkbox state to the server, and passes the reply to
 * AppHelper.showJsonDialog. In the success callback it marks the local message row with status "0"
 * and closes the screen. Network errors dismiss the progress dialog and show a connection toast.
 */
package ir.melvono.baham;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.WhyEdit;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;

public class Edit_Message_Activity extends BaseActivity {

    private RelativeLayout cancelButton;
    private RelativeLayout saveButton;
    private EditText messageInput;
    private TextView hintText;
    ProgressDialog progressDialog;
    /**
     * Used both in the edit request and as the _id of the local row that is updated after success.
     */
    private int messageId;
    private int commentOwnerId;
    private CheckBox checkBox;
    private String originalText;

    private void initViews() {
        checkBox = findViewById(R.id.CheckAllGroups);
        saveButton = findViewById(R.id.Save);
        cancelButton = findViewById(R.id.CancelSave);
        messageInput = findViewById(R.id.edt_messagebox);
        hintText = findViewById(R.id.title_toolbar);
        // Starts disabled. The watcher below enables it once the text is long enough.
        saveButton.setEnabled(false);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than 4 means at least 5 characters: "hello" enables Save, while "hell"
                // keeps it disabled and greys the hint.
                if (messageInput.getText().length() > 4) {
                    saveButton.setEnabled(true);
                    hintText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    saveButton.setEnabled(false);
                    hintText.setTextColor(getResources().getColor(R.color.grey_500));
                }
            }

        });
        // Must run after onCreate reads the extras. setText here also fires the watcher, so Save
        // is enabled at once when the old text is longer than 4 characters.
        try {
            // If there is no "Text" extra, the null length call throws and is caught, leaving the
            // box empty. Text of one character or less is not prefilled either.
            if (originalText.length() > 1)
                messageInput.setText(originalText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new SendClickListener());
        cancelButton.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_message);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageId = bundle.getInt("ID");
            originalText = bundle.getString("Text");
            commentOwnerId = bundle.getInt("CommentOwnerID");
        }

        initViews();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new dialog is created on each tap, and the response and error handlers dismiss
            // whichever one was created last.
            progressDialog = Public_Function.DefinePD(Edit_Message_Activity.this);
            progressDialog.show();
            // The edit is sent with reason WhyEdit.none. The checkbox state is passed along as the
            // final argument.
            MainNetwork.Edit_Message(getBaseContext(), updateListener, errorListener, String.valueOf(messageId), messageInput.getText().toString(), String.valueOf(commentOwnerId), WhyEdit.none.toString(), checkBox.isChecked());
        }
    }

    Response.ErrorListener errorListener = error -> onUpdateError(error);

    Response.Listener<String> updateListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            if (!isFinishing()) {
                // The error path also dismisses this progress dialog.
                progressDialog.dismiss();
                try {
                    AppHelper.showJsonDialog(Edit_Message_Activity.this, response, result -> showEditSuccess(result), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mToast.ShowToast(Edit_Message_Activity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.ErrorConnecting));
                }
            }
        }

        private void showEditSuccess(MessageDialog result) {
            ContentValues values = new ContentValues();
            values.put("MessageStatus", "0");
            // Updates only the local row whose _id equals messageId, then closes the screen.
            getContentResolver().update(BahamContentProvider.messagesUri, values, "_id=?", new String[]{String.valueOf(messageId)});
            finish();
        }
    };

    private void onUpdateError(VolleyError error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowToast(Edit_Message_Activity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.ErrorConnecting));
        }
    }
}
