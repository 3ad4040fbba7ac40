/*
 * Timer task whose run, on the timer's own thread, wraps the delegate in an a_2 and passes it to
 * g_2.a with no second or third argument.
 */
package com.microsoft.clarity.k;

import java.util.TimerTask;

public final class b_2 extends TimerTask {
    public final d_2 a;

    public b_2(d_2 delegate) {
        super();
        this.a = delegate;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        com.microsoft.clarity.q.g_2.a((kv.a_2) new a_2(a), (kv.l_2) null, (kv.a_2) null, 14);
    }
}
