/*
 * Shows a dialog with a message box whose text is sent to the server through
 * WebService_Manager.Contact_Us. The send button checks a stored login flag first, then the
 * message length, then runs the request on a worker thread behind a progress dialog and reports
 * success in an AlertDialog back on the UI thread. Users who are not logged in get the
 * LoginOrRegister dialog instead.
 */
package ir.melvono.baham;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.network.WebService_Manager;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

public class ContactUsActivity extends DialogFragment {


    EditText messageInput;
    Button sendButton, cancelButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the window title has to happen before the dialog's content is installed, so it
        // runs before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View vi = inflater.inflate(R.layout.activity_contact_us, container, false);
        getDialog().setTitle(getString(R.string.contact_us));
        cancelButton = (Button) vi.findViewById(R.id.BtnCancel);
        sendButton = (Button) vi.findViewById(R.id.BtnSendMessage);
        messageInput = (EditText) vi.findViewById(R.id.EDTText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is stored as a string and parsed here; only the value 1 counts as
                // logged in, and a missing entry falls back to "0", which leads to the login
                // prompt.
                if (Integer.valueOf(SecureSharedData.getData(getActivity(), "login", "0")) == 1) {
                    // One AlertDialog is built up front and used by both outcomes: it becomes the
                    // success notice after the request or the error notice for a short message.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    // The trimmed text needs at least five characters; for example "  hi  " trims
                    // to "hi", length 2, and produces the error dialog.
                    if (messageInput.getText().toString().trim().length() > 4) {
                        final ProgressDialog progressDialog = Public_Function.DefinePD(getActivity());

                        progressDialog.show();
                        // The activity is captured now because getActivity() can return null once
                        // the fragment is detached while the worker thread is still running.
                        final FragmentActivity activity = getActivity();

                        Thread th = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WebService_Manager.Contact_Us(activity, messageInput.getText().toString().trim());
                                // UI work must return to the main thread; the progress dialog is
                                // dismissed before the attachment check so it closes even when the
                                // fragment is gone.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // A detached fragment cannot reach its resources, so the
                                        // success dialog is skipped in that case.
                                        if (!isAdded())
                                            return;
                                        dialog.setMessage(getResources().getString(R.string.success_sendmessagetous));
                                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // This dismiss() belongs to the enclosing fragment,
                                                // so accepting the notice also closes the contact
                                                // form.
                                                dismiss();
                                            }
                                        });

                                        dialog.show();
                                    }
                                });

                            }
                        });
                        th.start();
                    } else {
                        dialog.setTitle(getResources().getString(R.string.Error));
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dismiss();
                            }
                        });

                        dialog.setMessage(getResources().getString(R.string.err_No_Message));
                        dialog.show();
                    }

                } else {
                    new LoginOrRegister().show(getActivity().getSupportFragmentManager(), "LoginOrRegister");
                }

            }
        });

        return vi;
    }
}
