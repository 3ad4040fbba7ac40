/*
 * Builds four composable lambdas once, when the class is initialised, by handing a fixed int key
 * and a reference to one of the static methods below to m_2.b, and keeps them in public static
 * fields. The first method draws the divider line. The other three each open one layout node and
 * emit BahamTabs.BahamTabRow inside it, with a fixed first argument (0, 2 or 1), a fixed list of
 * BahamTab entries and a click callback kept in the composer's slot. All four methods share one
 * guard on the changed bits and one ComposerKt.q/ComposerKt.p pairing. The click handlers ignore
 * the index, so a tap has no effect here.
 */
package ui.compose.components;

import a0.h_2;
import a0.k0_2;
import a0.s_2;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import b3.j_2;

import e1.m_2;

import java.util.List;
import java.util.Objects;

import kv.a_2;
import kv.l_2;
import kv.p_2;

import l1.k_2;
import l1.n_2;

import uu.f0_2;

public final class BahamTabsSingletons {
    /**
     * Single shared instance; the fields and lambda bodies are all static, so it serves only as
     * the receiver for getDivider.
     */
    public static final BahamTabsSingletons INSTANCE = new BahamTabsSingletons();
    /**
     * Each int key given to m_2.b is the same value the wrapped method passes first to
     * ComposerKt.q, so a field and its body can be matched by that number.
     */
    public static p_2 lambda1 = m_2.b(-88333959, false,
            (p_2) (nextComposer, changed) -> lambda_1$lambda_0((Composer) nextComposer, (Integer) changed));
    public static p_2 lambda2 = m_2.b(2103023365, false,
            (p_2) (nextComposer, changed) -> lambda_2$lambda_1((Composer) nextComposer, (Integer) changed));
    public static p_2 lambda3 = m_2.b(-444965464, false,
            (p_2) (nextComposer, changed) -> lambda_3$lambda_2((Composer) nextComposer, (Integer) changed));
    public static p_2 lambda4 = m_2.b(-1292356713, false,
            (p_2) (nextComposer, changed) -> lambda_4$lambda_3((Composer) nextComposer, (Integer) changed));

    /**
     * Returns the current value of lambda1; because that field is public, static and not final, a
     * reassignment anywhere changes what later callers receive.
     */
    public final p_2 getDivider() {
        return lambda1;
    }

