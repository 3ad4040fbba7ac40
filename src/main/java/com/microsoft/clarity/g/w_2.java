/*
 * Orders map entries by the c field of their u_2 values, passing the second entry's value first;
 * each value must be a u_2 or the cast throws.
 */
package com.microsoft.clarity.g;

import java.util.Comparator;
import java.util.Map;

public final class w_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Map.Entry e1 = (Map.Entry) obj;
        Map.Entry e2 = (Map.Entry) obj2;
        return yu.b_2.d(((u_2) e2.getValue()).c, ((u_2) e1.getValue()).c);
    }
}
