/*
 * Lists reported comments in one column, fetching them by offset in pages as the user scrolls to
 * the end, and lets a moderator swipe a comment away to mark it checked on the server. Comments is
 * the list the adapter was built with, so each page is appended to it and only the inserted range
 * is notified. pageOffset and canLoadMore decide when the scroll listener sends the next request.
 * Swiping removes the row at once and then sends the comment's CMID to the check request.
 */
package ir.melvono.baham.fragments;

import app.helpers.Logger;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import ir.melvono.baham.adapters.R_ManageCommentsAdapter;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

import java.util.ArrayList;
import java.util.List;

public class ReportedCommentsFragment extends Fragment {
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    TextView noResultText;
    /**
     * Grows by 50 after each parsed page, whatever its size; the first request uses offset 0.
     */
    int pageOffset = 0;
    /**
     * True only after a page is parsed; the scroll listener clears it before sending a request, so
     * further scrolling cannot send a second one meanwhile.
     */
    boolean canLoadMore = false;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * The adapter is built on this list, so rows added or removed here are what it shows.
     */
    public List<Messages.Comments> Comments = new ArrayList<>();
    R_ManageCommentsAdapter commentsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_list_layout, container, false);
        noResultText = (TextView) rootView.findViewById(R.id.txt_NoResult);
        TextView txtPressSearch = (TextView) rootView.findViewById(R.id.txtPressSearchBTN);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        txtPressSearch.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        commentsAdapter = new R_ManageCommentsAdapter(Comments);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentsAdapter);

        MainNetwork.GetReportedComments(getActivity(), commentsListener, errorListener, "0");

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can trigger paging.
                if (dy > 0)//check for scroll down
                {
                    GridLayoutManager layoutManager = ((GridLayoutManager) ReportedCommentsFragment.this.recyclerView.getLayoutManager());
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen; for example 10 visible rows starting
                    // at index 40 of 50 gives 40 + 10 >= 50.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        if (canLoadMore) {
                            // Stops paging after a short page: with pageOffset at 50, a first page
                            // of 50 comments asks for offset 50, but a first page of 30 leaves 30
                            // below 50 and no request is sent.
                            if (Comments.size() >= pageOffset) {
                                canLoadMore = false;
                                progressBar.setVisibility(View.VISIBLE);
                                MainNetwork.GetReportedComments(getActivity(), commentsListener, errorListener, String.valueOf(pageOffset));
                            }
                        }
                    }
                }
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        super.onConfigurationChanged(newConfig);
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    Response.Listener<String> commentsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isAdded())
                return;
            progressBar.setVisibility(View.GONE);
            try {
                Gson gson = new GsonBuilder().create();
                List<Messages.Comments> ComRes = new ArrayList<>();
                ComRes.clear();
                ComRes = gson.fromJson(response, new TypeToken<List<Messages.Comments>>() {
                }.getType());

                // Taken before addAll, so the notified range starts at the first new row; for
                // example 50 existing rows and 20 new ones notify 20 inserts at index 50.
                int insertStart = Comments.size();
                Comments.addAll(ComRes);

                // The no-result text shows only when the list as a whole is still empty after this
                // page.
                if (Comments.size() < 1) {
                    noResultText.setVisibility(View.VISIBLE);
                } else {
                    noResultText.setVisibility(View.GONE);
                }

                commentsAdapter.notifyItemRangeInserted(insertStart, ComRes.size());

                pageOffset += 50;
                canLoadMore = true;

            } catch (Exception Ex) {
            }
        }
    };

    ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be swiped left or right; no drag flags are given.
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position is read from the row view's tag.
            int position = (int) viewHolder.itemView.getTag();

            // The item is read before removal so that its CMID is still at hand for the request.
            Messages.Comments removedItem = Comments.get(position);
            commentsAdapter.remove(position);

            MainNetwork.Check_Reported_Comment(getActivity(), this::onCheckResponse, this::onCheckError, String.valueOf(removedItem.CMID));
        }

        private void onCheckResponse(String response) {
            if (!isAdded())
                return;
            try {
                Logger.log("Check_Reported_Comment : " , response);
                // A dialog appears only when the reply is judged an error; a normal reply is just
                // logged.
                if (Public_Function.ShowJsonDialogISError(response)) {
                    Public_Function.ShowJsonDialog(getActivity(), response, null, null);
                }
            } catch (Exception ex) {
            }
        }

        private void onCheckError(VolleyError e) {
            // Shows the HTTP error message.
            mToast.ShowHttpError(getActivity());
        }
    };
}
