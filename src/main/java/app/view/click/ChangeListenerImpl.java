/*
 * Binds a fixed position to a RefreshCallback so it can be passed as a Kotlin Function0. Each
 * invoke calls create with that same position and returns its Unit.
 */
package app.view.click;

import kotlin.Unit;

public final class ChangeListenerImpl implements kotlin.jvm.functions.Function0<Unit> {
    public interface RefreshCallback {
        Unit create(int position);
    }

    public final RefreshCallback provider;
    public final int position;

    public ChangeListenerImpl(RefreshCallback refreshCallback, int position) {
        this.provider = refreshCallback;
        this.position = position;
    }

    @Override
    public Unit invoke() {
        return this.provider.create(this.position);
    }
}
