/*
 * Builds a screen of group categories: on the first resume it requests the categories once, and
 * when the response arrives it stores them in the static groups list and adds one slide per
 * category to sliderContainer. resolveListType picks each slide's style from the category's list
 * type and ID: a three-row horizontal grid whose footer opens the category list, a horizontal row,
 * or a snap ViewPager carousel driven by AutoScrollTask, which reads the same static list.
 * Exceptions while building the slides end in showError, which hides the loading view and shows a
 * toast.
 */
package app.chat3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.channel.ui.ZoomPageTransformer;

import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.GsonBuilder;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ListType;
import ir.melvono.baham.model.Groups;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.conversation.group.GroupsListActivity;
import ir.melvono.baham.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

@AddTrace(name = "Use_Group")
public class GroupSliderFragment extends Fragment {

    // ── Static data cache ─────────────────────────────────────────────────
    public static List groups = new ArrayList<>();

    // ── Views ─────────────────────────────────────────────────────────────
    public View loadingView;
    /**
     * Receives one slide view per category and is emptied again in onDestroy.
     */
    public LinearLayout sliderContainer;

    // ── Request state ─────────────────────────────────────────────────────
    public boolean subscribed = false;
    /**
     * Each response reaches showGroups cast to TextHolder.
     */
    public ResponseCallback groupsCallback = result ->
            showGroups((TextHolder) result);
    public ErrorCallback errorCallback = new GroupSettingsErrorHandler(this);

    /**
     * Gives code outside the class a way to reach the private showError of a given fragment.
     */
    public static void dispatchError(GroupSliderFragment fragment, Throwable throwable) {
        fragment.showError(throwable);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_group_sliders,
                container,
                false
        );

        loadingView = view.findViewById(2131363464);
        loadingView = view.findViewById(R.id.gr_cat_loading);
        sliderContainer = view.findViewById(R.id.gr_cat_container);

        View searchButton = view.findViewById(R.id.gr_cat_sr);
        View closeButton = view.findViewById(R.id.gr_cat_close);
        TextView title = view.findViewById(R.id.groupsCategory_title);

        title.setText(getString(R.string.select_subject));

        searchButton.setOnClickListener(this::openSearch);
        closeButton.setOnClickListener(this::closeScreen);

