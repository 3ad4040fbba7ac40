/*
 * Orders two b_2 objects by their d fields, handing them to the helper in argument order.
 */
package com.microsoft.clarity.g;

import java.util.Comparator;

public final class c_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        b_2 b1 = (b_2) obj;
        b_2 b2 = (b_2) obj2;
        return yu.b_2.d(b1.d, b2.d);
    }
}
