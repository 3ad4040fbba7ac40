/*
 * Five-argument callable extending kotlin.Function, with untyped Object parameters and result.
 */
package app.coroutine.function;

import kotlin.Function;

public interface Function5 extends Function {
    Object invoke(Object o, Object o2, Object o3, Object o4, Object o5);
}
