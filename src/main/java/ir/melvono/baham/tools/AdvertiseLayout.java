/*
 * A LinearLayout for XML inflation whose constructor calls an empty init hook.
 */
package ir.melvono.baham.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdvertiseLayout  extends LinearLayout {

    public AdvertiseLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public final void init() {

    }
}
