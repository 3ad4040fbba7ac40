/*
 * Home feed of the message list that holds back its first load until it becomes visible to the
 * user. dataLoaded lets that deferred load run once, and call_get_message shows the refresh
 * spinner, marks the fragment as Home and requests the user's messages from the given skip.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class HomeMessage_Fragment extends MessageList_Fragment {
    boolean hasPendingLoad=false;
    boolean dataLoaded=false;
    public HomeMessage_Fragment() {
        // Required empty public constructor
    }


    @Override
    protected void call_get_message(String skip, String allids) {
        mSwipeRefreshLayout.setRefreshing(true);
        mFragmentType = MyFragmentsType.Home;
        MainNetwork.Get_My_Messages(getActivity(), responseListener, errorListener, skip);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The flag is set before loading, so later visibility changes never reload; if the
            // view is not yet created, recyclerView is null and nothing loads here.
            if (!dataLoaded) {
                dataLoaded=true;
                if (recyclerView != null) {
                    Load_Data_Now();
                }
            }
        }
    }

    @Override
    protected void Load_Data_Now() {
        // Loads only after a visible hint has set dataLoaded, so calls made before the fragment
        // has been shown do nothing.
        if (dataLoaded) {
        Load_Data();
    }
    }
}
