package app.helpers;

import ir.melvono.baham.enums.Version;

/**
 * Switches for the tools meant for the app's developers and supporters. The shipped app runs
 * as a normal user with every switch off.
 */
public final class DebugFlags {
    public static final boolean DEBUG = false;
    public static boolean verbose = false;
    public static boolean developerMode = false;
    public static boolean testMode = false;
    public static boolean supportMode = false;
    public static boolean strictMode = false;
    public static boolean enableDebugger = false;
    public static boolean bypassCooldown = false;
    public static boolean unsupportedReport = false;
    public static boolean privatePostEnabled = false;
    public static boolean showStoryIds = false;
    public static boolean showBlockedUsers = false;
    public static boolean showBlockReason7 = false;
    public static boolean showBlockReason10 = false;
    public static boolean isGroupSupervisor = false;
    public static boolean isChannelSupervisor = false;
    public static Version userType = Version.NormalUser;

    private DebugFlags() {
    }
}
