/*
 * A share screen variant for forwarding an item already in the app. It reads a ForwardData from
 * the "Data" extra and, by the tapped label, opens the forward chat list or the story sender with
 * it, or only shows a toast. It replaces the base intent handling, so no share intent is parsed,
 * and it disables no actions.
 */
package ir.melvono.baham.ui.share;

import android.content.Intent;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.ForwardData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.base.ActivityWithFragment;

public class ForwardActivity extends ShareActivity implements View.OnClickListener {

    @Override
    public void handleIncomingIntent() {
        // Replaces the base parsing entirely, so shareData keeps the instance created by the base
        // field initializer.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void disableActionsForType(MediaTypes type) {
    }

    @Override
    public void onClick(View view) {
        ForwardData data = null;
        Intent in = null;

        if (getIntent().getExtras() != null) {
            try {
                // A missing key gives null, and a value of another class throws and finishes.
                // finish() does not return: with data still null the switch is skipped and finish
                // runs again at the end.
                data = (ForwardData) getIntent().getExtras().get("Data");
            } catch (Exception e) {
                finish();
            }
        } else {
            finish();
        }
        if (data != null)
            switch (view.getId()) {
                case R.id.lblGroup:
                    in = new Intent(getBaseContext(), ActivityWithFragment.class)
                            .putExtra("Data", data)
                            .putExtra("Title", getString(R.string.send_to))
                            .putExtra("HideToolbar", true)
                            .putExtra("Fragment", "forwardChatList");
                    break;
                case R.id.lblSendStory:
                    in = ActivityWithFragment.createFragmentIntent(getBaseContext(), "sendStory", true, true, "");
                    in.putExtra("Data", data);
                    break;
                // This label does not open anything; it only shows an informational toast before
                // the screen closes.
                case R.id.lblOne:
                    ToastType type = ToastType.Info;
                    String msg = getString(R.string.send_to_bbsms);
                    mToast.ShowToast(this, type, msg);
                    break;
            }
        if (in != null) {
            // The base class's shareData travels under "SData", next to the forwarded item under
            // "Data".
            if (shareData != null)
                in.putExtra("SData", shareData);
            startActivity(in);
        }


        // Runs on every click, whether or not an activity was started; the base finish also
        // removes a temporary shared file when that applies.
        finish();
    }
}
