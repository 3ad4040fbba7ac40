/*
 * Binds a comment item layout to a CommentViewModel. setCommentViewModel stores the model and
 * schedules executeBindings. executeBindings reads the model's loading LiveData and
 * selected-comment LiveData and registers them as local fields 0 and 1, so their updates return
 * through onFieldChange as dirty bits. It then passes the values to the action circle, blur view,
 * footer, text and user views. Each observed source has its own mask, so a change in one refreshes
 * only the views that depend on it. Four click handlers route taps back through onClick into view
 * model calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.view.click.ClickHandler;
import app.comment.intent.CommentListIntent;
import viewmodel.CommentViewModel;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.avatar.UserAvatarView;
import ir.melvono.baham.tools.avatar.UserNameView;
import ir.melvono.baham.tools.button.CircleActionView;
import ir.melvono.baham.tools.realtimeblur.RealtimeBlurView;
import ir.melvono.baham.ui.comment.domin.model.CommentUi;
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs;
import ir.melvono.baham.tools.EmojiconTextView;

public class CommentItemBinding extends UserProfileBinding implements ClickHandler.ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps the view ids of views with no binding expression to binding slots 9 to 14, so
     * mapBindings still finds them for the superclass fields.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final RealtimeBlurView blurView;
    public final View.OnClickListener moreClick;
    public final View.OnClickListener userClick;
    public final View.OnClickListener replyClick;
    public final View.OnClickListener likeClick;
    /**
     * Dirty bits: 0x1 loading LiveData, 0x2 selected comment LiveData, 0x4 view model set, 0x8
     * full invalidation.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(2131362923, 9);
        sViewsWithIds.put(ir.melvono.baham.R.id.title, 10);
        sViewsWithIds.put(2131363286, 11);
        sViewsWithIds.put(2131364229, 12);
        sViewsWithIds.put(2131362854, 13);
        sViewsWithIds.put(2131363800, 14);
    }

    public CommentItemBinding(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots in total: 0 to 8 come from tagged views and 9 to 14 from the id table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public CommentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable local fields, the loading and selected comment LiveData. Each cast must
        // match the slot its view was mapped to.
        super(bindingComponent, root, 2
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[5]
                , (FrameLayout) bindings[0]
                , (CircleActionView) bindings[8]
                , (FrameLayout) bindings[13]
                , (ConstraintLayout) bindings[9]
                , (RecyclerView) bindings[11]
                , (ConstraintLayout) bindings[3]
                , (EmojiconTextView) bindings[7]
                , (RelativeLayout) bindings[14]
                , (AppCompatTextView) bindings[10]
                , (View) bindings[12]
                , (UserAvatarView) bindings[4]
                , (UserNameView) bindings[6]
        );
        this.avatarLeft.setTag(null);
        this.avatarRight.setTag(null);
        this.avatarContainer.setTag(null);
        this.actionCircle.setTag(null);
        // The blur view is the only mapped view kept as a field of this class rather than of the
        // superclass.
        this.blurView = (RealtimeBlurView) bindings[2];
        this.blurView.setTag(null);
        this.footerLayout.setTag(null);
        this.bioText.setTag(null);
        this.userAvatar.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        // The second argument is the sourceId that onClick switches on.
        this.moreClick = new ClickHandler(this, 3);
        this.userClick = new ClickHandler(this, 1);
        this.replyClick = new ClickHandler(this, 4);
        this.likeClick = new ClickHandler(this, 2);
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
            // Setting only 0x8 still matches both the 0xd and 0xe masks, so every section reruns
            // and the click listeners are reattached.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids follow the updateLiveDataRegistration calls in executeBindings: 0 is loading, 1
        // is the selected comment.
        switch (localFieldId) {
            case 0:
                return onChangeLoadingLiveData((MutableLiveData<?>) object, fieldId);
            case 1:
                return onChangeCommentLiveData((MutableLiveData<?>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 13 is the only variable id this layout accepts; any other id reports false.
        if (13 == variableId) {
            setCommentViewModel((CommentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final boolean onChangeLoadingLiveData(MutableLiveData<?> loadingLiveData, int fieldId) {
        // Only fieldId 0, a new LiveData value, marks the binding dirty.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeCommentLiveData(MutableLiveData<?> commentLiveData, int fieldId) {
        // Sets bit 0x2, which only the 0xe mask picks up, so a new selected comment leaves the
        // loading state untouched.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public void setCommentViewModel(CommentViewModel commentViewModel) {
        // Bit 0x4 is in both masks, so a new view model rereads and re-registers both LiveData
        // sources.
        this.mViewModel = commentViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
        CommentViewModel commentViewModel = this.mViewModel;
        boolean isLoading = false;
        boolean commentSelected = false;
        TextWithAttrs commentTextValue = null;
        long userId = 0L;

        // 0xf matches any of the four bits, and the inner masks split the work. For example, a
        // loading update sets 0x1, which matches 0xd but not 0xe, so only the action circle is
        // updated.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData<?> loadingLiveData;
                if (commentViewModel != null) {
                    loadingLiveData = commentViewModel.isLoading();
                } else {
                    loadingLiveData = null;
                }
                // Registering null drops the observer from any earlier LiveData. LiveData is
                // observed only while a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, loadingLiveData);
                // A null LiveData or a null value unboxes to false.
                isLoading = ViewDataBinding.safeUnbox(
                        loadingLiveData != null ? (Boolean) loadingLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData<?> commentLiveData;
                if (commentViewModel != null) {
                    commentLiveData = commentViewModel.getSelectedComment();
                } else {
                    commentLiveData = null;
                }
                updateLiveDataRegistration(1, commentLiveData);
                CommentUi comment;
                if (commentLiveData != null) {
                    comment = (CommentUi) commentLiveData.getValue();
                } else {
                    comment = null;
                }
                // With no selected comment the defaults stand: not selected, empty text, null
                // attributes and user id 0.
                if (comment != null) {
                    commentSelected = true;
                    commentTextValue = comment.getText();
                    userId = comment.getOwnerId();
                }
            }
        }

        // Listeners are attached only on a full invalidation: avatarLeft gets source 1,
        // avatarRight source 3, actionCircle source 4 and blurView source 2.
        if ((dirtyFlags & 0x8L) != 0) {
            this.avatarLeft.setOnClickListener(this.userClick);
            this.avatarRight.setOnClickListener(this.moreClick);
            this.actionCircle.setOnClickListener(this.replyClick);
            this.blurView.setOnClickListener(this.likeClick);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.actionCircle.setLoading(isLoading);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Selection drives the visibility of both the blur view and the footer. Clearing the
            // selected comment passes false to both, sets empty text and gives user id 0 to the
            // user views.
            BahamViewUtils.setVisibleFade(this.blurView, commentSelected);
            BahamViewUtils.animateVisibility(this.footerLayout, commentSelected);
            this.bioText.setTextWithAttrs(commentTextValue == null ? "" : commentTextValue.getText(), commentTextValue == null ? null : commentTextValue.getAttrs(), null);
            this.userAvatar.setUserId(userId);
            this.userName.setUserId(userId);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 3: {
                CommentViewModel commentViewModel = this.mViewModel;
                boolean commentViewModelJavaLangObjectNull = false;

                // Each case reads mViewModel at click time and does nothing when it is null.
                commentViewModelJavaLangObjectNull = (commentViewModel) != (null);
                if (commentViewModelJavaLangObjectNull) {
                    commentViewModel.handleAction(CommentListIntent.ScrollToLastComment.INSTANCE);
                }
                break;
            }
            case 1: {
                CommentViewModel commentViewModel = this.mViewModel;
                boolean commentViewModelJavaLangObjectNull = false;

                commentViewModelJavaLangObjectNull = (commentViewModel) != (null);
                if (commentViewModelJavaLangObjectNull) {
                    // Source 1, on avatarLeft, calls onBackPressed instead of handleAction.
                    commentViewModel.onBackPressed();
                }
                break;
            }
            case 4: {
                CommentViewModel commentViewModel = this.mViewModel;
                boolean commentViewModelJavaLangObjectNull = false;

                commentViewModelJavaLangObjectNull = (commentViewModel) != (null);
                if (commentViewModelJavaLangObjectNull) {
                    // Source 4, on the action circle, sends CancelReplay.
                    commentViewModel.handleAction(CommentListIntent.CancelReplay.INSTANCE);
                }
                break;
            }
            case 2: {
                CommentViewModel commentViewModel = this.mViewModel;
                boolean commentViewModelJavaLangObjectNull = false;

                commentViewModelJavaLangObjectNull = (commentViewModel) != (null);
                if (commentViewModelJavaLangObjectNull) {
                    // Source 2 sends the same ScrollToLastComment action as source 3.
                    commentViewModel.handleAction(CommentListIntent.ScrollToLastComment.INSTANCE);
                }
                break;
            }
        }
    }
}
