/*
 * Binds a ServiceItemHolder to a card layout: the holder's title goes into countView, and clicks
 * on both the card and the action button call the holder's click(). Six views are mapped, with
 * slots 3–5 found through view ids in VIEWS_BY_ID and slots 0–2 found by tag. Bit 0x1 marks a new
 * model and 0x2 marks full invalidation. The listeners and the press scale are applied only on
 * full invalidation, while the title is refreshed on either bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.view.click.ClickHandler;
import app.cards.ServiceItemHolder;
import ir.melvono.baham.tools.BahamViewUtils;

public class CardImageBinding extends AnimatedCardBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();
    public long dirtyFlags = -1L;
    public final View.OnClickListener cardClickListener;
    public final View.OnClickListener buttonClickListener;

    static {
        // Each entry maps a view id to a slot in the bindings array. These three views fill slots
        // 3, 4 and 5, and their tags are never cleared.
        VIEWS_BY_ID.put(2131363751, 3);
        VIEWS_BY_ID.put(2131363097, 4);
        VIEWS_BY_ID.put(2131362148, 5);
    }

    public CardImageBinding(DataBindingComponent bindingComponent,
                            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                INCLUDES, VIEWS_BY_ID));
    }

    public CardImageBinding(DataBindingComponent bindingComponent,
                             @NonNull View root, @NonNull Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot numbers; for
        // example, slot 5 comes first and slot 0, the card, comes third. Swapping them would cast
        // a view to the wrong type.
        super(bindingComponent, root, 0
                , (ir.melvono.baham.util.lottie.BahamAnimationView) bindings[5]
                , (com.google.android.material.button.MaterialButton) bindings[2]
                , (androidx.cardview.widget.CardView) bindings[0]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[1]
        );
        this.actionButton.setTag(null);
        this.cardView.setTag(null);
        this.countView.setTag(null);
        setRootTag(root);
        // listeners
        this.cardClickListener = new ClickHandler(this, 1);
        // The ids 1 and 2 are the values onClick switches on. Both handlers exist before
        // invalidateAll requests the first pass that attaches them.
        this.buttonClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 13 sets the model; any other id returns false.
        if (13 == variableId) {
            setViewModel((app.cards.ServiceItemHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are taken and cleared together, so changes made during the pass mark new
            // bits for another pass.
            this.dirtyFlags = 0;
        }
        app.cards.ServiceItemHolder viewModel = this.viewModel;
        String viewModelTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // read viewModel.title
                viewModelTitle = viewModel.getTitle();
            }
        }
        // Runs only on full invalidation (0x2), such as the first pass. Setting a new model (0x1)
        // does not reattach the listeners, because they read the model only when clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionButton.setOnClickListener(buttonClickListener);
            this.cardView.setOnClickListener(cardClickListener);
            // Scales the card by 0.99 while it is pressed.
            BahamViewUtils.setPressScale(cardView, 0.99f);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model leaves the title null, which is set as the text.
            TextViewBindingAdapter.setText(this.countView, viewModelTitle);
        }
    }

    @Override
    public void setViewModel(ServiceItemHolder viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // The field is written before the lock is taken, and bit 0x1 makes the next pass
            // refresh the title.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Reads the model when the click happens, so a model swapped in later is used. With a null
     * model, the click is ignored, and both the card (id 1) and the button (id 2) call the same
     * click().
     */
    @Override
    public final void onClick(int sourceViewId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.cards.ServiceItemHolder viewModel = this.viewModel;

        switch (sourceViewId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.click();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.click();
                }
                break;
            }
        }
    }
}
