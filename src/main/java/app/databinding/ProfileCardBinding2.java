package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileCardBinding2 extends RowCardBinding {

    public static final p4.r_2.i_2 sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362406, 1);
        sViewsWithIds.put(2131363044, 2);
        sViewsWithIds.put(2131363040, 3);
        sViewsWithIds.put(2131364299, 4);
        sViewsWithIds.put(2131362171, 5);
        sViewsWithIds.put(2131364304, 6);
        sViewsWithIds.put(2131364295, 7);
    }

    public long mDirtyFlags = -1L;

    public ProfileCardBinding2(p4.f_2 bindingComponent, View root) {
        this(bindingComponent, root, p4.r_2.H(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ProfileCardBinding2(p4.f_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[5]
            , (View) bindings[1]
            , (ImageView) bindings[3]
            , (SimpleDraweeView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        this.rootLayout.setTag(null);
        X(root);
        D();
    }

    @Override
    public void D() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void m() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
