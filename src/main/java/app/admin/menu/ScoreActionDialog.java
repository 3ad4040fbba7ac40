/*
 * Shows a list of string options and, when one is tapped, sends ApiService.warnUser for the user
 * id and score stored by newInstance. newInstance puts both values in the arguments and shows the
 * fragment at once; onCreateView reads them back, creates the progress dialog and fills the list
 * from one of two arrays chosen by DebugFlags.DEBUG. Every request shows the progress dialog, and
 * the shared responseHandler and errorHandler dismiss it while the fragment is added: a response
 * opens a MessageDialog, an error shows a toast. With DEBUG on, the sixth option first asks for a
 * number.
 */
package app.admin.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import androidx.fragment.app.FragmentManager;

import app.api.ApiService;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.BaseDialogFragment;
import app.dialog.MessageDialog;
import app.helpers.DebugFlags;

import ir.melvono.baham.R;

import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;

public class ScoreActionDialog extends BaseDialogFragment {

    public ListView list;
    /**
     * Created in onCreateView; both handlers call dismiss on it, so a request can only start after
     * the view exists.
     */
    public ProgressDialog progress;
    public String score;
    public String userId;
    public OptionAdapter adapter;
    /**
     * Built with the instance, like responseHandler below, so both exist before any request and
     * route back into this instance's private handlers.
     */
    public app.api.ErrorCallback errorHandler = new ErrorCallback(this);
    public ResponseCallback responseHandler = response -> ScoreActionDialog.lambdaHandleResponse(ScoreActionDialog.this, (TextHolder) response);

    /**
     * Static bridges let the callback objects reach the private handleResponse and handleError.
     */
    public static void lambdaHandleResponse(ScoreActionDialog dialog, TextHolder response) {
        dialog.handleResponse(response);
    }

    public static void showError(ScoreActionDialog dialog, Throwable error) {
        dialog.handleError(error);
    }

    public ScoreActionDialog() {
    }


    /**
     * Dismisses the progress dialog before the toast, so the spinner does not stay up after a
     * failed request.
     */
    private void showErrorToast() {
        progress.dismiss();
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(2131953347));
    }

    private void handleError(
            Throwable error) {
        // Skips all work once the fragment is detached, since getActivity() would be null and
        // getResources() would throw.
        if (isAdded()) {
            // runOnUiThread makes the dismiss and toast run on the main thread, whichever thread
            // calls onError.
            getActivity().runOnUiThread(this::showErrorToast);
        }
    }

    private void handleResponse(
            TextHolder resource
    ) {
        if (isAdded()) {
            try {
                progress.dismiss();
                MessageDialog msg = MessageDialog.newInstance();
                // The server text is shown in both branches; a value that is not a ServerJson
                // throws, and the catch below reports it with the error toast.
                final String errorText = ((ServerJson) resource.getValue()).getStr();
                msg.setMessage(errorText);
                // When isChecked is true, a plain message with the first title is shown; when
                // false, a second title and a non-cancelable dialog whose only button runs
                // closeDialog.
                if (resource.isChecked()) {
                    msg.setTitle(getResources().getString(2131951911));
                    msg.showDialog(getActivity().getSupportFragmentManager());
                } else {
                    msg.setTitle(getResources().getString(2131952412));
                    msg.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", dialog -> this.closeDialog(dialog));
                    msg.setCancelable(false);
                    msg.showDialog(getActivity().getSupportFragmentManager());
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleError(e);
            }
        }
    }



    /**
     * Besides building the fragment, this also shows it with the given manager and tag; the keys
     * User_ID and Score must match the reads in onCreateView.
     */
    public static ScoreActionDialog newInstance(String user_id, String score, FragmentManager fragmentManager, String tag ) {
        ScoreActionDialog fragment = new ScoreActionDialog();
        Bundle args = new Bundle();
        args.putString("User_ID", user_id);
        args.putString("Score", score);
        fragment.setArguments(args);
        fragment.show(fragmentManager, tag);
        return fragment;
    }

    /**
     * Closes the message first, then this fragment's own dialog, so one tap leaves neither on
     * screen.
     */
    public final void closeDialog(MessageDialog msg) {
        msg.dismiss();
        getDialog().dismiss();
    }


    /**
     * Sends "5" as the option value with the typed text as the last argument; ArrayAdapter item
     * ids equal positions, so "5" is the id the sixth row would send directly.
     */
    public final void submitScore(EditText e,MessageDialog message) {
        String value = e.getText().toString();
        progress.show();
        ApiService.INSTANCE.warnUser(userId, String.valueOf(5), score, value).observe(this, responseHandler, errorHandler);
        // The input dialog closes only after the spinner is shown and the request has started.
        message.dismissDialog();
    }


    /**
     * In the direct path the row id becomes the option value and "1" the last argument; for
     * example tapping the third row sends "2" and "1".
     */
    public final void onOptionClick(AdapterView<?> parent, View view, int position, long id) {
        // with the debug flag on, the sixth option asks for a custom value
        if (position == 5 && DebugFlags.DEBUG) {
            MessageDialog message = MessageDialog.newInstance();
            message.setTitleRes(2131952278);
            // setup view
            EditText e = new EditText(getActivity());
            // Number input limits typing to digits, so the value sent is digit text.
            e.setInputType(InputType.TYPE_CLASS_NUMBER);
            e.setHint(2131951704);
            e.setFocusable(true);
            e.requestFocus();
            message.setCustomView(e);
            // setup callbacks positive negative
            message.setPositiveAction(getString(2131954233), dialog -> {
                submitScore(e, dialog);
            });
            // The negative action closes only the input dialog; this fragment stays open.
            message.setNegativeAction(getString(2131951747), MessageDialog::dismissDialog);
            message.showDialog(getActivity().getSupportFragmentManager());
            // Returning here keeps the direct request below from also firing for this row.
            return;
        }

        progress.show();
        ApiService.INSTANCE.warnUser(userId, String.valueOf(id), score, String.valueOf(1)).observe(this, responseHandler, errorHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog has no title already (BaseDialogFragment.onCreateDialog); asking for it again
        // after its content is set would throw.
        View v = inflater.inflate(2131558440, container, false);
        // Reads back what newInstance stored; this requires the fragment to have been created
        // through newInstance, or getArguments() is null.
        userId = getArguments().getString("User_ID");
        score = getArguments().getString("Score");
        // init view
        list = v.findViewById(ir.melvono.baham.R.id.list);
        progress = LoadingDialog.create(getActivity());
        // The DEBUG array is the one whose sixth entry onOptionClick handles specially.
        int optionArrayRes = (DebugFlags.DEBUG) ? 2130903083 : 2130903082;

        String[] options = getResources().getStringArray(optionArrayRes);
        // The layout resource 0 is not used for rows, because getView inflates its own row layout.
        adapter = new OptionAdapter(getActivity(), 0, options);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onOptionClick(parent, view, position, id));
        return v;
    }

    public class OptionAdapter extends ArrayAdapter<String> {

        public Context context;

        public OptionAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String row = (String) getItem(position);
            OptionHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows carry their holder in the tag, so the lookup of R.id.text runs only
            // when a row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(2131559047, null);

                holder = new OptionHolder();
                holder.label = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (OptionHolder) convertView.getTag();
            }
            holder.label.setText(row);
            return convertView;
        }

        public class OptionHolder {
            public TextView label;
        }
    }

}
