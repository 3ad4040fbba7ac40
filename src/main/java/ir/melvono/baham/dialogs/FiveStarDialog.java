/*
 * Asks the user to rate the app and offers written feedback as a fallback. Both buttons start on a
 * shared listener. "OK" opens a confirmation alert whose positive button launches the store page,
 * stores "7" under "Star" and dismisses. "Later" turns the same dialog into a feedback form: it
 * reveals the input, relabels and animates the views, and replaces both button listeners. Sending
 * feedback calls MainNetwork.SendIDEA, and a reply also stores "7", while declining the form
 * stores "1".
 */
package ir.melvono.baham.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

public class FiveStarDialog extends DialogFragment {
    /**
     * Captured in onCreateView and used by the listeners below; each new view creation reassigns
     * them.
     */
    Button laterButton, okButton;
    TextView messageText;
    EditText nazarInput;
    TextInputLayout inputLayout;
    ProgressDialog progressDialog;
    /**
     * Handles only the first stage: the btnLater case replaces both buttons' listeners, so once
     * the form is shown this handler no longer runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both animations are loaded on every tap, though only the btnLater case uses them.
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
            Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            switch (v.getId()) {
                case R.id.btnLater:
                    nazarInput.clearFocus();
                    inputLayout.setVisibility(View.VISIBLE);
                    messageText.setText(getString(R.string.SendTicketPLZ));
                    laterButton.setText(getString(R.string.Later));
                    okButton.setText(getString(R.string.send));
                    messageText.startAnimation(slideIn);
                    inputLayout.startAnimation(slideIn);
                    laterButton.startAnimation(slideOut);
                    okButton.startAnimation(slideOut);
                    // From here on, "Later" in the form records "1" under "Star" and closes the
                    // dialog.
                    laterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SecureSharedData.saveData(getActivity(), "Star", "1");
                            getDialog().dismiss();
                        }
                    });
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String s = nazarInput.getText().toString().trim();
                            // The trimmed text must exceed 5 characters: "  great  " trims to
                            // "great" (5) and is rejected, while "thanks!" (7) is sent.
                            if (s.length() > 5) {
                                MainNetwork.SendIDEA(getActivity(), ideaListener, errorListener,
                                        s);
                                // Shown after the request is queued; ideaListener or errorListener
                                // hides it again.
                                progressDialog.show();
                            } else
                                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.TextIsShort));
                        }
                    });
                    break;

                case R.id.btnOK:
                    // A separate alert confirms before leaving the app; it has only a positive
                    // button, so closing it any other way leaves this dialog as it was.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(getResources().getString(R.string.GoToBazaar));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // market this build is published on
                                String myMarket = "PlayStore";
                                String packageName = getActivity().getPackageName();
                                String url = "";
                                Intent intent = new Intent();
                                if (myMarket.equals("Bazaar")) {
                                    url = "bazaar://details?id=" + packageName;
                                    intent.setAction(Intent.ACTION_EDIT);
                                } else if (myMarket.equals("Myket")) {
                                    url = "myket://comment/#Intent;scheme=comment;package=" +
                                            packageName + ";end";
                                    intent.setAction(Intent.ACTION_VIEW);
                                } else if (myMarket.equals("PlayStore")) {
                                    url = "market://details?id=" + packageName;
                                    intent.setAction(Intent.ACTION_VIEW);
                                } else if (myMarket.equals("AvvalMarket")) {
                                    url = "market://rate?id=" + packageName;
                                    intent.setAction(Intent.ACTION_VIEW);
                                } else if (myMarket.equals("IranApps")) {
                                    intent.setPackage("ir.tgbs.android.iranapp");
                                    url = "iranapps://app/" + packageName + "?a=comment&r=5";
                                    intent.setAction(Intent.ACTION_VIEW);
                                }
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            // These lines run after the try, so "7" is saved and the dialog is
                            // closed even when no app could open the URI.
                            SecureSharedData.saveData(getActivity(), "Star", "7");
                            dismiss();
                        }
                    });
                    alertDialog.show();

                    break;
            }

        }
    };
    /**
     * Shows the server's JSON reply; pressing its button records "7" under "Star" and closes this
     * dialog.
     */
    Response.Listener<String> ideaListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            Public_Function.ShowJsonDialog(getActivity(), response, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SecureSharedData.saveData(getActivity(), "Star", "7");
                            dismiss();
                        }
                    }
                    , null);
        }
    };
    /**
     * On failure the feedback is dropped: the dialog closes after the error toast and "Star" keeps
     * its previous value.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Created before the views so that the form's send handler can show it.
        progressDialog = Public_Function.DefinePD(getActivity());
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.five_star_dialog, container, false);
        laterButton = (Button) rootView.findViewById(R.id.btnLater);
        okButton = (Button) rootView.findViewById(R.id.btnOK);
        messageText = (TextView) rootView.findViewById(R.id.text);
        nazarInput = (EditText) rootView.findViewById(R.id.edtNazar);
        inputLayout = (TextInputLayout) rootView.findViewById(R.id.TILNazar);
        laterButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied after super.onStart(), which shows the dialog, so the window stretches to
            // full width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
