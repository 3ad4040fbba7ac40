package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

/**
 * Forwards back-stack changes to the owning voters fragment; the other listener callbacks are
 * passed to the shared default handlers.
 */
public final class FragmentStackListener implements FragmentManager.l_2 {
    public final VotersFragment owner;
    public final FragmentActivity activity;

    public FragmentStackListener(VotersFragment owner, FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void a(b.g_2 event) {
        f0_2.c(this, event);
    }

    @Override
    public void b(Fragment fragment, boolean flag) {
        f0_2.b(this, fragment, flag);
    }

    @Override
    public void c(Fragment fragment, boolean flag) {
        f0_2.d(this, fragment, flag);
    }

    @Override
    public void d() {
        f0_2.a(this);
    }

    @Override
    public final void e() {
        // Only this callback carries behaviour, handing the owner and activity held at
        // construction to the fragment's static handler.
        VotersFragment.handleBackStackChange(owner, activity);
    }
}
