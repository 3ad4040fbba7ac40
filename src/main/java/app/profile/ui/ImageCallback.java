/*
 * Adds no members of its own; it only narrows ChatActionListener.
 */
package app.profile.ui;

import app.dialog.ChatActionListener;

public interface ImageCallback extends ChatActionListener {
}
