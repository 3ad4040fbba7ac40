/*
 * Holds preview content for the sticker shop as static lambdas, each wrapping one static method
 * through e1.m_2.b. The pieces nest: navigationProviderContent builds a NavigationController over
 * a one-screen back stack and passes stickerLoaderLambda on, whose method renders
 * StickerShopContent with StickerCatalog's popular sample state. Separately, topBarContent renders
 * TopBar with buttonLambda as its action, whose method in turn passes painterLambda to n2_2.c.
 * Every method follows one shape: a guard on composer.n, paired f0_2.q and f0_2.p calls around the
 * body when f0_2.m is true, and composer.K otherwise; callbacks go through a composer.A and
 * composer.r check.
 */
package app.sticker.category;

import androidx.compose.material3.n2_2;
import androidx.compose.material3.r2_2;
import androidx.compose.runtime.q0_2;
import androidx.compose.runtime.r3_2;
import androidx.compose.runtime.s3_2;
import androidx.compose.runtime.s5_2;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.t_2;

import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.navigation.NavigationController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import n2.c_2;
import n2.f_2;

import navigation.NavigationLocals;

import ui.compose.components.TopBarKt;

/* compiled from: StickerShopScreen.kt */
public final class StickerShopComposables {
    /**
     * The getters below are instance methods, so callers reach the lambdas through this singleton.
     */
    public static final StickerShopComposables INSTANCE = new StickerShopComposables();
    /**
     * The int key given to e1.m_2.b is the same one the wrapped method passes to f0_2.q, e.g.
     * -631942555 for iconContent; keep each pair equal when editing. Field names do not match the
     * methods: labelButtonLambda wraps topBarContent, buttonLambda wraps actionButtonContent and
     * painterLambda wraps actionIconContent.
     */
    public static Function2 iconContentLambda = e1.m_2.b(-631942555, false,
            (Function2) (composer, changed) -> iconContent((t_2) composer, (Integer) changed));
    public static Function2 painterLambda = e1.m_2.b(1244640703, false,
            (Function2) (composer, changed) -> actionIconContent((t_2) composer, (Integer) changed));
    public static Function2 buttonLambda = e1.m_2.b(-2109751267, false,
            (Function2) (composer, changed) -> actionButtonContent((t_2) composer, (Integer) changed));
    public static Function2 labelButtonLambda = e1.m_2.b(1049204473, false,
            (Function2) (composer, changed) -> topBarContent((t_2) composer, (Integer) changed));
    public static Function2 stickerLoaderLambda = e1.m_2.b(2054603904, false,
            (Function2) (composer, changed) -> stickerShopContent((t_2) composer, (Integer) changed));
    public static Function2 navHostLambda = e1.m_2.b(479613248, false,
            (Function2) (composer, changed) -> navigationProviderContent((t_2) composer, (Integer) changed));

