/*
 * Task that, while holding the lock object from ae_2.h, gives the manager a second completion
 * source, counts one more user of the connection and then passes the wrapped task to ae_2.q. The
 * first completion source goes to the superclass constructor.
 */
package app.integrity;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.integrity.internal.ae_2;
import com.google.android.play.integrity.internal.t_2;

public final class ConnectTask extends t_2 {
    public final ae_2 manager;
    public final t_2 task;
    public final TaskCompletionSource completionSource;

    public ConnectTask(ae_2 integrityServiceManager, TaskCompletionSource taskCompletionSource, TaskCompletionSource taskCompletionSource2, t_2 task) {
        super(taskCompletionSource);
        this.manager = integrityServiceManager;
        this.task = task;
        this.completionSource = taskCompletionSource2;
    }

    @Override
    public final void b() {
        synchronized (ae_2.h(this.manager)) {
            ae_2.o(this.manager, this.completionSource);
            // getAndIncrement returns the old count, so 0 becomes 1 silently while 1 becomes 2
            // with the log; UnbindTask decrements the same counter.
            if (ae_2.j(this.manager).getAndIncrement() > 0) {
                ae_2.f(this.manager).d("Already connected to the service.");
            }
            ae_2.q(this.manager, this.task);
        }
    }
}
