/*
 * Binds a row that shows a ChatRowModel's avatar and name, and forwards a click on the row to that
 * model. setItem stores the item and marks bit 0x1; invalidateAll marks 0x2. executeBindings
 * redraws the avatar and name on either bit and installs the row's click listener only on 0x2.
 * onClick reads the item at click time, so it uses whatever item is current.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.view.click.ClickHandler;
import app.chat.list.ChatRowModel;
import ir.melvono.baham.tools.BahamViewUtils;

public class FollowButtonBinding extends ButtonCardBinding implements ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_INDICES;

    static {
        INCLUDES = null;
        VIEW_INDICES = new SparseIntArray();
        // Only slot 3, the button, is found by id. Slots 0 to 2 are cleared of their tags in the
        // constructor.
        VIEW_INDICES.put(2131364322, 3);
    }

    /**
     * Bit 0x1 means the item changed and 0x2 a full invalidate. The constructor's invalidateAll
     * replaces the -1 start value.
     */
    public long mDirtyFlags = -1L;
    public final View.OnClickListener clickListener;

    public FollowButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_INDICES));
    }

    public FollowButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must follow the parent constructor: image slot 1, root 0, button 3, text
        // 2.
        super(bindingComponent, root, 0, (com.facebook.drawee.view.SimpleDraweeView) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.google.android.material.button.MaterialButton) bindings[3], (android.widget.TextView) bindings[2]);

        this.imageView.setTag(null);

        this.rootLayout.setTag(null);

        this.textView.setTag(null);

        setRootTag(root);
        // listeners
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Because 0x3 covers both bits, a pending item change is
            // still redrawn.
            this.mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 13 is accepted; a value of another type throws ClassCastException at the cast.
        if (13 == variableId) {
            setItem((ChatRowModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setItem(@Nullable ChatRowModel item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields are observed.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatRowModel item = this.item;
        boolean isCirclePrivate;
        String name;
        String imgUrl;

        // On the first pass the item is usually still null. The letter avatar is then drawn from a
        // null URL and name, and the text is cleared.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            // read item.isPrivate()
            isCirclePrivate = item.isPrivate();
            // read item.name
            name = item.getName();
            // read item.imgUrl
            imgUrl = item.getImageUrl();
        } else {
            name = null;
            isCirclePrivate = false;
            imgUrl = null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // 18.0F and the private flag are passed straight to the letter-avatar helper, along
            // with the URL and the name that are shown as text.
            BahamViewUtils.setLetterAvatar(this.imageView, imgUrl, name, 18.0F, isCirclePrivate);
            // read item.name
            TextViewBindingAdapter.setText(this.textView, name);
        }

        if ((dirtyFlags & 0x2L) != 0) {
            // The button in slot 3 gets no listener here; only the root layout forwards clicks.
            this.rootLayout.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The item is read once into a local, so a concurrent setItem cannot null it between the
        // check and the call. A null item makes the click a no-op.
        ChatRowModel item = this.item;

        // item != null
        boolean itemJavaLangObjectNull = false;


        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {


            item.onItemClick();
        }
    }
}
