/*
 * Binds a TitledItem to a single text view: the title is shown as the text, and a click calls load
 * on the item. setViewModel sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings rereads
 * the title when either bit is set, but attaches the click listener only on a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ui.menu.TitledItem;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TitleTextBinding extends SingleTextBinding2 implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;

    // listeners
    public final View.OnClickListener clickListener;

    // runtime
    public long mDirtyFlags = -1L;

    public TitleTextBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    public TitleTextBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The text view itself is the root, slot 0.
        super(bindingComponent, view, 0
                , (AppCompatTextView) bindings[0]
        );
        this.textView.setTag(null);
        setRootTag(view);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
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
        // 6 is the viewModel variable id.
        if (6 == variableId) {
            setViewModel((ui.menu.TitledItem) variable);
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

    /**
     * Reads the field once, so the null check and the load call see the same item; with no item
     * set, the click does nothing.
     */
    @Override
    public final void onClick(int sourceId , View view) {
        // localize variables for thread safety
        // viewModel
        TitledItem viewModel = app.databinding.TitleTextBinding.this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.load();
        }
    }

    @Override
    public void setViewModel(TitledItem ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Same id 6 that setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;
        synchronized (this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ui.menu.TitledItem viewModel = this.viewModel;
        java.lang.String viewModelTitle = null;

        // Example: after setViewModel alone (bit 0x1), the title is reread and set, and the
        // listener attached earlier is left as it is; a null model sets the text to null.
        if ((dirtyFlag & 0x3L) != 0) {


                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
        }
        // The listener does not hold the model, so it only needs attaching once.
        if ((dirtyFlag & 0x2L) != 0) {
            this.textView.setOnClickListener(clickListener);
        }
        if ((dirtyFlag & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, viewModelTitle);
        }
    }
}
