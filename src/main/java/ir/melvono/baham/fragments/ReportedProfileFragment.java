/*
 * Shows reported profiles in a one-column list that loads from the server in pages, opens a
 * profile when a row is tapped, and sends a check request when a row is swiped away. onCreateView
 * requests the first page at offset "0". responseListener appends each parsed page to Friends,
 * which backs the adapter. The scroll listener asks for the next page at offset loadedCount once
 * the last row is on screen and hasMore is set. hasMore is cleared before each further request,
 * and only a full page of 10 rows sets it again, so scrolling cannot start a second request while
 * one is pending.
 */
package ir.melvono.baham.fragments;

import app.helpers.Logger;

import android.content.Intent;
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

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.R_ManageUsersAdapter;
import ir.melvono.baham.classes.UserForManage;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.tools.RecyclerClickSupport;

import java.util.ArrayList;
import java.util.List;

public class ReportedProfileFragment extends Fragment {

    /**
     * Given to the adapter in onCreateView. Each response appends to it and then reports the
     * inserted range, so rows are only ever added here; swipes remove them through the adapter.
     */
    public List<UserForManage> Friends = new ArrayList<>();
    R_ManageUsersAdapter adapter;
    /**
     * Offset sent with the next page request. It grows by 10 after every parsed reply, giving 0,
     * 10, 20 and so on.
     */
    int loadedCount = 0;
    /**
     * Becomes true only when a reply holds exactly 10 rows. The scroll listener clears it before
     * requesting, so a short page or a failed request stops further loading.
     */
    boolean hasMore = false;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    TextView noResultText;
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The Volley reply can arrive after the fragment has been detached, and getResources
            // would then throw, so the callback does nothing.
            if (!isAdded()) {
                return;
            }
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            progressBar.setVisibility(View.GONE);
        }
    };
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String outPut) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                List<UserForManage> data;
                Gson gson = new GsonBuilder().create();
                List<UserForManage> users = new ArrayList<>();
                users.clear();
                // Gson reads the reply as a JSON array of UserForManage. A parse failure jumps to
                // the catch and leaves the list, the offset and hasMore as they were.
                data = gson.fromJson(outPut,
                        new TypeToken<List<UserForManage>>() {
                        }.getType());
                int start = Friends.size();
                Friends.addAll(data);
                // The empty-state text depends on the whole list, not on this page, so an empty
                // later page does not show it.
                if (Friends.size()<1){
                    noResultText.setVisibility(View.VISIBLE);
                }else {
                    noResultText.setVisibility(View.GONE);

                }

                // Signals every row of the appended page, starting at the old end of the list.
                adapter.notifyItemRangeInserted(start, data.size());

                // a full page means the server may have more
                if (data.size() == 10) {
                    hasMore = true;
                }
                // The offset moves by 10 even for a short page, but no further request follows
                // then because hasMore stays false.
                loadedCount += 10;
            } catch (Exception ex) {
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_list_layout, container, false);
        noResultText = (TextView) v.findViewById(R.id.txt_NoResult);
        TextView pleas = (TextView) v.findViewById(R.id.txtPressSearchBTN);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        pleas.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        adapter = new R_ManageUsersAdapter(Friends);
        // A span count of 1 gives a single column. The scroll listener casts the layout manager to
        // GridLayoutManager, so it must stay of that class.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper iTouchHelper;
        iTouchHelper = new ItemTouchHelper(swipeCallback);
        iTouchHelper.attachToRecyclerView(recyclerView);

        MainNetwork.GetReportedProfiles(getActivity(), responseListener, errorListener, "0");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) check whether the end of the list is reached.
                if (dy > 0) {
                    GridLayoutManager layoutManager = ((GridLayoutManager) ReportedProfileFragment.this.recyclerView.getLayoutManager());
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // The end counts as reached when the first visible position plus the visible
                    // child count covers every item, for example 5 + 6 >= 11 items.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (hasMore) {
                            hasMore = false;
                            progressBar.setVisibility(View.VISIBLE);
                            MainNetwork.GetReportedProfiles(getActivity(), responseListener, errorListener, String.valueOf(loadedCount));
                        }
                    }
                }
            }
        });

        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this::openProfile);
        return v;
    }

    /**
     * Reads the tapped row from the adapter and passes the user id as a string and the username to
     * ProfileActivity. FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    private void openProfile(RecyclerView recyclerView, int position, View v) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        UserForManage item = (UserForManage) adapter.getItem(position);
        Logger.log("Cover Location ", item.getCover_location());
        intent.putExtra("userid", String.valueOf(item.getUser_id()));
        intent.putExtra("User_Name", item.getUser_username());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read before the row is removed, because after removal it would point
            // at the next row.
            int position = viewHolder.getAdapterPosition();
            UserForManage item = (UserForManage) adapter.getItem(position);
            // The row leaves the list at once, before the server answers. A failed request only
            // shows a toast and does not put the row back.
            adapter.remove(position);
            MainNetwork.Check_Reported_Profile(getActivity(), s -> showCheckResult(s), error -> handleError(error) , item.getUser_id());
        }

        private void showCheckResult(String outPut) {
            if (!isAdded()) {
                return;
            }
            try {
                Logger.log("Check_Reported_Profile : ",outPut);
                // ShowJsonDialog opens only when ShowJsonDialogISError returns true for the reply;
                // otherwise the swipe ends silently.
                if (Public_Function.ShowJsonDialogISError(outPut)) {
                    Public_Function.ShowJsonDialog(getActivity(), outPut, null, null);
                }

            } catch (Exception ignored) {
            }
        }

        private void handleError(VolleyError error) {
            mToast.ShowHttpError(getActivity());
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be swiped left or right. No drag direction is given, so rows cannot be
            // dragged to reorder them.
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        super.onConfigurationChanged(newConfig);
    }
}
