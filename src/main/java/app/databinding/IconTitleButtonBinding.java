package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.daimajia.easing.R;

import ir.melvono.baham.util.lottie.BahamAnimationView;

public class IconTitleButtonBinding extends AnimationLayoutBinding2  {

    public static final p4.r_2.i_2 sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(2131362543, 3);
        sViewsWithIds.put(2131362032, 4);
    }
    public final LinearLayoutCompat buttonContainer;

    public IconTitleButtonBinding(p4.f_2 bindingComponent, View root) {
        this(bindingComponent, root, p4.r_2.H(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public IconTitleButtonBinding(p4.f_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[4]
            , (TextView) bindings[3]
            , (BahamAnimationView) bindings[1]
            , (TextView) bindings[2]
            );
        this.buttonContainer = (LinearLayoutCompat) bindings[0];
        this.buttonContainer.setTag(null);
        X(root);
        // Starting from bit 0 makes A report pending work until the first m.
        D();
    }

    @Override
    public void D() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        N();
    }

    @Override
    public boolean A() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean Y(int variableId, Object variable)  {
        // Returns true for every id even though no variable is stored.
        return true;
    }


    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void m() {
        // Nothing is bound, so a pass only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
}
