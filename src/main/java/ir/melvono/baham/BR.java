package ir.melvono.baham;

/** Binding variable ids, as the bindings' setVariable methods number them. */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 13;
}
