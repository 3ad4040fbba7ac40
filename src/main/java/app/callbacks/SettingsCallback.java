package app.callbacks;

import ir.melvono.baham.model.Settings;

/**
 * Receives the account settings once a sign-in has stored them.
 */
public interface SettingsCallback {
    void onSettings(Settings settings);
}
