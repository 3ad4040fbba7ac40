/*
 * Implements the fragment manager's listener interface by forwarding the four callbacks a to d,
 * each with this listener and its arguments, to static helpers in f0_2. The fields capture the
 * activity, dialog fragment, story list fragment and flag at construction, so that e() can later
 * hand all four to StoryListFragment.handleBackStackEmpty.
 */
package app.story;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

import app.dialog.BaseFragment2;

public final class FragmentAttachTask implements FragmentManager.l_2 {
    public final FragmentActivity activity;
    public final BaseFragment2 callback;
    public final StoryListFragment action;
    public final boolean finishOnDone;

    public FragmentAttachTask(FragmentActivity fragmentActivity, BaseFragment2 baseFragmentBase2, StoryListFragment storyListFragment, boolean bl) {
        this.activity = fragmentActivity;
        this.callback = baseFragmentBase2;
        this.action = storyListFragment;
        this.finishOnDone = bl;
    }

    @Override
    public void a(b.g_2 event) {
        f0_2.c(this, event);
    }

    @Override
    public void b(Fragment fragment, boolean bl) {
        f0_2.b(this, fragment, bl);
    }

    @Override
    public void c(Fragment fragment, boolean bl) {
        f0_2.d(this, fragment, bl);
    }

    @Override
    public void d() {
        f0_2.a(this);
    }

    /**
     * The only callback with its own behaviour; the other four delegate unchanged.
     */
    @Override
    public final void e() {
        StoryListFragment.handleBackStackEmpty(this.activity, this.callback, this.action, this.finishOnDone);
    }
}
