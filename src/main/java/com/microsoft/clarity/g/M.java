/*
 * Orders PayloadMetadata objects by page number, passing both page numbers to the helper in
 * argument order.
 */
package com.microsoft.clarity.g;

import com.microsoft.clarity.models.PayloadMetadata;

import java.util.Comparator;

public final class M implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        PayloadMetadata p1 = (PayloadMetadata) obj;
        PayloadMetadata p2 = (PayloadMetadata) obj2;
        return yu.b_2.d(p1.getPageNum(), p2.getPageNum());
    }
}
