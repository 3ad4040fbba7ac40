/*
 * Orders views by their Z elevation, passing both values to the helper in argument order.
 */
package com.microsoft.clarity.g;

import android.view.View;

import java.util.Comparator;

public final class p_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        View v1 = (View) obj;
        View v2 = (View) obj2;
        return yu.b_2.d(v1.getZ(), v2.getZ());
    }
}
