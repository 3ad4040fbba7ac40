/*
 * Shows the channel categories screen. onResume requests the categories from ApiService once per
 * created view; dataListener passes the result to onChannelsLoaded, and errorListener sends
 * failures through ChannelsTabErrorHandler to showLoadError. onChannelsLoaded stores the
 * categories in the static channels list and inflates one card per category into container, where
 * resolveListType chooses a slider, a grid or a row layout. Taps on cards or grid items look up
 * the category in channels by its index and open ChanelsListActivity for it. Both response paths
 * return early once the fragment is no longer added.
 */
package app.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.perf.metrics.AddTrace;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ListType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.conversation.channel.ChanelsListActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Channels;
import ir.melvono.baham.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

@AddTrace(name = "Use_Channel")
public class ChannelsTabFragment extends Fragment {
    /**
     * Shared by every instance and replaced by each loaded response. The click handlers and slider
     * runnables read categories from it by the index they captured, so an index only matches the
     * list from the same load.
     */
    public static List channels = new ArrayList();
    public LinearLayout container;
    public View loadingView;
    public Handler handler = null;
    public Runnable r = null;
    public boolean subscribed = false;

    public ResponseCallback dataListener =
            response -> onChannelsLoaded((TextHolder) response);

    public ErrorCallback errorListener = new ChannelsTabErrorHandler(this);

    // Entry point for ChannelsTabErrorHandler
    public static void onLoadError(ChannelsTabFragment fragment, Throwable t) {
        fragment.showLoadError(t);
    }

    public static List getChannels() {
        return channels;
    }


    /**
     * Serves as the whole-card click for grid categories; like the other two click handlers, it
     * only opens the category at that index.
     */
    private void onSnapItemClick(int position, View view) {
        Channels channel = (Channels) channels.get(position);
        openChannelList(channel);
    }

