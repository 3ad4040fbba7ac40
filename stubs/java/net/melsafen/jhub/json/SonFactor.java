package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's invoice answer (not the SDK). */
public class SonFactor extends SonSuccess {
    private Long factorId;

    public Long getFactorId() {
        return factorId;
    }
}
