/*
 * Binds a MedalUiModel to a card. The avatar shows the item's image, the subtitle shows its title
 * as HTML, the title text shows its score, and two side views show only when the item has a color
 * array. setItem stores the model and marks bit 1, invalidateAll marks bit 2, and executeBindings
 * redraws every bound view whenever either bit is set. Slots 1 to 5 are found by binding tags and
 * slot 6 by id, which gives the seven-slot array the first constructor requests.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.avatar.RoundedImageView;

import app.profile.model.MedalUiModel;

public class ServiceInfoBinding extends AvatarCardBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363560, 6);
    }
    // views
    public final FrameLayout rootLayout;
    public final TextView subtitleText;
    public final TextView titleText;

    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    public ServiceInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    public ServiceInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] obj) {
        // The superclass keeps the views in slots 2, 1, 3 and 6. The title and subtitle in slots 4
        // and 5 are kept as fields of this class.
        super(bindingComponent, view, 0
                , (View) obj[2]
                , (View) obj[1]
                , (RoundedImageView) obj[3]
                , (FrameLayout) obj[6]
        );
        this.leftView.setTag(null);
        this.rightView.setTag(null);
        this.avatarImage.setTag(null);
        this.rootLayout = (FrameLayout) obj[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) obj[4];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) obj[5];
        this.subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) return false;
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means invalidate all; with mItem bit 1 they make up the mask 3 used in
            // executeBindings.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int increasedInt, Object observableObj, int BR) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is handled.
        if (3 == variableId) {
            setItem((MedalUiModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(MedalUiModel Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long increased_DIRTY;
        synchronized (this) {
            increased_DIRTY = this.mDirtyFlags;
            mDirtyFlags = 0;
        }

        MedalUiModel variableItem = mItem;
        String variableItemScore = null;
        String variableItemImage = null;
        String variableItemTitle = null;
        int[] variableItemColor = null;
        String variableItemScoreText = null;
        int variableItemColorVisibility = 0;
        int variableItemScoreVisibility = 0;

        if ((increased_DIRTY & 3L) != 0L) {
            // With a null item all four values stay null, so the side views and the title are
            // hidden and the avatar receives a null image.
            if (variableItem != null) {
                variableItemImage = variableItem.getImage();
                variableItemTitle = variableItem.getTitle();
                variableItemColor = variableItem.getColor();
                variableItemScore = variableItem.getScore();
            }
            boolean variableItemColorIsNull = variableItemColor == null;
            // A null score becomes the text "null" here, but the title is hidden in that case.
            variableItemScoreText = String.valueOf(variableItemScore);
            boolean variableItemScoreIsNull = variableItemScore == null;
            if ((increased_DIRTY & 3L) != 0L) {
                increased_DIRTY =  variableItemColorIsNull ?
                        increased_DIRTY | 8L :
                        increased_DIRTY | 4L;
            }
            if ((increased_DIRTY & 3L) != 0L) {
                increased_DIRTY =  variableItemScoreIsNull ?
                        increased_DIRTY | 32L :
                        increased_DIRTY | 16L;
            }
            // without colors the side views and without a score the title are gone
            variableItemColorVisibility = variableItemColorIsNull ? 8 : 0;
            variableItemScoreVisibility = variableItemScoreIsNull ? 8 : 0;

            // Both side views share one visibility value. Example: a non-null color array and a
            // score of "40" give 0 for both values, so the side views and the title "40" are
            // shown. A null color array hides both side views.
            this.leftView.setVisibility(variableItemColorVisibility);
            this.rightView.setVisibility(variableItemColorVisibility);
            this.avatarImage.setImage(variableItemImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, variableItemScoreText);
            this.titleText.setVisibility(variableItemScoreVisibility);
            // The item title is set through the HTML helper rather than through plain setText.
            BahamViewUtils.setHtmlText(this.subtitleText, variableItemTitle);
        }
    }
}
