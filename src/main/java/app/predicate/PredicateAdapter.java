package app.predicate;

import com.microsoft.clarity.k.M;

import java.util.function.Predicate;

import app.coroutine.function.Function1;

/**
 * Adapts a Function1 to java.util.function.Predicate; the test itself is done by M.a.
 */
public final class PredicateAdapter implements Predicate<Object> {
    public final Function1 predicate;

    public PredicateAdapter(Function1 predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(Object value) {
        return M.a(this.predicate, value);
    }
}
