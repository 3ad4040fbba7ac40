package app.coroutine.function;

import base.KotlinFunction;

/**
 * Function with two arguments; the arguments and the result are untyped.
 */
public interface Function2 extends KotlinFunction {
    Object invoke(Object o, Object o2);
}
