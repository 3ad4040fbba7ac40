package ir.talriza.ad;

/**
 * A view that hosts ads, known to the ad code by its token and its own id.
 */
public interface AdContainer {
    String getAdContainerToken();

    String getAdContainerId();
}
