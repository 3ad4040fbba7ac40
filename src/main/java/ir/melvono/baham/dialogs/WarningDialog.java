/*
 * Shows a list of warning options for a user given by the User_ID and Score arguments. A tap sends
 * a warning through SendWarning with the option's id and a count of 1. When
 * Public_Data.AllowKillUserScoreWithBadPostsCount is set, position 5 first asks for a bad-post
 * count and sends that instead. A progress dialog covers each request. The JSON reply is shown as
 * an error or success alert, and acknowledging success closes this dialog as well.
 */
package ir.melvono.baham.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;

public class WarningDialog extends DialogFragment {
    ListView menuListView;
    MenuOptionsAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Taken from the arguments and passed unchanged with every warning request, together with
     * score.
     */
    String userId;
    String score;

    public WarningDialog() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.activity_comment_menu, container, false);
        userId = getArguments().getString("User_ID");
        score = getArguments().getString("Score");
        menuListView = (ListView) v.findViewById(R.id.CommentMenu_ListView);
        progressDialog = Public_Function.DefinePD(getActivity());
        // The same flag picks the string array here and enables the position-5 branch below, so
        // the array and that branch have to stay in step.
        String[] menuOptions = getResources().getStringArray(Public_Data.AllowKillUserScoreWithBadPostsCount ? R.array.Warning_OptionsV2 : R.array.Warning_Options);
        adapter = new MenuOptionsAdapter(getActivity(),
                0, menuOptions);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener((parent, view, position, id) -> onMenuItemClick(parent, view, position, id));
        return v;
    }

    /**
     * Options are told apart only by index. With the flag off, position 5 goes down the ordinary
     * path like any other row.
     */
    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Options are recognized by their index in the list
        if (position == 5 && Public_Data.AllowKillUserScoreWithBadPostsCount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.ReportBadPost);

            // Set up the input
            final EditText input = new EditText(getActivity());
            // Specify the type of input expected
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint(R.string.BadPostsCount);
            input.setFocusable(true);
            input.requestFocus();
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton(getString(R.string.taiid), (dialog, which) -> sendCustomWarning(input, dialog, which));
            builder.setNegativeButton(getString(R.string.Cancel), (dialog, which) -> onCancelClicked(dialog, which));
            builder.show();
        } else {
            progressDialog.show();
            // ArrayAdapter item ids equal positions, so tapping the third row sends "2" with a
            // count of "1".
            MainNetwork.SendWarning(getActivity(), responseListener, errorListener, userId,
                    String.valueOf(id), score,String.valueOf(1));
        }
    }

    /**
     * Sends option "5" with the typed text as the count. The input only limits the keyboard to
     * digits, so the text is sent exactly as entered. Only the input dialog is closed; the list
     * stays open until a success reply.
     */
    private void sendCustomWarning(EditText input, DialogInterface dialog, int which) {
        String text = input.getText().toString();
        progressDialog.show();
        MainNetwork.SendWarning(getActivity(), responseListener, errorListener, userId,
                String.valueOf(5), score, text);
        dialog.cancel();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Posts to the UI thread only while the fragment is attached, because showErrorToast needs the
     * activity and resources.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // show Alert "Http Error" on UI thread
            if (isAdded())
                getActivity().runOnUiThread(() -> showErrorToast());
        }

        private void showErrorToast() {
            // Dismisses the progress dialog so the list can be used again after a failed send.
            progressDialog.dismiss();

            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.http_error));
        }
    };
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded())
                try {
                    // Dismissed before parsing, so the progress dialog closes even if the reply is
                    // malformed.
                    progressDialog.dismiss();
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    JsonObject Json = (JsonObject) new JsonParser().parse(response);
                    int Error = Json.get("error").getAsInt();
                    String str = Json.get("str").getAsString();
                    alertDialog.setMessage(str);
                    // An error of -1 gives a plain error alert that can be dismissed. Any other
                    // value gives a success alert that cannot be cancelled.
                    if (Error == -1) {
                        alertDialog.setTitle(getResources().getString(R.string.Error));
                        alertDialog.show();
                    } else {
                        alertDialog.setTitle(getResources().getString(R.string.Success));
                        alertDialog.setButton(Dialog.BUTTON_POSITIVE, "قبول", (dialog, which) -> onDialogOk(dialog, which));
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } catch (Exception v) {
                    v.printStackTrace();
                }
        }

        private void onDialogOk(DialogInterface dialog, int which) {
            // Closes the alert and then this fragment's own dialog, ending the warning flow.
            dialog.dismiss();
            getDialog().dismiss();
        }
    };

    /**
     * The resource id is passed as 0 because getView inflates simple_menu_item itself.
     */
    public class MenuOptionsAdapter extends ArrayAdapter<String> {

        Context context;

        MenuOptionsAdapter(Context context, int resource,
                           String[] textViewResourceId) {

            super(context, resource, textViewResourceId);

            this.context = context;
        }

        @Override
        @SuppressLint("InflateParams")
        @NonNull
        public View getView(int position, View convertView,
                            @NonNull ViewGroup parent) {
            final String option = getItem(position);
            ViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view already carries its ViewHolder, so the inflation and lookup run only
            // for new views.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.simple_menu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // set text
            viewHolder.textView.setText(option);
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }
}
