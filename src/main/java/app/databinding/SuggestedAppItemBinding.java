/*
 * setApp sets dirty bit 0x1 and invalidateAll sets bit 0x2. Each executeBindings pass resolves the
 * app's AppItem once and writes its three values to the views. One ClickHandler, created in the
 * constructor with id 1, is attached to the container only on passes that carry bit 0x2. It routes
 * taps to onClick, which reads whatever app is current at tap time. All views come from layout
 * tags, because no ids are mapped.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.shop.suggestedApps.AppItemViewModel;
import suggestions.AppItem;

/**
 * Binds a suggested-app row: title, subtitle and icon from app.getApp(), and a click on the
 * container forwards to the app item.
 */
public class SuggestedAppItemBinding extends SuggestedAppBinding implements ClickHandler.ClickListener {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all five views, slots 0 to 4, are located through their layout tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Created once and reused, so the container's listener never needs replacing when the app
     * changes.
     */
    public final View.OnClickListener mCallback;
    public long mDirtyFlags;

    public SuggestedAppItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public SuggestedAppItemBinding(DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // Slots reach the superclass in the order 4, 2, 1, 0, 3, so each cast must match the view
        // the layout has in that slot.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (SimpleDraweeView) bindings[2]
                , (LinearLayout) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[3]
        );
        this.mDirtyFlags = -1L;
        this.titleText.setTag(null);
        this.icon.setTag(null);
        this.container.setTag(null);
        this.root.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ClickHandler(this, 1);
        // Runs after mCallback is assigned, so the first pass, which carries bit 0x2, attaches a
        // non-null listener.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 13:
                // Only id 13 is handled, and a value that is not an AppItemViewModel throws
                // ClassCastException.
                setApp((AppItemViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setApp(@Nullable AppItemViewModel app) {
        // Bit 0x1 alone refreshes the texts and the icon but not the click listener, which stays
        // as it was set on the first full pass.
        this.mApp = app;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final void onClick(int id, View view) {
        // app != null
        boolean appJavaLangObjectNull = false;
        // app
        AppItemViewModel app = this.mApp;


        appJavaLangObjectNull = (app) != (null);
        // A tap while no app is set does nothing. The id from ClickHandler is not checked, because
        // this binding creates only one handler.
        if (appJavaLangObjectNull) {

            app.onClick();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AppItemViewModel app = this.mApp;
        String appInfoTitle = null;
        AppItem appInfo = null;
        String appInfoIcon = null;
        String appInfoSubtitle = null;

        if ((dirtyFlags & 0x3L) != 0) {


            if ((dirtyFlags & 0x3L) != 0) {

                    if (app != null) {
                        // read app.getApp()
                        appInfo = app.getApp();
                    }

                // A null app or null appInfo leaves titleText, actionText and icon null, clearing them
                // on screen.
                if (appInfo != null) {
                    appInfoIcon = appInfo.getIconUrl();
                    appInfoSubtitle = appInfo.getSubtitle();
                    appInfoTitle = appInfo.getTitle();
                }
            }
        }
        // The texts and the icon are written on every pass with bit 0x1 or 0x2, so the previous
        // app's values are replaced, with null when the new app has none.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, appInfoTitle);
            BahamViewUtils.setImageFromSource(this.icon, appInfoIcon);
            TextViewBindingAdapter.setText(this.actionText, appInfoSubtitle);
        }
        // Within this class only invalidateAll sets bit 0x2, so setApp never re-attaches the
        // listener.
        if ((dirtyFlags & 0x2L) != 0) {

            this.container.setOnClickListener(mCallback);
        }
    }
}
