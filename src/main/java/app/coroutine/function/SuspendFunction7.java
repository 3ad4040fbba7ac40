package app.coroutine.function;

import base.KotlinFunction;

/**
 * Declares nothing beyond what KotlinFunction already declares.
 */
public interface SuspendFunction7 extends KotlinFunction {
}
