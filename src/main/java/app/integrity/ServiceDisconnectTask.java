/*
 * Posted by ServiceConnectionImpl.onServiceDisconnected. It calls ae_2.s on the manager, then
 * passes null to ae_2.n and false to ae_2.m.
 */
package app.integrity;

import com.google.android.play.integrity.internal.ae_2;
import com.google.android.play.integrity.internal.t_2;

public final class ServiceDisconnectTask extends t_2 {
    public final ServiceConnectionImpl connection;

    public ServiceDisconnectTask(ServiceConnectionImpl serviceConnectionImpl) {
        this.connection = serviceConnectionImpl;
    }

    @Override
    public final void b() {
        ae_2.s(this.connection.manager);
        ae_2.n(this.connection.manager, null);
        ae_2.m(this.connection.manager, false);
    }
}
