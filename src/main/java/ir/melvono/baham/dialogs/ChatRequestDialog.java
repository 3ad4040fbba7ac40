/*
 * Lets the user write a chat request to another user and send it to the server. The target id and
 * chat mode come from the fragment arguments "userid" and "Chatting". Submitting first broadcasts
 * a local ChatRequest intent. It then checks the text with a word filter and a minimum length
 * before calling MainNetwork with the two listener fields, with a progress dialog covering the
 * request. On success the server's JSON is shown in a dialog. When the host is a ProfileActivity,
 * that dialog's button marks its user with chat status 2, refreshes it and closes this dialog.
 */
package ir.melvono.baham.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.BroadcastAction;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

public class ChatRequestDialog extends DialogFragment {
    String userId;
    ProgressDialog progressDialog;
    int chatMode = 0;
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // The reply can arrive after the fragment was detached, when getActivity() would
            // return null; isAdded() skips the work in that case.
            if (isAdded()) {
                try {
                    progressDialog.dismiss();
                    Public_Function.ShowJsonDialog(getActivity(), s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (getActivity() instanceof ProfileActivity) {
                                    ProfileActivity activity = (ProfileActivity) getActivity();
                                    // Updates the host's own user object and redraws the profile
                                    // through FillData.
                                    activity.pMyUser.setChatStatus(2);
                                    activity.FillData(activity.pMyUser);
                                }
                                if (isAdded())
                                    getDialog().dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }, null);
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * On any network failure it hides the progress and shows a generic HTTP error toast, leaving
     * the dialog open for another try.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.http_error));
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.activity_chat_request, container, false);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing "Chatting" key reads as 0, the field's
        // default.
        userId = bundle.getString("userid");
        chatMode = bundle.getInt("Chatting");
        progressDialog = Public_Function.DefinePD(getActivity());
        final EditText messageInput = (EditText) rootView.findViewById(R.id.edt_Message);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent on every tap, before any validation, so receivers hear of it even when the
                // text is then rejected.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BroadcastAction.ChatRequest.toString()));
                if (Public_Function.CheckWordIsGod(getActivity(), messageInput.getText().toString())) {
                    // Counts raw characters, spaces included: "hi " (3) is rejected, "hello" (5)
                    // passes.
                    if (messageInput.getText().length() > 3) {
                        progressDialog.show();
                        MainNetwork.SendChatRequest(getActivity(), responseListener, errorListener, userId, messageInput.getText().toString(), chatMode);
                    } else {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getActivity().getString(R.string.TextIsShort));
                    }
                } else {
                    // Text the filter rejects closes the dialog outright rather than letting the
                    // user edit it.
                    getDialog().dismiss();
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.YourMessageIsBad));
                }
            }
        });
        return rootView;
    }
}
