package app.callback;

import app.dialog.ChatActionListener;

/**
 * Extension of {@link ChatActionListener}.
 */
public interface LifecycleListener
    extends ChatActionListener {
}