    public static final Unit topBarContent(t_2 composer, int changed) {
        // The first argument to composer.n is false only when the low two bits of changed equal 2:
        // changed 2 or 6 gives false, while 0, 1 or 3 give true. When n returns false the body is
        // skipped and only composer.K runs.
        if (composer.n((changed & 3) != 2, changed & 1)) {
            // f0_2.m is checked again before f0_2.p, so q and p are called in matching pairs.
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.q(1049204473, changed, -1,
                        "ir.melvono.baham.ui.shop.sticker.shop.ComposableSingletons$StickerShopScreenKt.lambda$1049204473.<anonymous> (StickerShopScreen.kt:141)");
            }
            String title = f_2.a(2131954278, composer, 6);
            // A new lambda is built and handed to composer.r only when composer.A returns the
            // t_2.a.a() value; otherwise the object A returns is used as the callback.
            Object remembered = composer.A();
            if (remembered == t_2.a.a()) {
                remembered = (Function0) () -> onTopBarNavigationClick();
                composer.r(remembered);
            }
            // The remembered callback goes in TopBar's fourth slot and buttonLambda in its fifth,
            // so the bar receives the action button content from actionButtonContent.
            TopBarKt.TopBar(title, null, null, (Function0) remembered, buttonLambda, composer, 27648, 6);
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.p();
            }
        } else {
            composer.K();
        }
        return Unit.INSTANCE;
    }

    // The preview callbacks below intentionally do nothing.
    public static final Unit onTopBarNavigationClick() {
        return Unit.INSTANCE;
    }

    public static final Unit actionIconContent(t_2 composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.q(1244640703, changed, -1,
                        "ir.melvono.baham.ui.shop.sticker.shop.ComposableSingletons$StickerShopScreenKt.lambda$1244640703.<anonymous> (StickerShopScreen.kt:146)");
            }
            // Same call with the same two ints as in iconContent, so painterLambda and
            // iconContentLambda show identical content; change both together.
            r2_2.d(c_2.c(2131231917, composer, 6), f_2.a(2131954126, composer, 6), null, 0L, composer,
                    androidx.compose.ui.graphics.painter.a_2.$stable, 12);
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.p();
            }
        } else {
            composer.K();
        }
        return Unit.INSTANCE;
    }

    public static final Unit stickerShopContent(t_2 composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.q(2054603904, changed, -1,
                        "ir.melvono.baham.ui.shop.sticker.shop.ComposableSingletons$StickerShopScreenKt.lambda$2054603904.<anonymous> (StickerShopScreen.kt:173)");
            }
            // Whatever StickerCatalog puts in popularState shows here: two categories, not loading
            // and no error text.
            StickerShopScreenKt.StickerShopContent(StickerCatalog.INSTANCE.getPopularState(), null, composer, 0, 2);
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.p();
            }
        } else {
            composer.K();
        }
        return Unit.INSTANCE;
    }

    public static final Unit navigationProviderContent(t_2 composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.q(479613248, changed, -1,
                        "ir.melvono.baham.ui.shop.sticker.shop.ComposableSingletons$StickerShopScreenKt.lambda$479613248.<anonymous> (StickerShopScreen.kt:167)");
            }
            r3_2 navigationLocal = NavigationLocals.getLocalNavigationController();
            // The back stack starts with exactly one ComposeScreen.StickerShop entry.
            SnapshotStateList backStack = s5_2.g(new ComposeScreen[]{new ComposeScreen.StickerShop(null, 1, null)});
            Object remembered = composer.A();
            if (remembered == t_2.a.a()) {
                remembered = (Function0) () -> onNavigationBack();
                composer.r(remembered);
            }
            // The back callback given to the controller runs onNavigationBack, which returns Unit
            // and does nothing else.
            Function0 onBack = (Function0) remembered;
            // Provides a navigation controller holding only the sticker shop screen
            q0_2.c(navigationLocal.d(new NavigationController(backStack, onBack)), stickerLoaderLambda, composer, s3_2.i | 0x30);
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.p();
            }
        } else {
            composer.K();
        }
        return Unit.INSTANCE;
    }

    /**
     * Called only by the back lambda built in navigationProviderContent.
     */
    public static final Unit onNavigationBack() {
        return Unit.INSTANCE;
    }

    public static final Unit actionButtonContent(t_2 composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.q(-2109751267, changed, -1,
                        "ir.melvono.baham.ui.shop.sticker.shop.ComposableSingletons$StickerShopScreenKt.lambda$-2109751267.<anonymous> (StickerShopScreen.kt:145)");
            }
            Object remembered = composer.A();
            if (remembered == t_2.a.a()) {
                remembered = (Function0) () -> onActionButtonClick();
                composer.r(remembered);
            }
            // The remembered click callback is the first argument and painterLambda the content,
            // which ties the action button to actionIconContent.
            n2_2.c((Function0) remembered, null, false, null, null, null, painterLambda, composer, 1572870, 62);
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.p();
            }
        } else {
            composer.K();
        }
        return Unit.INSTANCE;
    }

    /**
     * Reached from the click lambda in actionButtonContent.
     */
    public static final Unit onActionButtonClick() {
        return Unit.INSTANCE;
    }

    public static final Unit iconContent(t_2 composer, int changed) {
        if (composer.n((changed & 3) != 2, changed & 1)) {
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.q(-631942555, changed, -1,
                        "ir.melvono.baham.ui.shop.sticker.shop.ComposableSingletons$StickerShopScreenKt.lambda$-631942555.<anonymous> (StickerShopScreen.kt:114)");
            }
            r2_2.d(c_2.c(2131231917, composer, 6), f_2.a(2131954126, composer, 6), null, 0L, composer,
                    androidx.compose.ui.graphics.painter.a_2.$stable, 12);
            if (androidx.compose.runtime.f0_2.m()) {
                androidx.compose.runtime.f0_2.p();
            }
        } else {
            composer.K();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getIconContentLambda() {
        return iconContentLambda;
    }

    /**
     * Returns the lambda wrapping topBarContent.
     */
    public final Function2 getLabelButtonLambda() {
        return labelButtonLambda;
    }

}
