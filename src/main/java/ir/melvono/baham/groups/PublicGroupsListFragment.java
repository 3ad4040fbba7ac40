package ir.melvono.baham.groups;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.PublicGroupsAdapter;
import ir.melvono.baham.model.Groups;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The public groups tab of GroupsFragment: one row per group category, each a titled horizontal
 * list of its groups with their join buttons (PublicGroupsAdapter). Built like the channels tab
 * (PublicChannelsListFragment); the categories are fetched the first time the page is shown.
 */
public class PublicGroupsListFragment extends Fragment {

    List<Groups> categories = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayout parentLayout;
    private boolean loaded = false;

    Response.Listener<String> categoriesListener = response -> {
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        try {
            categories = new GsonBuilder().create().fromJson(response, new TypeToken<List<Groups>>() {
            }.getType());
            for (Groups category : categories) {
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.main_channel_row, null);
                ((TextView) row.findViewById(R.id.TxtRowTitle)).setText(category.getTitle());
                RecyclerView list = row.findViewById(R.id.ResRow);
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                list.setAdapter(new PublicGroupsAdapter(getActivity(), category.getGroups()));
                parentLayout.addView(row);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }
    };

    Response.ErrorListener errorListener = error -> {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.group_or_channels_layout, container, false);
        progressBar = root.findViewById(R.id.progressBar);
        parentLayout = root.findViewById(R.id.LinearParent);
        if (getUserVisibleHint() && !loaded) {
            loaded = true;
            MainNetwork.GetGroupsCat(getActivity(), categoriesListener, errorListener);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    /** Loads once per view, the first time the pager shows this page. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            loaded = true;
            MainNetwork.GetGroupsCat(getActivity(), categoriesListener, errorListener);
        }
    }
}
