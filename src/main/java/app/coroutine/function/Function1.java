package app.coroutine.function;

import base.KotlinFunction;

/**
 * Function with one argument; the argument and the result are untyped.
 */
public interface Function1 extends KotlinFunction {
    Object invoke(Object o);
}
