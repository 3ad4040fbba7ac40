/*
 * Binds a chatroom shop view model to a card with a chat-request section and a show-more section,
 * each holding an included remind-date binding whose visibility and item follow the model's state
 * LiveData. setViewModel sets bit 4, invalidateAll sets bit 8 and invalidates both included
 * bindings, and a LiveData change sets bit 2 through onFieldChange. executeBindings registers the
 * current LiveData, reads its value, derives the visibilities and count text, pushes them to the
 * views and included bindings, then runs the included bindings' own passes. Taps on the badge icon
 * call the model's action handler.
 */
package jh;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.view.click.ClickHandler;
import chatroom.shop.ChatroomShopViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jalvivel.model.RemindDetailChatroomShopUi;
import jalvivel.model.RemindDate;
import app.databinding.RemindDateChatroomShopLayoutBinding;

public class ShopItemCardBindingImpl extends app.databinding.ShopFragmentBinding implements ClickHandler.ClickListener {
    /**
     * 21 slots, matching the count passed to mapBindings; the two included bindings occupy slots 9
     * and 10.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = new ViewDataBinding.IncludedLayouts(21);
    public static final SparseIntArray VIEW_IDS;

    static {
        // the remind date layout is included once at position 2 and once at position 7
        INCLUDED_LAYOUTS.setIncludes(2, new String[]{"remind_date_chatroom_shop_layout"}, new int[]{9}, new int[]{2131559021});
        INCLUDED_LAYOUTS.setIncludes(7, new String[]{"remind_date_chatroom_shop_layout"}, new int[]{10}, new int[]{2131559021});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(2131362923, 11);
        VIEW_IDS.put(ir.melvono.baham.R.id.title, 12);
        VIEW_IDS.put(ir.melvono.baham.R.id.info, 13);
        VIEW_IDS.put(2131363864, 14);
        VIEW_IDS.put(2131363563, 15);
        VIEW_IDS.put(2131364191, 16);
        VIEW_IDS.put(2131363776, 17);
        VIEW_IDS.put(2131363566, 18);
        VIEW_IDS.put(2131364192, 19);
        VIEW_IDS.put(2131363286, 20);
    }

    /**
     * Bit 1 means an included binding changed, 2 a LiveData value change, 4 a new model and 8 a
     * full rebind. Bits 16 to 2048 are only set on the local copy in executeBindings.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout chatRequestContainer;
    public final AppCompatTextView noChatRequestText;
    public final View chatRequestView;
    public final AppCompatTextView chatRequestCountText;
    public final ConstraintLayout showMoreContainer;
    /**
     * The second included remind-date binding, from slot 10, kept here because the base class
     * takes only the first one, innerBinding, from slot 9.
     */
    public final RemindDateChatroomShopLayoutBinding showMoreRemind;
    public final AppCompatTextView noShowMoreText;
    public final View.OnClickListener clickListener;

