/*
 * Declares a launcher contract: it takes an Intent plus a callback that accepts an ActivityResult.
 */
package app.launcher;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ActivityLauncher {
    void launch(Intent intent, Function1<ActivityResult, Unit> fn);
}
