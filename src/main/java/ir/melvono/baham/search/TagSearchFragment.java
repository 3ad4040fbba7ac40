/*
 * Searches hashtags, lists them in one column and opens the tapped tag's messages. SearchNow
 * empties hashTags and requests offset 0; each parsed response appends its tags, adds 10 to offset
 * and re-enables paging, and scrolling to the last item requests the next page for the stored
 * SearchText. A tap on a row starts HashTagMessagesActivity with that row's title under the extra
 * key "tag".
 */
package ir.melvono.baham.search;

import android.content.Intent;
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

import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.R_HashtagsAdapter;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.shop.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TagSearchFragment extends BaseSearchFragment {
    private RecyclerView recyclerView;
    R_HashtagsAdapter hashtagAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView noResultView , pressSearchHint;
    ProgressBar progressBar;

    /**
     * Count of tags requested so far, sent as the start of the next page; each parsed page adds
     * 10.
     */
    int offset = 0;
    /**
     * False until a first page is parsed, so the scroll listener cannot page before a search.
     */
    boolean canLoadMore = false;
    public List<HashTag> hashTags = new ArrayList<>();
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
                    ArrayList<HashTag> myMsgs = new ArrayList<>();
                    myMsgs.clear();
                    // Expects a JSON array of tags; a parse failure goes to the empty catch and
                    // nothing below it runs.
                    List<HashTag> GList = gson.fromJson(response, new TypeToken<List<HashTag>>() {
                    }.getType());
                    hashTags.addAll(GList);
                    // Tested on the whole accumulated list, so the no-result text means the search
                    // found no tags at all.
                    if (hashTags.size() < 1) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else
                        noResultView.setVisibility(View.GONE);
                    hashtagAdapter.notifyDataSetChanged();
                    offset += 10;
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

        hashtagAdapter = new R_HashtagsAdapter(hashTags);
        layoutManager = new GridLayoutManager(getActivity(), 1);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(hashtagAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // True once the last row is visible: 7 rows from position 3 of 10 items gives
                    // 7 + 3 = 10.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                        // hashTags.size() >= offset holds only while every page was full: 10 tags
                        // with offset 10 loads more, 6 tags against 10 stops.
                        if (canLoadMore && hashTags.size() >= offset) {
                            // Blocks further requests from later scroll events until a parsed
                            // response sets it again.
                            canLoadMore = false;
                            progressBar.setVisibility(View.VISIBLE);
                            MainNetwork.SearchOnTags(getActivity(), responseListener, errorListener, SearchText,String.valueOf(offset));
                        }
                    }
                }
            }
        });
        // Each tap is passed to openHashTag with the position the click listener reports.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> openHashTag(view, position)));
        return rootView;
    }

    /**
     * pos indexes hashTags directly, which lines up because the adapter is built over the same
     * list; it must be a valid index or get throws.
     */
    private void openHashTag(View v, int pos) {

        Intent intent = new Intent(getActivity(), HashTagMessagesActivity.class);
        intent.putExtra("tag", hashTags.get(pos).getHtitle());
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void SearchNow(String searchtext) {
        if(isAdded()){
            // The old tags are removed and the list refreshed before the length check, so a
            // too-short query still clears the results.
            hashTags.clear();
            hashtagAdapter.notifyDataSetChanged();
            if (searchtext.trim().length()>=minLength) {
                // Stored trimmed because the scroll listener reuses SearchText for each later
                // page.
                SearchText = searchtext.trim();
                MainNetwork.SearchOnTags(getActivity(), responseListener, errorListener,searchtext, "0");
                // The response is delivered later on the main thread, so this reset comes before
                // the first page adds 10.
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                pressSearchHint.setVisibility(View.INVISIBLE);

            }
            else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.TextIsShort));

        }
    }
}
