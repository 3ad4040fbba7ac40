/*
 * Shows a screen where a logged-in user writes a free-text report about a profile and sends it.
 * The profile id comes from the launching intent's "UserID" extra. Pressing send shows a progress
 * dialog and calls ApiRequests.reportProfile with that id as a string and the trimmed text. The
 * server's JSON reply appears in a dialog whose click listener closes the screen. A failed request
 * dismisses the progress dialog and shows an HTTP error toast, leaving the screen open so the user
 * can send again.
 */
package ir.melvono.baham;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.share.Public_Function;
import app.helpers.UserSession;

public class SendProfileReportActivity extends AppCompatActivity {
        Toolbar toolbar;
        Button cancelButton, sendButton;
        /**
         * Read from the "UserID" extra; it keeps its default 0 when the intent has no extras, and
         * that 0 is then sent as "0".
         */
        int userId;
        EditText reportEditText;

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_send_profile_report);
            toolbar = findViewById(R.id.toolbar);
            // The toolbar is optional in the layout, and only when it is present does it become
            // the action bar, so the up arrow handled in onOptionsItemSelected exists only in that
            // case.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setTitle(R.string.take_action_title);
            }
            cancelButton = findViewById(R.id.cancel);
            sendButton = findViewById(R.id.send);
            reportEditText = findViewById(R.id.reportEditText);
            
            // Cancel closes the screen without sending anything.
            cancelButton.setOnClickListener(v -> finish());

            Bundle b = getIntent().getExtras();
            if (b != null)
                this.userId = b.getInt("UserID");
            sendButton.setOnClickListener(v -> {
                // Only a logged-in user may report; others are offered login or sign-up.
                if(UserSession.isLoggedIn()) {
                    final AlertDialog alert = new AlertDialog.Builder(SendProfileReportActivity.this ).create();
                    alert.setTitle(getString(R.string.message));
                    // The progress dialog is shown before the request starts, and each of the two
                    // callbacks dismisses it.
                    final ProgressDialog dialog = Public_Function.DefinePD(SendProfileReportActivity.this);
                    dialog.show();
                    ApiRequests.reportProfile(SendProfileReportActivity.this,
                            s -> {
                                // The reply can arrive after the user has left, and this check
                                // stops the callback from touching dialogs of an activity that is
                                // finishing.
                                if (!isFinishing()) {
                                    dialog.dismiss();

                                    // The click listener passed here finishes the activity, so
                                    // acknowledging the server's message also closes the report
                                    // screen.
                                    Public_Function.ShowJsonDialog(SendProfileReportActivity.this, s, (dialog1, which) -> finish(), null);

                                }
                            }, volleyError -> {
                                if (!isFinishing()) {
                                    dialog.dismiss();

                                    mToast.ShowHttpError(SendProfileReportActivity.this);

                                }
                            }, String.valueOf(userId), reportEditText.getText().toString().trim());
                }else{
                    new LoginOrRegister().show(getSupportFragmentManager(), "LoginOrRegister");
                }
            });
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            int id = item.getItemId();
            // The up arrow finishes the screen, and the item is still passed to super afterwards.
            if (id == android.R.id.home) {
                finish();
            }

            return super.onOptionsItemSelected(item);

        }
    }
