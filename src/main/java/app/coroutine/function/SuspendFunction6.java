package app.coroutine.function;

import kotlin.Function;

/**
 * Declares nothing beyond what Function already declares.
 */
public interface SuspendFunction6 extends Function {
}
