/*
 * Runs the channel search tab. searchNow sends the first request, and the scroll listener asks for
 * further pages at offsets 20, 40 and so on. showResults appends each page to items, which the
 * grid adapter displays. Responses pass through forQuery, so only answers for the current query
 * reach showResults, while errors go through ChannelErrorHandler to showLoadError. The
 * RecyclerView is shared with the base class's history adapter: onAdapterChanged and
 * onHistoryShown hand it back, and showResults reclaims it through initAdapter.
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

import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.GsonBuilder;

import ir.melvono.baham.channel.adapters.PublicChannelsAdapter;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.ui.search.BaseSearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.callbacks.LikerClickListener;

import app.helpers.AnalyticsLogger;
import app.helpers.Logger;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

@AddTrace(name = "Use_Channel")
public class ChannelSearchFragment extends BaseSearchFragment {
    /**
     * Offset for the next page request; searchNow resets it to 0 and each page shown raises it by
     * 20.
     */
    public int pageOffset = 0;
    /**
     * Gate for loading one more page. It is set true when a page arrives and false while a request
     * is pending or after an error, so scrolling can't send duplicate requests.
     */
    public boolean hasMore = false;
    /**
     * Results of the current query across all loaded pages; the grid adapter is built on this
     * list.
     */
    public List<Chanel> items = new ArrayList<>();
    /**
     * Trimmed text of the search in progress, or "" after a reset or an error.
     */
    public String query = "";
    // Loads the next page once the list is scrolled to its end
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                GridLayoutManager llm = (GridLayoutManager) ChannelSearchFragment.this.recyclerView.getLayoutManager();
                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
                // Loads only at the end of the list and only if the last page was full. Example: a
                // first page of 20 leaves items at 20 and pageOffset at 20, so offset "20" is
                // requested; a first page of 13 gives 13 < 20 and paging stops.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && hasMore && items.size() >= pageOffset) {
                    hasMore = false;
                    progressView.setVisibility(View.VISIBLE);
                    ApiService.INSTANCE
                            .searchChannel(query, String.valueOf(pageOffset))
                            .executeWithErrorHandler(ChannelSearchFragment.this, forQuery(query), errorHandler);
                }
            }
        }
    };
    public PublicChannelsAdapter adapter3;
    public TextView emptyView;
    public View progressView;
    public RecyclerView.LayoutManager layoutManager;
    public ErrorCallback errorHandler = new ChannelErrorHandler(this);
    /**
     * Receives only the responses that passed the check in forQuery.
     */
    public ResponseCallback loadCallback = value -> showResults((TextHolder) value);

    /** A page is shown only while its query is still the current one; a late page of an earlier search is dropped. */
    private ResponseCallback forQuery(String sent) {
        return value -> {
            if (sent.equals(query)) loadCallback.onResponse(value);
        };
    }

    public static void onError(ChannelSearchFragment fragment, Throwable error) {
        fragment.showLoadError(error);
    }

    @Override
    public void onSearchReset() {
        query = "";
    }

    @Override
    public int getHistoryType() {
        // The channel tab reports 4 here; the group tab reports 3.
        return 4;
    }

    @Override
    public void onAdapterChanged() {
        // Switches to the base class's results in a linear layout, but only while no channel
        // results are held.
        if (items.isEmpty() && !results.isEmpty()) {
            if (adapter != null) {
                RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(null);
                // Removed first because its code casts the layout manager to GridLayoutManager,
                // and the linear layout set below would break that cast.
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
        // Built on the shared items list, so appending to items and notifying is enough to show
        // new pages.
        adapter3 = new PublicChannelsAdapter(getActivity(), items);
        adapter3.setListener(new LikerClickListener() {
            @Override
            public void onResult(Object channel) {
                selectChannel((Chanel) channel);
            }
            public void selectChannel(Chanel chanel) {
                // A tapped channel is saved to search history with its name, picture, id and owner
                // id.
                saveHistory(chanel.getCname(), chanel.getCpic(), chanel.getCid(), chanel.getCownerid());
            }
        });
        // The column count comes from a resource, so it can differ with the screen configuration.
        int column = getResources().getInteger(R.integer.slider_column);
        layoutManager = new GridLayoutManager(getActivity(), column);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter3);
        // Paging starts once the grid adapter is in place.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int column = getResources().getInteger(R.integer.slider_column);
        layoutManager = new GridLayoutManager(getActivity(), column);
        // Replaced only while the channel grid is showing; the linear history list keeps its
        // layout.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager)
            recyclerView.setLayoutManager(layoutManager);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        emptyView = view.findViewById(R.id.empty_view);
        progressView = view.findViewById(R.id.loadmore_progress);
        // Stays hidden until a request is sent.
        progressView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    private void showLoadError(Throwable error) {
        if (isAdded()) {
            // Clearing query drops late responses of the failed search. It also lets the same text
            // be searched again, because searchNow returns early when the text equals query.
            query = "";
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                    getResources().getString(R.string.load_error));
            progressView.setVisibility(View.GONE);
        }
    }

    private void showResults(TextHolder result) {
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            // Any exception while applying the page is reported as a load error.
            try {
                new GsonBuilder().create();
                List<Chanel> users = (List<Chanel>) result.getValue();
                items.addAll(users);
                // The empty view reflects all pages loaded so far, not only this one.
                if (items.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);

                // A missing adapter, or a different one such as the history adapter, is replaced
                // by a new grid adapter.
                if (recyclerView.getAdapter() != null) {
                    if (!(recyclerView.getAdapter() instanceof PublicChannelsAdapter)) {
                        initAdapter();
                    }
                } else {
                    initAdapter();
                }
                adapter3.notifyDataSetChanged();
                // Paging reopens after every page, one step of 20 further.
                pageOffset += 20;
                hasMore = true;
            } catch (Exception e) {
                showLoadError(e);
            }
        }
    }

    @Override
    public void searchNow(String query_) {
        // Skips the search when the field's text already equals the running query.
        if (Objects.equals(getQueryText(), query)) return;
        super.searchNow(query_);
        Logger.log("channel");
        if (isAdded()) {
            // Old results are cleared even if the new query turns out to be too short.
            items.clear();
            if (adapter3 != null) adapter3.notifyDataSetChanged();
            if (query_.trim().length() >= minQueryLength) {
                query = query_.trim();
                AnalyticsLogger.reportEventWithKey(AppEvents.Search, "channel");
                ApiService.INSTANCE.searchChannel(query, "0")
                        .executeWithErrorHandler(this, forQuery(query), errorHandler);
                // Reset so that the first response moves it to 20.
                pageOffset = 0;
                progressView.setVisibility(View.VISIBLE);
            } else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                        getString(R.string.ContainsMin3Word));
        }
    }

    @Override
    public void onHistoryShown() {
        if (adapter3 != null) {
            // Empties the grid and gives the RecyclerView back to the history adapter.
            adapter3.setChannels(Collections.emptyList());
            items.clear();
            adapter3.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearResults() {
        // Without a channel adapter nothing is cleared, and super.clearResults is not called
        // either.
        if (adapter3 != null) {
            adapter3.setChannels(Collections.emptyList());
            items.clear();
            adapter3.notifyDataSetChanged();
            adapter3 = null;
            super.clearResults();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception here, such as one from a null recyclerView, is ignored so that
        // super.onDestroy still runs.
        try {
            if (items != null) {
                items.clear();
                items = null;
            }
            adapter3 = null;
            recyclerView.removeAllViews();
            recyclerView = null;
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
