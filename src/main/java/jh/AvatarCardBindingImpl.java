/*
 * Binds an ad model to a card that has an avatar image, a cover image, name, description and badge
 * texts, and an action button whose text, text color and background tint come from the model.
 * setItem sets bit 1, invalidateAll sets bit 2, and executeBindings copies and clears the flags
 * under the lock, then applies every value whenever either bit is set. There is no click handling
 * and there are no observed fields, so onFieldChange always returns false.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.melvono.baham.tools.avatar.RoundedImageView;

import app.chatroom.ui.AdsChatroomUi;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AvatarCardBindingImpl extends app.databinding.LinkItemBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    /**
     * Three id-only views fill slots 7 to 9; slots 0 to 6 are tagged views, including the root
     * frame.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public long dirtyFlags = -1L;
    /**
     * The root frame and the cover image are kept here because the base class constructor takes
     * neither of them.
     */
    public final FrameLayout rootLayout;
    public final RoundedImageView coverImage;

    static {
        VIEW_IDS.put(2131364531, 7);
        VIEW_IDS.put(2131362159, 8);
        VIEW_IDS.put(2131363219, 9);
    }

    public AvatarCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 10 slots, one more than the highest index in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public AvatarCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[8], (RoundedImageView) bindings[1], (AppCompatButton) bindings[6], (AppCompatTextView) bindings[4], (TextView) bindings[5], (ConstraintLayout) bindings[9], (AppCompatTextView) bindings[3], (View) bindings[7]);
        this.avatarImage.setTag(null);
        this.actionButton.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coverImage = (RoundedImageView) bindings[2];
        this.coverImage.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full rebind and bit 1 a new ad; executeBindings() treats both the same through mask
            // 3.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // This layout accepts only variable id 6, while the other layouts here use 13; any other
        // id returns false.
        if (6 == variableId) {
            setItem((AdsChatroomUi) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(AdsChatroomUi ViewModel) {
        this.item = ViewModel;
        synchronized (this) {
            // Bit 1 marks a new ad; executeBindings then reapplies every value through mask 3.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int adsChatroomUiGetTextColorButton = 0;
        String adsChatroomUiGetTextButton = null;
        String adsChatroomUiGetTag = null;
        String adsChatroomUiGetDisplayName = null;
        String adsChatroomUiGetPicture = null;
        int adsChatroomUiGetBackgroundColorButton = 0;
        String adsChatroomUiGetDescription = null;
        // The locals start as null and 0, so a null item clears every text and makes both button
        // colors 0, which is a fully transparent color int.
        AdsChatroomUi adsChatroomUi = this.item;

        if ((dirtyFlags & 3) != 0) {


            if (adsChatroomUi != null) {
                // read adsChatroomUi.getTextColor()
                adsChatroomUiGetTextColorButton = adsChatroomUi.getTextColor();
                // read adsChatroomUi.getTextB()
                adsChatroomUiGetTextButton = adsChatroomUi.getTextB();
                // read adsChatroomUi.getTagAds()
                adsChatroomUiGetTag = adsChatroomUi.getTagAds();
                // read adsChatroomUi.getName_()
                adsChatroomUiGetDisplayName = adsChatroomUi.getName_();
                // read adsChatroomUi.getPic_()
                adsChatroomUiGetPicture = adsChatroomUi.getPic_();
                // read adsChatroomUi.getBckPic()
                adsChatroomUiGetBackgroundColorButton = adsChatroomUi.getBckPic();
                // read adsChatroomUi.getDescription()
                adsChatroomUiGetDescription = adsChatroomUi.getDescription();
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // The avatar and the cover both receive the same picture string.
            this.avatarImage.setImage(adsChatroomUiGetPicture);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, adsChatroomUiGetTextButton);
            this.actionButton.setTextColor(adsChatroomUiGetTextColorButton);
            // The tag string goes to nameText and the display name goes to badgeText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, adsChatroomUiGetTag);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, adsChatroomUiGetDescription);
            this.coverImage.setImage(adsChatroomUiGetPicture);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, adsChatroomUiGetDisplayName);
            // Background tint lists exist only from API 21, so older devices skip the tint and
            // keep the button's own background.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                // One color becomes a state list with that color for every state.
                this.actionButton.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(adsChatroomUiGetBackgroundColorButton));
            }
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
