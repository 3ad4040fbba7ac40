/*
 * Moderation list of unconfirmed medal posts, built on PostManage_Fragment. Loading, confirming
 * and unconfirming each map to their own MainNetwork medal call. The unconfirm response is shown
 * in a JSON dialog, while confirm results go to the base class listeners. isFree returns true, so
 * call_get_message always takes its loading branch here.
 */
package ir.melvono.baham.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.ItemTouchHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

public class MedalPostsFragment extends PostManage_Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The progress dialog is created at this stage so it is ready before any confirm or
        // unconfirm request is sent.
        progressDialog = Public_Function.DefinePD(getActivity());
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    protected void call_get_message(String skip, String allids) {
        if (isFree()) {
            // Enables swipe handling through the base class's itemTouchCallback; a new helper is
            // attached on each load call.
            new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(true);
            mFragmentType = MyFragmentsType.Medal;
            MainNetwork.get_unconfirmed_medalsPost(getActivity(), responseListener, errorListener, skip);
            // Removes every scroll listener registered on the recycler view, including any added
            // earlier by the base class.
            recyclerView.clearOnScrollListeners();
        } else mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseConfirmPostsFirst));
    }

    @Override
    protected void callHeaderData() {
    }

    @Override
    protected void ConfirmedPosts(String str) {
        MainNetwork.confirm_medalspost(getActivity(), SendAcceptedPosts_Listener, SendAcceptedPosts_ErrorListener, str);
    }

    private void showJsonDialog(final String response) {
        Public_Function.ShowJsonDialog(getActivity(), response, null, null);
    }

    @Override
    protected void sendUnconfirmedRequest(String s) {
        // The success response goes to showJsonDialog through a method reference, while errors
        // share the confirm path's error listener.
        MainNetwork.Unconfirm_medalspost(getActivity(), this::showJsonDialog, SendAcceptedPosts_ErrorListener, s);
    }
}
