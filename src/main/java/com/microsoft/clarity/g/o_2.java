/*
 * Orders windows by the Z elevation of the root view above each window's decor view, with both
 * values passed in argument order.
 */
package com.microsoft.clarity.g;

import android.view.Window;

import java.util.Comparator;

public final class o_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Window window = (Window) obj;
        Window w2 = (Window) obj2;
        return yu.b_2.d(window.getDecorView().getRootView().getZ(), w2.getDecorView().getRootView().getZ());
    }
}
