/*
 * Zero-argument callable: invoke takes nothing and returns an untyped Object result.
 */
package app.coroutine.function;

import kotlin.Function;

public interface Callback extends Function {
    Object invoke();
}
