/*
 * A dialog fragment that lists reason strings for an owner id and, after a confirmation dialog,
 * sends the chosen list position to ApiService.blockUser. sendReport shows a progress dialog and
 * prepares alertBuilder; the request's results go to responseHandler, which shows the server's
 * message in alertBuilder, or to errorHandler, whose FragmentErrorHandler calls back into
 * notifyError for a toast. Confirming the result dialog calls the listener with true and dismisses
 * this fragment. newInstance stores the owner id in the arguments and shows the fragment at once.
 */
package app.deeplink;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import ir.melvono.baham.R;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;

import java.util.ArrayList;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.callbacks.ActionCallback;
import app.dialog.MessageDialog;
import app.helpers.DebugFlags;

public class MessageDialogs extends AppCompatDialogFragment {

    /**
     * Optional and read only in notifyAndDismiss, so setting it after newInstance has shown the
     * dialog still takes effect if done before the result is confirmed.
     */
    public ActionCallback listener;
    /**
     * Filled from the "OwnerID" argument in onCreateView; sendReport sends it as the first
     * blockUser argument.
     */
    public String ownerId;
    public ListView listView;
    /**
     * alertBuilder and progressDialog are both created by sendReport and used later by
     * handleResponse and showErrorToast, so those two run correctly only after a report has been
     * sent.
     */
    public MessageDialog alertBuilder;
    public ProgressDialog progressDialog;
    /**
     * Adapts ResponseCallback's untyped argument to handleResponse, which expects a TextHolder.
     */
    public ResponseCallback responseHandler=(textHolder)->handleResponse((TextHolder) textHolder);

    /**
     * Positive-button action of the result dialog built in handleResponse.
     */
    private void onConfirmClicked(MessageDialog dialog) {
        notifyAndDismiss();
    }



    /**
     * Returns early when the fragment has no activity or is no longer added; otherwise posts
     * showErrorToast to the UI thread so the dismissal and toast run there whatever thread
     * delivered the error.
     */
    private void showError(Throwable throwable) {
        if (getActivity() == null||!isAdded())
            return;
        getActivity().runOnUiThread(this::showErrorToast);
    }



    /**
     * i is the clicked list position, sent as text: with showBlockReason10 off and
     * showBlockReason7 on, the q_block7 entry sits at position 6 and "6" is sent.
     */
    public final void sendReport(int i, MessageDialog alert) {
        alertBuilder = MessageDialog.newInstance();
        alertBuilder.setTitle(requireActivity().getResources().getString(R.string.report_profile_messag_sended));
        progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait),
                getResources().getString(R.string.wait_a_little), true);
        // Back can cancel the wait dialog; touches outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // responseHandler leads to handleResponse, and errorHandler leads to showError through
        // FragmentErrorHandler.onError and notifyError.
        ApiService.INSTANCE.blockUser(String.valueOf(ownerId), String.valueOf(i)).enqueue(getActivity(),responseHandler, errorHandler);
    }

    /**
     * The listener hears true before the dialog is dismissed; getDialog must be non-null here, as
     * it is while the fragment is showing.
     */
    public final void notifyAndDismiss() {
        if (listener != null) {
            listener.onAction(true);
        }
        getDialog().dismiss();
    }

    /**
     * Relies on sendReport having set progressDialog; the toast shows a generic error string, not
     * the throwable's message.
     */
    private void showErrorToast() {
        progressDialog.dismiss();
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error_occurred));

    }

    /**
     * Checks isAdded before and after dismissing the progress dialog, then expects the holder's
     * value to be a ServerJson whose getStr is the message; any exception along the way is caught
     * and dropped, so a failure at any step shows nothing further.
     */
    private void handleResponse(TextHolder response) {
        if (!isAdded())
            return;
        try {
            progressDialog.dismiss();
            if (!isAdded())
                return;
            ServerJson serverJson = (ServerJson) response.getValue();
            String message = serverJson.getStr();
            alertBuilder.setTitle(getString(R.string.report_block));

            alertBuilder.disableAnimation();
            alertBuilder.setMessage(message);
            // Confirming runs onConfirmClicked, which reports true to the listener and closes this
            // fragment.
            alertBuilder.setButton(AlertDialog.BUTTON_POSITIVE, "قبول", dialog -> onConfirmClicked(dialog));
            alertBuilder.showDialog(getActivity().getSupportFragmentManager());

        } catch (Exception ignore) {
        }
    }

    /**
     * Passes this fragment so FragmentErrorHandler.onError can reach notifyError; field
     * initializers run in textual order at construction, so it is set before any method can use
     * it.
     */
    public ErrorCallback errorHandler = new FragmentErrorHandler(MessageDialogs.this);
    /**
     * Shows the fragment immediately with the given manager and tag; the id travels in the
     * arguments under "OwnerID", which onCreateView reads.
     */
    public static MessageDialogs newInstance(String id, FragmentManager fragmentManager, String FRAGMENT_TAG){
        MessageDialogs fragment = new MessageDialogs();
        Bundle args = new Bundle();
        args.putString("OwnerID", id);
        fragment.setArguments(args);
        fragment.show(fragmentManager, FRAGMENT_TAG);
        return fragment;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;

    }

    /**
     * The positive button sends the clicked position and the negative button's action does nothing
     * itself; the same alert instance is reconfigured on every click.
     */
    public final void showReportConfirm(MessageDialog alert, AdapterView<?> parent, View view, int position, long id) {
        alert.setTitle(getResources().getString(R.string.title_report_block));
        alert.setMessage(getResources().getString(R.string.q_report_block));
        alert.disableAnimation();
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), dialog -> {});
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.continue_), dialog -> sendReport(position, dialog));
        alert.showDialog(getActivity().getSupportFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.report_profile_dialog, viewGroup, false);
        // One MessageDialog is created per view and shared by every item click.
        MessageDialog alert = MessageDialog.newInstance();
        // Needs arguments set as newInstance does; without them getArguments returns null.
        ownerId = getArguments().getString("OwnerID");
        listView = (ListView) view.findViewById(R.id.listView);
        // Six reasons always appear; the flags may append q_block10 and then q_block7, so the
        // position sent depends on which flags are on, and with both on there are eight entries at
        // positions 0 to 7.
        ArrayList<String> list = new ArrayList<>();
        list.add(getActivity().getString(R.string.q_block1));
        list.add(getActivity().getString(R.string.q_block2));
        list.add(getActivity().getString(R.string.q_block3));
        list.add(getActivity().getString(R.string.q_block4));
        list.add(getActivity().getString(R.string.q_block5));
        list.add(getActivity().getString(R.string.q_block6));
        if (DebugFlags.showBlockReason10)
            list.add(getActivity().getString(R.string.q_block10));
        if (DebugFlags.showBlockReason7)
            list.add(getActivity().getString(R.string.q_block7));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            showReportConfirm(alert,parent,view1,position,id);
        });


        return view;
    }

    /**
     * Static entry point that FragmentErrorHandler.onError uses to reach the private showError.
     */
    public static void notifyError(MessageDialogs messageDialogs, Throwable throwable) {
        messageDialogs.showError(throwable);
    }
}
