// Stand-in for part of the image crop library the app's crop screen uses; no registry serves it.
package overlay;

/** Told when the overlay settings it listens to were applied. */
public interface SettingsListener {
    void onSettingsChanged();
}
