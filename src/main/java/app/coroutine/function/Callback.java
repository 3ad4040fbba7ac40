package app.coroutine.function;

import base.KotlinFunction;

/**
 * Function with no arguments that returns an untyped result.
 */
public interface Callback extends KotlinFunction {
    Object invoke();
}
