/*
 * Channels screen with two swipeable tabs, the user's own channels and public channels. Creating
 * the view sets the title and the top bar colours and builds the tabs. The pager adapter creates
 * both child fragments and keeps them in this fragment's fields so that onDestroy can release
 * them. The options menu opens channel creation, channel search or a newest-channels list, and
 * onActivityResult either refreshes observers of channel messages or rebuilds this screen.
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
import ir.melvono.baham.ui.conversation.channel.ChanelsListActivity;
import ir.melvono.baham.channel.MyChannels_List_Fragment;
import ir.melvono.baham.channel.NewChanelHelpActivity;
import ir.melvono.baham.channel.PublicChannelsListFragment;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.search.SearchActivity;
import ir.melvono.baham.util.Public_Data;

public class ChannelsFragment extends Fragment {
    public ViewPager viewPager;
    PagerAdapter pagerAdapter;
    View rootView;
    Fragment myChannelsFragment, publicChannelsFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_channels, container, false);
        getActivity().setTitle(getString(R.string.Channels));
        setupTabs(rootView);


        ((MainActivity) getActivity()).SetTopBarColor(R.color.ChannelColor,R.color.ChannelColorStatus);
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chanel_list_menu, menu);
        // The newest-channels item is shown only when a developer flag is set; otherwise it keeps
        // the visibility the menu resource gives it.
        if (Public_Data.IsDeveloper || Public_Data.ISDeveloper2)
            menu.findItem(R.id.menu_NewChannels).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_Add:
                Intent intent = new Intent(getActivity(),NewChanelHelpActivity.class);
                // Request code 2000 sends the return to onActivityResult, which rebuilds this
                // screen.
                startActivityForResult(intent,2000);
                break;
            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("From", AreaType.Channels));
                break;
            case R.id.menu_NewChannels:
                Intent intent2 = new Intent(getActivity(), ChanelsListActivity.class);
                // Passes category id "-1" and a fixed title to the channel list activity.
                intent2.putExtra("CatID", String.valueOf(-1));
                intent2.putExtra("Title", "جدید ترین ها");
                startActivity(intent2);
                break;
        }
        // Returns true for every item, including the ones this switch does not handle.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When that request succeeds, observers of the channel message URI are told to reload.
            case 1318:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.channelMessage2Uri, null);
                }
                break;
            case 2000:
                // After channel creation returns, whatever the result code, this screen is
                // replaced with a fresh instance so that both tabs reload.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main,new ChannelsFragment()).commit();
                break;
        }
    }

    private void setupTabs(View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.MyChannels));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.PublicChanels));
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The page count follows the tab count, which is two here.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // The sync works both ways: swiping moves the tab indicator through this listener, and
        // tapping a tab moves the pager through the listener below.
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
        // Selects the first tab so the screen opens on the user's own channels.
        tabLayout.getTabAt(0).select();
    }


    public class PagerAdapter extends FragmentStatePagerAdapter {

        int pageCount;

        public PagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            // Creates both pages once and stores them in the outer fields, so getItem returns the
            // same instances every time.
            myChannelsFragment = new MyChannels_List_Fragment();
            publicChannelsFragment = new PublicChannelsListFragment();

        }


        @Override
        public Fragment getItem(int position) {
            switch (position) {


                case 0:
                    return myChannelsFragment;


                case 1:
                    return publicChannelsFragment;


                // Positions beyond the two tabs get an empty fragment.
                default:
                    return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the pager and both pages and empties the image loader's memory cache before the
        // base teardown runs.
        pagerAdapter = null;
        viewPager.removeAllViews();
        viewPager.destroyDrawingCache();
        viewPager = null;
        myChannelsFragment.onDestroy();
        publicChannelsFragment.onDestroy();
        myChannelsFragment = null;
        publicChannelsFragment = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
