package net.melsafen.jhub.jstore.activity;

/** Stand-in for the vendor billing SDK's refresh callback (not the SDK): asked to reload its screen. */
public interface RefreshListener {
    void onRefresh();
}
