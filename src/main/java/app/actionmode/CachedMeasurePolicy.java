/*
 * Memoizes one measurement from a delegate policy. A repeat call with matching constraints, layout
 * direction and second constraints returns the stored result. Any other input calls the delegate
 * and replaces the single cached entry.
 */
package app.actionmode;

import androidx.compose.ui.unit.LayoutDirection;

import b3.q_2;
import b3.s_2;
import b3.u_2;

/**
 * Caches the delegate's result while it is called again with the same input.
 */
public final class CachedMeasurePolicy implements e3.t_2 {
    public u_2 cachedConstraints;
    public LayoutDirection cachedDirection;
    public u_2 cachedSecondConstraints;
    public q_2 cachedResult;
    public final e3.t_2 delegate;

    public CachedMeasurePolicy(e3.t_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public long a(
            s_2 scope,
            long constraints,
            LayoutDirection direction,
            long secondConstraints
    ) {
        q_2 cachedResult = this.cachedResult;
        // Before the first call every cached field is null, so this check fails and the delegate
        // runs. The scope argument is not part of the key, and direction is compared by identity.
        if (cachedResult != null &&
                cachedConstraints != null && u_2.e(cachedConstraints.j(), constraints) &&
                cachedDirection == direction &&
                cachedSecondConstraints != null && u_2.e(cachedSecondConstraints.j(), secondConstraints)
        ) {
            return cachedResult.o();
        }

        long result = delegate.a(scope, constraints, direction, secondConstraints);
        cachedConstraints = u_2.b(constraints);
        cachedDirection = direction;
        cachedSecondConstraints = u_2.b(secondConstraints);
        this.cachedResult = q_2.c(result);
        return result;
    }
}
