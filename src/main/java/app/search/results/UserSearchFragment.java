/*
 * Shows paged user search results inside a BaseSearchFragment, using LikerListAdapter rows.
 * searchNow sends searchUser for the trimmed query at offset 0, and replies reach showResults
 * through resultCallback and the static onResultReceived. showResults appends LikerList items,
 * builds the adapter and listeners when the list isn't already showing a LikerListAdapter,
 * advances offset by 25 and sets loading. The scroll listener uses loading as a one-shot permit
 * for the next page, and a failed request is reported through UserSearchErrorHandler to showError.
 * When the base class's history adapter takes over, onAdapterChanged and onHistoryShown swap it
 * in; tapping a user saves it to history and starts its profile request.
 */
package app.search.results;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.search.BaseSearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.callbacks.LikerClickListener;

import app.helpers.AnalyticsLogger;
import app.helpers.Logger;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;

import app.dialog.LikerListAdapter;

public class UserSearchFragment extends BaseSearchFragment {
    public RecyclerView.LayoutManager layoutManager;
    public LikerListAdapter adapter;
    /**
     * Number of results already asked for, passed as the start to searchUser; searchNow resets it
     * and each reply adds 25, so the third page is asked from 50.
     */
    public int offset = 0;
    public TextView emptyText;
    public View loadingView;
    /**
     * True only when another page may be requested; it starts false so scrolling before the first
     * reply does nothing, and it is cleared while a page request is pending.
     */
    public boolean loading = false;
    public List<LikerList> items = new ArrayList<>();
    /**
     * Last trimmed text actually sent; searchNow ignores a search whose query text equals it, and
     * onSearchReset or a failed first page empties it so the same text can be retried.
     */
    public String query = "";