    public ShopItemCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    public ShopItemCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 tells the base class to track two observed fields: field 0 for the included layout
        // and field 1 for the LiveData, matching the cases in onFieldChange().
        super(bindingComponent, root, 2, (AppCompatImageView) bindings[1], (ConstraintLayout) bindings[11], (ConstraintLayout) bindings[13], (RecyclerView) bindings[20], (AppCompatImageView) bindings[15], (AppCompatImageView) bindings[18], (AppCompatTextView) bindings[4], (RemindDateChatroomShopLayoutBinding) bindings[9], (MaterialCardView) bindings[17], (MaterialCardView) bindings[14], (AppCompatTextView) bindings[12], (AppCompatTextView) bindings[16], (AppCompatTextView) bindings[19]);
        badgeIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.chatRequestContainer = (ConstraintLayout) bindings[2];
        this.chatRequestContainer.setTag(null);
        this.noChatRequestText = (AppCompatTextView) bindings[3];
        this.noChatRequestText.setTag(null);
        this.chatRequestView = (View) bindings[5];
        this.chatRequestView.setTag(null);
        this.chatRequestCountText = (AppCompatTextView) bindings[6];
        this.chatRequestCountText.setTag(null);
        this.showMoreContainer = (ConstraintLayout) bindings[7];
        this.showMoreContainer.setTag(null);
        this.showMoreRemind = (RemindDateChatroomShopLayoutBinding) bindings[10];
        // Marks this binding as the container of the included one, so rebind requests from it are
        // routed through this binding; innerBinding gets the same call below.
        setContainedBinding(this.showMoreRemind);
        this.noShowMoreText = (AppCompatTextView) bindings[8];
        this.noShowMoreText.setTag(null);
        titleText.setTag(null);
        setContainedBinding(innerBinding);
        setRootTag(root);
        // Source id 1 comes back to onClick; the listener exists before the first pass attaches
        // it.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind sets only bit 8; the included layouts are reset through their own invalidateAll()
            // calls.
            dirtyFlags = 8L;
        }
        innerBinding.invalidateAll();
        showMoreRemind.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in either included binding also counts, because executeBindings runs their
        // passes as well.
        if (innerBinding.hasPendingBindings()) {
            return true;
        }
        if (showMoreRemind.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 13 is cast to ChatroomShopViewModel; any other id returns false.
        if (13 == variableId) {
            setViewModel((ChatroomShopViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ChatroomShopViewModel ViewModel) {
        this.item = ViewModel;
        synchronized (this) {
            // Bit 4 falls inside mask 14, so the state is read again, but it does not reattach the
            // click listener.
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ChatroomShopViewModel viewModel = this.item;
        String remindCountText = null;
        int noChatRequestVisibility = 0;
        RemindDate chatRequestRemindDate;
        RemindDate showMoreRemindDate;
        int chatRequestVisibility;
        int noShowMoreVisibility;
        int showMoreVisibility;

        // Mask 14 covers a LiveData change (2), a new model (4) and a full rebind (8). Bit 1 alone
        // skips this block and only the included passes at the end run.
        if ((dirtyFlags & 14L) != 0L) {
            androidx.lifecycle.LiveData stateLiveData = null;
            if (viewModel != null) {
                stateLiveData = viewModel.getStateLiveData();
            }
            // Re-registering on each such pass moves the observer to the current model's LiveData,
            // or drops it when the model or the LiveData is null, so later value changes arrive as
            // onFieldChange with field 1.
            updateLiveDataRegistration(1, stateLiveData);

            RemindDetailChatroomShopUi state = null;
            if (stateLiveData != null) {
                state = (RemindDetailChatroomShopUi) stateLiveData.getValue();
            }

            int remindCount;
            Boolean hasChatRequestValue;
            Boolean hasShowMoreValue;
            if (state != null) {
                remindCount = state.getRemindCount();
                chatRequestRemindDate = state.getRemindChatRequest();
                hasChatRequestValue = state.isActive();
                hasShowMoreValue = state.getShowMoreActive();
                showMoreRemindDate = state.getRemindShowMore();
            } else {
                showMoreRemindDate = null;
                chatRequestRemindDate = null;
                hasChatRequestValue = null;
                hasShowMoreValue = null;
                remindCount = 0;
            }

            // With no state remindCount stays 0, so the text shows "0" rather than being empty.
            remindCountText = String.valueOf(remindCount);

            // safeUnbox turns a null Boolean into false, so a missing state hides both active
            // sections and shows both "no" texts.
            boolean hasChatRequest = ViewDataBinding.safeUnbox(hasChatRequestValue);
            boolean hasShowMore = ViewDataBinding.safeUnbox(hasShowMoreValue);

            if ((dirtyFlags & 14L) != 0L) {
                dirtyFlags |= hasChatRequest ? 16L : 32L;
            }
            if ((dirtyFlags & 14L) != 0L) {
                dirtyFlags |= hasChatRequest ? 2048L : 1024L;
            }
            if ((dirtyFlags & 14L) != 0L) {
                dirtyFlags |= hasShowMore ? 64L : 128L;
            }
            if ((dirtyFlags & 14L) != 0L) {
                dirtyFlags |= hasShowMore ? 512L : 256L;
            }

            // Example: with hasChatRequest true the no-request text is GONE and the request view,
            // count, title and first include are VISIBLE; with false they swap.
            noChatRequestVisibility = hasChatRequest ? View.GONE : View.VISIBLE;
            chatRequestVisibility = hasChatRequest ? View.VISIBLE : View.GONE;
            noShowMoreVisibility = hasShowMore ? View.GONE : View.VISIBLE;
            showMoreVisibility = hasShowMore ? View.VISIBLE : View.GONE;
        } else {
            showMoreRemindDate = null;
            chatRequestRemindDate = null;
            showMoreVisibility = 0;
            noShowMoreVisibility = 0;
            chatRequestVisibility = 0;
        }

        if ((dirtyFlags & 8L) != 0L) {
            // Only a full rebind (bit 8) attaches the badge listener.
            this.badgeIcon.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 14L) != 0L) {
            this.noChatRequestText.setVisibility(noChatRequestVisibility);
            this.chatRequestView.setVisibility(chatRequestVisibility);
            this.chatRequestCountText.setVisibility(chatRequestVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRequestCountText, remindCountText);
            this.showMoreRemind.getRoot().setVisibility(showMoreVisibility);
            this.showMoreRemind.setItem(showMoreRemindDate);
            this.noShowMoreText.setVisibility(noShowMoreVisibility);
            // The title text shares the chat-request visibility rather than having its own flag.
            this.titleText.setVisibility(chatRequestVisibility);
            innerBinding.getRoot().setVisibility(chatRequestVisibility);
            innerBinding.setItem(chatRequestRemindDate);
        }
        // Runs each included binding's pending pass right after its item was set above, so the
        // whole card updates in one pass; this is also the only work done when bit 1 alone is set.
        ViewDataBinding.executeBindingsOn(innerBinding);
        ViewDataBinding.executeBindingsOn(showMoreRemind);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is handled as an included remind-date binding and 1 as the LiveData
        // registered in executeBindings; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeIncludedShop((RemindDateChatroomShopLayoutBinding) object, fieldId);
            case 1:
                return onChangeLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, the whole-object change, sets bit 1 and returns true to ask for a rebind;
     * other field ids are ignored.
     */
    public final boolean onChangeIncludedShop(RemindDateChatroomShopLayoutBinding includedShop, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveData(androidx.lifecycle.MutableLiveData LiveData, int fieldId) {
        // fieldId 0 is a LiveData value change; bit 2 makes the next pass read the state again.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        ChatroomShopViewModel viewModel = this.item;
        // With no model set, a tap on the badge does nothing.
        if (viewModel != null) {
            viewModel.onActionClick();
        }
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to both included bindings so their LiveData observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        innerBinding.setLifecycleOwner(lifecycleOwner);
        showMoreRemind.setLifecycleOwner(lifecycleOwner);
    }

}
