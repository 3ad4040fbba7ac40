package com.microsoft.clarity.k;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

/**
 * Each incoming web message is passed on with the owner, target and request id captured at
 * construction.
 */
public final class J extends WebMessagePort.WebMessageCallback {
    public final M a;
    public final A b;
    public final int c;

    public J(M owner, A target, int requestId) {
        super();
        this.a = owner;
        this.b = target;
        this.c = requestId;
    }

    @Override // android.webkit.WebMessagePort.WebMessageCallback
    public final void onMessage(WebMessagePort port, WebMessage message) {
        // The owner goes into both H and I, so both see the same instance.
        com.microsoft.clarity.q.g_2.a((kv.a_2) new H(a, message, b, c), (kv.l_2) new I(a), (kv.a_2) null, 10);
    }
}
