package app.launcher

import androidx.compose.runtime.ProvidableCompositionLocal

/** The launcher that ComposeHostActivity provides to its composables. */
val LocalActivityLauncher: ProvidableCompositionLocal<ActivityLauncher>
    get() = LegacyActivityLauncherLocal.localLauncher
