/*
 * Concrete binding on LinkCardBinding that renders a StoryItem as a card and forwards taps to the
 * item. It shows the media image and background, text for text-like stories, a time label and
 * selection markers. setViewModel and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings re-reads every item getter when either bit is set, but it attaches click
 * listeners and the touch effect only on a full invalidation. The two ClickHandler listeners
 * created in the constructor carry ids 1 and 2, matching the two cases of onClick.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.SparseIntArray;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import app.view.click.ClickHandler;
import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import app.story.StoryItem;

public class ItemStoryBinding extends LinkCardBinding implements ClickHandler.ClickListener {

    public static final IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; all eight slots, 0 to 7, are found through binding tags.
     */
    public static final SparseIntArray sViewsWithIds = null;
    // views
    public final View divider;
    // listeners
    public final android.view.View.OnClickListener secondaryClickListener;
    public final android.view.View.OnClickListener primaryClickListener;

    public ItemStoryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ItemStoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slot 7 before slot 6 and skips slot 5, which this class keeps as
        // divider; the casts must match the view types at those positions.
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (ConstraintLayout) bindings[1]
            , (SimpleDraweeView) bindings[2]
            , (EmojiconTextViewLink) bindings[3]
            , (ImageView) bindings[7]
            , (View) bindings[6]
            , (TextView) bindings[4]
            );
        // Each bound view's tag is cleared after mapBindings has used it; setRootTag then attaches
        // this binding to the root.
        this.cardView.setTag(null);
        this.divider = (View) bindings[5];
        this.divider.setTag(null);
        this.contentLayout.setTag(null);
        this.avatarView.setTag(null);
        this.linkText.setTag(null);
        this.iconView.setTag(null);
        this.dividerView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.secondaryClickListener = new ClickHandler(this, 2);
        this.primaryClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation that re-reads the item and also reattaches
                // listeners, whereas the 0x1 bit from setViewModel only re-reads the item.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only variable id 13 is accepted and cast to StoryItem; other ids return false.
            if (13 == variableId) {
                setViewModel((StoryItem) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Both source ids behave the same: with a non-null item they call its onClick, and with no
        // item the tap is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                StoryItem viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                StoryItem viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onClick();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(StoryItem viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 makes executeBindings re-read the item without touching the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so changes made during binding set new
            // bits and cause another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelSelected = false;
        java.lang.String viewModelTimeText = null;
        StoryType viewModelType = null;
        java.lang.String viewModelMediaUrl = null;
        java.lang.String viewModelText = null;
        int viewModelTypeTEXTViewVISIBLEViewGONE = 0;
        int viewModelSelectedViewVISIBLEViewGONE = 0;
        int viewModelSelectableViewVISIBLEViewGONE = 0;
        boolean viewModelTypeTEXT = false;
        Drawable viewModelBackground = null;
        boolean viewModelSelectable = false;
        StoryItem viewModel = this.viewModel;
        boolean viewModelTypeUNSUPPORTED = false;
        boolean viewModelTypeTEXTOrUNSUPPORTED = false;

        // With a null item every value keeps its default: the image and texts get null, and
        // divider, iconView, dividerView and linkText are all GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.isSelected();
                    // read viewModel.timeText
                    viewModelTimeText = viewModel.getTimeText();
                    // read viewModel.mediaUrl
                    viewModelMediaUrl = viewModel.getMediaUrl();
                    // read viewModel.text
                    viewModelText = viewModel.getText();
                    // read viewModel.selectable
                    viewModelSelectable = viewModel.isSelectable();
                    // read viewModel.background
                    viewModelBackground = viewModel.getBackground();
                    // read viewModel.type
                    viewModelType = viewModel.getType();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelSelected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelSelectable) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read viewModel.selected ? View.VISIBLE : View.GONE
                viewModelSelectedViewVISIBLEViewGONE = ((viewModelSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.selectable ? View.VISIBLE : View.GONE
                viewModelSelectableViewVISIBLEViewGONE = ((viewModelSelectable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // A null type skips equals, so it counts as neither TEXT nor UNSUPPORTED.
                if (viewModelType != null) {
                    // read viewModel.type.equals(StoryType.TEXT)
                    viewModelTypeTEXT = viewModelType.equals(StoryType.TEXT);
                }
            // 0x200 means TEXT and 0x100 means not TEXT; only 0x100 leads to the UNSUPPORTED test
            // below, so that test is skipped once TEXT already decides the result.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelTypeTEXT) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Example: type TEXT sets 0x200 and the link text becomes VISIBLE without this test; type
        // UNSUPPORTED sets 0x100, passes here and is also VISIBLE; any other non-null type ends
        // GONE.
        if ((dirtyFlags & 0x100L) != 0) {

                if (viewModelType != null) {
                    // read viewModel.type.equals(StoryType.UNSUPPORTED)
                    viewModelTypeUNSUPPORTED = viewModelType.equals(StoryType.UNSUPPORTED);
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read viewModel.type.equals(StoryType.TEXT) ? true : viewModel.type.equals(StoryType.UNSUPPORTED)
                viewModelTypeTEXTOrUNSUPPORTED = viewModelTypeTEXT ? true : viewModelTypeUNSUPPORTED;
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelTypeTEXTOrUNSUPPORTED) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // The link text shows for TEXT and UNSUPPORTED stories and is hidden for every
                // other type, including null.
                viewModelTypeTEXTViewVISIBLEViewGONE = ((viewModelTypeTEXTOrUNSUPPORTED) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // divider and iconView share the selected visibility, while dividerView follows
            // selectable instead.
            this.divider.setVisibility(viewModelSelectedViewVISIBLEViewGONE);
            // The media URL and the background drawable both go to avatarView through the view
            // utility class, and the time text fills titleText.
            BahamViewUtils.setImageFromSource(this.avatarView, viewModelMediaUrl);
            BahamViewUtils.setBackgroundDrawable(this.avatarView, viewModelBackground);
            TextViewBindingAdapter.setText(this.linkText, viewModelText);
            this.linkText.setVisibility(viewModelTypeTEXTViewVISIBLEViewGONE);
            this.iconView.setVisibility(viewModelSelectedViewVISIBLEViewGONE);
            this.dividerView.setVisibility(viewModelSelectableViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.titleText, viewModelTimeText);
        }
        // Only invalidateAll sets 0x2, so listeners and the touch effect are applied on a full
        // invalidation and not for each new item; the content area gets the id-1 listener and the
        // title gets the id-2 listener.
        if ((dirtyFlags & 0x2L) != 0) {

            this.contentLayout.setOnClickListener(this.primaryClickListener);
            BahamViewUtils.setTouchEffect(this.contentLayout, true);
            this.titleText.setOnClickListener(this.secondaryClickListener);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
