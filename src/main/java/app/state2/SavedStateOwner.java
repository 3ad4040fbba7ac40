/*
 * LifecycleOwner that also exposes a SavedStateRegistry.
 */
package app.state2;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
