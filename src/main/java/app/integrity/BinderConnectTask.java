/*
 * Task posted by ServiceConnectionImpl.onServiceConnected when a binder arrives. Working on the
 * connection's manager, it casts the result of passing the binder to ae_2.g's object into an
 * IInterface and hands that to ae_2.n. It then calls ae_2.r and ae_2.m, and finally runs every
 * Runnable in the list from ae_2.i.
 */
package app.integrity;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.play.integrity.internal.ae_2;
import com.google.android.play.integrity.internal.t_2;

import java.util.Iterator;

public final class BinderConnectTask extends t_2 {
    public final ServiceConnectionImpl connection;
    public final IBinder binder;

    public BinderConnectTask(ServiceConnectionImpl serviceConnectionImpl, IBinder iBinder) {
        this.connection = serviceConnectionImpl;
        this.binder = iBinder;
    }

    @Override
    public final void b() {
        IInterface service = (IInterface) ae_2.g(this.connection.manager).a(this.binder);
        ae_2.n(this.connection.manager, service);
        ae_2.r(this.connection.manager);
        ae_2.m(this.connection.manager, false);
        // The list is drained only after the calls above and then cleared, so a later binder
        // delivery does not rerun the same Runnables.
        Iterator<Runnable> it = ae_2.i(this.connection.manager).iterator();
        while (it.hasNext()) {
            it.next().run();
        }
        ae_2.i(this.connection.manager).clear();
    }
}
