/*
 * Binds a username edit field to the InputFieldHolder that an EditProfileViewModel supplies. Four
 * of the holder's LiveData fill the input text, a length counter, an error switcher and the submit
 * button's enabled and loading states. Typing flows back through an inverse binding listener into
 * the holder's text LiveData, and tapping submit dispatches ProfileAction.SubmitUserName to the
 * view model. The LiveData sit in observed slots 0 to 3, and a change ORs one bit into
 * mDirtyFlags: 0x1 processing, 0x2 text, 0x4 allowUpdate or 0x8 error. Bit 0x10 marks a new
 * handler and 0x20 a full invalidation; executeBindings rereads and re-registers only what the
 * bits select.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.profile.action.ProfileAction;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import app.editprofile.EditProfileViewModel;
import in.InputFieldHolder;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import app.view.click.ClickHandler;

public class CommentInputBinding3 extends SwitcherEditBinding implements ClickHandler.ClickListener {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Two-way path for the input: on each text change it copies the field's string into the
     * holder's text LiveData. A missing handler, holder or LiveData drops the edit without effect.
     */
    public InverseBindingListener mCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            String getText = TextViewBindingAdapter.getTextString(inputText);

            EditProfileViewModel viewModel = handler;
            if (viewModel != null) {
                InputFieldHolder fieldHolder = viewModel.getUserNameItem();
                if (fieldHolder != null) {
                    MutableLiveData<String> text = fieldHolder.getText();
                    if (text != null) {
                        // Setting this value fires the slot 1 observer, which marks bit 0x2, so
                        // inputText and the counter are rebound from the stored string.
                        text.setValue(getText);
                    }
                }
            }
        }
    };

    public long mDirtyFlags = -1L;

    public final RelativeLayout mRootLayout;

    public final View.OnClickListener mClickListener;

    public CommentInputBinding3(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root RelativeLayout at 0, then the button, edit text, status view and
        // switcher at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public CommentInputBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves four observed-field slots, matching the indexes 0 to 3 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 4
                , (TextSwitcher) bindings[4]
                , (AppCompatEditText) bindings[2]
                , (TextView) bindings[3]
                , (ActionButton) bindings[1]
        );

        switcher.setTag(null);
        inputText.setTag(null);
        statusView.setTag(null);
        submitButton.setTag(null);
        mRootLayout = (RelativeLayout) bindings[0];
        mRootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask executeBindings tests (0x3f, 0x31, 0x32, 0x34, 0x38 and
            // 0x20), so a full invalidation rereads all four LiveData and also installs the text
            // watcher and click listener.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int extScope, Object object, int fieldId) {
        // Each case is the slot index passed to updateLiveDataRegistration: 0 processing, 1 text,
        // 2 allowUpdate, 3 error. The handler method names do not follow that order, but each one
        // sets the bit that belongs to its slot.
        switch (extScope) {
            case 0:
                return onChangeTextLength((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeLoading((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeCheckState((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeCounter((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;

        if (13 == variableId) {
            setHandler((EditProfileViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View viewCallback) {
        EditProfileViewModel handler = this.handler;
        if (handler != null) {
            // Does nothing until a handler has been set.
            handler.dispatchAction(ProfileAction.SubmitUserName.INSTANCE);
        }
    }

    @Override
    public void setHandler(EditProfileViewModel Handler) {
        this.handler = Handler;
        synchronized (this) {
            // A new handler may supply a different InputFieldHolder, so 0x10 is part of all four
            // LiveData masks and forces every slot to be re-registered on the next pass.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public final boolean onChangeTextLength(MutableLiveData<Boolean> textLength, int fieldId) {
        // Only field id 0, the LiveData's own value change, marks a bit; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLoading(MutableLiveData<String> loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeCheckState(MutableLiveData<Boolean> checkState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeCounter(MutableLiveData<String> counter, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String textLength = null;
        boolean loading = false;
        String counter = null;
        boolean checkState = false;
        String counterJavaLangStringCounter = null;
        EditProfileViewModel handler = this.handler;
        // 0x3f covers every bit. The holder is fetched once here and shared by the four blocks
        // below, each guarded by its own mask.
        if ((dirtyFlags & 0x3fL) != 0) {
            InputFieldHolder userNameItem = null;
            if (handler != null) {
                userNameItem = handler.getUserNameItem();
            }
            // loading
            {
                if ((dirtyFlags & 0x31L) != 0) {
                    LiveData<Boolean> loadingLiveData = null;
                    if (userNameItem != null) {
                        loadingLiveData = userNameItem.isProcessing();
                    }

                    // Re-registering on each pass moves the observer to the current holder's
                    // LiveData; given null, it drops the old observation.
                    updateLiveDataRegistration(0, loadingLiveData);

                    Boolean loaded = null;
                    if (loadingLiveData != null) {
                        loaded = loadingLiveData.getValue();
                    }
                    loading = ViewDataBinding.safeUnbox(loaded);
                }
                // textLength
                if ((dirtyFlags & 0x32L) != 0) {
                    LiveData<String> textLiveData = null;
                    if (userNameItem != null) {
                        textLiveData = userNameItem.getText();
                    }

                    updateLiveDataRegistration(1, textLiveData);
                    if (textLiveData != null) {
                        textLength = textLiveData.getValue();
                    }

                    // A null text counts as length 0. Example: text "abc" gives len 3, and the
                    // string resource is formatted with "3" and "32".
                    int len = 0;
                    if (textLength != null) {
                        len = textLength.length();
                    }

                    String convertLength = String.valueOf(len);
                    String convertMax = String.valueOf(32);
                    // The maximum passed to the format is the fixed 32; it is not read from the
                    // holder.
                    counterJavaLangStringCounter = String.format(statusView.getResources().getString(2131952893), convertLength, convertMax);
                }
                // checkState
                if ((dirtyFlags & 0x34L) != 0) {
                    LiveData<Boolean> checkStateLiveData = null;
                    if (userNameItem != null) {
                        checkStateLiveData = userNameItem.getAllowUpdate();
                    }
                    updateLiveDataRegistration(2, checkStateLiveData);

                    Boolean checkStateBoolean = null;
                    if (checkStateLiveData != null) {
                        checkStateBoolean = checkStateLiveData.getValue();
                    }

                    // A null allowUpdate value unboxes to false, which leaves submit disabled.
                    checkState = ViewDataBinding.safeUnbox(checkStateBoolean);
                }
                // counter
                if ((dirtyFlags & 0x38L) != 0) {
                    LiveData<String> counterLiveData = null;
                    if (userNameItem != null) {
                        counterLiveData = userNameItem.getError();
                    }
                    updateLiveDataRegistration(3, counterLiveData);

                    if (counterLiveData != null) {
                        counter = counterLiveData.getValue();
                    }
                }
            }
        }
        // The error string goes to the switcher, which is touched only when the error slot, a new
        // handler or a full invalidation is marked.
        if ((dirtyFlags & 0x38L) != 0) {
            BahamViewUtils.setSwitcherText(switcher, counter);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The input and the counter are written together because both derive from the text
            // LiveData; a processing-only change (bit 0x1) leaves them untouched.
            TextViewBindingAdapter.setText(inputText, textLength);
            TextViewBindingAdapter.setText(statusView, counterJavaLangStringCounter);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Only the after-change callback is installed, and only under 0x20, so the watcher and
            // click listener are attached once per full invalidation.
            TextViewBindingAdapter.setTextWatcher(inputText, null, null, null, mCallback);
            submitButton.setOnClickListener(mClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            submitButton.setEnabled(checkState);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Driven by bit 0x1 through the 0x31 mask; a missing holder or a null value unboxes to
            // false.
            submitButton.setLoading(loading);
        }
    }

}
