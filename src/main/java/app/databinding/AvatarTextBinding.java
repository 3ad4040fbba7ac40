/*
 * Concrete binding for the avatar item layout: it shows a medal image, hides both side views when
 * the medal has no colour array, and shows the score text only when a score exists. setItem stores
 * the MedalUiModel and marks bit 0x1, invalidateAll marks 0x2, and executeBindings copies and
 * clears those flags under the lock before pushing values to the views. Both bits fall in mask
 * 0x3, so either an item change or a full rebind rewrites all five view properties.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.melvono.baham.tools.avatar.RoundedImageView;
import app.profile.model.MedalUiModel;

public class AvatarTextBinding extends AvatarItemBinding3 {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // The view with this id carries no binding tag, so mapBindings places it by id in slot 5,
        // which the constructor passes on as avatarContainer.
        VIEWS_WITH_IDS.put(2131363560, 5);
    }
    public final FrameLayout root;
    public final AppCompatTextView nameText;
    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings; bit 0x1 means the item changed and 0x2 a full rebind.
     */
    public long dirtyFlags = -1;

    public AvatarTextBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings scans the inflated tree into an array of 6 views: slot 0 is the root, and
        // slots 1 to 4 are matched by binding tag and slot 5 by VIEWS_WITH_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    public AvatarTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (View) bindings[1]
            , (RoundedImageView) bindings[3]
            , (FrameLayout) bindings[5]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.leftView.setTag(null);
        this.rightView.setTag(null);
        this.avatarImage.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.nameText = (AppCompatTextView) bindings[4];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags, because 0x2 on its own already passes the
                // 0x3 checks and rewrites every view.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the item; any other id returns false so the caller can tell nothing was
        // bound.
        if (3 == variableId) {
            setItem((MedalUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(MedalUiModel item) {
        this.mItem = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step, so a setItem arriving during binding
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MedalUiModel item = mItem;
        String imageUrl = null;
        String scoreText;
        int colorVisibility = 0;
        int scoreVisibility;

        if ((dirtyFlags & 0x3L) != 0) {
            int[] colors = null;
            String score = null;
            if (item != null) {
                imageUrl = item.getImage();
                colors = item.getColor();
                score = item.getScore();
            }
            boolean colorsMissing = colors == null;
            // String.valueOf turns a null score into the text "null"; scoreVisibility hides
            // nameText in that case.
            scoreText = String.valueOf(score);
            if((dirtyFlags & 0x3L) != 0) {
                if(colorsMissing) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(score != null) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // Example: a medal with colors set and a null score leaves both side views VISIBLE and
            // sets nameText to GONE.
            colorVisibility = colorsMissing ? View.GONE : View.VISIBLE;
            scoreVisibility = score == null ? View.GONE : View.VISIBLE;
        } else {
            scoreText = null;
            scoreVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.leftView.setVisibility(colorVisibility);
            this.rightView.setVisibility(colorVisibility);
            this.avatarImage.setImage(imageUrl);
            TextViewBindingAdapter.setText(this.nameText, scoreText);
            this.nameText.setVisibility(scoreVisibility);
        }
    }
}
