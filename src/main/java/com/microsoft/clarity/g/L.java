/*
 * Orders SessionMetadata objects by timestamp, passing the second object's timestamp to the helper
 * first, so the result is the reverse of comparing in argument order.
 */
package com.microsoft.clarity.g;

import com.microsoft.clarity.models.SessionMetadata;

import java.util.Comparator;

public final class L implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        SessionMetadata s1 = (SessionMetadata) obj;
        SessionMetadata s2 = (SessionMetadata) obj2;
        int i = yu.b_2.d(s2.getTimestamp(), s1.getTimestamp());
        return i;
    }
}
