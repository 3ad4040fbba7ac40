/*
 * Shows the competition ranking in three tabs backed by a ViewPager. Tabs and pager pages match by
 * position, and each side follows the other through listeners. The screen opens on the third tab.
 */
package ir.melvono.baham.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.metrics.AddTrace;

import app.promo.MonthlyRankingFragment;
import app.promo.RankingFragment;
import app.promo.WeeklyRankingFragment;

import ir.melvono.baham.R;

@AddTrace(name = "Use_Quiz")
public class RankingActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public TabPagerAdapter adapter;

    /**
     * Any view wired to this handler closes the screen.
     */
    public void onClick(View view) {
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        ((TextView) findViewById(R.id.header)).setText(R.string.lbl_CompetitionChart);
        TabLayout tabLayout = (TabLayout) findViewById((R.id.tabLayout));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.btnDaily));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.btnMonthly));
        // The third tab is labeled weekly, matching WeeklyRankingFragment at position 2.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.btnWeekly));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new TabPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Skips the call when the pager already moved the tab, avoiding a redundant page
                // change.
                if (viewPager.getCurrentItem() != tab.getPosition())
                    viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // A limit of 2 keeps all three pages alive while switching.
        viewPager.setOffscreenPageLimit(2);
        // Selecting position 2 opens the screen on the weekly page.
        tabLayout.getTabAt(2).select();
    }

    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public int pageCount;

        public TabPagerAdapter(FragmentManager fragmentManager, int pageCount) {
            // Only the visible fragment is resumed; the others stay started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new RankingFragment();
                case 1:
                    return new MonthlyRankingFragment();
                case 2:
                    return new WeeklyRankingFragment();
                // Positions past 2 get a blank fragment.
                default:
                    return new Fragment();
            }
        }
    }
}
