/*
 * Shows a list of block reasons for one user and, after a confirmation, sends a block request. The
 * position of the tapped row becomes the reason code, and the owner id comes from the fragment
 * arguments. The progress dialog and the result dialog are fields because the click handler
 * creates them and the Volley listeners later dismiss or fill them. The result dialog's Accept
 * button closes this whole fragment.
 */
package ir.melvono.baham.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

public class BlockReasonDialog extends DialogFragment {
    ListView listView;
    String ownerId;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_comment_menu, container, false);
        // Needs an arguments bundle holding "OwnerID"; that id is the user the block request
        // targets.
        ownerId = getArguments().getString("OwnerID");
        listView = (ListView) view.findViewById(R.id.CommentMenu_ListView);
        String[] blockMenu_Items = getResources().getStringArray(R.array.Block_Menu);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, blockMenu_Items);
        listView.setAdapter(arrayAdapter);
        // Each tap first asks for confirmation, and nothing is sent until the positive button is
        // pressed.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            AlertDialog alertDialog1 = new AlertDialog.Builder(getActivity()).create();
            alertDialog1.setTitle(getResources().getString(R.string.block));
            alertDialog1.setMessage(getResources().getString(R.string.BlockConfirm));
            // The negative button has an empty listener, so pressing it only closes the
            // confirmation.
            alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.No), (dialog, which) -> {

            });
            alertDialog1.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), (dialog, which) -> {
                // It is created here with an Error title so both listeners can use it; a
                // successful response changes the title to Success.
                alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getString(R.string.Error));
                progressDialog = ProgressDialog.show(getActivity(), this.getResources().getString(R.string.SendingMessageTitle), this.getResources().getString(R.string.SendingMessage), true);
                // The back control can cancel the progress dialog, but a touch outside it cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The reason is sent as the list position in text form, so the third row
                        // sends "2".
                        MainNetwork.Block_User(getActivity(),responseListener,errorListener,String.valueOf(ownerId),String.valueOf(position));
                    }
                }).start();
            });

            alertDialog1.show();
        });
        return view;
    }

    Response.Listener<String> responseListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Ignores the response if the fragment was detached in the meantime, because getString
            // and getActivity need a host.
            if(!BlockReasonDialog.this.isAdded())
                return;
            try {
                progressDialog.dismiss();
                if(isAdded()) {
                    // Expects a JSON object with a "str" field; any parse failure shows the
                    // error toast in the catch below.
                    String str = new JsonParser().parse(response).getAsJsonObject().get("str").getAsString();
                    alertDialog.setTitle(getString(R.string.Success));
                    alertDialog.setMessage(str);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the whole block dialog, not just this result dialog.
                            dismissDialog();
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception ex) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }
        }
    };

    Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!BlockReasonDialog.this.isAdded())
                return;
            // The dismissal and the toast are posted to the host activity's UI thread.
            BlockReasonDialog.this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    mToast.ShowToast(BlockReasonDialog.this.getActivity(), android.R.drawable.ic_dialog_alert, BlockReasonDialog.this.getResources().getString(R.string.http_error));
                }
            });
        }
    };
    /**
     * Closes the DialogFragment's own dialog; the inner Accept listener calls it.
     */
    private void dismissDialog(){
        getDialog().dismiss();
    }
}