    // Full-width 1dp line filled with a theme color
    public static final f0_2 lambda_1$lambda_0(Composer composer, int changed) {
        // The first argument is false only when the low two bits of changed equal 2: changed = 2
        // or 6 gives false, changed = 0, 1 or 3 gives true; bit 0 is passed as the second
        // argument. When n returns false the drawing is skipped and only K is called.
        if (composer.n((changed & 3) != 2, changed & 1)) {
            // ComposerKt.q here and ComposerKt.p below are both guarded by ComposerKt.m(), and q
            // carries the same key as the m_2.b call for lambda1 plus a text location tag.
            if (ComposerKt.m()) {
                ComposerKt.q(-88333959, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTabsKt.lambda$-88333959.<anonymous> (BahamTabs.kt:95)");
            }
            // Width comes from SizeKt.g, height from SizeKt.h with j_2.g(1), and the color is the
            // E() entry read from MaterialTheme.a for MaterialTheme.b.
            s_2.b(u.j_2.d(SizeKt.h(SizeKt.g(n_2.a_5, 0.0f, 1, null), j_2.g(1)), MaterialTheme.a.a(composer, MaterialTheme.b).E(), null, 2, null), composer, 0);
            // Both branches return f0_2.a; this one only makes ComposerKt.p run before returning
            // when ComposerKt.m() is true.
            if (ComposerKt.m()) {
                ComposerKt.p();
                return f0_2.a;
            }
            return f0_2.a;
        }
        // Reached when n returns false; nothing is emitted on this path.
        composer.K();
        return f0_2.a;
    }

    public static final f0_2 lambda_2$lambda_1(Composer composer, int changed) {
        // Same guard as the divider: the tab row is built only when n accepts the changed bits.
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.q(2103023365, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTabsKt.lambda$2103023365.<anonymous> (BahamTabs.kt:228)");
            }
            n_2.a_2 modifierCompanion = n_2.a_5;
            // Built from h_2.a.h() and l1.e_2.a.k(); the node set up below lays out its children
            // with this policy.
            MeasurePolicy measurePolicy = a0.f0_2.a(h_2.a.h(), l1.e_2.a.k(), composer, 0);
            // Long.hashCode folds the 64-bit value from ComposablesKt.b into the int that
            // Updater.c later writes into the node.
            int hashCode = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap localMap = composer.p();
            n_2 materializedModifier = k_2.e(composer, modifierCompanion);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Q;
            a_2 nodeConstructor = nodeCompanion.b();
            // If composer.j() returns null, ComposablesKt.d() is called before any node work
            // starts.
            if (!Objects.nonNull(composer.j())) {
                ComposablesKt.d();
            }
            // After G, the f() branch passes nodeConstructor to J; the other branch calls q
            // instead, so the constructor is used only on the first branch.
            composer.G();
            if (composer.f()) {
                composer.J(nodeConstructor);
            } else {
                composer.q();
            }
            // Writes measurePolicy, localMap, hashCode and materializedModifier into the node,
            // each with its own nodeCompanion accessor, while Updater.d takes only an accessor;
            // all five run after the node is opened above and before t() below.
            Composer nodeComposer = Updater.b(composer);
            Updater.f(nodeComposer, measurePolicy, nodeCompanion.d());
            Updater.f(nodeComposer, localMap, nodeCompanion.f());
            Updater.c(nodeComposer, hashCode, nodeCompanion.c());
            Updater.d(nodeComposer, nodeCompanion.a());
            Updater.f(nodeComposer, materializedModifier, nodeCompanion.e());
            k0_2 columnScope = k0_2.a;
            // Four entries; the first, second and fourth pass an Integer second argument (5, 12,
            // 3), while the third uses the four-argument constructor with null and 2 in place of
            // it.
            List tabs = vu.v_2.r(new BahamTab[]{new BahamTab("\u062a\u0635\u0627\u0648\u06cc\u0631", 5),
                    new BahamTab("\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627", 12),
                    new BahamTab("\u0645\u0648\u0633\u06cc\u0642\u06cc", null, 2, null),
                    new BahamTab("\u0641\u0627\u06cc\u0644\u200c\u0647\u0627", 3)});
            // composer.A() returns the stored slot value; only when it equals Composer.a.a() is a
            // new lambda created and stored with r, so later passes hand BahamTabRow the same
            // callback object.
            Object onTabClick = composer.A();
            if (onTabClick == Composer.a.a()) {
                onTabClick = (l_2) tab -> onFirstTabClick((Integer) tab);
                composer.r(onTabClick);
            }
            // Passes 0 as the first argument, matching the name onFirstTabClick.
            BahamTabs.BahamTabRow(0, tabs, (l_2) onTabClick, null, false, composer, 390, 24);
            // t() follows BahamTabRow, so the tab row is emitted between G() and t(), inside the
            // node set up above.
            composer.t();
            if (ComposerKt.m()) {
                ComposerKt.p();
                return f0_2.a;
            }
            return f0_2.a;
        }
        composer.K();
        return f0_2.a;
    }

    /**
     * Discards index and returns f0_2.a, so a tap in this row does nothing here.
     */
    public static final f0_2 onFirstTabClick(int index) {
        return f0_2.a;
    }

