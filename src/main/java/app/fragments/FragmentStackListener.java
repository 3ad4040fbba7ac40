/*
 * Connects a FragmentManager back-stack listener to VotersFragment. On every back-stack change,
 * the stored owner fragment and activity are passed to the static
 * VotersFragment.handleBackStackChange. The progress, commit, start and cancel callbacks add
 * nothing and fall through to the interface's default methods, so only onBackStackChanged does any
 * work. Both references are fixed at construction.
 */
package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.activity.BackEventCompat;

public final class FragmentStackListener implements FragmentManager.OnBackStackChangedListener {
    public final VotersFragment owner;
    public final FragmentActivity activity;

    /**
     * Both arguments are stored as given, and handleBackStackChange receives this same pair on
     * every change.
     */
    public FragmentStackListener(VotersFragment owner, FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onBackStackChangeProgressed(BackEventCompat event) {
        FragmentManager.OnBackStackChangedListener.super.onBackStackChangeProgressed(event);
    }

    @Override
    public void onBackStackChangeCommitted(Fragment fragment, boolean flag) {
        FragmentManager.OnBackStackChangedListener.super.onBackStackChangeCommitted(fragment, flag);
    }

    @Override
    public void onBackStackChangeStarted(Fragment fragment, boolean flag) {
        FragmentManager.OnBackStackChangedListener.super.onBackStackChangeStarted(fragment, flag);
    }

    @Override
    public void onBackStackChangeCancelled() {
        FragmentManager.OnBackStackChangedListener.super.onBackStackChangeCancelled();
    }

    @Override
    public final void onBackStackChanged() {
        VotersFragment.handleBackStackChange(owner, activity);
    }
}
