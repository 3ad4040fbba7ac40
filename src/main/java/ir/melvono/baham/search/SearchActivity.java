/*
 * Shows a four-tab search screen (post, account, group, channel) whose tab strip and swipe pager
 * are kept in step, and picks the starting tab from the AreaType the caller passes. createIntent
 * stores that AreaType under the "From" extra. onCreate inflates the layout and runs initViews,
 * which builds the tabs, attaches the adapter, links tabs and pager in both directions and then
 * selects the requested tab. onDestroy detaches the adapter from the pager.
 */
package ir.melvono.baham.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.enums.AreaType;

public class SearchActivity extends BaseActivity {
    public String searchQuery = "";
    Toolbar toolbar;
    private ViewPager viewPager;
    private sPagerAdapter pagerAdapter;

    private void initViews() {
        toolbar = findViewById(R.id.searchToolbar);
        // The title is blanked and the up arrow enabled only when the layout has this toolbar;
        // once setSupportActionBar has run, getSupportActionBar refers to it.
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TabLayout tabLayout = findViewById(R.id.search_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.post)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.account)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Group)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.channel)));
        viewPager = findViewById(R.id.search_pager);
        // The adapter gets the tab count (4), so the pager has exactly one page per tab; getItem
        // must return pages in the same order the tabs were added above.
        pagerAdapter = new sPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager moves the tab indicator, and selecting a tab moves the pager with no
        // smooth scroll (false); together they keep both sides in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        try {
            // The AreaType's getValue is used directly as the tab index. Missing extras, a missing
            // or non-AreaType "From" throws and is swallowed, leaving the first tab. An index
            // outside 0..3 makes getTabAt return null, so nothing is selected.
            TabLayout.Tab t = tabLayout.getTabAt(((AreaType) getIntent().getExtras().getSerializable("From")).getValue());
            if (t != null)
                t.select();
        } catch (Exception ex) {
        }

        // Keeps one page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);
    }

    public static Intent createIntent(Context context, AreaType areaType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("From", areaType);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception here, such as viewPager still being null, is ignored so that
            // super.onDestroy always runs.
            viewPager.setAdapter(null);
            pagerAdapter = null;
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    private class sPagerAdapter extends FragmentPagerAdapter {
        int fragmentCount;

        private sPagerAdapter(FragmentManager fm, int fragmentCount) {
            // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode: only the
            // visible page's fragment is resumed, and the others are held at STARTED.
            super(fm, 1);
            this.fragmentCount = fragmentCount;
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow the tab order: 0 post to TagSearchFragment, 1 account, 2 group, 3
            // channel. Any other position gets an empty Fragment.
            switch (position) {
                case 0:
                    return new TagSearchFragment();
                case 1:
                    return new FriendSearchFragment();
                case 2:
                    return new GroupSearchFragment();
                case 3:
                    return new ChanelSearchFragment();
                default:
                    return new Fragment();
            }
        }
    }
}
