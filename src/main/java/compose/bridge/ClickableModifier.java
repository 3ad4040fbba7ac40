/*
 * Appends one element built from the click arguments to the receiver with b. It chooses one of
 * four ways to combine that element with the indication argument. Every branch puts the same
 * enabled, requireClick, onLongClickLabel and callback values into a new a_2. The fourth a_2
 * argument is false in clickable and true in clickableWithoutIndication. The $default variant
 * replaces skipped arguments using a bit mask before delegating.
 */
package compose.bridge;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import compose.bridge.a_2;

import app.coroutine.function.q_2;

import l1.n_2;

import p2.j_2;

import u.m1_2;
import u.q1_2;
import u.u1_2;

import y.k_2;
import y.l_2;

public abstract class ClickableModifier {
    public static final n_2 clickable(n_2 $this$clickable, boolean enabled, l_2 interactionSource, m1_2 indication, boolean requireClick, j_2 onLongClickLabel, kv.a_2 callback) {
        n_2 element;
        // An indication of type u1_2 goes straight into a_2's third slot, and no separate
        // indication element is added.
        if (indication instanceof u1_2) {
            element = new a_2(enabled, interactionSource, (u1_2) indication, false, requireClick, onLongClickLabel, callback, null);
        } else if (indication == null) {
            element = new a_2(enabled, interactionSource, null, false, requireClick, onLongClickLabel, callback, null);
        } else if (interactionSource != null) {
            element = q1_2.e(n_2.a_5, interactionSource, indication).b(new a_2(enabled, interactionSource, null, false, requireClick, onLongClickLabel, callback, null));
        } else {
            // No interaction source given: remember one inside the composition
            element = l1.k_2.c(n_2.a_5, null, new q_2() {
                public final n_2 invoke(n_2 composed, Composer composer, int changed) {
                    composer.U(-1525724089);
                    if (ComposerKt.m()) {
                        ComposerKt.traceEventStart(-1525724089, changed, -1,
                                "androidx.compose.foundation.clickableWithIndicationIfNeeded.<anonymous> (Clickable.kt:634)");
                    }
                    // A new object from k_2.a() is created and passed to r only when the value
                    // read equals Composer.a.a(). Otherwise the earlier value is cast and reused.
                    Object remembered = composer.A();
                    if (remembered == Composer.a.a()) {
                        remembered = k_2.a();
                        composer.r(remembered);
                    }
                    l_2 rememberedSource = (l_2) remembered;
                    // Same shape as the caller-source branch, except the remembered source feeds
                    // both q1_2.e and a_2.
                    n_2 result = q1_2.e(n_2.a_5, rememberedSource, indication).b(new a_2(enabled, rememberedSource, null, false, requireClick, onLongClickLabel, callback, null));
                    if (ComposerKt.m()) {
                        ComposerKt.p();
                    }
                    composer.O();
                    return result;
                }

                // Untyped bridge for q_2: it casts the three arguments, unboxes changed with
                // Number.intValue, and calls the typed invoke.
                @Override
                public Object invoke(Object composed, Object composer, Object changed) {
                    return invoke((n_2) composed, (Composer) composer, ((Number) changed).intValue());
                }
            }, 1, null);
        }
        // Whichever branch ran, the element is appended after the receiver's existing ones.
        return $this$clickable.b(element);
    }

    /**
     * Passes null as the indication and true as the fourth a_2 argument, and adds no q1_2 element.
     */
    public static final n_2 clickableWithoutIndication(n_2 modifier, boolean enabled, boolean requireClick, j_2 onLongClickLabel, l_2 interactionSource, kv.a_2 callback) {
        return modifier.b(new a_2(enabled, interactionSource, null, true, requireClick, onLongClickLabel, callback, null));
    }

    // Bits of mask mark the arguments left at their defaults
    public static n_2 clickableWithoutIndication$default(n_2 modifier, boolean enabled, boolean requireClick, j_2 onLongClickLabel, l_2 interactionSource, kv.a_2 callback, int mask, Object marker) {
        // Bit 2 resets requireClick to true, bit 4 clears the label and bit 8 clears the source.
        // No bit is tested for enabled or callback, and marker is ignored. For example, mask 6
        // gives requireClick true and a null label while keeping the given source.
        return clickableWithoutIndication(modifier, enabled, (mask & 2) != 0 ? true : requireClick, (mask & 4) != 0 ? null : onLongClickLabel, (mask & 8) != 0 ? null : interactionSource, callback);
    }
}
