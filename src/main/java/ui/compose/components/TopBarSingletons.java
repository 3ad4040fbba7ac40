/*
 * Holds shared composable lambdas for top-bar content, each built once in a static field by
 * composableLambdaInstance with a fixed key and backed by a static function that draws it. Every
 * content function runs its body only when composer.shouldExecute allows, wraps that work in trace
 * calls guarded by ComposerKt.m(), and otherwise calls composer.K(). The three click handlers
 * wired up here have empty bodies. Later lambdas reuse earlier ones: navigationButton draws
 * navigationIcon, and longTitle passes navigationButton on to TopBar.
 */
package ui.compose.components;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.IconKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopBarSingletons {
    /**
     * Single instance used by the two getters at the end; since every lambda field is static, the
     * getters return shared values.
     */
    public static final TopBarSingletons instance = new TopBarSingletons();
    /**
     * Each key passed here matches the key given to traceEventStart in the backing function, so
     * change both together.
     */
    public static Function2 emptyContent = ComposableLambdaKt.composableLambdaInstance(-39125998, false,
            (Function2) (composer, changed) -> TopBarSingletons.emptyTopBarContent((Composer) composer, (Integer) changed));
    public static Function2 leadingIcon = ComposableLambdaKt.composableLambdaInstance(-177287937, false,
            (Function2) (composer, changed) -> TopBarSingletons.leadingIconContent((Composer) composer, (Integer) changed));
    public static Function2 stickerStoreTitle = ComposableLambdaKt.composableLambdaInstance(-2139434245, false,
            (Function2) (composer, changed) -> TopBarSingletons.stickerStoreTitleContent((Composer) composer, (Integer) changed));
    public static Function2 navigationIcon = ComposableLambdaKt.composableLambdaInstance(-887916047, false,
            (Function2) (composer, changed) -> TopBarSingletons.menuIconContent((Composer) composer, (Integer) changed));
    public static Function2 navigationButton = ComposableLambdaKt.composableLambdaInstance(-104152497, false,
            (Function2) (composer, changed) -> TopBarSingletons.navigationButtonContent((Composer) composer, (Integer) changed));
    public static Function2 longTitle = ComposableLambdaKt.composableLambdaInstance(-1646840533, false,
            (Function2) (composer, changed) -> TopBarSingletons.longTitleContent((Composer) composer, (Integer) changed));

    /**
     * Draws nothing: its only calls are the tracing pair and composer.K(), so it serves as an
     * empty slot.
     */
    public static final Unit emptyTopBarContent(Composer composer, int changed) {
        // The first flag is false only when the low two bits of changed equal 2. For example,
        // changed 2 gives false, while 0, 1 or 3 give true; changed & 1 is passed alongside.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.traceEventStart(-39125998, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTopBarKt.lambda$-39125998.<anonymous> (BahamTopBar.kt:42)");
            }
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.K();
        }
        return Unit.a;
    }

    public static final Unit leadingIconContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.traceEventStart(-177287937, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTopBarKt.lambda$-177287937.<anonymous> (BahamTopBar.kt:76)");
            }
            // Draws a fixed drawable resource with null as the content description, so the icon
            // carries no spoken label.
            IconKt.Icon(PainterResources_androidKt.painterResource(2131231780, composer, 6), null, null, 0L, composer, Painter.$stable | 48, 12);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.K();
        }
        return Unit.a;
    }

    public static final Unit menuIconContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.traceEventStart(-887916047, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTopBarKt.lambda$-887916047.<anonymous> (BahamTopBar.kt:108)");
            }
            // Same as leadingIconContent but with a different drawable resource;
            // navigationButtonContent embeds this lambda.
            IconKt.Icon(PainterResources_androidKt.painterResource(2131231917, composer, 6), null, null, 0L, composer, Painter.$stable | 48, 12);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.K();
        }
        return Unit.a;
    }

    public static final Unit navigationButtonContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.traceEventStart(-104152497, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTopBarKt.lambda$-104152497.<anonymous> (BahamTopBar.kt:107)");
            }
            // The click handler is remembered so recompositions reuse the same instance
            Object onClick = composer.A();
            if (onClick == Composer.a.a()) {
                onClick = (Function0) () -> TopBarSingletons.onNavigationButtonClick();
                composer.r(onClick);
            }
            // Hands the remembered handler and the navigationIcon lambda to IconButtonKt.c, so the
            // button's content is the icon drawn by menuIconContent.
            IconButtonKt.c((Function0) onClick, null, false, null, null, null, navigationIcon, composer, 1572870, 62);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.K();
        }
        return Unit.a;
    }

    /**
     * Has an empty body, so taps on the navigation button do nothing.
     */
    public static final Unit onNavigationButtonClick() {
        return Unit.a;
    }

    public static final Unit stickerStoreTitleContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.traceEventStart(-2139434245, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTopBarKt.lambda$-2139434245.<anonymous> (BahamTopBar.kt:92)");
            }
            // Same single-creation pattern as navigationButtonContent, so later recompositions
            // pass TopBar the same handler.
            Object onClick = composer.A();
            if (onClick == Composer.a.a()) {
                onClick = (Function0) () -> TopBarSingletons.onStickerStoreTitleClick();
                composer.r(onClick);
            }
            // Passes a fixed Persian title and null in the slot where longTitleContent passes
            // navigationButton.
            TopBarKt.TopBar("فروشگاه استیکر", null, null, (Function0) onClick, null, composer, 3078, 22);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.K();
        }
        return Unit.a;
    }

    /**
     * Has an empty body, so taps on this top bar do nothing.
     */
    public static final Unit onStickerStoreTitleClick() {
        return Unit.a;
    }

    public static final Unit longTitleContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.traceEventStart(-1646840533, changed, -1, "ir.melvono.baham.ui.base.compose.components.ComposableSingletons$BahamTopBarKt.lambda$-1646840533.<anonymous> (BahamTopBar.kt:103)");
            }
            Object onClick = composer.A();
            if (onClick == Composer.a.a()) {
                onClick = (Function0) () -> TopBarSingletons.onLongTitleClick();
                composer.r(onClick);
            }
            // Uses a long fixed title and supplies navigationButton as the fifth argument, in the
            // slot where stickerStoreTitleContent passes null.
            TopBarKt.TopBar("عنوان خیلی طولانی برای تست نمایش سه نقطه در نوار بالا", null, null, (Function0) onClick, navigationButton, composer, 27654, 6);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.K();
        }
        return Unit.a;
    }

    /**
     * Has an empty body, like the other two click handlers.
     */
    public static final Unit onLongTitleClick() {
        return Unit.a;
    }

    /**
     * Getters exist only for emptyContent and leadingIcon; the other lambdas are read through
     * their public static fields.
     */
    public final Function2 getEmptyContent() {
        return emptyContent;
    }

    public final Function2 getLeadingIcon() {
        return leadingIcon;
    }
}
