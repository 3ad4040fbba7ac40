/*
 * Holds only _all, the id 0 that data binding uses to refresh every bound property.
 */
package androidx.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}
