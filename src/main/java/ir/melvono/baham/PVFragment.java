/*
 * Hosts two tabs, contacts and the private chat list, in a ViewPager and offers search, chatting
 * and block-list actions from the options menu. Each page fragment gets the inner adapter as its
 * DataIsReady callback and reports its loaded list through onResult and the tab it shows through
 * onVisibleTab; the adapter writes these into the outer fields tabData and activeTab. The search
 * action reads those fields, so it only has data to pass on after the pages have reported.
 */
package ir.melvono.baham;

import ir.melvono.baham.ui.main.MainActivity;
import app.helpers.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ir.melvono.baham.chatting.ChattingActivity;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.contact.ConnectToYourContactsFragment;
import ir.melvono.baham.enums.PVActiveTab;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.fragments.Private_Messages_List_Fragment;
import ir.melvono.baham.interfaces.DataIsReady;
import ir.melvono.baham.share.AppHelp;

import java.util.ArrayList;

public class PVFragment extends Fragment {
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a MainActivity for the top bar cast that follows.
        rootView = inflater.inflate(R.layout.activity_pv_list, container, false);
        ((MainActivity) (android.app.Activity) getActivity()).SetTopBarColor(R.color.colorPrimary, R.color.colorPrimaryDark);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.PV));
        // Index 1 is the chat list tab, since the contacts tab is added first in setupTabs.
        setupTabs(1);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat_list, menu);
        AppHelp h = new AppHelp(getActivity());


        // The chatting shortcut is shown only while getShowChattingLayout() is false.
        if (h.getShowChattingLayout()) {
            menu.findItem(R.id.action_Chatting).setVisible(false);
        } else {
            menu.findItem(R.id.action_Chatting).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_Search:
                switch (activeTab) {
                    case Contact:
                        // Contact results are kept in slot 1 by onResult; a null slot means no
                        // page has reported yet and the action then does nothing, while an empty
                        // list shows a toast.
                        ArrayList contacts = ((ArrayList) tabData[1]);
                        if (contacts != null) {
                            if (contacts.size() > 0) {
                                startActivity(new Intent(getActivity(), ContactsSearchActivity.class).putExtra("Data", contacts));
                            } else {
                                mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.NoDataForSeach));
                            }
                        }
                        break;
                    case PV:
                        ArrayList last = ((ArrayList) tabData[0]);
                        if (last != null) {
                            if (last.size() > 0) {
                                // The PV list is sent as a parcelable list, so its elements must
                                // be Parcelable, whereas the contact list above goes through the
                                // Serializable putExtra overload.
                                startActivity(new Intent(getActivity(), PVSearchActivity.class).putParcelableArrayListExtra("Data", last));
                            } else {
                                mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.NoDataForSeach));
                            }
                        }
                        break;
                }


                break;
            case R.id.action_Chatting:
                startActivity(new Intent(getActivity(), ChattingActivity.class));
                break;
            case R.id.action_Block_list:
                startActivity(new Intent(getActivity(), BlockUsersActivity.class));
                break;
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void setupTabs(int currentTab) {
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Contacts)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.chat_list)));

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages live inside this fragment; the page
        // count equals the two tabs just added.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // The two listeners keep tabs and pager in step both ways: swiping updates the tab strip,
        // and tapping a tab moves the pager.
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
        Logger.log(currentTab);
        // Selecting after the listener is attached makes onTabSelected move the pager to the
        // requested page.
        tabLayout.getTabAt(currentTab).select();
        // With two pages, a limit of 1 keeps both page fragments alive at once.
        viewPager.setOffscreenPageLimit(1);
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter implements DataIsReady {
        int pageCount;
        /**
         * Holds whichever page getItem created last, not necessarily the one on screen.
         */
        Fragment currentFragment;

        private TabPagerAdapter(FragmentManager fm, int num) {
            super(fm);
            this.pageCount = num;
        }

        @Override
        public Fragment getItem(int pos) {
            // Position 0 is the contacts page and 1 the private messages page; each gets this
            // adapter as its DataIsReady so results flow back into tabData.
            switch (pos) {
                case 0:
                    currentFragment = new ConnectToYourContactsFragment();
                    ((ConnectToYourContactsFragment) currentFragment).SetDataReady(this);
                    break;
                case 1:
                    currentFragment = new Private_Messages_List_Fragment();
                    ((Private_Messages_List_Fragment) currentFragment).SetDataReady(this);
                    break;

                default:
                    return new Fragment();
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void onResult(Object value, PVActiveTab activeTab) {
            // Slots do not follow pager positions: a Contact result goes to tabData[1] and a PV
            // result to tabData[0], which is where the search action looks for them.
            switch (activeTab) {
                case Contact:
                    tabData[1] = value;
                    break;
                case PV:
                    tabData[0] = value;
                    break;


            }
        }

        @Override
        public void onVisibleTab(PVActiveTab tab) {
            activeTab=tab;
        }
    }

    /**
     * Stays null until a page calls onVisibleTab.
     */
    private PVActiveTab activeTab;
    private Object[] tabData = new Object[2];
}
