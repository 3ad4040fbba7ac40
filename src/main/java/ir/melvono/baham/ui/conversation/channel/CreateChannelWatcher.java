/*
 * Checks the typed channel id with the server after each edit and reports the result in the
 * activity's statusText. Ids longer than 4 trimmed characters are sent in lower case to
 * checkChannelLink. The reply goes to the activity's idCheckListener, and errors go to an error
 * handler built with this watcher. showCheckFailure marks the status as failed unless the activity
 * is finishing.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.text.Editable;
import android.text.TextWatcher;

import app.api.ApiService;
import app.api.RemoteCall;
import app.channel.ui.CreateChannelOwnerErrorHandler;

public class CreateChannelWatcher implements TextWatcher {

    public final CreateChannelActivity activity;

    public CreateChannelWatcher(CreateChannelActivity activity) {

        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each qualifying edit starts a new request and none is cancelled, so every reply updates
        // statusText as it arrives.
        if (activity.idInput.getText().toString().trim().length() > 4) {
            activity.statusText.setText(2131951795);
            activity.statusText.setTextColor(activity.getResources().getColor(2131101133));

            RemoteCall checkCall = ApiService.INSTANCE
                .checkChannelLink(activity.idInput.getText().toString().trim().toLowerCase());

            checkCall.executeWithErrorHandler(activity,
                activity.idCheckListener, new CreateChannelOwnerErrorHandler(this));

        } else {
            // A short id only changes the status message; the submit button keeps whatever state
            // the last check gave it.
            activity.statusText.setText(2131952488);
            activity.statusText.setTextColor(activity.getResources().getColor(2131100057));
        }
    }

    public static void handleCheckFailure(
        CreateChannelWatcher watcher,
        Throwable error
    ) {
        watcher.showCheckFailure(error);
    }

    public final void showCheckFailure(Throwable error) {
        if (activity.isFinishing()) {
            return;
        }

        activity.statusText.setText(2131951822);
        activity.statusText.setTextColor(activity.getResources().getColor(2131100057));
    }
}
