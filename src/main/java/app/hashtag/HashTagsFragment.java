/*
 * Shows the top hashtags in a swipe-to-refresh list. The first onResume sets loaded and requests
 * the tags once the view exists. A reply is handed to a background thread, which stores the list
 * and posts updateAdapter to the UI thread to build a fresh HashTagAdapter. Failures return
 * through FragmentErrorHandler to showError, which stops the spinner and shows a toast.
 */
package app.hashtag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import ir.melvono.baham.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.BaseFragment3;
import app.helpers.UserSession;

public class HashTagsFragment extends BaseFragment3 {
    /**
     * Set on the first onResume. loadIfNeeded requires both this flag and rootView before it sends
     * a request.
     */
    public boolean loaded = false;
    /**
     * Kept across view recreation: onCreateView inflates and wires the layout only while this is
     * null, and afterwards returns the same view.
     */
    public View rootView;
    public View emptyView;
    public RecyclerView recyclerView;
    public LottieSwipeRefreshLayout refreshLayout;
    public HashTagAdapter adapter;
    public ErrorCallback errorHandler = new FragmentErrorHandler(this);

    public void loadIfNeeded() {
        if (!loaded || rootView == null) {
            return;
        }
        requestTags();
    }

    private void showError(Throwable t) {
        if(!isAdded())return;
        refreshLayout.setRefreshing(false);
        this.emptyView.setVisibility(View.INVISIBLE);
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.settings_notification_on_connection_failed));
    }

    public List tags = new ArrayList();

    private void requestTags() {
       // Sends the top-hashtags request with the argument "0". The reply goes to resultCallback
       // and a failure goes to errorHandler.
       ApiService.INSTANCE.getTopHashtags("0")
               .enqueue(this, resultCallback, errorHandler);

    }

    private void updateAdapter() {
        try {
            refreshLayout.setRefreshing(false);
            // An empty result leaves the old adapter and the empty view as they were; only the
            // spinner is stopped.
            if (tags.size() > 0) {
                adapter = new HashTagAdapter(getActivity(), tags);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void processResult(TextHolder response) {
        try {

            // Runs on a worker thread and replaces the list reference. A value that is not a List
            // throws here, and the exception is only printed.
            tags =(List<HashTag>) response.getValue();
            // Adapter and view changes must happen on the UI thread, so the update is posted
            // there. If the fragment has been detached meanwhile, getActivity returns null and the
            // exception is caught.
            getActivity().runOnUiThread(this::updateAdapter);

        }catch (Exception e){e.printStackTrace();}
    }

    public static void reportError(HashTagsFragment fragment, Throwable t) {
        fragment. showError(t) ;
    }

    public ResponseCallback resultCallback=(Object response) -> onResultReceived((TextHolder) response);
    private void onResultReceived(TextHolder response) {
        // Drops replies that arrive after the fragment has left its activity, before any thread is
        // started.
        if (!isAdded() || getActivity() == null) return;
        new Thread(()->processResult(response)).start();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_explore, container, false);
            setHasOptionsMenu(true);
            getActivity().setTitle(getString(R.string.tags));

            recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_chat_inbox);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            emptyView = rootView.findViewById(R.id.emptyView);
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout = (LottieSwipeRefreshLayout) rootView.findViewById(R.id.layout_swipe_swipe_listview);

            refreshLayout.setOnRefreshListener(this::onRefresh);
            if (loaded) {
                this.requestTags();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {

          try {
           recyclerView.removeAllViews();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * Returns kotlin.Unit to suit the refresh listener set in onCreateView. Each swipe sends a new
     * request.
     */
    public final kotlin.Unit onRefresh() {
        requestTags();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Search opens only for subscribed users. The menu event is reported as handled either
            // way.
            if (UserSession.isSubscribed())
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("From", AreaType.Tags));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume starts a load; later loads come from swipe-to-refresh.
        if (!loaded) {
            loaded = true;
            loadIfNeeded();
        }
    }

}
