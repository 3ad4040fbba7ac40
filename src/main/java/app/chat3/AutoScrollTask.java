/*
 * Runnable that pages a ViewPager one step back every 3500 ms, reposting itself on the same
 * handler until the fragment is no longer added. From page 0 it wraps to the last group of the
 * category at position.
 */
package app.chat3;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import ir.melvono.baham.model.Groups;

public class AutoScrollTask implements Runnable {

    public final GroupSliderFragment fragment;
    public final ViewPager pager;
    public final int position;
    public final Handler handler;

    public AutoScrollTask(
            GroupSliderFragment fragment,
            ViewPager pager,
            int position,
            Handler handler
    ) {
        this.fragment = fragment;
        this.pager = pager;
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) {
            return;
        }

        try {
            if (
                    GroupSliderFragment.groups != null &&
                            GroupSliderFragment.groups.size() > 0
            ) {
                // Page 0 jumps without animation to the category's last group, e.g. page 3 when it
                // has 4 groups; an exception here, such as an out-of-range position, is swallowed
                // and the task still reposts.
                if (pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(
                            ((Groups) GroupSliderFragment.groups.get(position)).Groups.size() - 1
                    );
                } else {
                    pager.setCurrentItem(
                            pager.getCurrentItem() - 1,
                            true
                    );
                }
            }
        } catch (Exception ignored) {
        }

        // Removing first keeps at most one pending copy of this task on the handler.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 3500L);
    }
}
