/*
 * Declares a final ScreenState subclass that adds no members of its own.
 */
package app.base2;

import app.state.ScreenState;

public final class ScreenStateBase extends ScreenState {
}
