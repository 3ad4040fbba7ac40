package core;

/** Build switches of the storage code, taken from the app's build type. */
public final class BuildConfig {
    /** Whether the storage code writes its debug logs. */
    public static final boolean LOGS_ENABLED = ir.melvono.baham.BuildConfig.DEBUG;
    /** Whether a failed migration is thrown instead of recreating the database. */
    public static final boolean DEBUG_VERSION = ir.melvono.baham.BuildConfig.DEBUG;
}
