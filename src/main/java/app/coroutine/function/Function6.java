package app.coroutine.function;

import base.KotlinFunction;

/**
 * Function with six arguments; the arguments and the result are untyped.
 */
public interface Function6 extends KotlinFunction {
    Object invoke(Object o, Object o2, Object o3, Object o4, Object o5, Object o6);
}
