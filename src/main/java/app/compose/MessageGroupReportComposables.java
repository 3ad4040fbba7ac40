/*
 * Holds three static methods that draw through a Composer, each wrapped by m_2.b with an integer
 * key into a static field, plus two getters on the shared INSTANCE that return two of those
 * fields. reportCardPreview and messageCardPreview share one body, a Skeleton with a rounded shape
 * and a SkeletonConfig built from two colors, and differ only in the key and label passed to
 * ComposerKt.q. videoCardPreview instead renders CardMessageGroupReport with a fixed
 * ReportMessageUi and a click handler read from the composer. Every body returns f0_2.a; the
 * lambda methods only forward, so the fields can point at them.
 */
package app.compose;

import androidx.compose.foundation.layout.b_2;
import androidx.compose.material3.v2_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.report.ReportMessageUi;

import b3.j_2;

import e1.m_2;

import kv.a_2;
import kv.p_2;

import l1.n_2;

import r1.x1_2;

import uu.f0_2;

import ui.compose.components.Shape;
import ui.compose.components.SkeletonConfig;
import ui.compose.components.SkeletonKt;

public final class MessageGroupReportComposables {
    public static final MessageGroupReportComposables INSTANCE = new MessageGroupReportComposables();

    /**
     * The first argument, 860832554, matches the key messageCardPreview passes to ComposerKt.q;
     * the other two fields pair their keys with their bodies the same way.
     */
    public static p_2 messageCardContent = m_2.b(
            860832554,
            false,
            (p_2) (composer, changed) -> lambdaMessageCardPreview((Composer) composer, (Integer) changed)
    );

    public static f0_2 lambdaMessageCardPreview(Composer composer , int i){
        return messageCardPreview(composer , i) ;
    }

    public static p_2 reportCardContent = m_2.b(
            1593855106,
            false,
            (p_2) (composer, changed) -> lambdaReportCardPreview((Composer) composer, (Integer) changed)
    );

    public static f0_2 lambdaReportCardPreview(Composer composer , int i){
        return reportCardPreview(composer , i) ;
    }

    public static p_2 videoCardContent = m_2.b(
            -1929738378,
            false,
            (p_2) (composer, changed) -> lambdaVideoCardPreview((Composer) composer, (Integer) changed)
    );
    public static f0_2 lambdaVideoCardPreview(Composer composer , int i){
        return videoCardPreview(composer , i) ;
    }




    public static final f0_2 reportCardPreview(Composer composer, int changed) {
        // The guard reads the low two bits of changed: changed = 2 gives (2 & 3) == 2, so false
        // and 0 are passed, while changed = 3 passes true and 1. When composer.n returns false,
        // composer.K() runs and the body is skipped.
        if (!composer.n((changed & 3) != 2, changed & 1)) {
            composer.K();
            return f0_2.a;
        }
        // ComposerKt.q here and ComposerKt.p below sit behind the same ComposerKt.m() check and
        // bracket the drawing, so changes to the body belong between them.
        if (ComposerKt.m()) {
            ComposerKt.q(
                    1593855106,
                    changed,
                    -1,
                    "ir.melvono.baham.ui.supervision.messageGroupReport.components.ComposableSingletons$CardMessageGroupReportKt.lambda$1593855106.<anonymous> (CardMessageGroupReport.kt:277)"
            );
        }
        long baseColor = x1_2.b.f();
        long highlightColor = v2_2.a.a(composer, v2_2.b).a();
        n_2 modifier = b_2.e(n_2.a_5, 0.0f, 1, null);
        // The shape input is 8 cast to float before j_2.g; SkeletonConfig gets the two colors read
        // above and fixed values for its other parameters.
        SkeletonKt.Skeleton(
                modifier,
                new Shape.Rounded(j_2.g(((float) 8)), null),
                new SkeletonConfig(baseColor, highlightColor, 0f, 0f, 0, 28, null),
                composer,
                6,
                0
        );
        if (ComposerKt.m()) {
            ComposerKt.p();
        }
        return f0_2.a;
    }




    /**
     * Draws the same skeleton as reportCardPreview; only the key and label string passed to
     * ComposerKt.q differ.
     */
    public static final f0_2 messageCardPreview(Composer composer, int changed) {
        if (!composer.n((changed & 3) != 2, changed & 1)) {
            composer.K();
            return f0_2.a;
        }
        if (ComposerKt.m()) {
            ComposerKt.q(
                    860832554,
                    changed,
                    -1,
                    "ir.melvono.baham.ui.supervision.messageGroupReport.components.ComposableSingletons$CardMessageGroupReportKt.lambda$860832554.<anonymous> (CardMessageGroupReport.kt:130)"
            );
        }
        long baseColor = x1_2.b.f();
        long highlightColor = v2_2.a.a(composer, v2_2.b).a();
        n_2 modifier = b_2.e(n_2.a_5, 0.0f, 1, null);
        SkeletonKt.Skeleton(
                modifier,
                new Shape.Rounded(j_2.g(((float) 8)), null),
                new SkeletonConfig(baseColor, highlightColor, 0f, 0f, 0, 28, null),
                composer,
                6,
                0
        );
        if (ComposerKt.m()) {
            ComposerKt.p();
        }
        return f0_2.a;
    }




    public static final f0_2 videoCardPreview(Composer composer, int changed) {
        if (!composer.n((changed & 3) != 2, changed & 1)) {
            composer.K();
            return f0_2.a;
        }
        if (ComposerKt.m()) {
            ComposerKt.q(
                    -1929738378,
                    changed,
                    -1,
                    "ir.melvono.baham.ui.supervision.messageGroupReport.components.ComposableSingletons$CardMessageGroupReportKt.lambda$-1929738378.<anonymous> (CardMessageGroupReport.kt:305)"
            );
        }
        // Fixed sample data, rebuilt with the same values on every call.
        ReportMessageUi message = new ReportMessageUi(3, 123456789L, "Video", 0, "ویدیو تستی", null, null, null, 3, null, null, 0x600, null);
        // The handler is the object from composer.A(); only when it equals Composer.a.a() is a new
        // reference to emptyClick made and handed to composer.r, otherwise the object read back is
        // used as is.
        Object onClick = composer.A();
        Object empty = Composer.a.a();
        if (onClick == empty) {
            a_2 newOnClick = MessageGroupReportComposables::emptyClick;
            onClick = newOnClick;
            composer.r(onClick);
        }

        // Only the message and the handler carry data here; the other parameters are false or
        // null.
        CardMessageGroupReportKt.CardMessageGroupReport(message, false, null, null, null, (a_2) onClick, composer, 196608, 30);
        if (ComposerKt.m()) {
            ComposerKt.p();
        }
        return f0_2.a;
    }


    /**
     * Returns f0_2.a and does nothing else, so the sample card's handler has no side effects.
     */
    public static final f0_2 emptyClick(){
        return f0_2.a;
    }




    /**
     * Returns the field wrapping reportCardPreview, a skeleton, not the video card.
     */
    public final p_2 getDrawerContent() {
        return reportCardContent;
    }


    /**
     * Returns the field wrapping messageCardPreview; since both skeleton bodies match apart from
     * their key, both getters draw the same skeleton.
     */
    public final p_2 getHeaderContent() {
        return messageCardContent;
    }
}
