/*
 * Shows a full-screen dialog for picking users from the current user's "following" list and
 * sending them to a channel, either as invitees when the "Friend" argument is true or as channel
 * managers otherwise. In manager mode it first loads the channel's current managers into
 * existingFriends and only then requests friends, so those managers can be left out of each
 * friends page. Each friends page is parsed on a background thread, filtered, and appended to
 * memberList on the UI thread. Scrolling to the last row requests the next page of 20. The done
 * button joins the user ids in the static Public_Data.SelectedList and posts them, and on success
 * the host activity, which must implement ManagerSelected for the cast in onCreateView to succeed,
 * is notified.
 */
package ir.melvono.baham.channel;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.FriendListOnGroupAdapter;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsToChanel extends DialogFragment {
    /**
     * Host activity, cast in onCreateView; FriendAdded is called on it once per selected user
     * after a successful send.
     */
    private ManagerSelected managerCallback;
    protected FriendListOnGroupAdapter My_Adapter;
    /**
     * Offset sent with the next page request; the first request passes a literal 0, so later pages
     * ask for 20, 40 and so on.
     */
    int loadOffset = 0;
    /**
     * Starts true so the scroll listener cannot request a page before the first response arrives;
     * reset to false by each handled response or error.
     */
    private boolean isLoading = true;
    protected boolean ownlist = true;
    ListView membersList;
    /**
     * Users already set as managers; empty in friend mode, so no entries are filtered out there.
     */
    List<LikerList> existingFriends = new ArrayList<>();
    /**
     * Read from the "Friend" argument; stays false (manager mode) when arguments are missing,
     * because that exception is swallowed.
     */
    boolean isFriendMode=false;
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.btn_anim));
            switch (v.getId()) {
                case R.id.img_Back:
                    getDialog().dismiss();
                    break;
                case R.id.img_done:
                    // With nothing selected the tap does nothing.
                    if (Public_Data.SelectedList.size() > 0) {
                        // Ids are built with a leading comma that substring(1) drops, e.g. users
                        // 12 and 34 give ",12,34" and send "12,34".
                        String ids = "";
                        for (int i = 0; i < Public_Data.SelectedList.size(); i++) {
                            ids += "," + Public_Data.SelectedList.get(i).user_id;
                        }
                        if (isFriendMode) {
                            MainNetwork.InviteToChanel(getActivity(), inviteListener, inviteErrorListener, String.valueOf(chanelId), ids.substring(1));

                        } else {
                            MainNetwork.SetChanelManager(getActivity(), inviteListener, inviteErrorListener, String.valueOf(chanelId), ids.substring(1));
                        }
                        // Stays visible until inviteListener or inviteErrorListener hides it.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    };
    TextView groupIconText;
    ProgressBar progressBar;
    String myId,listType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_group_step1, container, false);
        // This runs before DialogFragment sets the dialog's content, which requestFeature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        managerCallback = (ManagerSelected) getActivity();
        ImageView done = (ImageView) view.findViewById(R.id.img_done);
        ImageView Back = (ImageView) view.findViewById(R.id.img_Back);
        groupIconText = (TextView) view.findViewById(R.id.imgGroupIcon);

        // SelectedList is shared static state, so it is emptied here to keep picks from an earlier
        // dialog out of this one.
        Public_Data.SelectedList.clear();


        membersList = (ListView) view.findViewById(R.id.listMembers);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        TextView as = (TextView) view.findViewById(R.id.txtGroupName);
        as.setText(getString(R.string.AddFreiend));


        membersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // True when the last row is on screen.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (!isLoading) {
                            // fetchedCount is the raw size of the last page before filtering, so a
                            // full page of 20 that lost the current user still leads to another
                            // request, while a short page ends paging.
                            if (fetchedCount > 19) {
                                isLoading = true;
                                // The offset grows by 20 after each response.
                                MainNetwork.Get_My_Real_Friends(getActivity(), friendsListener, friendsErrorListener, myId, listType, String.valueOf(loadOffset), "");
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });


        myId = SecureSharedData.getData(getActivity(), "MyID", "0");
        listType = "following";

        // The channel id comes from the host activity's intent extras, not from this fragment's
        // arguments; it stays 0 if there are no extras.
        final Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            chanelId = b.getInt("ID");
        }

        try{
            isFriendMode=getArguments().getBoolean("Friend");
        }catch (Exception ex){

        }
        // In manager mode the friends request is issued later by handleManagersResponse, after
        // existingFriends is filled.
        if (!isFriendMode){
            MainNetwork.GetChanelManagers(getActivity(), managersListener, managersErrorListener, String.valueOf(chanelId));
        }else {
            MainNetwork.Get_My_Real_Friends(getActivity(), friendsListener, friendsErrorListener, myId, listType, String.valueOf(0), "");
        }
        // Integer form of the same stored id, used to drop the current user from each page.
        myUserId = Integer.valueOf(SecureSharedData.getData(getActivity(), "MyID", "0"));

        done.setOnClickListener(buttonClickListener);
        Back.setOnClickListener(buttonClickListener);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();


        // Stretching the window to MATCH_PARENT in both directions makes the dialog fill the
        // screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

    /**
     * Accumulates every page and backs the adapter, so it is only changed on the UI thread.
     */
    List<LikerList> memberList = new ArrayList<>();
    List<LikerList> fetchedMembers = new ArrayList<>();
    int fetchedCount = 0;


    Response.Listener<String> friendsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            handleFriendsResponse(response);
        }

        public void handleFriendsResponse(final String responseFriends) {
            try {
                // A detached fragment has no activity to post results to, so the response is
                // dropped.
                if (!isAdded()) return;


                (new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Parsing and filtering run off the UI thread; only list and view changes
                        // are posted back with runOnUiThread.
                        try {
                            Gson gson = (new GsonBuilder()).create();
                            fetchedMembers.clear();
                            fetchedMembers = gson.fromJson(responseFriends, new TypeToken<List<LikerList>>() {
                            }.getType());
                            // Counted before filtering so the scroll listener sees the server's
                            // page size.
                            fetchedCount = fetchedMembers.size();

                            // Removes the first entry for the current user; the break stops the
                            // loop after that removal.
                            for (int i = 0; i < fetchedMembers.size(); i++) {
                                if (myUserId == fetchedMembers.get(i).getUser_id()) {
                                    fetchedMembers.remove(i);
                                    break;
                                }
                            }

                            // For each existing manager at most one matching entry is removed; the
                            // break also avoids reading past the shifted indices after remove.
                            for (int i = 0; i < existingFriends.size(); i++) {
                                for (int j = 0; j < fetchedMembers.size(); j++) {
                                    if (fetchedMembers.get(j).getUser_id() == existingFriends.get(i).getUser_id()) {
                                        fetchedMembers.remove(j);
                                        break;
                                    }
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Advances by 20 per response whatever number of rows survived
                                    // filtering.
                                    loadOffset += 20;
                                    // The adapter is created on the first pass that finds
                                    // memberList empty and reused afterwards with
                                    // notifyDataSetChanged.
                                    if (memberList.size() > 0) {
                                        memberList.addAll(fetchedMembers);
                                        My_Adapter.notifyDataSetChanged();
                                    } else {
                                        memberList.addAll(fetchedMembers);
                                        My_Adapter = new FriendListOnGroupAdapter(getActivity(), memberList, ownlist,false);
                                        membersList.setAdapter(My_Adapter);
                                    }
                                    isLoading = false;
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });

                        } catch (Exception e) {
                            // On a parse failure only a toast is shown, and only while the
                            // fragment is attached.
                            if (isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                                    }
                                });
                            }
                        }

                    }
                })).start();
            } catch (Exception e) {
            }
        }
    };

    Response.ErrorListener friendsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Resetting isLoading without moving loadOffset lets a later scroll retry the same
            // page.
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                progressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
            }
        }
    };

    int chanelId, myUserId;

    Response.Listener<String> inviteListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            handleInviteResponse(response);
        }

        public void handleInviteResponse(String response) {
            if (isAdded()) {
                progressBar.setVisibility(View.INVISIBLE);
                // Both buttons of the result dialog close this dialog.
                Public_Function.ShowJsonDialog(getActivity(), response, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDialog().dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        getDialog().dismiss();
                    }
                });
                // FriendAdded runs once per selected user, e.g. three picks give three calls.
                for (final LikerList l : Public_Data.SelectedList) {
                    managerCallback.FriendAdded();

                }
            }
        }
    };

    Response.ErrorListener inviteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                progressBar.setVisibility(View.INVISIBLE);
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }

        }
    };

    Response.Listener<String> managersListener = new Response.Listener<String>() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onResponse(final String response) {
            handleManagersResponse(response);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void handleManagersResponse(String response) {
            try {
                if (!isAdded()) return;

                Gson gson = (new GsonBuilder()).create();
                // Parsed managers replace existingFriends before page 0 of the friends list is
                // requested.
                existingFriends = gson.fromJson(response, new TypeToken<List<LikerList>>() {
                }.getType());
                MainNetwork.Get_My_Real_Friends(getActivity(), friendsListener, friendsErrorListener, myId, listType, String.valueOf(0), "");

            } catch (Exception e) {
                // A parse failure reuses the friends error path, which shows the toast, hides the
                // progress bar and clears isLoading; that path ignores its null error argument.
                friendsErrorListener.onErrorResponse(null);
            }
        }
    };

    Response.ErrorListener managersErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Manager-load failures get the same handling as friends-load failures.
            friendsErrorListener.onErrorResponse(error);
        }
    };


    /**
     * Implemented by the host activity, called after a successful send.
     */
    public interface ManagerSelected {
        void FriendAdded();
    }
}
