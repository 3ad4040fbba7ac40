/*
 * Extends ChatActionListener with a close method that implementers must provide.
 */
package app.referral;

import app.dialog.ChatActionListener;

public interface RefreshableCallback extends ChatActionListener {
    void close();
}
