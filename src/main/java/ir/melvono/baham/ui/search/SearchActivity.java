package ir.melvono.baham.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import compat.ColorResolver;
import app.dialog.WindowInsetsHelper;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.ui.base.BaseActivity;
import app.search.results.ChannelSearchFragment;
import app.search.results.GroupSearchFragment;
import app.search.results.HashTagSearchFragment;
import app.search.results.UserSearchFragment;

/**
 * Search screen: hosts the search tab fragments in a TabLayout + ViewPager,
 * driven by a single SearchView toolbar.
 *
 * <p>Query text from the SearchView is forwarded to the fragment shown in the
 * current page; a delayed search is scheduled 500 ms after a change once the
 * query reaches {@link #getMinQueryLength()} characters (4 when started from
 * Explore, 3 otherwise).
 */
public class SearchActivity extends BaseActivity {

    /** Implemented by the tab fragments to receive host-driven query updates. */
    public interface SearchQueryListener {
        void onQueryChanged(String query);

        /** Called once a long enough query has stayed unchanged for 500 ms. */
        void onQueryDelayed(String query);

        void onQuerySubmitted(String query);
    }

    public Toolbar toolbar;
    public SearchView searchView;
    public ViewPager viewPager;
    public SearchPagerAdapter pagerAdapter;
    public boolean fromExplore;

    private static final long DELAY_MILLIS = 500L;
    /**
     * Bound to the main looper, so runDelayedSearch runs on the UI thread and can read the pager.
     */
    public final android.os.Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one queued search; cancelPendingSearch removes it and sets it back to null.
     */
    public Runnable pendingSearch;

    public String searchQuery = "";
    /**
     * Tracks whether the Explore back arrow is in its clear-text state; only updateBackArrow
     * changes it.
     */
    public boolean hasSearchText;

    private void initViews() {
        toolbar = findViewById(R.id.toolbarCommon);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            WindowInsetsHelper.applyEdgeToEdgeSimple(toolbar);
        }

