package ir.talriza.ad;

/**
 * Told by an ad view what became of its ad.
 */
public interface AdadAdListener {
}
