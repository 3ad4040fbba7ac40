/*
 * Handles taps on the create screen's cancel, create and logo views. Cancel closes the activity.
 * Create checks that the trimmed title has more than 3 characters and the id more than 4, then
 * shows the progress dialog and starts creation. Logo asks for the media permission and, if it is
 * granted, opens a single-image picker without a camera; the picker's result returns to the
 * activity under its pick request code.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.view.View;
import android.view.animation.AnimationUtils;

import kotlin.Unit;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.MediaPickerBuilder;

public class CreateChannelClickListener implements View.OnClickListener {

    public final CreateChannelActivity activity;

    public CreateChannelClickListener(CreateChannelActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every tap plays the button animation first, whichever view was tapped.
        v.startAnimation(AnimationUtils.loadAnimation(activity, ir.melvono.baham.R.anim.btn_anim));
        switch (v.getId()) {
            case R.id.cancelButton:
                activity.finish();
                break;
            case R.id.createButton:
                // Example: the title "News" has 4 characters and passes, while the id "abcd" has 4
                // and fails with the id message.
                if (activity.titleInput.getText().toString().trim().length() > 3) {
                    if (activity.idInput.getText().toString().trim().length() > 4) {
                        activity.progressDialog.show();
                        CreateChannelActivity.startCreateFlow(activity);

                    } else {
                        mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getString(2131951759));
                    }
                } else {
                    mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getString(2131951783));

                }
                break;
            case R.id.addLogoBtn:

                CreateChannelActivity.getPermissionHelper(activity).requestPermissions(this::openImagePicker);

                break;
        }
    }

    /**
     * Returns Unit because it is passed as a Kotlin callback. A denied permission does nothing.
     */
    public final Unit openImagePicker(Boolean granted) {
        if (granted) {
            new MediaPickerBuilder(activity)
                .enableSingleMode()
                .startPickerWithoutCamera(CreateChannelActivity.getPickRequestCode(activity));
        }
        return Unit.INSTANCE;
    }
}
