/*
 * Concrete two-way binding for a sign-up form row. It has a title text fed by the view model's
 * age-display LiveData, a first input that mirrors the date-display LiveData, and a second input
 * that shows the city-name LiveData. executeBindings observes all three LiveData values, fills the
 * views, and sets the container's visibility from the age-display text. Typing in the first input
 * writes back to the date LiveData through textWatcher. Clicks on the two inputs go through
 * ClickHandler ids 1 and 2 to the ChangeAge and SelectCity actions on the view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.chat2.SignUpViewModel;
import app.signup.state.SignUpAction;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class TextInputFormBinding extends TextInputBinding implements ClickHandler.ClickListener {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewsWithIds;

    /**
     * Inverse binding listener: it reads the first input's current text and stores it in the
     * MutableLiveData from getDisplayDate. If the view model or that LiveData is null, the edit is
     * dropped. The resulting LiveData change sets bit 4 and rebinds the same text.
     * TextViewBindingAdapter.setText skips unchanged text, so the echo stops there.
     */
    public InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(TextInputFormBinding.getInputEdit(TextInputFormBinding.this));
            SignUpViewModel signUpViewModel = TextInputFormBinding.this.viewModel;
            if (signUpViewModel != null) {
                MutableLiveData description = signUpViewModel.getDisplayDate();
                if (description != null) {
                    description.setValue(text);
                }
            }
        }
    };

    /**
     * Bits: 1 means the title LiveData changed, 2 the city LiveData, 4 the date LiveData, 8 a new
     * view model and 16 a full invalidate. executeBindings also sets 0x20 to 0x100 on its local
     * copy only, to record which branches it took.
     */
    public long dirtyFlags;

    public final ConstraintLayout rootLayout;

    public final TextInputEditText inputEdit;

    public final TextView titleText;

    public final TextInputEditText secondInputEdit;

    public final View.OnClickListener secondClickListener;

    public final View.OnClickListener inputClickListener;

    public TextInputFormBinding(DataBindingComponent bindingComponent, View view) {
        // Uses nine slots: tagged views 0 to 4 and id-mapped views 5 to 8.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, includedLayouts, viewsWithIds));
    }

    public static TextInputEditText getInputEdit(TextInputFormBinding binding) {
        return binding.inputEdit;
    }

    public TextInputFormBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // 3 is the number of observed local fields, one for each LiveData registered in
        // executeBindings.
        super(bindingComponent, view, 3, (TextInputLayout) objArr[7], (TextInputLayout) objArr[8], (RelativeLayout) objArr[2], (TextView) objArr[6], (TextView) objArr[5]);
        this.dirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) objArr[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        TextInputEditText textInputEditText = (TextInputEditText) objArr[1];
        this.inputEdit = textInputEditText;
        textInputEditText.setTag(null);
        TextView textView = (TextView) objArr[3];
        this.titleText = textView;
        textView.setTag(null);
        TextInputEditText secondEdit = (TextInputEditText) objArr[4];
        this.secondInputEdit = secondEdit;
        secondEdit.setTag(null);
        this.container.setTag(null);
        setRootTag(view);
        // The two ClickHandlers share this binding as their listener and differ only by id, which
        // onClick switches on.
        this.secondClickListener = new ClickHandler(this, 2);
        this.inputClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough, because every mask in executeBindings includes it. A full
            // invalidate therefore re-reads all three LiveData values and reattaches the
            // listeners.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Field ids 0, 1 and 2 are the slots executeBindings registers for the title, city and
        // date LiveData. Each routes to a handler that sets its own dirty bit (1, 2 or 4).
        if (i == 0) {
            if (!onTitleChanged((MutableLiveData) obj, i2)) {
                return false;
            }
            return true;
        } else if (i == 1) {
            if (!onSubtitleChanged((MutableLiveData) obj, i2)) {
                return false;
            }
            return true;
        } else if (i != 2) {
            return false;
        } else {
            return onDescriptionChanged((MutableLiveData) obj, i2);
        }
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // 13 is the variable id for the view model, the same id notifyPropertyChanged(13) notifies.
        if (13 != i) {
            return false;
        }
        setViewModel((SignUpViewModel) obj);
        return true;
    }

    public final boolean onDescriptionChanged(MutableLiveData liveData, int i) {
        // Only field id 0, a whole-value change, is acted on. Returning true makes the framework
        // schedule a rebind.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    @Override // app.databinding.TextInputBinding
    public void setViewModel(SignUpViewModel signUpViewModel) {
        this.viewModel = signUpViewModel;
        synchronized (this) {
            // Bit 8 is part of all three LiveData masks, so a new view model causes every LiveData
            // to be re-read and re-registered.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public final boolean onTitleChanged(MutableLiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onSubtitleChanged(MutableLiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long flags;
        // Copies and clears the flags atomically, so changes made during this pass set fresh bits
        // for the next one.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SignUpViewModel signUpViewModel = this.viewModel;
        boolean hidden = true;
        String title;
        int titleMissing;
        String subtitle;
        String description;
        // 0x1f covers every externally set bit. With none of them set, no LiveData is read and all
        // the values stay null.
        if ((0x1fL & flags) != 0L) {
            // 0x19 combines the title bit 1, the view-model bit 8 and the invalidate bit 16.
            long titleFlags = flags & 0x19L;
            if (titleFlags != 0L) {
                LiveData titleData;
                if (signUpViewModel != null) {
                    titleData = signUpViewModel.getDisplayAgeText();
                } else {
                    titleData = null;
                }
                // Observes this LiveData in slot 0 and replaces any earlier one; a null view model
                // passes null, which stops observing that slot.
                updateLiveDataRegistration(0, titleData);
                if (titleData != null) {
                    title = (String) titleData.getValue();
                } else {
                    title = null;
                }
                // Tracks null separately from empty, so isEmpty below is only ever called on a
                // non-null title.
                if (title == null) {
                    titleMissing = 1;
                } else {
                    titleMissing = 0;
                }
                if (titleFlags != 0L) {
                    if (titleMissing != 0) {
                        flags |= 0x100L;
                    } else {
                        flags |= 0x80L;
                    }
                }
            } else {
                titleMissing = 0;
                title = null;
            }
            // 0x1a combines the city bit 2 with bits 8 and 16.
            if ((flags & 0x1aL) != 0L) {
                LiveData subtitleData;
                if (signUpViewModel != null) {
                    subtitleData = signUpViewModel.getCityName();
                } else {
                    subtitleData = null;
                }
                updateLiveDataRegistration(1, subtitleData);
                if (subtitleData != null) {
                    subtitle = (String) subtitleData.getValue();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            // 0x1c combines the date bit 4 with bits 8 and 16.
            if ((flags & 0x1cL) != 0L) {
                LiveData descriptionData;
                if (signUpViewModel != null) {
                    descriptionData = signUpViewModel.getDisplayDate();
                } else {
                    descriptionData = null;
                }
                updateLiveDataRegistration(2, descriptionData);
                if (descriptionData != null) {
                    description = (String) descriptionData.getValue();
                } else {
                    description = null;
                }
            } else {
                description = null;
            }
        } else {
            description = null;
            subtitle = null;
            title = null;
            titleMissing = 0;
        }
        // Example: a title of "" gives titleMissing 0 and bit 0x80, so titleEmpty is true; "abc"
        // gives false; a null title never reaches isEmpty.
        boolean titleEmpty = (0x80L & flags) != 0L && title != null ? title.isEmpty() : false;
        long titleChanged = flags & 0x19L;
        // The title row is hidden while the title is missing or empty.
        int visibility;
        // Trace: a null title leaves hidden at true, giving 8 (View.GONE). A title of "abc" sets
        // hidden to false, giving 0 (View.VISIBLE).
        if (titleChanged != 0L) {
            if (titleMissing == 0) {
                hidden = titleEmpty;
            }
            if (titleChanged != 0L) {
                flags |= hidden ? 64L : 32L;
            }
            if (hidden) {
                visibility = 8;
            } else {
                visibility = 0;
            }
        } else {
            visibility = 0;
        }
        // The click listeners and the text watcher are attached only on a full invalidate, since
        // they do not depend on the view model.
        if ((0x10L & flags) != 0L) {
            this.inputEdit.setOnClickListener(this.inputClickListener);
            // Only the inverse listener is supplied; the three TextWatcher callback arguments are
            // null.
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, null, null, null, this.textWatcher);
            this.secondInputEdit.setOnClickListener(this.secondClickListener);
        }
        if ((flags & 0x1cL) != 0L) {
            // The first input shows the date LiveData, the same value textWatcher writes back.
            TextViewBindingAdapter.setText(this.inputEdit, description);
        }
        if ((flags & 0x19L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
            // Visibility is applied under the same 0x19 mask that computed it.
            this.container.setVisibility(visibility);
        }
        if ((flags & 0x1aL) != 0L) {
            TextViewBindingAdapter.setText(this.secondInputEdit, subtitle);
        }
    }

    @Override // callback.ClickHandler.ClickListener
    public final void onClick(int i, View view) {
        // Id 1 comes from inputClickListener on the first input and id 2 from secondClickListener
        // on the second. Any other id, or a null view model, does nothing.
        if (i == 1) {
            SignUpViewModel signUpViewModel = this.viewModel;
            if (signUpViewModel != null) {
                signUpViewModel.onAction(SignUpAction.ChangeAge.INSTANCE);
            }
        } else if (i == 2) {
            SignUpViewModel signUpViewModel2 = this.viewModel;
            if (signUpViewModel2 != null) {
                signUpViewModel2.onAction(SignUpAction.SelectCity.INSTANCE);
            }
        }
    }

    static {
        // Maps view ids to slots 5 to 8. Slots 0 to 4 are found through tags, which the
        // constructor clears.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(2131364201, 5);
        sparseIntArray.put(2131364119, 6);
        sparseIntArray.put(2131363162, 7);
        sparseIntArray.put(2131363163, 8);
    }
}
