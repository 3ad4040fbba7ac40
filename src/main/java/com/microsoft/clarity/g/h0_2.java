/*
 * Orders e0_2 objects by their a field, passing the second object's value first.
 */
package com.microsoft.clarity.g;

import java.util.Comparator;

public final class h0_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        e0_2 v1 = (e0_2) obj;
        e0_2 v2 = (e0_2) obj2;
        return yu.b_2.d(v2.a, v1.a);
    }
}
