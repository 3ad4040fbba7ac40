/*
 * Hosts three post lists as tabs over a ViewPager: hot posts, home and news. Each tab position
 * maps to a fixed child fragment, created once per adapter in its constructor. The home page is a
 * login screen when the user is not logged in. The first tab selected depends on the "Status"
 * argument, or, when there are no arguments, on the login state. Creating the view also sets the
 * title and bar colours, enables a menu, and calls fetchDeviceId when the runtime-permission check
 * allows it.
 */
package ir.melvono.baham.fragments;

import app.helpers.AppHelper;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.tools.mRuntimePermission;

public class PostsFragment extends Fragment {

    PagerAdapter pagerAdapter;
    Fragment messageListFragment, topMessageFragment, homeMessageFragment;
    MenuItem refreshMenuItem;

    public ViewPager viewPager;

    private void setupTabs(View rootview) {

        TabLayout tabLayout = (TabLayout) rootview.findViewById(R.id.tabLayout);
        // Tab order must match PagerAdapter.getItem: position 0 is hot posts, 1 is home and 2 is
        // news.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.n_HotPosts));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Home));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.News));

        viewPager = (ViewPager) rootview.findViewById(R.id.pager);
        // The page count comes from the tab count, so it is 3 here, which keeps getItem within
        // cases 0 to 2.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // The two listeners keep the pager and the tabs in step in both directions: swiping
        // selects the tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (getArguments() != null) {

            // Status holds a drawable resource ID identifying the requested list. For example,
            // R.drawable.ic_fire selects tab 0. Any value not listed, including the 0 returned
            // when the key is missing, falls to the news tab.
            int status = getArguments().getInt("Status");
            switch (status) {
                case R.drawable.ic_fire:
                    tabLayout.getTabAt(0).select();
                    break;
                case R.drawable.newposts:

                    tabLayout.getTabAt(2).select();
                    break;

                case R.drawable.home:
                    tabLayout.getTabAt(1).select();
                    break;

                default:

                    tabLayout.getTabAt(2).select();
            }
        } else {
            // With no arguments, a logged-in user starts on Home and anyone else starts on News.
            if (Public_Function.IsLogin(getActivity())) {
                tabLayout.getTabAt(1).select();

            } else {

                tabLayout.getTabAt(2).select();
            }
        }
        // With a limit of 2, the pages on each side of the current one are kept, which covers all
        // three pages from any position, so none is recreated while swiping.
        viewPager.setOffscreenPageLimit(2);


    }

    @Override
    public void onDestroy() {

        try {
            // The child fragments' onDestroy is called directly. A null field or a failing call
            // throws, which skips the remaining steps, including the cache clear, and is silently
            // swallowed.
            messageListFragment.onDestroy();
            topMessageFragment.onDestroy();
            homeMessageFragment.onDestroy();
            messageListFragment = null;

            topMessageFragment = null;

            homeMessageFragment = null;
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
        }
        super.onDestroy();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_posts, container, false);
        getActivity().setTitle(getString(R.string.posts));
        setupTabs(rootview);


        ((MainActivity) getActivity()).SetTopBarColor(R.color.PostsColor, R.color.PostsColorStatus);
        setHasOptionsMenu(true);

        // From Android M on, fetchDeviceId runs only when mRuntimePermission.checkSelfPermission
        // returns true for the three permissions. Below M, permissions are granted at install
        // time, so it is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            boolean checkPermission = mRuntimePermission.checkSelfPermission(getActivity(), permissions);


            if (checkPermission) {
                AppHelper.fetchDeviceId(getActivity());
            }
        } else
            AppHelper.fetchDeviceId(getActivity());
        return rootview;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.posts_menu, menu);
        // Kept so that code outside this method can reach the refresh action. The field stays null
        // until the menu is created.
        refreshMenuItem = menu.findItem(R.id.action_refresh);


    }


    /**
     * The constructor replaces the outer fragment fields, so each call to setupTabs builds new
     * page fragments. The home page is chosen from the login state at that moment.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        int pageCount;

        public PagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            messageListFragment = new MessageList_Fragment();
            topMessageFragment =   new TopMessage_Fragment();
            homeMessageFragment = Public_Function.IsLogin(getActivity()) ? new HomeMessage_Fragment() : new LoginFragment();

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return topMessageFragment;
                case 1:
                    return homeMessageFragment;
                case 2:
                    return messageListFragment;

                // Positions outside 0 to 2 get an empty Fragment. With three tabs, getCount keeps
                // the pager from asking for them.
                default:
                    return new Fragment();
            }
        }


        @Override
        public int getCount() {
            return pageCount;
        }
    }

}
