package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.melvono.baham.tools.BahamViewUtils;
import titles.TitleItemModel;

public class TitleItemBinding extends ImagePairBinding {

    public static final p4.r_2.i_2 sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final LinearLayoutCompat container;
    public final TextView titleView;

    public long mDirtyFlags = -1L;

    public TitleItemBinding(p4.f_2 bindingComponent, View root) {
        // Four slots: the container at 0, the title at 1, the second image at 2 and the first
        // image at 3.
        this(bindingComponent, root, p4.r_2.H(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public TitleItemBinding(p4.f_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            );
        this.firstImage.setTag(null);
        this.container = (LinearLayoutCompat) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.secondImage.setTag(null);
        X(root);
        D();
    }

    @Override
    public void D() {
        synchronized(this) {
                // 0x2 requests a full rebind; setViewModel adds 0x1, and m() reacts to either
                // through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        N();
    }

    @Override
    public boolean A() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean Y(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the only one bound; others return false.
        if (6 == variableId) {
            setViewModel((TitleItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(TitleItemModel Model) {
        this.viewModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        f(6);
        super.N();
    }

    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void m() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TitleItemModel Model = this.viewModel;
        long changedFlags = dirtyFlags & 0x3L;
        String ModelTitle;
        boolean ModelIsImageVisible;

        // Without a view model the title is cleared and both images are hidden.
        if (changedFlags != 0L && Model != null) {
                    ModelTitle = Model.getTitle();
                    ModelIsImageVisible = Model.isImageVisible();
        } else {
                    ModelTitle = null;
                    ModelIsImageVisible = false;
        }
        if (changedFlags != 0L) {
            // Both images follow the same flag, so they are always shown or hidden together.
            BahamViewUtils.setVisibleTagged(this.firstImage, ModelIsImageVisible);
            q4.e_2.c(this.titleView, ModelTitle);
            BahamViewUtils.setVisibleTagged(this.secondImage, ModelIsImageVisible);
        }
    }
}
