/*
 * Two composables draw a progress indicator in a box layout that fills the space given by the
 * caller's modifier; LoadingOverlay also paints a translucent background behind it. Both follow
 * the same order. They fold changed and defaults into a dirty mask, then either emit the node or
 * call K. Last, they read k() and, if it is non-null, register a restart lambda that calls the
 * same function again with the captured modifier, changed | 1 and defaults. The int passed to h
 * matches the key later passed to ComposerKt.q.
 */
package ui.compose.components;

import a0.s_2;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import b3.j_2;

import java.util.Objects;

import kv.a_2;

import l1.k_2;
import l1.n_2;

import r1.x1_2;

import uu.f0_2;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly.
 */
public abstract class LoadingOverlayKt {
    public static final void LoadingOverlay(n_2 modifier, Composer composer, int changed, int defaults) {
        int dirty;
        Composer startedComposer = composer.h(1425585487);
        // Bits 1-2 (mask 6) of dirty describe modifier. If defaults bit 0 is set the argument was
        // omitted and 6 is ORed in; if changed has neither bit set, T(modifier) picks 4 or 2;
        // otherwise changed is kept. Example: changed 0, defaults 0, T false gives dirty 2.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (startedComposer.T(modifier) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // With dirty 2 or 6, dirty & 3 is 2, so the first argument is false; with dirty 4 it is 0,
        // so true. The body runs only when n returns true, otherwise K is called.
        if (startedComposer.n((dirty & 3) != 2, dirty & 1)) {
            // Because modifier is replaced only inside this branch, the restart lambda below
            // captures the substituted value here but the caller's value on the K path.
            if ((defaults & 1) != 0) {
                modifier = n_2.a_5;
            }
            if (ComposerKt.m()) {
                ComposerKt.q(1425585487, dirty, -1, "ir.melvono.baham.ui.base.compose.components.LoadingOverlay (LoadingOverlay.kt:34)");
            }
            // Full-size translucent backdrop
            n_2 backgroundModifier = u.j_2.d(SizeKt.e(modifier, 0.0f, 1, null), x1_2.m(x1_2.b.a(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null);
            // s_2.i with l1.e_2.a.e() and false yields the box's measure policy; the node setup
            // that follows matches the tab rows' sequence.
            MeasurePolicy measurePolicy = s_2.i(l1.e_2.a.e(), false);
            int hashCode = Long.hashCode(ComposablesKt.b(startedComposer, 0));
            CompositionLocalMap localMap = startedComposer.p();
            // k_2.e receives backgroundModifier, so the fill size and background apply to the box
            // node itself, not to the indicator.
            n_2 materializedModifier = k_2.e(startedComposer, backgroundModifier);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Q;
            a_2 nodeConstructor = nodeCompanion.b();
            if (!Objects.nonNull(startedComposer.j())) {
                ComposablesKt.d();
            }
            startedComposer.G();
            if (startedComposer.f()) {
                startedComposer.J(nodeConstructor);
            } else {
                startedComposer.q();
            }
            Composer nodeComposer = Updater.b(startedComposer);
            Updater.f(nodeComposer, measurePolicy, nodeCompanion.d());
            Updater.f(nodeComposer, localMap, nodeCompanion.f());
            Updater.c(nodeComposer, hashCode, nodeCompanion.c());
            Updater.d(nodeComposer, nodeCompanion.a());
            Updater.f(nodeComposer, materializedModifier, nodeCompanion.e());
            a0.y_2 boxScope = a0.y_2.a;
            // The indicator takes its size from SizeKt.m on n_2.a_5 with j_2.g(48), not from the
            // caller's modifier, and its color from the G() theme entry; 0.0f, 0L, 0, 0.0f, 6 and
            // 60 are passed as given.
            ProgressIndicatorKt.k(SizeKt.m(n_2.a_5, j_2.g(48)), MaterialTheme.a.a(startedComposer, MaterialTheme.b).G(), 0.0f, 0L, 0, 0.0f, startedComposer, 6, 60);
            startedComposer.t();
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            startedComposer.K();
        }
        // When k() returns null, no restart lambda is registered for this call.
        ScopeUpdateScope scopeUpdate = startedComposer.k();
        if (scopeUpdate != null) {
            // Copied to a separate local because modifier may be reassigned above, and Java
            // lambdas can capture only effectively final variables.
            n_2 finalModifier = modifier;
            scopeUpdate.a((nextComposer, force) -> LoadingOverlay$lambda$1(finalModifier, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * The force argument is ignored; changed | 1 goes through RecomposeScopeImplKt.a, so changed 0
     * is passed on as a(1), and defaults is forwarded unchanged.
     */
    public static final f0_2 LoadingOverlay$lambda$1(n_2 modifier, int changed, int defaults, Composer composer, int force) {
        LoadingOverlay(modifier, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return f0_2.a;
    }

    /**
     * Same structure as LoadingOverlay with its own key 2141441392 and no background: only the
     * fill size is applied to the node.
     */
    public static final void LoadingIndicator(n_2 modifier, Composer composer, int changed, int defaults) {
        Composer startedComposer = composer.h(2141441392);
        int dirty;
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // Same dirty rule as LoadingOverlay; only the operand order of the OR differs, which
            // gives the same value.
            dirty = (startedComposer.T(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if (startedComposer.n((dirty & 3) != 2, dirty & 1)) {
            if ((defaults & 1) != 0) {
                modifier = n_2.a_5;
            }
            if (ComposerKt.m()) {
                ComposerKt.q(2141441392, dirty, -1, "ir.melvono.baham.ui.base.compose.components.LoadingIndicator (LoadingOverlay.kt:54)");
            }
            // The same SizeKt.e call that LoadingOverlay wraps with its background, so both boxes
            // get the same size.
            n_2 fillModifier = SizeKt.e(modifier, 0.0f, 1, null);
            MeasurePolicy measurePolicy = s_2.i(l1.e_2.a.e(), false);
            int hashCode = Long.hashCode(ComposablesKt.b(startedComposer, 0));
            CompositionLocalMap localMap = startedComposer.p();
            n_2 materializedModifier = k_2.e(startedComposer, fillModifier);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Q;
            a_2 nodeConstructor = nodeCompanion.b();
            if (!Objects.nonNull(startedComposer.j())) {
                ComposablesKt.d();
            }
            startedComposer.G();
            if (startedComposer.f()) {
                startedComposer.J(nodeConstructor);
            } else {
                startedComposer.q();
            }
            Composer nodeComposer = Updater.b(startedComposer);
            Updater.f(nodeComposer, measurePolicy, nodeCompanion.d());
            Updater.f(nodeComposer, localMap, nodeCompanion.f());
            Updater.c(nodeComposer, hashCode, nodeCompanion.c());
            Updater.d(nodeComposer, nodeCompanion.a());
            Updater.f(nodeComposer, materializedModifier, nodeCompanion.e());
            a0.y_2 boxScope = a0.y_2.a;
            ProgressIndicatorKt.k(SizeKt.m(n_2.a_5, j_2.g(48)), MaterialTheme.a.a(startedComposer, MaterialTheme.b).G(), 0.0f, 0L, 0, 0.0f, startedComposer, 6, 60);
            startedComposer.t();
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            startedComposer.K();
        }
        ScopeUpdateScope scopeUpdate = startedComposer.k();
        if (scopeUpdate != null) {
            n_2 finalModifier = modifier;
            // Restarts through LoadingIndicator$lambda$3 rather than the overlay's helper, so each
            // function re-enters itself.
            scopeUpdate.a((nextComposer, force) -> LoadingIndicator$lambda$3(finalModifier, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Mirrors LoadingOverlay$lambda$1: force is dropped and changed | 1 is passed through
     * RecomposeScopeImplKt.a.
     */
    public static final f0_2 LoadingIndicator$lambda$3(n_2 modifier, int changed, int defaults, Composer composer, int force) {
        LoadingIndicator(modifier, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return f0_2.a;
    }
}
