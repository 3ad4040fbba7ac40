package com.microsoft.clarity.k;

import app.coroutine.function.UnaryFunction;

/** Stand-in for a Clarity SDK helper (not the SDK): applies a predicate function to a value. */
public final class M {
    public static boolean a(UnaryFunction predicate, Object value) {
        return (Boolean) predicate.invoke(value);
    }
}
