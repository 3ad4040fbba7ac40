/*
 * Binds a chat request view model to a comment input row made of an edit text, a character
 * counter, a text switcher for error text and an action button. Four view model LiveData values
 * (loading, popup item, message text, error text) each own one observation slot and one dirty bit,
 * and two more bits mark a new view model (0x10) and a full refresh (0x20). onFieldChange and
 * setViewModel only set bits and request a rebind. executeBindings later reads and clears the bits
 * under the lock and touches only the views whose inputs changed. Typing flows out through
 * InputTextListener to the view model, and a button tap flows out through onClick as a send
 * request action.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import ir.melvono.baham.R;

import chatrequest.RequestAction;
import app.view.click.ClickHandler;
import app.chatrequest.ChatRequestViewModel;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.button.ActionButton;
import ui.menu.MenuItem2;

/**
 * Implements ClickListener so the ClickHandler built in the constructor can route the action
 * button tap back into onClick with a source id.
 */
public class CommentInputBinding2 extends SearchBarBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views that have ids but no bound expressions to slots 5 and 6, after the five
     * tagged views in slots 0 to 4; mapBindings uses it to fill the seven-entry array the
     * constructor unpacks.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.title, 6);
    }

    public final ConstraintLayout mboundView0;
    /**
     * Created on the first rebind that has a view model and reused afterwards, so later rebinds
     * only retarget it instead of allocating a new watcher.
     */
    public InputTextListener mTextListener;
    /**
     * Final listener that calls onClick with source id 1; it is attached to the action button only
     * on a full refresh because it never changes.
     */
    public final View.OnClickListener mCallback8;

    public CommentInputBinding2(DataBindingComponent bindingComponent, View root) {
        // Seven is the total number of view slots: five tagged views plus the two id-mapped ones.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public CommentInputBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable field slots, matching the four cases in onFieldChange
        // and the four updateLiveDataRegistration calls in executeBindings.
        super(bindingComponent, root, 4
                , (AppCompatTextView) bindings[2]
                , (AppCompatEditText) bindings[1]
                , (TextSwitcher) bindings[3]
                , (AppCompatImageView) bindings[5]
                , (ActionButton) bindings[4]
                , (AppCompatTextView) bindings[6]
        );
        // Clearing the tags used for binding lookup leaves the captured views with null tags.
        this.titleText.setTag(null);
        this.editText.setTag(null);
        this.textSwitcher.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        mCallback8 = new ClickHandler(this, 1);
        // Runs after the field initializer, so the starting value of -1 in mDirtyFlags is replaced
        // with only the full-refresh bit 0x20 before the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 0x20 is part of the mask of every
            // block in executeBindings that writes a view.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the flags, and again after any
            // change sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (13 == variableId) {
            setViewModel((ChatRequestViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ChatRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x10 forces every section to look up and re-register its LiveData on the new
            // view model, because each section mask includes it.
            mDirtyFlags |= 0x10L;
        }
        // Listeners on this binding hear about the variable change first; requestRebind then
        // schedules executeBindings instead of running it at once.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 loading, 1 popup item, 2
        // message text, 3 error text. Each handler sets its own bit (0x1, 0x2, 0x4, 0x8) and
        // returns true only for fieldId 0, so other field ids cause no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelAvatar((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelMessageText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return onChangeViewModelHint((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelAvatar(androidx.lifecycle.MutableLiveData ViewModelAvatar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelMessageText(androidx.lifecycle.MutableLiveData ViewModelMessageText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelHint(androidx.lifecycle.MutableLiveData ViewModelHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing the flags under the lock means changes that arrive during this pass
        // set fresh bits for the next pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ChatRequestViewModel viewModel = this.mViewModel;
        boolean viewModelIsLoadingGetValue;
        MenuItem2 viewModelAvatarGetValue;
        boolean viewModelAvatarIsNull;
        Drawable actionButtonBackground;
        String characterCountText;
        InputTextListener viewModelTextListener;
        String viewModelHintGetValue;

        // 0x3f is the union of all six source bits; each section below tests its own bit plus 0x10
        // (view model) and 0x20 (full refresh).
        if ((dirtyFlags & 0x3fL) != 0L) {
            if ((dirtyFlags & 0x31L) != 0L) {
                LiveData<Boolean> viewModelIsLoading;
                if (viewModel != null) {
                    viewModelIsLoading = viewModel.isLoading();
                } else {
                    viewModelIsLoading = null;
                }
                // Re-registering slot 0 moves the observer to the current LiveData, or drops it
                // when there is no view model; safeUnbox then turns a null value into false.
                updateLiveDataRegistration(0, viewModelIsLoading);
                viewModelIsLoadingGetValue = ViewDataBinding.safeUnbox(viewModelIsLoading != null ? viewModelIsLoading.getValue() : null);
            } else {
                viewModelIsLoadingGetValue = false;
            }
            long dirtyAvatarFlags = dirtyFlags & 0x32L;
            if (dirtyAvatarFlags != 0L) {
                LiveData<MenuItem2> viewModelAvatar;
                if (viewModel != null) {
                    viewModelAvatar = viewModel.getPopupData();
                } else {
                    viewModelAvatar = null;
                }
                updateLiveDataRegistration(1, viewModelAvatar);
                if (viewModelAvatar != null) {
                    viewModelAvatarGetValue = viewModelAvatar.getValue();
                } else {
                    viewModelAvatarGetValue = null;
                }
                viewModelAvatarIsNull = viewModelAvatarGetValue == null;
                if (dirtyAvatarFlags != 0L) {
                    // Records which case was chosen: 640 (0x280) for a missing item, 320 (0x140)
                    // for a present one. The 0x40 part is what the label lookup after this section
                    // tests.
                    dirtyFlags |= viewModelAvatarIsNull ? 640L : 320L;
                }
                // The button background is one of two drawables, picked only by whether the popup
                // item is null.
                actionButtonBackground = viewModelAvatarIsNull
                        ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.actionButton.getContext(), 2131230973)
                        : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.actionButton.getContext(), 2131230971);
            } else {
                actionButtonBackground = null;
                viewModelAvatarGetValue = null;
                viewModelAvatarIsNull = false;
            }
            if ((dirtyFlags & 0x34L) != 0L) {
                LiveData<String> viewModelMessageText;
                if (viewModel != null) {
                    viewModelMessageText = viewModel.getMessageText();
                } else {
                    viewModelMessageText = null;
                }
                updateLiveDataRegistration(2, viewModelMessageText);
                String viewModelMessageTextGetValue;
                if (viewModelMessageText != null) {
                    viewModelMessageTextGetValue = viewModelMessageText.getValue();
                } else {
                    viewModelMessageTextGetValue = null;
                }
                // A null message counts as length 0. For example "hello" gives "5", and the format
                // string receives "5" and "200" as its two arguments.
                String messageLength = String.valueOf(viewModelMessageTextGetValue != null ? viewModelMessageTextGetValue.length() : 0);
                characterCountText = String.format(this.titleText.getResources().getString(2131952893), messageLength, String.valueOf(200));
            } else {
                characterCountText = null;
            }
            // The watcher is built only when a view model exists; otherwise null is passed on, so
            // the edit text gets no text-changed callback.
            if ((dirtyFlags & 0x30L) != 0L && viewModel != null) {
                InputTextListener textListener = mTextListener;
                if (textListener == null) {
                    textListener = new InputTextListener();
                    mTextListener = textListener;
                }
                // setViewModel returns the listener itself here, because viewModel is known to be
                // non-null in this branch.
                viewModelTextListener = textListener.setViewModel(viewModel);
            } else {
                viewModelTextListener = null;
            }
            if ((dirtyFlags & 0x38L) != 0L) {
                LiveData<String> viewModelHint;
                if (viewModel != null) {
                    // The error text LiveData is observed in slot 3, and its value, possibly null,
                    // goes to the text switcher.
                    viewModelHint = viewModel.getErrorText();
                } else {
                    viewModelHint = null;
                }
                updateLiveDataRegistration(3, viewModelHint);
                if (viewModelHint != null) {
                    viewModelHintGetValue = viewModelHint.getValue();
                } else {
                    viewModelHintGetValue = null;
                }
            } else {
                viewModelHintGetValue = null;
            }
        } else {
            // With no bit of 0x3f set, no block below writes a view, so these defaults are never
            // shown.
            characterCountText = null;
            actionButtonBackground = null;
            viewModelAvatarGetValue = null;
            viewModelHintGetValue = null;
            viewModelTextListener = null;
            viewModelIsLoadingGetValue = false;
            viewModelAvatarIsNull = false;
        }
        // Trace: a non-null popup item set 0x140 above, so 0x40 is present and the label comes
        // from getLabel(). A null item set 0x280, so the label stays null here and the fallback
        // below replaces it.
        String actionButtonText = (dirtyFlags & 0x40L) != 0L && viewModelAvatarGetValue != null ? viewModelAvatarGetValue.getLabel() : null;
        // Recomputed from the flags, whose low bits are unchanged since the section above.
        long dirtyAvatarFlags = dirtyFlags & 0x32L;
        if (dirtyAvatarFlags != 0L) {
            // without a selected item the button falls back to a default label
            if (viewModelAvatarIsNull) {
                actionButtonText = this.actionButton.getResources().getString(2131952343);
            }
        } else {
            actionButtonText = null;
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, characterCountText);
        }
        if ((dirtyFlags & 0x30L) != 0L) {
            // Only the on-text-changed slot is filled; the before and after callbacks and the
            // inverse-binding listener are left null.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, viewModelTextListener, null, null);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            BahamViewUtils.setSwitcherText(this.textSwitcher, viewModelHintGetValue);
        }
        if (dirtyAvatarFlags != 0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, actionButtonBackground);
            this.actionButton.setText(actionButtonText);
        }
        // Attached only on a full refresh because mCallback8 is final and never needs replacing.
        if ((dirtyFlags & 0x20L) != 0L) {
            this.actionButton.setClickListener(this.mCallback8);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            // Runs when loading or the view model changed; a null view model or null value passes
            // false.
            this.actionButton.setLoading(viewModelIsLoadingGetValue);
        }
    }

    // dirty flag
    public long mDirtyFlags = -1L;

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Reads mViewModel at tap time, so a view model set after binding still receives the send
        // action; with none bound the tap does nothing. sourceId is not checked because only one
        // callback, id 1, exists here.
        ChatRequestViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.onAction(RequestAction.SendRequestAction.INSTANCE);
        }
    }

    /**
     * Adapter from the data binding text-changed callback to the view model; kept in mTextListener
     * and retargeted on each rebind that has a view model.
     */
    public static class InputTextListener implements TextViewBindingAdapter.OnTextChanged {
        public ChatRequestViewModel value;

        public InputTextListener setViewModel(ChatRequestViewModel value) {
            this.value = value;
            // Returning null for a null view model lets a caller pass no watcher at all.
            return (value == null) ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            // Forwards all four arguments unchanged; value must already be set when text changes
            // arrive.
            this.value.onTextChanged(s, start, count, after);
        }
    }
}
