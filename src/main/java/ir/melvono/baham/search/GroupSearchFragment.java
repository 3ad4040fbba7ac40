/*
 * Searches public groups into a grid whose column count comes from the Group_Columns resource.
 * SearchNow clears GroupList, bumps searchId and fetches offset 0; each parsed page is appended,
 * offset moves on by 20 and paging is re-enabled, after which scrolling to the bottom fetches the
 * next page with the stored SearchText. Success responses go through forSearch, which drops any
 * that belong to an earlier searchId.
 */
package ir.melvono.baham.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.PublicGroupsAdapter;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchFragment extends BaseSearchFragment{
    private RecyclerView recyclerView;
    PublicGroupsAdapter groupAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView noResultView, pressSearchHint;
    ProgressBar progressBar;

    /**
     * Number of groups requested so far and the start of the next page; each parsed page adds 20.
     */
    int offset = 0;
    /**
     * False until the first page or an error arrives, so scrolling alone cannot start paging.
     */
    boolean canLoadMore = false;
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Responses can arrive after the fragment is detached, when getActivity() and
            // getResources() are no longer usable. The error listener sets canLoadMore back
            // to true, so scrolling can retry a failed request.
            canLoadMore = true;
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    public List<Group> GroupList = new ArrayList<>();
    /**
     * Identifies the current search; SearchNow increments it, and forSearch tags each request with
     * the value at send time.
     */
    int searchId = 0;

    /**
     * The id is captured when the request is built; responseListener is looked up when the answer
     * arrives, and only runs if searchId still equals that id.
     */
    private Response.Listener<String> forSearch(final int id) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (id == searchId)
                    responseListener.onResponse(response);
            }
        };
    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    ArrayList<Group> myMsgs = new ArrayList<>();
                    myMsgs.clear();
                    // Parses a JSON array of groups; a malformed body falls into the empty catch
                    // and the list, offset and canLoadMore keep their values.
                    List<Group> GList = gson.fromJson(response, new TypeToken<List<Group>>() {
                    }.getType());
                    GroupList.addAll(GList);
                    // Uses the accumulated list, so the no-result text shows only when the search
                    // returned no groups at all.
                    if (GroupList.size() < 1) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else
                        noResultView.setVisibility(View.GONE);
                    groupAdapter.notifyDataSetChanged();
                    offset += 20;
                    canLoadMore = true;


                } catch (Exception ex) {
                }

            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_list_layout, container, false);
        noResultView = (TextView) rootView.findViewById(R.id.txt_NoResult);
        pressSearchHint = (TextView) rootView.findViewById(R.id.txtPressSearchBTN); pressSearchHint.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        groupAdapter = new PublicGroupsAdapter(getActivity(), GroupList);
        int spanCount = getResources().getInteger(R.integer.Group_Columns);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(groupAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // True when the last item is on screen, e.g. 6 visible starting at position 14
                    // of 20 items: 6 + 14 = 20.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                        // size >= offset holds only while each page has been full: 20 groups
                        // against offset 20 asks for more, 12 against 20 does not.
                        if (canLoadMore && GroupList.size() >= offset) {
                            // Cleared before the request so further scroll events cannot send
                            // duplicates. A parsed response or an error sets it again.
                            canLoadMore = false;
                            progressBar.setVisibility(View.VISIBLE);
                            // Tagged with the current searchId so this page is discarded if a new
                            // search starts before it returns.
                            MainNetwork.SearchOnGroups(getActivity(), forSearch(searchId), errorListener, SearchText,String.valueOf(offset));
                        }
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int spanCount = getResources().getInteger(R.integer.Group_Columns);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // Before onCreateView has run, recyclerView is still null and only the new layout manager
        // is kept.
        if (recyclerView != null)
            recyclerView.setLayoutManager(layoutManager);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void SearchNow(String searchtext) {

        if(isAdded()){
            GroupList.clear();
            groupAdapter.notifyDataSetChanged();
            // Incremented even for too-short text, so responses still pending from the previous
            // search are ignored.
            searchId++;
            if (searchtext.trim().length()>=minLength) {
                // Kept trimmed for the scroll listener, which sends it with every later page.
                SearchText = searchtext.trim();
                MainNetwork.SearchOnGroups(getActivity(), forSearch(searchId), errorListener,searchtext, "0");
                // Responses arrive later on the main thread, so this reset happens before the
                // first page adds 20.
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                pressSearchHint.setVisibility(View.INVISIBLE);

            }
            else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.TextIsShort));

        }
    }
}
