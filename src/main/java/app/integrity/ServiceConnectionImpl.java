/*
 * ServiceConnection that turns bind callbacks into tasks for the manager. Each callback logs
 * through ae_2.f and posts a BinderConnectTask or a ServiceDisconnectTask through the manager's
 * c(), so the state updates run there rather than inside the callback itself.
 */
package app.integrity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.play.integrity.internal.ac_2;
import com.google.android.play.integrity.internal.ae_2;

public final class ServiceConnectionImpl implements ServiceConnection {
    public final ae_2 manager;

    public ServiceConnectionImpl(ae_2 integrityServiceManager, ac_2 serviceCallbacks) {
        this.manager = integrityServiceManager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ae_2.f(this.manager).d("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
        BinderConnectTask binderConnectTask = new BinderConnectTask(this, iBinder);
        // The connection is passed to the task, not the manager, so the task reaches the manager
        // through this object's field.
        this.manager.c().post(binderConnectTask);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ae_2.f(this.manager).d("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
        ServiceDisconnectTask serviceDisconnectTask = new ServiceDisconnectTask(this);
        this.manager.c().post(serviceDisconnectTask);
    }
}
