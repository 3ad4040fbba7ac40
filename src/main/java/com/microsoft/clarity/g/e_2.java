/*
 * Orders strings by length alone, ignoring their characters, so equal-length strings tie.
 */
package com.microsoft.clarity.g;

import java.util.Comparator;

public final class e_2 implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String s1 = (String) obj;
        String s2 = (String) obj2;
        return yu.b_2.d(s1.length(), s2.length());
    }
}
