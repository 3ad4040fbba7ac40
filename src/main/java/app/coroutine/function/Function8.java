/*
 * Eight-argument callable extending kotlin.Function, with untyped Object parameters and result.
 */
package app.coroutine.function;

import kotlin.Function;

public interface Function8 extends Function {
    Object invoke(Object o, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8);
}
