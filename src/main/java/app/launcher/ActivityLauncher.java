package app.launcher;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

/**
 * Starts an activity and hands its outcome to fn.
 */
public interface ActivityLauncher {
    void launch(Intent intent, Function1 fn);
}