    // Requests the next page once the list is scrolled to its end
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                // The cast relies on the GridLayoutManager from setupAdapter; onAdapterChanged
                // removes this listener before switching to a LinearLayoutManager.
                GridLayoutManager layoutManager = ((GridLayoutManager) UserSearchFragment.this.recyclerView.getLayoutManager());
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // For example 20 children shown from position 5 give 20 + 5 = 25, which reaches a
                // total of 25, so the next page is due.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    if (loading) {
                        // Full pages keep items equal to offset (25 and 25); a short reply such as
                        // 12 items against offset 25 stops further paging for this query.
                        if (items.size() >= offset) {
                            // Cleared before sending so further scroll events can't request the
                            // same page while it is pending.
                            loading = false;

                            loadingView.setVisibility(View.VISIBLE);
                            ApiService.INSTANCE.searchUser(query, String.valueOf(offset))
                                    .executeWithErrorHandler(UserSearchFragment.this, resultCallback, errorHandler);
                        }
                    }
                }
            }
        }
    };
    /**
     * Failures go through UserSearchErrorHandler to showError.
     */
    public ErrorCallback errorHandler = new UserSearchErrorHandler(UserSearchFragment.this);
    public ResponseCallback resultCallback = response -> onResultReceived(this, (TextHolder) response);

    /**
     * Static bridge from resultCallback to the private showResults.
     */
    public static void onResultReceived(UserSearchFragment fragment, TextHolder result) {
        fragment.showResults(result);
    }

    @Override
    public int getHistoryType() {
        return 2;
    }

    @Override
    public void onAdapterChanged() {
        // Swaps to the base class's adapter only when there are no user results but base results
        // exist; the item click and scroll listeners are removed first so taps and paging no
        // longer reach this fragment's list.
        if (items.isEmpty() && !results.isEmpty() && super.adapter != null) {
            RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeAllViews();
            // The raw cast requires results to be an ArrayList at runtime.
            super.adapter.updateData((ArrayList) results);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(super.adapter);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchReset() {
        query = "";
    }

    @Override
    public void onHistoryShown() {
        // The LikerListAdapter field is kept while the base adapter is shown, so the next
        // showResults sees another adapter type and rebuilds through setupAdapter.
        if (adapter != null) {
            adapter.setLikers(Collections.emptyList());
            items.clear();
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(super.adapter);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearResults() {
        // Does nothing unless a LikerListAdapter exists; then it empties and drops it and lets the
        // base class clear its own results.
        if (adapter != null) {
            adapter.setLikers(Collections.emptyList());
            items.clear();
            adapter.notifyDataSetChanged();
            adapter = null;
            super.clearResults();
        }
    }

    @Override
    public void searchNow(String s) {
        // Repeating the last sent query does nothing, so the current list and paging state are
        // kept.
        if (!Objects.equals(getQueryText(), query)) {
            super.searchNow(s);
            Logger.log("channel");
            if (isAdded()) {
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Trimmed text shorter than minQueryLength only shows a toast; query, offset and
                // the request are left as they were.
                if (s.trim().length() >= minQueryLength) {
                    query = s.trim();
                    AnalyticsLogger.logEventWithKey(AppEvents.Search, "user");
                    ApiService.INSTANCE.searchUser(query, "0")
                            .executeWithErrorHandler(this, resultCallback, errorHandler);

                    // The new query restarts at offset 0, and the loading view stays visible until
                    // showResults or showError hides it.
                    offset = 0;
                    loadingView.setVisibility(View.VISIBLE);
                } else
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.msg_video_search));
            }
        }
    }

    /**
     * Static entry point used by UserSearchErrorHandler.onError.
     */
    public static void handleError(UserSearchFragment fragment, Throwable throwable) {
        fragment.showError(throwable);
    }

    private void showError(Throwable err) {
        // Errors that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            // A failed later page re-enables paging; clearing the query after a failed first page
            // lets the same text be searched again.
            if (offset > 0) {
                loading = true;
            } else {
                query = "";
            }
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.msg_network_error));
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showResults(TextHolder result) {
        if (isAdded()) {
            // Hidden first so it is cleared on both success and the catch path.
            loadingView.setVisibility(View.GONE);
            try {
                // Unchecked cast: a wrong type or null list is caught below, and the paging flag
                // is left to showError.
                List<LikerList> newItems = (List<LikerList>) result.getValue();

                items.addAll(newItems);
                if (items.size() < 1) {
                    emptyText.setVisibility(View.VISIBLE);
                } else emptyText.setVisibility(View.GONE);
                // A new adapter over items is built when the list has none or shows another type,
                // such as the base history adapter; otherwise the existing one is only notified of
                // the appended rows.
                if (recyclerView.getAdapter() != null) {
                    if (!(recyclerView.getAdapter() instanceof LikerListAdapter)) {
                        setupAdapter();
                    }
                } else {
                    setupAdapter();
                }
                adapter.notifyDataSetChanged();

                // Page size is 25: after the first reply offset is 25, so the next scroll request
                // starts at 25.
                offset += 25;
                // Set last, so a failure in the steps above leaves the paging flag to showError.
                loading = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                showError(ex);
            }
        }
    }

    public final void setupAdapter() {
        adapter = new LikerListAdapter(getActivity(), items);
        // Embedded use switches rows to the horizontal liker layout.
        if (isEmbedded()) {
            adapter.setLikerLayoutRes(R.layout.liker_horizontal_layout);
        }
        // Rows report taps through this listener, which only saves the user to history with name,
        // picture and id.
        adapter.setListener(new LikerClickListener() {
            @Override
            public void onResult(Object likerList) {
                onLikerClick((LikerList) likerList);
            }

            public void onLikerClick(LikerList obj) {
                UserSearchFragment.this.saveHistory(obj.user_username, obj.getProfile_Picture(), String.valueOf(obj.user_id), "0");
            }
        });
        // A one-column grid, matching the GridLayoutManager cast in the scroll listener.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Attached on every setup; onAdapterChanged clears this listener again when history takes over.
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView1, position, v) -> onItemClick(recyclerView1, position, v));
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The position indexes items directly; after saving the user to history it starts the item's
     * profile request with requireContext, which throws if the fragment is not attached.
     */
    public final void onItemClick(RecyclerView recyclerView, final int position, View v) {
        final LikerList item = items.get(position);
        saveHistory(item.user_username, item.getProfile_Picture(), String.valueOf(item.user_id), "0");
        item.getProfileRequest().start(requireContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        //this code for support oriantation changes
        layoutManager = new GridLayoutManager(getActivity(), 1);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from getLayoutId in the base class, and recyclerView here is the base
        // field the other methods use.
        View view = inflater.inflate(getLayoutId(), container, false);

        emptyText = (TextView) view.findViewById(R.id.emptyText);

        loadingView = view.findViewById(R.id.loadMoreView);
        // Hidden until searchNow or the scroll listener starts a request.
        loadingView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvSearch);

        return view;
    }

    @Override
    public void onDestroy() {
        // Any exception here, such as recyclerView already being null, is ignored so
        // super.onDestroy still runs.
        try {
            if (items != null) {
                items.clear();
                items = null;
            }
            adapter = null;
            this.recyclerView.removeAllViews();
            this.recyclerView = null;
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }
}
