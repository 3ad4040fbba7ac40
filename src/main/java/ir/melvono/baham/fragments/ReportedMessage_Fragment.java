/*
 * Turns the post-management screen into a list of reported posts. call_get_message sets the Report
 * type, attaches the inherited swipe callback, shows the refresh spinner and requests messages for
 * the given sequence number and filter. No header is loaded, the child posts menu is used with
 * banner ads off, and checking a post reports only network errors.
 */
package ir.melvono.baham.fragments;

import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;

import com.android.volley.VolleyError;

import ir.talriza.client.Adad;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class ReportedMessage_Fragment extends PostManage_Fragment {

    @Override
    protected void call_get_message(String seqnumber, String filter) {
        mFragmentType = MyFragmentsType.Report;
        // A new swipe helper is attached each time this method runs.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(true);
        MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, seqnumber, "0", "0", "0", "1"
                , "0", "", "", filter);
    }

    @Override
    protected void callHeaderData() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.posts_menu_child, menu);
        Adad.disableBannerAds();
    }

    @Override
    protected void sendUnconfirmedRequest(final String messageId) {
        // The check reply is discarded; only a network failure reaches the user, through
        // showHttpError.
        MainNetwork.CheckPost(getActivity(), s -> ignoreResult(s), e -> handleVolleyError(e), messageId);
    }

    private void handleVolleyError(VolleyError e) {
        showHttpError();
    }

    private static void ignoreResult(String s) {

    }

}
