/*
 * Concrete binding for the gift selection sheet: it checks the chosen gift card, sets the
 * description text and enables the send button from the view model's gift-type LiveData, and turns
 * taps on the three cards and the send button into GiftSelectEvent actions on the view model.
 * State lives in mDirtyFlags, where 0x1 marks a gift-type change reported by the observer, 0x2 a
 * new view model and 0x4 a full rebind. setViewModel, onStatusChanged and invalidateAll set bits,
 * and executeBindings takes and clears them under the lock, re-registering the observer on the
 * current model each time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import app.gift.GiftSelectEvent;
import app.view.click.ClickHandler;
import gift.GiftSelectorViewModel;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.CheckableFrameLayout;
import ir.melvono.baham.ui.dialogs.gift.domin.model.type.GiftType;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Implements ClickHandler.ClickListener so the four ClickHandler instances route each tap back to
 * onClick with their own source id.
 */
public class GiftTypeBinding extends GiftSheetBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found only by id, not bound to data: icon lands in slot 12, title in 13 and the linear
     * layout in 14, which the super call passes on as the sheet's image, title and linear layout.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ir.melvono.baham.R.id.icon, 12);
        sViewsWithIds.put(ir.melvono.baham.R.id.title, 13);
        sViewsWithIds.put(R.id.linearLayout, 14);
    }

    // views
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView imageView2;
    public final AppCompatTextView titleView2;
    public final AppCompatImageView imageViewTwo;
    public final AppCompatTextView titleViewTwo;
    public final AppCompatImageView imageViewThree;
    public final AppCompatTextView titleViewThree;
    // listeners
    public final View.OnClickListener callbackThree;
    public final View.OnClickListener callbackOne;
    public final View.OnClickListener callbackFour;
    public final View.OnClickListener callbackTwo;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4, and later
     * changes OR in 0x1 (gift type) or 0x2 (view model).
     */
    public long mDirtyFlags = -1;

    public GiftTypeBinding(DataBindingComponent bindingComponent, View root) {
        // 15 slots: 0 is the root, 1 to 3 the golden card with its icon and title, 4 to 6 the
        // pocket card, 7 to 9 the sticker card, 10 the switcher, 11 the send button and 12 to 14
        // the id-only views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public GiftTypeBinding(DataBindingComponent bindingComponent
            , View root
            , Object[] bindings) {
        // The local field count 1 reserves slot 0 for the observed gift type used in onFieldChange() and updateLiveDataRegistration().
        super(bindingComponent, root, 1
                , (TextSwitcher) bindings[10]
                , (CheckableFrameLayout) bindings[4]
                , (CheckableFrameLayout) bindings[1]
                , (AppCompatImageView) bindings[12]
                , (LinearLayoutCompat) bindings[14]
                , (AppCompatButton) bindings[11]
                , (CheckableFrameLayout) bindings[7]
                , (AppCompatTextView) bindings[13]
        );
        // Tags are cleared only on views that executeBindings writes to; the three id-only views
        // from slots 12 to 14 are left as they are.
        this.textSwitcher.setTag(null);
        this.firstLayout.setTag(null);
        this.secondLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView2 = (AppCompatImageView) bindings[2];
        this.imageView2.setTag(null);
        this.titleView2 = (AppCompatTextView) bindings[3];
        this.titleView2.setTag(null);
        this.imageViewTwo = (AppCompatImageView) bindings[5];
        this.imageViewTwo.setTag(null);
        this.titleViewTwo = (AppCompatTextView) bindings[6];
        this.titleViewTwo.setTag(null);
        this.imageViewThree = (AppCompatImageView) bindings[8];
        this.imageViewThree.setTag(null);
        this.titleViewThree = (AppCompatTextView) bindings[9];
        this.titleViewThree.setTag(null);
        this.button.setTag(null);
        this.thirdLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.callbackThree = new ClickHandler(this, 3);
        this.callbackOne = new ClickHandler(this, 1);
        this.callbackFour = new ClickHandler(this, 4);
        this.callbackTwo = new ClickHandler(this, 2);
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
            // Overwrites any pending 0x1 or 0x2, but nothing is lost: 0x4 also passes the 0x7
            // mask, so the gift-type block runs as well.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the gift-type LiveData registered in executeBindings; returning true
                // tells the data binding runtime to schedule a rebind.
                return onStatusChanged((MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted; other ids return false with no change, and an object
        // under 13 that is not a GiftSelectorViewModel throws ClassCastException.
        if (13 == variableId) {
            setViewModel((GiftSelectorViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source ids match the ClickHandlers built in the constructor: 1 sits on the second layout
        // (golden card), 2 on the first (pocket), 3 on the third (sticker) and 4 on the send
        // button. The model is read fresh on each tap, and a tap with no model set does nothing.
        switch (sourceId) {
            case 1: {
                GiftSelectorViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onAction(GiftSelectEvent.SelectGolden.INSTANCE);
                }
                break;
            }
            case 2: {
                GiftSelectorViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onAction(GiftSelectEvent.SelectGiftPocket.INSTANCE);
                }
                break;
            }
            case 3: {
                GiftSelectorViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onAction(GiftSelectEvent.SelectSticker.INSTANCE);
                }
                break;
            }
            case 4: {
                GiftSelectorViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onAction(GiftSelectEvent.SendGift.INSTANCE);
                }
                break;
            }
        }
    }

    public final boolean onStatusChanged(MutableLiveData sender, int fieldId) {
        // Field id 0 is what a LiveData value change reports; any other id returns false, so no
        // rebind is scheduled for it.
        if (fieldId == 0) {
            synchronized (this) {
                // Only the gift-type bit is set, so the next pass recomputes selection state and
                // leaves the fixed card contents alone.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(GiftSelectorViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Sets the model bit so executeBindings() re-registers the observer on the new model's gift type.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {

        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Flags and model are each read once; a setViewModel that lands after the snapshot sets
        // 0x2 again and triggers another pass.
        GiftSelectorViewModel viewModel = this.viewModel;
        int stickerResTitle = 0;
        int pocketResTitle = 0;
        int stickerResIcon = 0;
        int pocketResIcon = 0;
        int goldenResIcon = 0;
        int goldenResTitle = 0;
        boolean viewModelGetGiftTypeEqualsGIFTTYPEGIFTGOLDEN = false;
        boolean viewModelGetGiftTypeEqualsGIFTTYPEGIFTPOCKET = false;
        boolean viewModelGetGiftTypeEqualsGIFTTYPEGIFTSTICKER = false;
        boolean viewModelGetGiftTypeEqualsGIFTTYPENONE = false;
        int viewModelGiftTypeResDesc = 0;
        boolean sendEnabled = false;

        // bit 0x4: full rebind, the card titles and icons are fixed per gift type
        if ((dirtyFlags & 0x4L) != 0) {
            stickerResTitle = GiftType.GIFT_STICKER.getResTitle();
            pocketResTitle = GiftType.GIFT_POCKET.getResTitle();
            stickerResIcon = GiftType.GIFT_STICKER.getResIcon();
            pocketResIcon = GiftType.GIFT_POCKET.getResIcon();
            goldenResIcon = GiftType.GIFT_GOLDEN.getResIcon();
            goldenResTitle = GiftType.GIFT_GOLDEN.getResTitle();
        }

        // bits 0x1 and 0x2: the selected gift type or the view model changed
        if ((dirtyFlags & 0x7L) != 0) {
            GiftType viewModelGiftType = null;
            // A null model yields no LiveData, and passing null to updateLiveDataRegistration
            // unregisters slot 0 from any earlier model.
            LiveData viewModelGetGiftType1 = (viewModel != null) ? viewModel.getGiftType() : null;
            // Registering on every pass ties slot 0 to whichever model is current, so replacing
            // the model moves the observation to the new LiveData.
            updateLiveDataRegistration(0, viewModelGetGiftType1);
            if (viewModelGetGiftType1 != null) {
                viewModelGiftType = (GiftType) viewModelGetGiftType1.getValue();
            }

            // Worked case: value GIFT_POCKET makes only the pocket flag true, takes the
            // description from its getResDesc() and leaves sendEnabled true; value NONE leaves all
            // three card flags false and turns sending off. A null model or null value keeps every
            // flag false, so sendEnabled comes out true and the description resource is 0.
            if (viewModelGiftType != null) {
                viewModelGetGiftTypeEqualsGIFTTYPEGIFTGOLDEN = viewModelGiftType.equals(GiftType.GIFT_GOLDEN);
                viewModelGetGiftTypeEqualsGIFTTYPEGIFTPOCKET = viewModelGiftType.equals(GiftType.GIFT_POCKET);
                viewModelGetGiftTypeEqualsGIFTTYPEGIFTSTICKER = viewModelGiftType.equals(GiftType.GIFT_STICKER);
                viewModelGiftTypeResDesc = viewModelGiftType.getResDesc();
                viewModelGetGiftTypeEqualsGIFTTYPENONE = viewModelGiftType.equals(GiftType.NONE);
            }
            sendEnabled = !viewModelGetGiftTypeEqualsGIFTTYPENONE;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            BahamViewUtils.setSwitcherTextRes(this.textSwitcher, viewModelGiftTypeResDesc);

            // The first layout is the pocket card, matching the pocket icon and title written to
            // slots 5 and 6 and the pocket click callback attached to it.
            this.firstLayout.setChecked(viewModelGetGiftTypeEqualsGIFTTYPEGIFTPOCKET);

            this.secondLayout.setChecked(viewModelGetGiftTypeEqualsGIFTTYPEGIFTGOLDEN);

            this.button.setEnabled(sendEnabled);

            this.thirdLayout.setChecked(viewModelGetGiftTypeEqualsGIFTTYPEGIFTSTICKER);
        }
        // Listeners and card icons and titles are set only on a full rebind, since none depend on
        // the model; later model or gift-type changes reuse them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.firstLayout.setOnClickListener(this.callbackTwo);

            this.secondLayout.setOnClickListener(this.callbackOne);

            this.imageView2.setImageResource(goldenResIcon);

            this.titleView2.setText(goldenResTitle);

            this.imageViewTwo.setImageResource(pocketResIcon);

            this.titleViewTwo.setText(pocketResTitle);

            this.imageViewThree.setImageResource(stickerResIcon);

            this.titleViewThree.setText(stickerResTitle);

            this.button.setOnClickListener(this.callbackFour);

            this.thirdLayout.setOnClickListener(this.callbackThree);
        }
    }
}
