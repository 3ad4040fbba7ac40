/*
 * Shows a stored change log with two buttons, one to open the app's store page and one to close or
 * postpone. Three preference values drive it: "VForce" equal to "1" makes the update mandatory,
 * "VCLog" supplies the text, and "VLC" counts non-forced dismissals. When the update is forced,
 * the postpone button and any dismissal finish the host activity. Otherwise each dismissal adds
 * one to the counter, which is reset once it reaches ten.
 */
package ir.melvono.baham.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.melvono.baham.R;
import app.preferences.SecureSharedData;

public class ChangeLogDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and read later by onDismiss and onClick, so those run after the view has
     * been created.
     */
    Boolean forceUpdate;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.change_log_dialog_layout,
                container, false);
        // Back presses and outside taps can't close the dialog, so only the two buttons can.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);


        Button btnLatter = (Button) rootView.findViewById(R.id.btnLatter);
        Button btnUpdate = (Button) rootView.findViewById(R.id.BtnUpdate);

        TextView txtChangeLog = (TextView) rootView.findViewById(R.id.txtChangeLog);

        btnLatter.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);


        forceUpdate = SecureSharedData.getData(getActivity(), "VForce", "0").equals("1");
        Integer Vlc = Integer.valueOf(SecureSharedData.getData(getActivity(), "VLC", "0"));
        // Stored as -1 so that the dismissal that follows brings it back to 0: a stored 10 becomes
        // -1 here, then 0 in onDismiss.
        if (Vlc >= 10 && !forceUpdate) {
            SecureSharedData.saveData(getActivity(), "VLC", "-1");
        }
        txtChangeLog.setText(SecureSharedData.getData(getActivity(), "VCLog", ""));
        // In forced mode the postpone button reads as exit, matching the finish() call in onClick.
        if (forceUpdate)
            btnLatter.setText(getString(R.string.exit_title));
        return rootView;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
     if(getActivity()!=null) {
         if (forceUpdate) {
             getActivity().finish();
         } else {
             int Vlc = Integer.valueOf( SecureSharedData.getData(getActivity(), "VLC", "0"));
             Vlc++;
                 SecureSharedData.saveData(getActivity(), "VLC", String.valueOf(Vlc));
                 super.onDismiss(dialog);
             }
         }
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLatter:

                if (forceUpdate) {
                    getActivity().finish();
                } else {
                    // dismiss() fires onDismiss, which adds 1 to the counter.
                    getDialog().dismiss();
                }

                break;
            case R.id.BtnUpdate:
                try {
                    // market this build is published on
                    String myMarket = "PlayStore";
                    String packageName = getActivity().getPackageName();
                    String url = "";
                    Intent intent = new Intent();
                    if (myMarket.equals("Bazaar")) {
                        url = "bazaar://details?id=" + packageName;
                        intent.setPackage("com.farsitel.bazaar");
                    } else if (myMarket.equals("Myket")) {
                        url = "http://myket.ir/app/" + packageName;
                    } else if (myMarket.equals("AvvalMarket")) {
                        url = "http://avvalmarket.ir/frontpage/apps/" + packageName;
                    } else if (myMarket.equals("PlayStore")) {
                        url = "market://details?id=" + packageName;
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // If no installed app handles the URI, startActivity throws, and the empty
                    // catch leaves the tap with no effect.
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied after super.onStart(), which shows the dialog, so the window spans the
            // screen width with a white background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }
}