    /**
     * Same node setup as the previous row; it differs in the tab list, the first argument 2 and
     * the onThirdTabClick handler.
     */
    public static final f0_2 lambda_3$lambda_2(Composer composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.q(-444965464, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTabsKt.lambda$-444965464.<anonymous> (BahamTabs.kt:247)");
            }
            n_2.a_2 modifierCompanion = n_2.a_5;
            MeasurePolicy measurePolicy = a0.f0_2.a(h_2.a.h(), l1.e_2.a.k(), composer, 0);
            int hashCode = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap localMap = composer.p();
            n_2 materializedModifier = k_2.e(composer, modifierCompanion);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Q;
            a_2 nodeConstructor = nodeCompanion.b();
            if (!Objects.nonNull(composer.j())) {
                ComposablesKt.d();
            }
            composer.G();
            if (composer.f()) {
                composer.J(nodeConstructor);
            } else {
                composer.q();
            }
            Composer nodeComposer = Updater.b(composer);
            Updater.f(nodeComposer, measurePolicy, nodeCompanion.d());
            Updater.f(nodeComposer, localMap, nodeCompanion.f());
            Updater.c(nodeComposer, hashCode, nodeCompanion.c());
            Updater.d(nodeComposer, nodeCompanion.a());
            Updater.f(nodeComposer, materializedModifier, nodeCompanion.e());
            k0_2 columnScope = k0_2.a;
            // Five entries: the four labels used in the first row, each built with the null, 2,
            // null constructor, plus a fifth entry whose second argument is 128.
            List tabs = vu.v_2.r(new BahamTab[]{new BahamTab("\u062a\u0635\u0627\u0648\u06cc\u0631", null, 2, null),
                    new BahamTab("\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627", null, 2, null),
                    new BahamTab("\u0645\u0648\u0633\u06cc\u0642\u06cc", null, 2, null),
                    new BahamTab("\u0641\u0627\u06cc\u0644\u200c\u0647\u0627", null, 2, null),
                    new BahamTab("\u0627\u0639\u0636\u0627", 128)});
            // Cached in the slot the same way as the first row's callback, so the lambda is
            // created only while the slot holds Composer.a.a().
            Object onTabClick = composer.A();
            if (onTabClick == Composer.a.a()) {
                onTabClick = (l_2) tab -> onThirdTabClick((Integer) tab);
                composer.r(onTabClick);
            }
            // First argument 2 pairs with onThirdTabClick, as 0 pairs with onFirstTabClick above.
            BahamTabs.BahamTabRow(2, tabs, (l_2) onTabClick, null, false, composer, 390, 24);
            composer.t();
            if (ComposerKt.m()) {
                ComposerKt.p();
                return f0_2.a;
            }
            return f0_2.a;
        }
        composer.K();
        return f0_2.a;
    }

    /**
     * Same as onFirstTabClick: the index is ignored and f0_2.a is returned.
     */
    public static final f0_2 onThirdTabClick(int index) {
        return f0_2.a;
    }

    /**
     * Same structure again, with first argument 1, onSecondTabClick and four entries.
     */
    public static final f0_2 lambda_4$lambda_3(Composer composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.q(-1292356713, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTabsKt.lambda$-1292356713.<anonymous> (BahamTabs.kt:267)");
            }
            n_2.a_2 modifierCompanion = n_2.a_5;
            MeasurePolicy measurePolicy = a0.f0_2.a(h_2.a.h(), l1.e_2.a.k(), composer, 0);
            int hashCode = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap localMap = composer.p();
            n_2 materializedModifier = k_2.e(composer, modifierCompanion);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Q;
            a_2 nodeConstructor = nodeCompanion.b();
            if (!Objects.nonNull(composer.j())) {
                ComposablesKt.d();
            }
            composer.G();
            if (composer.f()) {
                composer.J(nodeConstructor);
            } else {
                composer.q();
            }
            Composer nodeComposer = Updater.b(composer);
            Updater.f(nodeComposer, measurePolicy, nodeCompanion.d());
            Updater.f(nodeComposer, localMap, nodeCompanion.f());
            Updater.c(nodeComposer, hashCode, nodeCompanion.c());
            Updater.d(nodeComposer, nodeCompanion.a());
            Updater.f(nodeComposer, materializedModifier, nodeCompanion.e());
            k0_2 columnScope = k0_2.a;
            // All four entries use the null, 2, null constructor, so unlike the first row none
            // passes an Integer.
            List tabs = vu.v_2.r(new BahamTab[]{new BahamTab("\u062a\u0635\u0627\u0648\u06cc\u0631", null, 2, null),
                    new BahamTab("\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627", null, 2, null),
                    new BahamTab("\u0645\u0648\u0633\u06cc\u0642\u06cc", null, 2, null),
                    new BahamTab("\u0641\u0627\u06cc\u0644\u200c\u0647\u0627", null, 2, null)});
            Object onTabClick = composer.A();
            if (onTabClick == Composer.a.a()) {
                // Cached through composer.A() and r as in the other rows.
                onTabClick = (l_2) tab -> onSecondTabClick((Integer) tab);
                composer.r(onTabClick);
            }
            // First argument 1 pairs with onSecondTabClick.
            BahamTabs.BahamTabRow(1, tabs, (l_2) onTabClick, null, false, composer, 390, 24);
            composer.t();
            if (ComposerKt.m()) {
                ComposerKt.p();
                return f0_2.a;
            }
            return f0_2.a;
        }
        composer.K();
        return f0_2.a;
    }

    /**
     * Ignores index and returns f0_2.a, like the other two handlers.
     */
    public static final f0_2 onSecondTabClick(int index) {
        return f0_2.a;
    }
}
