package com.microsoft.clarity.k;

import app.coroutine.function.Function1;

/** Stand-in for a Clarity SDK helper (not the SDK): applies a predicate function to a value. */
public final class M {
    public static boolean a(Function1 predicate, Object value) {
        return (Boolean) predicate.invoke(value);
    }
}