        searchView = findViewById(R.id.search_view);
        setupSearchView();

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        WindowInsetsHelper.applyEdgeToEdgeSimple(tabLayout);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.User)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Group)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.channel)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.hashtag)));

        viewPager = findViewById(R.id.view_pager);
        // The page count follows the tab count, so pages and tabs stay the same length (4).
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Swiping the pager moves the tab indicator, and the tab listener below moves the pager,
        // keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps to the page without a smooth scroll.
                viewPager.setCurrentItem(tab.getPosition(), false);
                hideKeyboard();
            }

            @Override public void onTabReselected(TabLayout.Tab tab) {}

            @Override public void onTabUnselected(TabLayout.Tab tab) {}
        });

        // Honour the "From" intent extra → select the corresponding tab.
        try {
            AreaType entryArea = (AreaType) getIntent().getExtras()
                    .getSerializable("From");
            // The tab is the one labelled for the area (User, Group, channel, hashtag); any other
            // area gives -1, getTabAt returns null and the catch keeps the first tab.
            int idx = java.util.Arrays.asList(AreaType.Users, AreaType.Groups, AreaType.Channels, AreaType.Tags).indexOf(entryArea);
            tabLayout.getTabAt(idx).select();
        } catch (Exception ignore) {
            // missing or invalid extra → keep the first tab
        }

        // With a limit of 4 over 4 pages, every page stays within the offscreen window, so
        // instantiated fragments stay in fragmentsByPosition.
        viewPager.setOffscreenPageLimit(4);
    }

    public static Intent newExploreIntent(Context context, AreaType initialArea) {
        // Same as newIntent plus the "FromExplore" flag, which raises the minimum query length and
        // changes the back arrow.
        Intent i = newIntent(context, initialArea);
        i.putExtra("FromExplore", true);
        return i;
    }

    public static Intent newIntent(Context context, AreaType initialArea) {
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra("From", initialArea);
        return i;
    }

    public final void cancelPendingSearch() {
        // Repeated calls are harmless: after the first, pendingSearch is null.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
    }

    /**
     * Returns the fragment instantiated at the given position, or {@code null}
     * if the adapter has been detached or holds no fragment there.
     */
    public final Fragment getFragmentAt(int position) {
        return pagerAdapter == null ? null : pagerAdapter.getFragment(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromExplore = getIntent().getBooleanExtra("FromExplore", false);
        setContentView(R.layout.activity_search);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Removing the callback first means runDelayedSearch cannot fire after the adapter is
        // released.
        cancelPendingSearch();
        try {
            viewPager.setAdapter(null);
            if (pagerAdapter != null) pagerAdapter.clearFragments();
            pagerAdapter = null;
        } catch (Exception ignore) {
            // Activity is going away; cleanup is best-effort.
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (fromExplore && hasSearchText) {
                // Explore mode with active query → clear text and re-focus
                // the search view instead of closing the activity.
                setQueryText("", false);
                searchView.requestFocus();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Minimum query length before a delayed search is scheduled. */
    public int getMinQueryLength() {
        return fromExplore ? 4 : 3;
    }

    /** Whether the activity was started with the "FromExplore" extra. */
    public boolean isFromExplore() { return fromExplore; }

    // ============================================================
    // Host-driven text dispatch to fragments
    // ============================================================

    public final void runDelayedSearch(String q) {
        // Cleared first because this runnable has already fired, so there is nothing left to
        // cancel.
        this.pendingSearch = null;
        // Only the page on screen receives the query; other tabs are not told.
        Fragment f = getFragmentAt(viewPager.getCurrentItem());
        if (f instanceof SearchQueryListener) {
            ((SearchQueryListener) f).onQueryDelayed(q);
        }
    }

    public final void notifySubmit(String q) {
        Fragment f = getFragmentAt(viewPager.getCurrentItem());
        if (f instanceof SearchQueryListener) {
            ((SearchQueryListener) f).onQuerySubmitted(q);
        }
    }

    public final void notifyTextChange(String q) {
        Fragment f = getFragmentAt(viewPager.getCurrentItem());
        if (f instanceof SearchQueryListener) {
            ((SearchQueryListener) f).onQueryChanged(q);
        }
    }

    public final void scheduleSearch(String q) {
        cancelPendingSearch();
        // Length is counted after trimming. "  abc " counts as 3, enough outside Explore but not
        // in Explore. A null or short query only cancels the previous search.
        if (q != null && q.trim().length() >= getMinQueryLength()) {
            pendingSearch = () -> runDelayedSearch(q);
            handler.postDelayed(pendingSearch, DELAY_MILLIS);
        }
    }

    public void setQueryText(String query, boolean submit) {
        this.searchQuery = query;
        searchView.setQuery(query, submit);
    }

    // ============================================================
    // SearchView wiring + Explore back arrow
    // ============================================================

    public final void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.google_search_provider_path));

        // Move the magnifier icon to the end of the edit frame.
        ViewGroup edit_frame = searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        ImageView search_mag_icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        edit_frame.removeView(search_mag_icon);
        edit_frame.addView(search_mag_icon);
        final int iconColor = ColorResolver.getColor(this, R.color.gray400);
        search_mag_icon.setColorFilter(iconColor);

        ViewGroup search_plate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        ImageView search_close_btn = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);

        if (fromExplore) {
            // Explore mode drops the close button.
            search_plate.removeView(search_close_btn);
        } else {
            // Otherwise move the close button to the start of the plate.
            search_plate.removeView(search_close_btn);
            search_plate.addView(search_close_btn, 0);
            search_close_btn.setColorFilter(iconColor);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchQuery = s;
                notifySubmit(s);
                scheduleSearch(s);
                updateBackArrow(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchQuery = s;
                scheduleSearch(s);
                notifyTextChange(s);
                updateBackArrow(s);
                return true;
            }
        });
    }

    public final void updateBackArrow(String query) {
        // Does nothing outside Explore mode or without an action bar.
        if (!fromExplore || getSupportActionBar() == null) return;
        boolean isEmpty = query == null || query.isEmpty();
        // Acts only when emptiness flips. Typing "a" then "ab" updates once, and clearing back to
        // "" updates once more.
        if (isEmpty != hasSearchText) return;
        hasSearchText = !isEmpty;
        if (hasSearchText) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_eng);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(null);
        }
    }

    // ============================================================
    // ViewPager adapter — keeps references to live fragments for
    // host-driven query dispatch.
    // ============================================================

    public class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public int pageCount;
        /**
         * Maps positions to fragments that are currently instantiated. Filled in instantiateItem(), emptied in
         * destroyItem() and clearFragments(); a missing position yields null.
         */
        public final SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();

        public SearchPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm, 1);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new UserSearchFragment();
                case 1: return new GroupSearchFragment();
                case 2: return new ChannelSearchFragment();
                case 3: return new HashTagSearchFragment();
                // An unknown position gets a plain Fragment, which does not implement
                // SearchQueryListener, so no query is dispatched to it.
                default: return new Fragment();
            }
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            Object instantiated = super.instantiateItem(container, position);
            // Only Fragment instances are recorded; any other object is passed through untouched.
            if (instantiated instanceof Fragment) {
                fragmentsByPosition.put(position, (Fragment) instantiated);
            }
            return instantiated;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            // The entry is dropped before the superclass call, so getFragment never returns a page
            // being removed.
            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return fragmentsByPosition.get(position);
        }

        public void clearFragments() {
            fragmentsByPosition.clear();
        }
    }

}
