/*
 * Supplies ActivityLauncher through a static Compose composition local. Its default factory throws
 * IllegalStateException, so a read with no provider above it in the composition fails instead of
 * returning a launcher.
 */
package app.launcher;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class LegacyActivityLauncherLocal {
    public static final ProvidableCompositionLocal<ActivityLauncher> localLauncher = CompositionLocalKt.staticCompositionLocalOf(() -> LegacyActivityLauncherLocal.missingLauncher());

    public static final ActivityLauncher missingLauncher() {
        throw new IllegalStateException("LegacyActivityLauncher not provided. Make sure you're inside ComposeHostActivity");
    }

    public static final ProvidableCompositionLocal<ActivityLauncher> getLocalLauncher() {
        return localLauncher;
    }
}
