/*
 * Builds the see-more support request for a channel or a group. WhenOnCreate reads the target id
 * and the group flag from the fragment arguments. That flag then picks the title texts in
 * setDialogText and the network call in SendRequest. startSupport opens a text-entry dialog;
 * confirming it stores the text in message and opens a yes/no question. Only the "yes" answer
 * reaches SendRequest, so message is always set before the request reads it.
 */
package ir.melvono.baham.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.dialogs.SeeMoreDialog;
import ir.melvono.baham.network.MainNetwork;

public class ChanelSeeMoreDialog extends SeeMoreDialog {
    String message;

    /**
     * Stays false unless the "isGroup" argument is true; it is read in three places, so
     * WhenOnCreate must set it before the texts or the request are built.
     */
    boolean isGroup = false;
    @Override
    protected void setDialogText(View v) {
        if(isGroup)
        {
            ((TextView)v.findViewById(R.id.txtTitle)).setText(getString(R.string.SupportGroup));
            ((TextView)v.findViewById(R.id.txtMsg)).setText(getString(R.string.SupportGroupText));
        }
        else
        {
            ((TextView)v.findViewById(R.id.txtTitle)).setText(R.string.SupportChanel);
            ((TextView)v.findViewById(R.id.txtMsg)).setText(R.string.SupportChannelText);
        }
    }

    @Override
    protected void WhenOnCreate(View v) {
        MessageID=getArguments().getString("CID");
        // A failure while reading the flag falls back to the channel variant instead of ending the
        // dialog.
        try
        {
            isGroup=getArguments().getBoolean("isGroup");
        }
        catch (Exception e)
        {
            isGroup=false;
        }

    }

    @Override
    protected void startSupport() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        if (isGroup)
            alert.setTitle(R.string.SupportGroup);
        else
            alert.setTitle(R.string.SupportChanel);
        // Final so the positive-button lambda can read the typed text when the user confirms.
        final EditText edittext = new EditText(getActivity());
        edittext.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edittext.setMinLines(5);
        edittext.setGravity(Gravity.RIGHT);
        // Input is capped at 3000 characters before it can reach message.
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
        edittext.setHint(R.string.ADVText);
        edittext.setFocusable(true);
        edittext.requestFocus();
        alert.setView(edittext);

        // Confirming does not send anything yet; it only captures the text and opens a second
        // yes/no dialog.
        alert.setPositiveButton(getString(R.string.taiid), (dialog, whichButton) -> showConfirmDialog(edittext, dialog, whichButton));

        alert.setNegativeButton(getString(R.string.Cancel), (dialog, whichButton) -> onLowCoinsCancelled(dialog, whichButton));

        alert.show();
    }

    private void showConfirmDialog(EditText edittext, DialogInterface dialog, int whichButton) {
        message = edittext.getText().toString();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.Buy));

        alert.setMessage(getString(R.string.AreYouSure));

        // The "yes" button leads through onPurchaseCancelled to SendRequest, which nothing else
        // calls; "no" just cancels.
        alert.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> onPurchaseCancelled(dialogInterface, i));

        alert.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> onAddCoinClicked(dialogInterface, i));
        alert.show();
    }

    private void onPurchaseCancelled(DialogInterface dialog, int whichButton) {

        SendRequest();

    }

    private static void onAddCoinClicked(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    private static void onLowCoinsCancelled(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }


    /**
     * Sends the captured message together with MessageID and the selected package's extra data.
     * Group and channel use separate MainNetwork calls but the same inherited listeners, so the
     * reply is handled the same way.
     */
    private void SendRequest() {
        pd.show();
        if (isGroup)
            MainNetwork.SetMoreViewForGroup(getActivity(), _Listener, _ErrorListener, MessageID, selectedPackage.getExtra_data(), message);
        else
            MainNetwork.SetMoreViewForChanel(getActivity(), _Listener, _ErrorListener, MessageID, selectedPackage.getExtra_data(), message);
    }


}
