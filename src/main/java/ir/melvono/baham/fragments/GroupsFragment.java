/*
 * Groups screen with two swipeable tabs, the user's groups and public groups, laid out like the
 * channels screen. The pager adapter creates both list fragments and stores them in this
 * fragment's fields for teardown. The create-group menu item opens a guide dialog that targets
 * this fragment, and a successful return from it or from request 1155 makes observers of group
 * messages reload.
 */
package ir.melvono.baham.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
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
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.groups.GroupGuideDialog;
import ir.melvono.baham.groups.Group_List_Fragment;
import ir.melvono.baham.groups.PublicGroupsListFragment;
import ir.melvono.baham.search.SearchActivity;

public class GroupsFragment extends Fragment {
    public ViewPager viewPager;
    PagerAdapter pagerAdapter;
    Fragment myGroupsFragment, publicGroupsFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_main_groups, container, false);
        getActivity().setTitle(getString(R.string.n_Groups));
        ((MainActivity) getActivity()).SetTopBarColor(R.color.GroupColor,R.color.GroupColorStatus);
        setupTabs(rootView);
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.group_list_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_CreateGroup:
                GroupGuideDialog dialog = new GroupGuideDialog();

                // Targets this fragment with request code 2000 so that the dialog's result arrives
                // in onActivityResult.
                dialog.setTargetFragment(this, 2000);
                dialog.show(getActivity().getSupportFragmentManager(), "NewGroup_Step1");
                break;
            case R.id.action_searchGroup:
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("From",AreaType.Groups));
                break;

        }
        // True is returned for every item, whether it was handled or not.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code counts only with RESULT_OK, and then observers of the group message
        // URI are told to reload.
        if ((requestCode == 1155 || requestCode == 2000) && resultCode == Activity.RESULT_OK) {
            {
                getActivity().getContentResolver().notifyChange(BahamContentProvider.groupMsgUri, null);
            }
        }
    }

    private void setupTabs(View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.MyGroups));
        // The second tab reuses the general Groups title string.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.n_Groups));
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The page count follows the tab count, so the pager shows two pages.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Swiping updates the selected tab here, and tapping a tab moves the pager through the
        // listener below.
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
        // Opens on the first tab, the user's own groups.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onDestroy() {
        // The teardown sits inside a catch that ignores any failure, and the child pages are
        // null-checked, so super.onDestroy is reached even if setup never finished.
        try {
            pagerAdapter = null;
            viewPager.removeAllViews();
            viewPager.destroyDrawingCache();
            viewPager = null;
            if (myGroupsFragment != null)
                myGroupsFragment.onDestroy();
            if (publicGroupsFragment != null)
                publicGroupsFragment.onDestroy();
            myGroupsFragment = null;
            publicGroupsFragment = null;
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        int pageCount;

        PagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            // Both pages are built once here and written to the outer fields, and getItem returns
            // these same instances.
            myGroupsFragment = new Group_List_Fragment();
            publicGroupsFragment = new PublicGroupsListFragment();

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return myGroupsFragment;
                case 1:
                    return publicGroupsFragment;
                // Positions past the two tabs get an empty fragment.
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
