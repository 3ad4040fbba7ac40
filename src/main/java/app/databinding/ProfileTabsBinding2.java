/*
 * Binds a tabbed profile screen to a reaction-users presenter through a single expression: the
 * title view's visibility follows the presenter's empty ObservableField. That field is observed in
 * slot 0. A change to it sets bit 1, setTabsViewModel sets bit 2 and invalidateAll sets bit 4. Any
 * of these makes executeBindings read the field again and set the visibility; the other mapped
 * views are only handed to the superclass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import app.fragments.ReactionUsersPresenter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

public class ProfileTabsBinding2 extends ProfileTabsBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps nine view ids to slots 2 to 10 of the array that mapBindings fills; slots 0 and 1 are
     * found by tag.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1;
    public final TextView titleView;

    static {
        viewsWithIds.put(2131363666, 2);
        viewsWithIds.put(2131361800, 3);
        viewsWithIds.put(2131364211, 4);
        viewsWithIds.put(2131364209, 5);
        viewsWithIds.put(2131364214, 6);
        viewsWithIds.put(2131362990, 7);
        viewsWithIds.put(2131364073, 8);
        viewsWithIds.put(2131362161, 9);
        viewsWithIds.put(2131363286, 10);
    }

    @Override
    public void executeBindings() {
        int i;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ReactionUsersPresenter profileViewModel = this.profileViewModel;
        // Mask 7 covers a field change, a new presenter and an invalidation; updateRegistration
        // moves the observer to the current presenter's field.
        if ((j & 7) != 0) {
            ObservableField emptyLiveData = profileViewModel != null ? profileViewModel.getEmptyLiveData() : null;
            updateRegistration(0, emptyLiveData);
            boolean safeUnbox = ViewDataBinding.safeUnbox(emptyLiveData != null ? (Boolean) emptyLiveData.get() : null);
            if ((j & 7) != 0) {
                j |= safeUnbox ? 16 : 8;
            }
            // True shows the title (VISIBLE, 0); false, or a null field or presenter, hides it
            // with INVISIBLE (4) and keeps its layout space. For example, get() returns null,
            // safeUnbox gives false, so i = 4.
            i = safeUnbox ? 0 : 4;
        } else {
            i = 0;
        }
        if ((j & 7) != 0) {
            this.titleView.setVisibility(i);
        }
    }

    /**
     * Only field id 0 sets bit 1 and requests a rebind; other ids return false.
     */
    private boolean onChangeVisible(ObservableField observableValue, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeVisible((ObservableField) obj, i2);
            default:
                return false;
        }
    }

    /**
     * Only variable id 13 is handled, the id that setTabsViewModel notifies.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        if (13 != i) {
            return false;
        }
        setTabsViewModel((ReactionUsersPresenter) obj);
        return true;
    }

    public ProfileTabsBinding2(DataBindingComponent bindingComponent, View view) {
        // Eleven slots: nine come through viewsWithIds, 0 is the root layout and 1 the title view.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, includedLayouts, viewsWithIds));
    }

    public ProfileTabsBinding2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 1 passed up is the single observable slot used for the empty field.
        super(bindingComponent, view, 1, (AppBarLayout) objArr[3], (View) objArr[9], (AppCompatImageView) objArr[7], (RecyclerView) objArr[10], (View) objArr[2], (TabLayout) objArr[8], (Toolbar) objArr[5], (RelativeLayout) objArr[4], (TextView) objArr[6], (RelativeLayout) objArr[0]);
        this.titleView = (TextView) objArr[1];
        this.titleView.setTag(null);
        this.footer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Bit 2 falls in mask 7, so the next pass registers the new presenter's field and reads it.
     */
    public void setTabsViewModel(ReactionUsersPresenter profileViewModel) {
        this.profileViewModel = profileViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
}
