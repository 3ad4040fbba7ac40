/*
 * Two-argument callable extending kotlin.Function, with untyped Object parameters and result.
 */
package app.coroutine.function;

import kotlin.Function;

public interface Function2 extends Function {
    Object invoke(Object o, Object o2);
}
