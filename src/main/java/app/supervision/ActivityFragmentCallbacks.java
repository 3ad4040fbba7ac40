/*
 * Implements FragmentManager.l_2 for an ArchiveFragment inside a FragmentActivity. Methods a
 * through d pass their arguments, with this object, to static methods of f0_2, and e calls
 * ArchiveFragment.restoreViews with both stored references.
 */
package app.supervision;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

import b.g_2;

public final class ActivityFragmentCallbacks implements FragmentManager.l_2 {
	public final FragmentActivity activity;
	/**
	 * The fragment passed to restoreViews together with activity whenever e is called.
	 */
	public final ArchiveFragment target;

	public ActivityFragmentCallbacks(final FragmentActivity activity,
																	 final ArchiveFragment fragment) {
		this.activity = activity;
		this.target   = fragment;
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
		ArchiveFragment.restoreViews(activity, target);
	}
}
