/*
 * Shows a dialog headed by the Title argument and fills its body with the plain-text medal info
 * that the server returns for the MID argument. The spinner is hidden once the text arrives, a
 * failed request closes the dialog, and the button dismisses it at any time.
 */
package ir.melvono.baham.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.network.MainNetwork;

public class UserScoreDialog extends DialogFragment {

    TextView txtText;
    ProgressBar progress;

    public UserScoreDialog() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.user_score_dialog, container, false);
        TextView txtHeader = (TextView) v.findViewById(R.id.txtHeader);
        txtText = (TextView) v.findViewById(R.id.txtText);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        // Bundle.getInt returns 0 when MID is absent, and 0 is then sent as the id.
        int MID = getArguments().getInt("MID");
        String txt = getArguments().getString("Title");
        txtHeader.setText(txt);
        View btnDismiss = v.findViewById(R.id.Login_btn
        );
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sent after txtText and progress are bound, because the reply writes straight into them.
        MainNetwork.GetMedalInfo(getActivity(), medalInfoListener, medalErrorListener, String.valueOf(MID));
        return v;
    }
    /**
     * The reply is shown as it is, with no parsing.
     */
    Response.Listener<String> medalInfoListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                progress.setVisibility(View.GONE);
                txtText.setText(response);
            } catch (Exception v) {
            }
        }
    };
    Response.ErrorListener medalErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Dismissing needs the fragment to be attached, and any exception while closing is
            // only printed.
            if (isAdded())
                try{
                getDialog().dismiss();
            } catch (Exception v) {
                v.printStackTrace();
            }
        }
    };
}
