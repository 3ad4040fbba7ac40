/*
 * composeModifier calls t_2.d on the receiver with false, a lambda that runs bind, and the
 * trailing arguments 1 and null. bind calls d0_2.V on its receiver and returns f0_2.a.
 */
package compose.bridge;

import l1.n_2;

import p2.d0_2;
import p2.t_2;

import uu.f0_2;

public abstract class ComposeBridge {
    public static final n_2 composeModifier(n_2 $this$composeModifier) {
        return t_2.d($this$composeModifier, false, receiver -> bind((p2.f0_2) receiver), 1, null);
    }

    public static final f0_2 bind(p2.f0_2 receiver) {
        d0_2.V(receiver);
        return f0_2.a;
    }
}
