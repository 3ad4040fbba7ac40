/*
 * Searches users and lists them in a single column. SearchNow empties the list and requests the
 * first page at offset 0; each parsed response appends to Fiends, adds 25 to offset and re-enables
 * paging, and scrolling to the end requests the next page for the stored SearchText. Errors only
 * show a toast and hide the progress bar.
 */
package ir.melvono.baham.search;

import app.helpers.Logger;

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
import ir.melvono.baham.adapters.R_UsersListAdapter;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchFragment extends BaseSearchFragment {
    private RecyclerView recyclerView;
    R_UsersListAdapter usersAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView noResultView ,pressSearchHint;
    ProgressBar progressBar ;

    /**
     * Count of users requested so far, sent as the start of the next page; each parsed page adds
     * 25.
     */
    int offset = 0;
    /**
     * Stays false until a first page has been parsed, so no paging happens before a search.
     */
    boolean canLoadMore = false;
    public List<LikerList> Fiends = new ArrayList<>();

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new GsonBuilder().create();
                    ArrayList<LikerList> myMsgs = new ArrayList<>();
                    myMsgs.clear();
                    // The body must be a JSON array of users; a parse failure lands in the empty
                    // catch and skips the list update.
                    List<LikerList> GList = gson.fromJson(response, new TypeToken<List<LikerList>>() {
                    }.getType());
                    Fiends.addAll(GList);
                    // Checked on the accumulated list, so the no-result text appears only when the
                    // search found nothing at all.
                    if (Fiends.size() < 1) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else
                        noResultView.setVisibility(View.GONE);
                    usersAdapter.notifyDataSetChanged();
                    offset += 25;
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
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar); progressBar.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        usersAdapter = new R_UsersListAdapter(getActivity(), Fiends);
        // One column regardless of configuration, unlike the channel and group grids.
        layoutManager = new GridLayoutManager(getActivity(), 1);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(usersAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Reached when the last item is visible: 10 visible from position 15 of 25
                    // items gives 25 >= 25.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                        // Fiends.size() >= offset means every page so far was full: 25 users with
                        // offset 25 loads the next page, 18 users against 25 stops paging.
                        if (canLoadMore && Fiends.size() >= offset) {
                            // Blocks further page requests until the next parsed response sets it
                            // again.
                            canLoadMore = false;
                            progressBar.setVisibility(View.VISIBLE);
                            MainNetwork.SearchUsers(getActivity(), responseListener, errorListener, SearchText,String.valueOf(offset));
                        }
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int spanCount = 1;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void SearchNow(String searchtext) {
        Logger.log("channel");

        if(isAdded()){
            // The old results are removed and the list refreshed before the length check, so a
            // too-short query still empties the list.
            Fiends.clear();
            usersAdapter.notifyDataSetChanged();
            if (searchtext.trim().length()>=minLength) {
                // Stored trimmed for the scroll listener, which sends it with each later page.
                SearchText = searchtext.trim();
                MainNetwork.SearchUsers(getActivity(), responseListener, errorListener,searchtext, "0");
                // Volley calls back later on the main thread, so the reset to 0 takes effect
                // before the response adds 25.
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                pressSearchHint.setVisibility(View.INVISIBLE);

            }
            else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.TextIsShort));

        }
    }
}
