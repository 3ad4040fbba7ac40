/*
 * Lists public channel categories, each as a titled row with its own horizontal list of channels,
 * added by hand to a vertical container. The category list is fetched at most once per fragment
 * instance, when the fragment has been created and is visible to the user. Whichever of
 * onCreateView or setUserVisibleHint sees both conditions first sends the request, and the loaded
 * flag stops the other one. channelsListener parses the reply into the static Chanels list and
 * inflates one row per category.
 */
package ir.melvono.baham.channel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.PublicChannelsCatAdapter;
import ir.melvono.baham.ui.conversation.channel.ChanelsListActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Channels;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.List;

public class PublicChannelsListFragment extends Fragment {

    /**
     * Static and replaced on every successful parse, so all instances share the latest categories.
     */
    public static List<Channels> Chanels = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayout parentLayout;
    private DisplayImageOptions imageOptions;
    /**
     * Set before the request is sent, so a failed request is not retried by this instance.
     */
    private boolean loaded=false;

    Response.Listener<String> channelsListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                try {

                    Gson gson = new GsonBuilder()
                            .create();
                    // Clearing empties the previously held list object, and the parse then assigns
                    // a new one. A reply that parses to null fails at the size call below and ends
                    // in the error toast.
                    Chanels.clear();
                    Chanels = gson.fromJson(response, new TypeToken<List<Channels>>() {
                    }.getType());
                    View[] view = new View[Chanels.size()];
                    final PublicChannelsCatAdapter[] ad = new PublicChannelsCatAdapter[Chanels.size()];
                    for (int i = 0; i < Chanels.size(); i++) {
                        // Inflated with no parent, so the row takes its layout params from the
                        // container when it is added.
                        view[i] = LayoutInflater.from(getActivity()).inflate(R.layout.main_channel_row, null);

                        ((TextView) view[i].findViewById(R.id.TxtRowTitle)).setText(
                                Chanels.get(i).getTitle());
                        // The click listener looks Chanels up by index at click time, so it uses
                        // whatever list the static field holds then.
                        final int ind = i;
                        view[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent ii = new Intent(getActivity(), ChanelsListActivity.class);
                                // The category id is passed as a string extra under "CatID", with
                                // the category title under "Title".
                                ii.putExtra("CatID", String.valueOf(Chanels.get(ind).getID()));
                                ii.putExtra("Title", Chanels.get(ind).getTitle());
                                startActivity(ii);
                            }
                        });
                        RecyclerView Reclv = view[i].findViewById(R.id.ResRow);
                        Reclv.setNestedScrollingEnabled(false);
                        // Horizontal with reverseLayout set to true, so the first channel sits at
                        // the end edge of the row instead of the start.
                        Reclv.setLayoutManager(
                                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                        ad[i] = new PublicChannelsCatAdapter(getActivity(), Chanels.get(i).Channels);
                        Reclv.setAdapter(ad[i]);
                        // Rows are appended to the container in category order.
                        parentLayout.addView(view[i]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                            getResources().getString(R.string.http_error));
                }
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                        getResources().getString(R.string.http_error));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.group_or_channels_layout, container, false);
        progressBar = root.findViewById(R.id.progressBar);
        parentLayout = root.findViewById(R.id.LinearParent);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.color.White)
                .showImageForEmptyUri(R.color.White).showImageOnFail(R.color.White)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The hint is true by default when no pager sets it, so a fragment used outside a pager
        // also loads here.
        if (getUserVisibleHint() && !loaded) {
            loaded = true;
            MainNetwork.GetChannelsCat(getActivity(), channelsListener, errorListener);
        }
        return root;
    }

    @Override
    public void onDestroy() {

        try {
            // Removes the category rows; an exception, such as having no view yet, is swallowed.
            parentLayout.removeAllViews();

            super.onDestroy();

        } catch (Exception ex) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isAdded is checked because the hint can be set before the fragment is attached, when
            // getActivity is null; in that case onCreateView sends the request instead.
            if (!loaded && isAdded()) {
                loaded = true;
                MainNetwork.GetChannelsCat(getActivity(), channelsListener, errorListener);
            }
        }
    }

}
