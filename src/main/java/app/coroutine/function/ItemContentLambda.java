package app.coroutine.function;

import base.KotlinFunction;

/**
 * Function with four arguments; the arguments and the result are untyped.
 */
public interface ItemContentLambda extends KotlinFunction {
    Object invoke(Object o, Object o2, Object o3, Object o4);
}
