/*
 * Binds a MedalUiModel to an avatar row: the image goes to a RoundedImageView, the color decides
 * whether the two dividers show, and the score fills a text view and decides whether it shows.
 * Nothing is observed (slot count 0), so the views change only when setViewModel or invalidateAll
 * sets a dirty bit and executeBindings then runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.R;
import ir.melvono.baham.tools.avatar.RoundedImageView;

import app.profile.model.MedalUiModel;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AvatarItemBinding extends AvatarBinding3 {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the text_view id to binding slot 5, so mapBindings finds that view without a binding
     * tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text_view, 5);
    }

    // views
    public final FrameLayout frameLayout;
    public final AppCompatTextView textView;

    // runtime
    public long mDirtyFlags = -1L;

    public AvatarItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    public AvatarItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 0 is the root frame, slots 1 and 2 the dividers, slot 3 the image and slot 5 the
        // id-mapped view; slot 4 is kept here as textView.
        super(bindingComponent, view, 0
                , (View) bindings[2]
                , (View) bindings[1]
                , (RoundedImageView) bindings[3]
                , (FrameLayout) bindings[5]
        );
        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        this.avatarImage.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.textView = (AppCompatTextView) bindings[4];
        this.textView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 3 is this layout's viewModel variable id; other ids return false.
        if (3 == variableId) {
            setViewModel((app.profile.model.MedalUiModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void setViewModel(app.profile.model.MedalUiModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;
        synchronized (this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        int viewModelColorVisibility = 0;
        int viewModelScoreVisibility = 0;
        String viewModelScoreString = null;
        java.lang.String viewModelScore = null;
        java.lang.String viewModelImage = null;
        int[] viewModelColor = null;

        app.profile.model.MedalUiModel viewModel = this.viewModel;


        // 0x3 means model replaced or full refresh; both cases read the same three properties.
        long dirtyFlagLocal = dirtyFlag & 0x3L;
        if (dirtyFlagLocal != 0L) {

            if (viewModel != null) {
                // read viewModel.image
                viewModelImage = viewModel.getImage();
                // read viewModel.color
                viewModelColor = viewModel.getColor();
                // read viewModel.score
                viewModelScore = viewModel.getScore();
            }
            // read viewModel.color == null
            boolean viewModelColorNull = (viewModelColor) == (null);
            // read String.valueOf(viewModel.score)
            viewModelScoreString = String.valueOf(viewModelScore);
            // read viewModel.score != null
            boolean viewModelScoreNotNull = (viewModelScore) != (null);
            // Bits 4/8 and 16/32 record which branch of the color and score tests was taken, on
            // the local copy only; mDirtyFlags is untouched.
            if ((dirtyFlagLocal) != 0) {
                if (viewModelColorNull) {
                    dirtyFlag |= 8L;
                }
                else {
                    dirtyFlag |= 4L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (viewModelScoreNotNull) {
                    dirtyFlag |= 32L;
                }
                else {
                    dirtyFlag |= 16L;
                }
            }

            // read viewModel.color == null ? View.GONE : View.VISIBLE
            viewModelColorVisibility = ((viewModelColorNull) ? (View.GONE) : (View.VISIBLE));
            // read viewModel.score != null ? View.VISIBLE : View.GONE
            viewModelScoreVisibility = ((viewModelScoreNotNull) ? (View.VISIBLE) : (View.GONE));
        }

        // Example: with a null color and a null score, both dividers and the text are GONE; the
        // text is still set to the string "null" from String.valueOf, but it stays hidden. A score
        // of "12" shows "12" with the text VISIBLE. The image is passed even when it is null.
        if ((dirtyFlag & 0x3L) != 0) {
            this.topDivider.setVisibility(viewModelColorVisibility);
            this.bottomDivider.setVisibility(viewModelColorVisibility);
            this.avatarImage.setImage(viewModelImage);
            TextViewBindingAdapter.setText(this.textView, viewModelScoreString);
            this.textView.setVisibility(viewModelScoreVisibility);
        }
    }
}
