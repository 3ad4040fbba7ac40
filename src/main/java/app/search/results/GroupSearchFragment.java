/*
 * Runs the group search tab. searchNow requests the first page, the scroll listener requests later
 * pages in steps of 20, and showResults appends each page to items, which GroupJoinAdapter shows
 * in a grid. forQuery filters responses so that only those for the current query are applied.
 * Failures reach showLoadError, which clears query so that late answers are dropped. The
 * RecyclerView alternates between this grid and the base class's history adapter, which takes over
 * through onAdapterChanged and onHistoryShown.
 */
package app.search.results;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat3.GroupJoinAdapter;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.search.BaseSearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.callbacks.LikerClickListener;

import app.helpers.AnalyticsLogger;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

public class GroupSearchFragment extends BaseSearchFragment {
    /**
     * Offset sent with the next page request; it is 0 for a new search and grows by 20 per page
     * received.
     */
    public int pageOffset = 0;
    /**
     * Set false while a page request is pending or after an error, and true once a page arrives,
     * so only one request is out at a time.
     */
    public boolean hasMore = false;
    /**
     * All groups loaded for the current query; GroupJoinAdapter is built on this same list.
     */
    public List<Group> items = new ArrayList<>();
    /**
     * Trimmed current query, or "" when no search is running.
     */
    public String query = "";
    // Loads the next page once the list is scrolled to its end
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                // A failed cast or any other error while checking scroll position is printed
                // instead of thrown.
                try {
                    GridLayoutManager llm = (GridLayoutManager) GroupSearchFragment.this.recyclerView.getLayoutManager();

                    int visibleItemCount = llm.getChildCount();
                    int totalItemCount = llm.getItemCount();
                    int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();

                    // Needs the list end reached and a full last page. Example: after one page of
                    // 20, items is 20 and pageOffset is 20, so offset "20" is sent; a page of 7
                    // leaves 7 < 20 and stops paging.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && hasMore && items.size() >= pageOffset) {
                        hasMore = false;
                        progressView.setVisibility(View.VISIBLE);
                        ApiService.INSTANCE
                                .searchGroup(query, String.valueOf(pageOffset))
                                .executeWithErrorHandler(GroupSearchFragment.this, forQuery(query), errorHandler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public TextView emptyView;
    public View progressView;
    public GroupJoinAdapter adapter2;
    public RecyclerView.LayoutManager layoutManager;
    public ErrorCallback errorHandler = new ListOwnerErrorHandler(this);
    /**
     * Applies only the responses that forQuery let through.
     */
    public ResponseCallback loadCallback = value -> showResults((TextHolder) value);

    /** A page is shown only while its query is still the current one; a late page of an earlier search is dropped. */
    private ResponseCallback forQuery(String sent) {
        return value -> {
            if (sent.equals(query)) loadCallback.onResponse(value);
        };
    }

    public static void onError(GroupSearchFragment fragment, Throwable error) {
        fragment.showLoadError(error);
    }

    @Override
    public void onSearchReset() {
        query = "";
    }

    @Override
    public int getHistoryType() {
        // The group tab reports 3 here; the channel tab reports 4.
        return 3;
    }

    @Override
    public void onAdapterChanged() {
        // Hands the list to the base class's results only when no group results are held.
        if (items.isEmpty() && !results.isEmpty()) {
            if (adapter != null) {
                RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(null);
                // Detached before the linear layout is set, since the listener casts the layout
                // manager to GridLayoutManager.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.removeAllViews();
                adapter.updateData((ArrayList) results);
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void initAdapter() {
        // Shares the items list, so new pages appear after a notify.
        adapter2 = new GroupJoinAdapter(getActivity(), items);
        adapter2.setGroupListener(new LikerClickListener() {
            @Override
            public void onResult(Object group) {
                selectGroup((Group) group);
            }
            public void selectGroup(Group group) {
                // A tapped group is stored in search history with its name, picture, id and owner
                // id.
                saveHistory(group.gname, group.getGpic(), group.getGid(), group.gownerid);
            }
        });
        // The column count is read from a resource and can change with the configuration.
        int column = getResources().getInteger(R.integer.slider_column);
        layoutManager = new GridLayoutManager(getActivity(), column);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter2);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int column = getResources().getInteger(R.integer.slider_column);
        layoutManager = new GridLayoutManager(getActivity(), column);
        // Applied only while the grid is showing, not over the history list.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager)
            recyclerView.setLayoutManager(layoutManager);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        emptyView = view.findViewById(R.id.empty_view);
        progressView = view.findViewById(R.id.loadmore_progress);
        // Hidden until a request is sent.
        progressView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    private void showLoadError(Throwable error) {
        if (isAdded()) {
            // Emptying query drops late pages of the failed search and allows the same text to be
            // retried, since searchNow skips text equal to query.
            query = "";
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.load_error));
            progressView.setVisibility(View.GONE);
        }
    }

    private void showResults(TextHolder result) {
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            // Any exception while applying the page falls through to showLoadError.
            try {
                List<Group> users = (List<Group>) result.getValue();
                items.addAll(users);
                // Checks the total across all pages, so a later empty page keeps earlier results
                // visible.
                if (items.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);

                // Creates the grid adapter when there is none or when another adapter, such as the
                // history one, is attached.
                if (recyclerView.getAdapter() != null) {
                    if (!(recyclerView.getAdapter() instanceof GroupJoinAdapter)) {
                        initAdapter();
                    }
                } else {
                    initAdapter();
                }
                adapter2.notifyDataSetChanged();
                // Each page moves the offset by 20 and reopens paging.
                pageOffset += 20;
                hasMore = true;
            } catch (Exception e) {
                showLoadError(e);
            }
        }
    }

    @Override
    public void searchNow(String query_) {
        // Returns early when the field's text equals the running query.
        if (Objects.equals(getQueryText(), query)) return;
        super.searchNow(query_);
        if (isAdded()) {
            // Results are cleared before the length check, so a too-short query still empties the
            // list.
            items.clear();
            if (adapter2 != null) adapter2.notifyDataSetChanged();
            if (query_.trim().length() >= minQueryLength) {
                query = query_.trim();
                AnalyticsLogger.reportEventWithKey(AppEvents.Search, "group");
                ApiService.INSTANCE.searchGroup(query, "0")
                        .executeWithErrorHandler(this, forQuery(query), errorHandler);
                // The first response then raises it to 20.
                pageOffset = 0;
                progressView.setVisibility(View.VISIBLE);
            } else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                        getString(R.string.ContainsMin3Word));
        }
    }

    @Override
    public void onHistoryShown() {
        if (adapter2 != null) {
            // Clears the group results and gives the RecyclerView to the history adapter.
            adapter2.setGroups(Collections.emptyList());
            items.clear();
            adapter2.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearResults() {
        // Does nothing, including the base clearing, when no group adapter exists.
        if (adapter2 != null) {
            adapter2.setGroups(Collections.emptyList());
            items.clear();
            adapter2.notifyDataSetChanged();
            adapter2 = null;
            super.clearResults();
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions such as one from a null recyclerView are ignored so that super.onDestroy
        // always runs.
        try {
            if (items != null) {
                items.clear();
                items = null;
            }
            adapter2 = null;
            recyclerView.removeAllViews();
            recyclerView = null;
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
