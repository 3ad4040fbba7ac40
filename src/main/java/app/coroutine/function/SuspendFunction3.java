package app.coroutine.function;

import base.KotlinFunction;

/**
 * Function with three arguments; the arguments and the result are untyped.
 */
public interface SuspendFunction3 extends KotlinFunction {
    Object invoke(Object o, Object o2, Object o3);
}
