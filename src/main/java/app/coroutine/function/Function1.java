/*
 * Single-argument callable extending kotlin.Function; invoke takes and returns untyped Objects.
 */
package app.coroutine.function;

import kotlin.Function;

public interface Function1 extends Function {
    Object invoke(Object o);
}
