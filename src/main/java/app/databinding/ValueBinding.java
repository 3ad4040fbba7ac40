/*
 * Abstract data-binding base with no views of its own, holding an EditProfileViewModel in
 * mLiveItem and an Integer in mIntValue; subclasses implement both setters.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.editprofile.EditProfileViewModel;

public abstract class ValueBinding extends ViewDataBinding {
    public EditProfileViewModel mLiveItem;
    public Integer mIntValue;

    public ValueBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setLiveItem(EditProfileViewModel liveItem);

    public abstract void setIntValue(Integer intValue);
}