    private void onChannelsLoaded(TextHolder textHolder) {
        // The response can arrive after the fragment is detached; returning here keeps
        // requireContext from throwing and getActivity from giving null.
        if (!isAdded()) return;

        loadingView.setVisibility(View.GONE);

        try {
            channels.clear();

            List<Channels> channelList = (List<Channels>) textHolder.getValue();
            // From here on, the static list is the response's list, which the slider runnables
            // read through getChannels.
            this.channels = channelList;

            // Parallel arrays indexed like channels: card i holds the view added to container, and
            // adapters i holds the adapter for its RecyclerView.
            View[] card = new View[channels.size()];
            ChannelListAdapter[] adapters = new ChannelListAdapter[channels.size()];

            LayoutInflater inflater = LayoutInflater.from(requireContext());

            for (int i = 0; i < channels.size(); i++) {
                card[i] = LayoutInflater.from(getActivity()).inflate(R.layout.list_row_channel, null);
                TextView title = card[i].findViewById(R.id.txttitle);
                title.setText(((Channels) channels.get(i)).getTitle());

                RecyclerView recyclerView = card[i].findViewById(R.id.lv);
                recyclerView.setNestedScrollingEnabled(false);

                // The adapter gets the category's own Channels list and its resolved ListType, the
                // same value the switch below uses.
                adapters[i] = new ChannelListAdapter(
                        getActivity(),
                        ((Channels) channels.get(i)).Channels,
                        resolveListType(
                                ((Channels) channels.get(i)).getListType(),
                                ((Channels) channels.get(i)).ID
                        )
                );

                // resolveListType picks the layout: snap replaces the card with a ViewPager
                // slider, grid gives a three-row horizontal grid, and row, the default, gives a
                // single horizontal line.
                switch (resolveListType(
                        ((Channels) channels.get(i)).getListType(),
                        ((Channels) channels.get(i)).ID
                )) {
                    case snap: {
                        // Each snap category gets its own slider.
                        View root = inflater.inflate(R.layout.list_row_channel_slider, null);
                        ViewPager sliderPager = root.findViewById(R.id.pager);
                        sliderPager.setPageTransformer(true, new ZoomPageTransformer());

                        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter();
                        sliderPager.setAdapter(pagerAdapter);
                        pagerAdapter.setChannels(((Channels) channels.get(i)).Channels);
                        // Keeping as many offscreen pages as there are channels keeps every page
                        // of the slider built, and the slider then starts on the last page.
                        sliderPager.setOffscreenPageLimit(((Channels) channels.get(i)).Channels.size());
                        sliderPager.setCurrentItem(((Channels) channels.get(i)).Channels.size() - 1);

                        Handler handler = new Handler(Looper.getMainLooper());
                        // A copy of i, because the runnable and the lambdas need an effectively
                        // final value.
                        int index = i;
                        // Auto-scrolls the slider backwards, wrapping to the last page
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;

                                try {
                                    if (getChannels() != null && getChannels().size() > 0) {
                                        // Example with four channels: the pager starts on page 3,
                                        // then shows pages 2, 1 and 0 at 3.5 second steps, then
                                        // jumps back to page 3.
                                        if (sliderPager.getCurrentItem() == 0)
                                            sliderPager.setCurrentItem(((Channels) getChannels().get(index)).Channels.size() - 1);
                                        else
                                            sliderPager.setCurrentItem(sliderPager.getCurrentItem() - 1, true);
                                    }
                                } catch (Exception ignored) {
                                }

                                // Removing before reposting keeps only one pending post of this
                                // runnable. The loop stops only when the fragment is no longer
                                // added, since that check returns before reposting.
                                handler.removeCallbacks(this);
                                handler.postDelayed(this, 3500);
                            }
                        };
                        handler.postDelayed(r, 3500);

                        card[i] = root;
                        break;
                    }
                    case grid: {
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, true));
                        int index = i;
                        // For grid categories, both the whole card and each item in the adapter
                        // open the same category.
                        card[i].setOnClickListener(
                                v -> onSnapItemClick(index, v)
                        );
                        adapters[i].setOnItemClickListener(
                                v -> onGridItemClick(index, v)
                        );
                        break;
                    }
                    default: {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));
                        int index = i;
                        card[i].setOnClickListener(
                                v -> onListItemClick(index, v)
                        );
                        break;
                    }
                }

                recyclerView.setAdapter(adapters[i]);
                // Cards are appended in response order; if any step throws, the catch below leaves
                // the cards already added in place.
                container.addView(card[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadError(Throwable t) {
        // Same guard as in onChannelsLoaded, because getResources needs an attached fragment.
        if (!isAdded()) return;

        loadingView.setVisibility(View.GONE);
        mToast.ShowToast(
                getActivity(),
                android.R.drawable.ic_dialog_alert,
                getResources().getString(R.string.connection_error)
        );
    }

    private void onSearchClick(View v) {
        if (getActivity() != null)
            startActivity(
                    SearchActivity.newIntent(getActivity(), AreaType.Channels)
            );
    }

    private void onBackClick(View v) {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Explicit snap and row types win. A type of none falls back on the category ID, with 1 giving
     * snap and 5 giving row, and everything else becomes grid. Example: (none, 5) gives row,
     * (none, 3) gives grid, and (grid, 1) gives grid.
     */
    public final ListType resolveListType(ListType listType, long id) {
        if (listType == ListType.snap ||
                (listType == ListType.none && id == 1))
            return ListType.snap;

        if (listType == ListType.row ||
                (listType == ListType.none && id == 5))
            return ListType.row;

        return ListType.grid;
    }

    public final void onGridItemClick(int index, View view) {
        Channels channel = (Channels) channels.get(index);
        openChannelList(channel);
    }

    public final void onListItemClick(int index, View view) {
        Channels channel = (Channels) channels.get(index);
        openChannelList(channel);
    }

    public final void openChannelList(Channels channel) {
        Intent intent = new Intent(getActivity(), ChanelsListActivity.class);
        // ChanelsListActivity receives the category ID as a string under CatID and the category
        // title under Title.
        intent.putExtra("CatID", String.valueOf(channel.getID()));
        intent.putExtra("Title", channel.getTitle());
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_main_channel, container, false);

        loadingView = root.findViewById(R.id.progressView);
        this.container = root.findViewById(R.id.container);
        // Resetting the flag here lets the next onResume request the categories again for this
        // new, empty container.
        subscribed = false;
        View home = root.findViewById(R.id.home);
        View btnBack = root.findViewById(R.id.imgBtnBack);

        TextView title = root.findViewById(R.id.toolbarTitle);
        title.setText(getString(R.string.str_Channels));

        home.setOnClickListener(this::onSearchClick);
        btnBack.setOnClickListener(this::onBackClick);

        return root;
    }

    @Override
    public void onDestroy() {
        try {
            // container is null if onCreateView never ran; the catch stops that from preventing
            // super.onDestroy.
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is sent once per created view, even though onResume repeats.
        if (!subscribed) {
            subscribed = true;

            ApiService.INSTANCE
                    .getChannelCategories()
                    .subscribe(this, dataListener, errorListener);
        }
    }
}
