package app.coroutine.function;

import kotlin.Function;

/**
 * Declares nothing beyond what Function already declares.
 */
public interface SuspendFunction12 extends Function {
}
