/*
 * Implements FragmentManager.l_2 for a ProfileFragment. Methods a through d pass their arguments,
 * with this object, to static methods of f0_2, and e calls ProfileFragment.onBackStackChanged with
 * the host fragment.
 */
package app.profile2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

import b.g_2;

public final class ProfileFragmentCallbacks implements FragmentManager.l_2 {
	public final ProfileFragment host;

	public ProfileFragmentCallbacks(final ProfileFragment host) {
		this.host = host;
	}

	@Override
	public void a(final g_2 fm) {
		f0_2.c(this, fm);
	}

	@Override
	public void b(final Fragment f, final boolean pShow) {
		f0_2.b(this, f, pShow);
	}

	@Override
	public void c(final Fragment f, final boolean pShow) {
		f0_2.d(this, f, pShow);
	}

	@Override
	public void d() {
		f0_2.a(this);
	}

	@Override
	public final void e() {
		ProfileFragment.onBackStackChanged(host);
	}
}
