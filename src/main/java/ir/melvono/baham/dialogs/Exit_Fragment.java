/*
 * Exit confirmation dialog with three buttons. Exit finishes the host activity, cancel only
 * dismisses the dialog, and star opens the app's store page so the user can rate it.
 */
package ir.melvono.baham.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import ir.melvono.baham.R;

public class Exit_Fragment extends DialogFragment {
    Button exitButton, cancelButton, starButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the dialog's content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.exit_layout,
                container, false);
        getDialog().setTitle(getResources().getString(R.string.exit_title));
        exitButton = (Button) rootView.findViewById(R.id.btn_exit);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        starButton = (Button) rootView.findViewById(R.id.btn_star);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    }
                    intent.setData(Uri.parse(url));
                    // Launch failures, such as no app for the URI, are swallowed by the empty
                    // catch and the dialog stays open.
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        return rootView;
    }
}
