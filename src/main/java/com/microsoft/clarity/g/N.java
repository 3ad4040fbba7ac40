/*
 * Orders payload metadata by the wrapped page-number comparator and uses sequence only to break
 * ties, so two payloads on page 2 with sequences 1 and 3 are decided by sequence.
 */
package com.microsoft.clarity.g;

import com.microsoft.clarity.models.PayloadMetadata;

import java.util.Comparator;

public final class N implements Comparator {
    public final M a;

    public N(M pageNumComparator) {
        this.a = pageNumComparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = this.a.compare(obj, obj2);
        return i != 0 ? i : yu.b_2.d(((PayloadMetadata) obj).getSequence(), ((PayloadMetadata) obj2).getSequence());
    }
}