        return view;
    }

    @Override
    public void onDestroy() {
        // The try swallows failures such as a null container when no view was ever created.
        try {
            sliderContainer.removeAllViews();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before subscribing and never reset, so the request runs once per
        // fragment instance even if it fails or the fragment resumes again.
        if (!subscribed) {
            subscribed = true;

            ApiService.INSTANCE
                    .getGroupCategories()
                    .subscribe(
                            this,
                            groupsCallback,
                            errorCallback
                    );
        }
    }

    // ── Callbacks / helpers ───────────────────────────────────────────────

    private void showGroups(TextHolder holder) {
        // Responses arriving after the fragment is detached are dropped, since requireContext and
        // getActivity below need an attached fragment.
        if (!isAdded()) return;

        loadingView.setVisibility(View.GONE);

        try {
            new GsonBuilder().create();

            // The old list is emptied before the reference is swapped for the response's list,
            // which AutoScrollTask and the click handlers then read by index.
            groups.clear();
            groups = (List) holder.getValue();

            @SuppressLint("InflateParams")
            View suggest_layout = LayoutInflater
                    .from(requireContext())
                    .inflate(R.layout.fragment_suggest, null);

            // One pager is inflated per response, before the loop, and used by the snap case.
            ViewPager pageSlider = suggest_layout.findViewById(R.id.fr_suggest_vp);

            pageSlider.setPageTransformer(true, new ZoomPageTransformer());

            GroupCardPagerAdapter viewPagerAdapter = new GroupCardPagerAdapter();
            pageSlider.setAdapter(viewPagerAdapter);

            View[] sliders = new View[groups.size()];

            for (int i = 0; i < groups.size(); i++) {
                sliders[i] = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.item_group_category, null);

                // The list type is resolved the same way for the title binding, the adapter and
                // the layout choice, so all three agree.
                bindSlide(
                        sliders[i],
                        i,
                        resolveListType(
                                ((Groups) groups.get(i)).getListType(),
                                ((Groups) groups.get(i)).ID
                        )
                );

                GroupListAdapter groupListAdapter = new GroupListAdapter(
                        getActivity(),
                        ((Groups) groups.get(i)).Groups,
                        resolveListType(
                                ((Groups) groups.get(i)).getListType(),
                                ((Groups) groups.get(i)).ID
                        )
                );

                RecyclerView rv = sliders[i].findViewById(R.id.item_gr_cat_rv);
                rv.setNestedScrollingEnabled(false);

                switch (
                        resolveListType(
                                ((Groups) groups.get(i)).getListType(),
                                ((Groups) groups.get(i)).ID
                        )
                ) {
                    case grid:
                        // Grid categories scroll horizontally in three rows, laid out in reverse.
                        rv.setLayoutManager(
                                new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, true)
                        );

                        // The lambda needs an effectively final copy of the loop index to know
                        // which category its footer opens.
                        int position = i;
                        groupListAdapter.setFooterClickListener(v -> openGroupAt(position, v));
                        break;

                    case snap:
                        // A snap category's slide is replaced by the pager layout, whose adapter
                        // gets that category's groups.
                        sliders[i] = suggest_layout;

                        viewPagerAdapter.setGroups(((Groups) groups.get(i)).Groups);
                        // All pages stay alive and the pager starts on the last group, e.g. page 7
                        // of 8; AutoScrollTask then steps back toward page 0 and wraps around.
                        pageSlider.setOffscreenPageLimit(((Groups) groups.get(i)).Groups.size());
                        pageSlider.setCurrentItem(((Groups) groups.get(i)).Groups.size() - 1);

                        // The first tick runs 3500 ms later on the main looper; the task then
                        // keeps reposting on this handler.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.postDelayed(
                                new AutoScrollTask(
                                        this,
                                        pageSlider,
                                        i,
                                        mainHandler
                                ),
                                3500L
                        );
                        break;

                    default:
                        rv.setLayoutManager(
                                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true)
                        );
                        break;
                }

                rv.setAdapter(groupListAdapter);

                sliderContainer.addView(sliders[i]);
            }
        } catch (Exception e) {
            Log.d("TAGSLIDER", ": " + e.getMessage());
            e.printStackTrace();
            // A failure stops the loop; slides already added stay in the container.
            showError(e);
        }
    }

    private void showError(Throwable throwable) {
        if (!isAdded()) return;

        loadingView.setVisibility(View.GONE);
        // The toast shows a fixed message; the throwable's details are not displayed.
        mToast.ShowToast(
                getActivity(),
                android.R.drawable.ic_dialog_alert,
                getResources().getString(R.string.errorOccurred)
        );
    }

    private void openSearch(View view) {
        if (getActivity() != null) {
            startActivity(
                    SearchActivity.newIntent(
                            getActivity(),
                            AreaType.Groups
                    )
            );
        }
    }

    private void closeScreen(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Sets the category title on a slide; only non-snap slides become clickable to open the full
     * category list.
     */
    public final View bindSlide(View view, int position, ListType listType) {
        TextView title = view.findViewById(R.id.item_gr_cat_ttl);
        title.setText(((Groups) groups.get(position)).getTitle());

        if (listType != ListType.snap) {
            view.setOnClickListener(v -> onSlideClick(position, v));
        }

        return view;
    }

    public final void onSlideClick(int position, View view) {
        // An empty list makes the click do nothing.
        if (groups.size() > 0) {
            Groups item = (Groups) groups.get(position);
            openGroupList(item);
        }
    }

    public final void openGroupList(Groups item) {
        Intent intent = new Intent(
                getActivity(),
                GroupsListActivity.class
        );

        // GroupsListActivity receives the category ID as a String under CatID and the title under
        // Title.
        intent.putExtra("CatID", String.valueOf(item.getID()));
        intent.putExtra("Title", item.getTitle());
        startActivity(intent);
    }

    /**
     * Footer handler for grid slides; the category is looked up by index in the current groups
     * list at click time.
     */
    private void openGroupAt(int categoryPosition, View view) {
        openGroupList((Groups) groups.get(categoryPosition));
    }

    // ── Data mappers ──────────────────────────────────────────────────────

    private ListType resolveListType(ListType listType, long id) {
        // An explicit snap or row wins; a type of none falls back on the ID, 1 giving snap and 5
        // row; everything else, e.g. none with ID 3, is grid.
        return listType == ListType.snap || (listType == ListType.none && id == 1)
                ? ListType.snap
                : listType == ListType.row || (listType == ListType.none && id == 5)
                ? ListType.row
                : ListType.grid;
    }
}
