/*
 * Lists top messages. It loads nothing until setUserVisibleHint first reports the page visible.
 * The server is asked through Get_New_Messages with fixed flags plus the given offset and type.
 * Local rows are filtered by MessageStatus and by MessageTime against a cutoff one day back, and
 * ordered by MessageLikeCount descending.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

import java.util.Calendar;

public class TopMessage_Fragment extends MessageList_Fragment {

    boolean hasLoaded = false;

    @Override
    protected String[] get_selectionArgs() {
        // The cutoff is one calendar day before now, divided by 1000 to turn milliseconds into
        // Unix seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        System.out.println(c.getTimeInMillis() / 1000);
        return new String[]{"1", String.valueOf(c.getTimeInMillis() / 1000), String.valueOf(get_post_type())};

    }

    @Override
    protected void call_get_message(String offset, String Type) {
        mSwipeRefreshLayout.setRefreshing(true);
        mFragmentType = MyFragmentsType.Top;
        MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, offset, "0", "1", "0", "0", "0", "", "", Type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading happens once, on the first visible hint. If the view is not built yet, only the
        // flag is set, and a later Load_Data_Now call will then load.
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
            if (recyclerView != null)
                Load_Data_Now();
        }
    }

    @Override
    protected void Load_Data_Now() {
        // Load_Data runs only after the fragment has been visible at least once.
        if (hasLoaded) {
            Load_Data();
        }
    }

    @Override
    protected String get_OrderColumn() {
        return "MessageLikeCount DESC ";
    }

    @Override
    protected String get_selection() {
        return "MessageStatus=? AND MessageTime>?";
    }
}
