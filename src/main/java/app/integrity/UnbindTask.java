/*
 * Releases one hold on the shared connection counter under the manager's lock object, the
 * counterpart of ConnectTask's increment.
 */
package app.integrity;

import com.google.android.play.integrity.internal.ae_2;
import com.google.android.play.integrity.internal.t_2;

public final class UnbindTask extends t_2 {
    public final ae_2 manager;

    public UnbindTask(ae_2 integrityServiceManager) {
        this.manager = integrityServiceManager;
    }

    @Override
    public final void b() {
        synchronized (ae_2.h(this.manager)) {
            // The else branch runs when the count is already zero or below, or reaches zero now.
            // For example, 2 becomes 1 and only logs, while 1 becomes 0 and unbinds.
            if (!(ae_2.j(this.manager).get() <= 0 || ae_2.j(this.manager).decrementAndGet() <= 0)) {
                ae_2.f(this.manager).d("Leaving the connection open for other ongoing calls.");
            } else {
                // The unbind and the resets run only when ae_2.d is non-null, but ae_2.p runs
                // whenever the count is exhausted.
                if (ae_2.d(this.manager) != null) {
                    ae_2.f(this.manager).d("Unbind from service.");
                    ae_2.a(this.manager).unbindService(ae_2.b(this.manager));
                    ae_2.m(this.manager, false);
                    ae_2.n(this.manager, null);
                    ae_2.l(this.manager, null);
                }
                ae_2.p(this.manager);
            }
        }
    }
}
