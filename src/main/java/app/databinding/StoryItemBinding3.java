/*
 * Binds a story card to a StoryItem and routes its four clickable views to the model.
 * setViewModel() (variable id 13) sets bit 0x1 and invalidateAll() sets 0x2. executeBindings()
 * fills the reason chip, the avatar image, the body text and the name text from the model, and
 * hides the body text unless the story type is TEXT or UNSUPPORTED. Click listeners are installed
 * only on a full invalidation, and each one forwards to onClick() with a source id that picks the
 * model method to call.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;

import app.view.click.ClickHandler;
import app.supervision.StoryItem;

public class StoryItemBinding3 extends ButtonAvatarTextBinding implements ClickHandler.ClickListener {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final MaterialCardView cardView;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final Chip chipView;
    /**
     * Each of these four listeners is a ClickHandler that calls onClick() with its own source id:
     * first 2, second 3, primary 1, more 4.
     */
    public final View.OnClickListener onFirstClickListener;
    public final View.OnClickListener onSecondClickListener;
    public final View.OnClickListener onPrimaryClickListener;
    public final View.OnClickListener onMoreClickListener;

    public long mDirtyFlags = -1L;

    public StoryItemBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The card root is slot 0 and the chip is slot 7; the other six slots hold the buttons,
        // the avatar and the texts cast below.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public StoryItemBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (SimpleDraweeView) bindings[4]
            , (EmojiconTextViewLink) bindings[5]
            , (TextView) bindings[6]
            );
        this.cardView = (MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.firstButton = (MaterialButton) bindings[2];
        this.firstButton.setTag(null);
        this.secondButton = (MaterialButton) bindings[3];
        this.secondButton.setTag(null);
        this.chipView = (Chip) bindings[7];
        this.chipView.setTag(null);
        this.button.setTag(null);
        this.avatar.setTag(null);
        this.bodyText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        onFirstClickListener = new ClickHandler(this, 2);
        onSecondClickListener = new ClickHandler(this, 3);
        onPrimaryClickListener = new ClickHandler(this, 1);
        onMoreClickListener = new ClickHandler(this, 4);
        // Called after the listeners exist, since the pass it triggers installs them under bit
        // 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((StoryItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(StoryItem Model) {
        this.mViewModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        StoryItem Model = this.mViewModel;
        // Bits 0x1 and 0x2 are the inputs; 0x4, 0x8, 0x10 and 0x20 are set only on the local copy
        // below, to record which branch of the type checks was taken.
        long changedFlags = dirtyFlags & 0x3L;
        int modelIsChipVisible = 0;
        StoryType modelType = null;
        String modelUrl;
        String modelReason;
        String modelText;
        String modelTime;
        boolean modelIsChipVisibleTypeTEXT;

        if (changedFlags != 0L) {
            if (Model != null) {
                    modelTime = Model.getTime();
                    modelUrl = Model.getUrl();
                    modelReason = Model.getReason();
                    modelText = Model.getText();
                    modelType = Model.getType();
            } else {
                    modelTime = null;
                    modelUrl = null;
                    modelReason = null;
                    modelText = null;
            }

            if (modelType != null) {
                    modelIsChipVisibleTypeTEXT = modelType.equals(StoryType.TEXT);
            } else {
                    modelIsChipVisibleTypeTEXT = false;
            }
                if (changedFlags != 0L) {
                    if(modelIsChipVisibleTypeTEXT) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
        } else {
            modelIsChipVisibleTypeTEXT = false;
            modelTime = null;
            modelUrl = null;
            modelReason = null;
            modelText = null;
        }

        boolean modelIsChipVisibleTypeUNSUPPORTED;
        // The UNSUPPORTED check runs only on the non-TEXT path marked by 0x10; a TEXT story, for
        // example, sets 0x20, skips this check and is handled by the TEXT test below.
        if (((dirtyFlags & 0x10L) != 0L) && (modelType != null)) {
            modelIsChipVisibleTypeUNSUPPORTED = modelType.equals(StoryType.UNSUPPORTED);
        } else {
            modelIsChipVisibleTypeUNSUPPORTED = false;
        }

        long bindFlags = dirtyFlags & 0x3L;
        if (bindFlags != 0L) {
                // text and unsupported stories show the body text
                if (modelIsChipVisibleTypeTEXT) {
                    modelIsChipVisibleTypeUNSUPPORTED = true;
                }
                if (bindFlags != 0L) {
                    dirtyFlags |= modelIsChipVisibleTypeUNSUPPORTED ? 0x8L : 0x4L;
                }
                if (!modelIsChipVisibleTypeUNSUPPORTED) {
                    // A TEXT or UNSUPPORTED story keeps the initial 0 (View.VISIBLE) for the body
                    // text; any other type gets View.GONE.
                    modelIsChipVisible = View.GONE;
                }
        }
        // Listeners are attached only when 0x2 is set, which is after invalidateAll(); setting a
        // new model alone keeps the existing listeners, and those read mViewModel at click time.
        if ((dirtyFlags & 0x2L) != 0L) {
            this.firstButton.setOnClickListener(onFirstClickListener);
            this.secondButton.setOnClickListener(onSecondClickListener);
            this.button.setOnClickListener(onPrimaryClickListener);
            this.avatar.setOnClickListener(onMoreClickListener);
        }
        // All five views are rewritten when either bit is set, so one new model refreshes the
        // whole card.
        if ((dirtyFlags & 0x3L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipView, modelReason);
            BahamViewUtils.setImageFromSource(this.avatar, modelUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, modelText);
            this.bodyText.setVisibility(modelIsChipVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, modelTime);
        }
    }

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                StoryItem viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.remove();
                }
                break;
            }
            case 2: {
                StoryItem viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.open();
                }
                break;
            }
            case 3: {
                StoryItem viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.requestDelete();
                }
                break;
            }
            case 4: {
                StoryItem viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.showMedia();
                }
                break;
            }
        }
    }
}
