/*
 * Shows the first step of creating a group or channel as a full-screen dialog, listing the people
 * the user follows, page by page, for selection. The selection lives in the static
 * Public_Data.SelectedList, which is cleared each time the view is built and is checked by the
 * done button. Pages come from MainNetwork.Get_My_Real_Friends. Each reply is parsed with Gson on
 * a background thread and then appended on the UI thread. pageOffset, isLoading and pageItems
 * together decide whether scrolling asks for another page. Results for request code 572016 are
 * passed on to the target fragment.
 */
package ir.melvono.baham.groups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.FriendListOnGroupAdapter;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;

public class NewGroup_OrChanelStep1 extends DialogFragment {
    ProgressBar progressBar;
    ListView listMembers;
    TextView emptyView;
    String myId;
    String listType;
    protected FriendListOnGroupAdapter My_Adapter;
    TextView groupIcon;
    /**
     * The offset sent with the next page request, which grows by 20 for each successful reply.
     */
    int pageOffset = 0;
    /**
     * Starts true, so scrolling cannot request a page before the first reply has arrived.
     */
    private boolean isLoading = true;
    protected boolean ownlist = true;
    protected Tracker tracker;
    int requestCode = 572016;
    /**
     * Switches the header colour and the empty-selection message to the channel versions.
     */
    boolean isChannel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_group_step1, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImageView img_Done = (ImageView) v.findViewById(R.id.img_done);
        ImageView img_Back = (ImageView) v.findViewById(R.id.img_Back);
        groupIcon = (TextView) v.findViewById(R.id.imgGroupIcon);
        emptyView = (TextView) v.findViewById(R.id.IsEmpty);
        // SelectedList is static, so selections from an earlier dialog would otherwise be counted
        // here.
        Public_Data.SelectedList.clear();
        listMembers = (ListView) v.findViewById(R.id.listMembers);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        try {
            // When there are no arguments, the exception is swallowed and isChannel stays false.
            isChannel = this.getArguments().getBoolean("IsChanel");
        } catch (Exception ex) {
        }
        if (isChannel) {
            v.findViewById(R.id.relativeLayout1).setBackgroundColor(getResources().getColor(R.color.ChannelColor));
        }
        listMembers.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // load the next page when the end of the list is reached and the last page was full
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (isLoading == false) {
                            // Only a full page of 20 items suggests there is more to load. For
                            // example, a reply of 13 items stops further paging.
                            if (pageItems.size() > 19) {
                                isLoading = true;
                                // After the first reply pageOffset is 20, so this asks for the
                                // second page.
                                MainNetwork.Get_My_Real_Friends(getActivity(), friendsListener, errorListener, myId, listType, String.valueOf(pageOffset),"");
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ex) {
                }

            }
        });
        // Falls back to "0" when no ID is stored.
        myId = SecureSharedData.getData(getActivity(), "MyID", "0");
        listType = "following";
        MainNetwork.Get_My_Real_Friends(getActivity(), friendsListener, errorListener, myId, listType, String.valueOf(0),"");

        img_Done.setOnClickListener(clickListener);
        img_Back.setOnClickListener(clickListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.set("&cd", getClass().getSimpleName()); // screen name for analytics
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the value held in the requestCode field.
            case 572016:
                if (resultCode == Activity.RESULT_OK) {
                    getDialog().dismiss();
                    // Relays the result using the request code the target fragment registered, so
                    // the caller must have called setTargetFragment. The activity's own intent is
                    // passed on as the result data.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), android.app.Activity.RESULT_OK, getActivity().getIntent());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), android.app.Activity.RESULT_CANCELED, getActivity().getIntent());
                    getDialog().dismiss();
                }
                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Plays the button press animation before handling the click.
            v.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.btn_anim));
            switch (v.getId()) {
                case R.id.img_Back:
                    getDialog().dismiss();
                    break;
                case R.id.img_done:
                    int size = Public_Data.SelectedList.size();
                    // Up to 100 selections are accepted. At 101 or more, a warning is shown and
                    // the dialog stays open.
                    if (size > 100) {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.select_max_friends));
                    } else {
                        if (size > 0) {
                            if (isChannel) {
                            }
                        } else {
                            // With nothing selected, the warning text depends on whether a channel
                            // or a group is being created.
                            if (isChannel) {
                                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.select_friendsForChannel));
                            } else {
                                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.select_friends));
                            }
                        }
                    }
                    break;
            }
        }
    };
    List<LikerList> friendList = new ArrayList<>();
    List<LikerList> pageItems = new ArrayList<>();
    Response.Listener<String> friendsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                try {
                    final String json = response;
                    // Gson parsing runs off the UI thread, and views are touched only inside
                    // runOnUiThread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new GsonBuilder().create();

                                pageItems.clear();

                                // Replaces pageItems with a new list, so the size check in
                                // onScroll reads the latest page.
                                pageItems = gson.fromJson(json,
                                        new TypeToken<List<LikerList>>() {
                                        }.getType());
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Advances by a full page even when the reply held fewer
                                        // than 20 items.
                                        pageOffset += 20;
                                        // The empty view appears only when nothing at all has been
                                        // loaded, and a later empty page does not show it.
                                        if (friendList.size() == 0
                                                && pageItems.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        // Once rows exist, new pages are appended to the same list
                                        // and the existing adapter is refreshed. Otherwise a new
                                        // adapter is built over friendList.
                                        if (friendList.size() > 0) {
                                            friendList.addAll(pageItems);
                                            My_Adapter.notifyDataSetChanged();
                                        } else {
                                            friendList.addAll(pageItems);
                                            My_Adapter = new FriendListOnGroupAdapter(
                                                    getActivity(), friendList,
                                                    ownlist, false);
                                            listMembers.setAdapter(My_Adapter);
                                        }
                                        // Clearing the flag lets the next scroll to the end
                                        // request another page.
                                        isLoading = false;
                                        progressBar
                                                .setVisibility(View.INVISIBLE);
                                    }
                                });
                            } catch (final Exception ex) {
                                // A parse failure shows the generic HTTP error toast, guarded
                                // against a detached fragment.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mToast.ShowToast(
                                                    getActivity(),
                                                    android.R.drawable.ic_dialog_alert,
                                                    getResources()
                                                            .getString(
                                                                    R.string.http_error));
                                        }
                                    });
                                }
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {

                }
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                progressBar.setVisibility(View.INVISIBLE);
                // Resetting the flag lets scrolling retry the failed page, because pageOffset was
                // not advanced.
                isLoading = false;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to fill the screen in both directions. This runs in
            // onStart, where the window already exists.
            dialog.getWindow().setLayout(width, height);

        }
    }
}
