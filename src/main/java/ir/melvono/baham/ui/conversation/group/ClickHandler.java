/*
 * Routes clicks from the group-creation screen's confirm, cancel and logo views to
 * CreateGroupActivity, using its fields and static accessors. The logo click requests image
 * permission. When permission is granted, it opens a single-image picker whose result comes back
 * to the activity under its pick request code.
 */
package ir.melvono.baham.ui.conversation.group;

import android.view.View;
import android.view.animation.AnimationUtils;

import kotlin.Unit;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.MediaPickerBuilder;

public class ClickHandler implements View.OnClickListener {

  private final CreateGroupActivity activity;

  public ClickHandler(CreateGroupActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns Unit so it can serve as the Kotlin permission callback; a denial does nothing.
   */
  public final Unit onPermissionGranted(Boolean granted) {
    if (granted) {
      (new MediaPickerBuilder(this.activity))
        .enableSingleMode()
        .startPickerWithoutCamera(CreateGroupActivity.getPickRequestCode(activity));
    }

    return Unit.INSTANCE;
  }

  @Override
	public void onClick(View v) {
    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_up));
    switch (v.getId()) {
    	case R.id.gcDone_ImageView:
        // The trimmed name needs at least four characters: "abc" shows the short-name toast, while
        // "abcd" shows progress and starts the upload.
        if (activity.nameInput.getText().toString().trim().length() > 3) {
          activity.progressDialog.show();
          CreateGroupActivity.runUpload(activity);
        } else {
          mToast.ShowToast(activity,
            android.R.drawable.ic_dialog_alert,
            activity.getResources().getString(R.string.group_name_is_short));
        }
    		break;
      case R.id.ivToolbarCancel:
        activity.finish();
        break;
      case R.id.gcDlogo_ImageView:
        CreateGroupActivity.getPermissionHelper(activity).requestPermissions(granted -> onPermissionGranted((Boolean) granted));
        break;
    }
	}
}
