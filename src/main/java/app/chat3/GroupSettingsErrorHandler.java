package app.chat3;

import app.api.ErrorCallback;

/**
 * Adapts ErrorCallback for GroupSliderFragment by handing each error to dispatchError.
 */
public final class GroupSettingsErrorHandler implements ErrorCallback {
    public final GroupSliderFragment settings;

    public GroupSettingsErrorHandler(GroupSliderFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupSliderFragment.dispatchError(settings, throwable);
    }
}
