/*
 * Concrete binding for a tabbed search screen whose bottom bar includes a chat-list layout with
 * its own nested binding. Setting the presenter marks a dirty bit and requests a rebind.
 * executeBindings then hands the presenter to the nested binding and, on a full invalidate, wires
 * the close icon to a ClickHandler that calls resetView. Pending-binding checks, invalidation and
 * the lifecycle owner are all forwarded to the nested binding so both rebind together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.chat.list.ChatListPresenter;
import app.view.click.ClickHandler;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatListBinding extends TabbedSearchBinding implements ClickHandler.ClickListener {
    /**
     * Declares one include: the view in slot 1 (the bottom bar) holds an included layout whose
     * binding lands in slot 3 of the 10-slot view array.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public final LinearLayout bottomBar;

    public final View.OnClickListener clickListener;

    /**
     * Bits: 1 means the nested binding reported a change, 2 means a new presenter was set, and 4
     * means a full invalidate. They are read and cleared under the lock in executeBindings.
     */
    public long dirtyFlags;

    /**
     * Maps view ids to slots 4 to 9. Slots 0 to 2 are tagged views whose tags the constructor
     * clears, and slot 3 comes from the include.
     */
    public static final SparseIntArray viewsWithIds;

    public ChatListBinding(DataBindingComponent bindingComponent, View view) {
        // Builds the 10-entry view array from the root and both static tables, then delegates to
        // the array constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, includedLayouts, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when either this binding or the nested chat-list binding still has
        // dirty state.
        return this.chatListLayout.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them. Bit 4 alone satisfies both the presenter
            // mask 6 and the listener mask 4 in executeBindings.
            this.dirtyFlags = 4L;
        }
        this.chatListLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Local field 0 is the nested chat-list binding, the only observed field, since the
        // constructor passes a count of 1.
        if (i != 0) {
            return false;
        }
        return onChatListFieldChange((ButtonListLayoutBinding) obj, i2);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.chatListLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // 13 is the view-model variable id, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id is rejected.
        if (13 != i) {
            return false;
        }
        setViewModel((ChatListPresenter) obj);
        return true;
    }

    public final boolean onChatListFieldChange(ButtonListLayoutBinding buttonListLayoutBinding, int i) {
        // Only field id 0 from the nested binding marks this binding dirty. Other ids return
        // false, so no rebind follows.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    public ChatListBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 1, (AppBarLayout) objArr[4], (ImageView) objArr[7], (ButtonListLayoutBinding) objArr[3], (AppCompatEditText) objArr[8], (RelativeLayout) objArr[5], (ImageView) objArr[2], (TabLayout) objArr[9], (TextView) objArr[6], (CoordinatorLayout) objArr[0]);
        // Starting at -1 marks everything dirty until invalidateAll at the end of this constructor
        // overwrites it with 4.
        this.dirtyFlags = -1L;
        // Links the nested binding to this one as its container.
        setContainedBinding(this.chatListLayout);
        LinearLayout linearLayout = (LinearLayout) objArr[1];
        this.bottomBar = linearLayout;
        // Clears the tags mapBindings used to find these views, then tags the root with this
        // binding.
        linearLayout.setTag(null);
        this.closeIcon.setTag(null);
        this.coordinator.setTag(null);
        setRootTag(view);
        // This is the only callback id, and onClick ignores the id.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    public void setViewModel(ChatListPresenter chatListPresenter) {
        // Stores the presenter, sets bit 2, notifies observers of variable 13, and schedules
        // executeBindings.
        this.viewModel = chatListPresenter;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so bits set during this pass survive
            // for the next one.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChatListPresenter chatListPresenter = this.viewModel;
        // Mask 6 means a new presenter (2) or a full invalidate (4); either way the presenter is
        // pushed into the nested binding, even when it is null.
        if ((j & 6) != 0) {
            this.chatListLayout.setViewModel(chatListPresenter);
        }
        if ((j & 4) != 0) {
            // The listener is attached only on a full invalidate, because it never changes.
            this.closeIcon.setOnClickListener(this.clickListener);
        }
        // Runs the nested binding's pending work in this same pass.
        ViewDataBinding.executeBindingsOn(this.chatListLayout);
    }

    @Override // callback.ClickHandler.ClickListener
    public final void onClick(int i, View view) {
        ChatListPresenter chatListPresenter = this.viewModel;
        // Clicks that arrive before a presenter is set are dropped.
        if (chatListPresenter != null) {
            chatListPresenter.resetView();
        }
    }

    static {
        ViewDataBinding.IncludedLayouts includedLayouts2 = new ViewDataBinding.IncludedLayouts(10);
        includedLayouts = includedLayouts2;
        includedLayouts2.setIncludes(1, new String[]{"layout_chat_list"}, new int[]{3}, new int[]{2131558789});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(2131362157, 4);
        sparseIntArray.put(2131363755, 5);
        sparseIntArray.put(2131364194, 6);
        sparseIntArray.put(2131362362, 7);
        sparseIntArray.put(2131362849, 8);
        sparseIntArray.put(2131364073, 9);
    }
}
