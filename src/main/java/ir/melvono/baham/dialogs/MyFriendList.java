/*
 * Shows the signed-in user's following list in a title-less dialog, loaded 20 at a time, and lets
 * the user tick friends to return to a target fragment. A JSON array of already chosen LikerList
 * entries arrives in the "SelectedList" argument and pre-ticks matching rows, and taps add or
 * remove entries in that same list. Network responses are parsed on a background thread and merged
 * into memberList on the UI thread. There, offset and isLoading gate the next page request, which
 * scrolling to the bottom fires. Pressing done sends the selection back as JSON through the target
 * fragment's onActivityResult, unless more than four are chosen.
 */
package ir.melvono.baham.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.groups.InviteFriends;
import ir.melvono.baham.network.MainNetwork;
import app.preferences.SecureSharedData;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be created with arguments holding "SelectedList" and shown with a target fragment set,
 * since onCreateView reads the former and the done button calls back into the latter.
 */
public class MyFriendList extends DialogFragment {

    ListView listMembers;
    TextView emptyView;
    protected FriendListAdapter My_Adapter;
    private DisplayImageOptions imageOptions;
    /**
     * Offset for the next page request: it starts at 0 for the first load and grows by 20 after
     * every successful response, giving 0, 20, 40 and so on.
     */
    int offset = 0;
    /**
     * Starts true so scroll events cannot request a page before the first response arrives; it is
     * cleared after each response or error.
     */
    private boolean isLoading = true;
    protected Tracker tracker;
    ProgressBar progressBar;
    String myId, relation;
    /**
     * Passed to the adapter as its enabled flag, so rows react to taps only while it is true.
     */
    protected boolean ownlist = true;
    /**
     * Current selection; onCreateView replaces it with the list decoded from the arguments, then
     * row taps edit it and the done button sends it back.
     */
    List<LikerList> selectedList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_group_step1, container, false);
        // Window features have to be requested before the dialog's content is installed, which for
        // a DialogFragment happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Rows show user_photo while loading, for an empty image address and on failure. RGB_565
        // drops alpha to use two bytes per pixel, and images are cached both in memory and on
        // disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo) // resource or drawable
                .showImageForEmptyUri(R.drawable.user_photo) // resource or drawable
                .showImageOnFail(R.drawable.user_photo) // resource or drawable
                .build();
        // The decoded list replaces the empty one the field started with, so rows tapped later
        // edit the caller's selection rather than a fresh list.
        String listJson = getArguments().getString("SelectedList");
        selectedList = new GsonBuilder().create().fromJson(listJson, new TypeToken<List<LikerList>>() {
        }.getType());

        ImageView done = (ImageView) rootView.findViewById(R.id.img_done);
        ImageView back = (ImageView) rootView.findViewById(R.id.img_Back);
        groupIcon = (TextView) rootView.findViewById(R.id.imgGroupIcon);
        TextView title = (TextView) rootView.findViewById(R.id.txtGroupName);
        title.setText(getString(R.string.Friend_List));
        emptyView = (TextView) rootView.findViewById(R.id.IsEmpty);
        listMembers = (ListView) rootView.findViewById(R.id.listMembers);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        listMembers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {
                    // Loads more only when the last row is visible, no request is pending and the
                    // last page was full. A page of 20 has size 20 > 19 and allows another
                    // request. A page of 13 means the end was reached, so scrolling sends nothing
                    // more.
                    if (((firstVisibleItem + visibleItemCount) == totalItemCount)
                            && (!isLoading) && (pageList.size() > 19)) {
                        // Set before the request so the repeated onScroll calls that arrive while
                        // the bottom stays visible do not send duplicates.
                        isLoading = true;
                        MainNetwork.Get_Users_Friend(getActivity(), responseListener, errorListener, myId, relation, String.valueOf(offset), "");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Falls back to "0" when no ID is stored.
        myId = SecureSharedData.getData(getActivity(), "MyID", "0");
        relation = "following";
        // First page at offset 0; isLoading is still true from its initial value, so scrolling
        // cannot overlap this request.
        MainNetwork.Get_Users_Friend(getActivity(), responseListener, errorListener, myId, relation, String.valueOf(0), "");

        done.setOnClickListener(buttonClickListener);
        back.setOnClickListener(buttonClickListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned here because onResume, which uses it, always runs after onActivityCreated.
        tracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen under the class's simple name before sending an app-view hit.
        tracker.set("&cd", this.getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.btn_anim));
            switch (v.getId()) {
                case R.id.img_Back:
                    getDialog().dismiss();
                    break;
                case R.id.img_done:
                    // Caps the selection at four. With five entries the toast shows and the dialog
                    // stays open; with zero to four the list is returned.
                    if (selectedList.size() > 4) {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,
                                getActivity().getString(R.string.NoMore4Firends));
                        return;
                    }
                    Intent intent = new Intent();
                    // The selection travels as a JSON array string under the same "SelectedList"
                    // key used for the incoming argument, so the receiver can decode it with the
                    // same type token.
                    intent.putExtra("SelectedList", new Gson().toJsonTree(selectedList
                            , new TypeToken<List<LikerList>>() {
                            }.getType()).getAsJsonArray().toString());
                    // Delivers the result straight to the target fragment with the request code it
                    // was registered under, without going through the activity.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    MyFriendList.this.dismiss();
                    break;
            }
        }
    };
    /**
     * All rows loaded so far. The adapter keeps this same list object, so appending here and
     * notifying shows the new rows.
     */
    List<LikerList> memberList = new ArrayList<>();
    /**
     * Rows of the latest response; its size decides in onScroll whether another page may exist.
     */
    List<LikerList> pageList = new ArrayList<>();
    Response.Listener<String> responseListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            parseResponse((String) response);
        }

        public void parseResponse(final String body) {

            // Skips the response once the fragment is detached, since getActivity would then
            // return null.
            if (isAdded()) {
                try {
                    // Gson parsing runs off the UI thread; only the list and view updates are
                    // posted back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new GsonBuilder().create();
                                // Clearing the old page does not affect memberList, because addAll
                                // copied the references, and the next statement replaces pageList
                                // anyway.
                                pageList.clear();
                                pageList = gson.fromJson(body, new TypeToken<List<LikerList>>() {
                                }.getType());
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        offset = offset + 20;
                                        // The empty view appears only when nothing was ever loaded
                                        // and this page is empty too; a short later page leaves
                                        // the existing rows shown.
                                        if (memberList.size() == 0 && pageList.size() == 0)
                                            emptyView.setVisibility(View.VISIBLE);

                                        // While memberList is empty, the adapter is created around
                                        // it. Later loads append and notify, which also re-ticks
                                        // new rows that match selectedList.
                                        if (memberList.size() > 0) {
                                            memberList.addAll(pageList);
                                            My_Adapter.notifyDataSetChanged();
                                        } else {
                                            memberList.addAll(pageList);
                                            My_Adapter = new FriendListAdapter(getActivity(), memberList, ownlist, false);
                                            listMembers.setAdapter(My_Adapter);
                                        }
                                        isLoading = false;
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });

                            } catch (Exception e1) {
                                // Any failure while parsing or updating ends here, for example a
                                // body that is not a JSON array. The error toast shows and
                                // isLoading is cleared, so scrolling can retry.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                                            progressBar.setVisibility(View.INVISIBLE);
                                            isLoading = false;
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Like the parse failure path, it clears isLoading so reaching the bottom again
            // resends the same offset.
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                progressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
            }
        }
    };
    TextView groupIcon;

    /**
     * Binds LikerList rows with a tick for selected users. enabled turns tap handling on. invite
     * chooses whether taps edit this dialog's selectedList or the shared
     * InviteFriends.SelectedList.
     */
    public class FriendListAdapter extends BaseAdapter {
        public List<LikerList> My_Messages;
        private Context context;
        boolean enabled, invite;

        public FriendListAdapter(Context context,
                                 List<LikerList> My_Messages, boolean Enabled, boolean Invite) {
            this.My_Messages = My_Messages;
            this.context = context;
            this.enabled = Enabled;
            this.invite = Invite;


            // Marks every row whose user ID matches an entry in selectedList, so earlier picks
            // show ticked; the scan costs selected entries times rows.
            for (int i = 0; i < selectedList.size(); i++)
                for (int ii = 0; ii < My_Messages.size(); ii++) {
                    if (My_Messages.get(ii).getUser_id() == selectedList.get(i).getUser_id())
                        My_Messages.get(ii).setSelected(true);
                }
        }

        /**
         * Repeats the constructor's marking after each data change, so rows appended by later
         * pages that match selectedList also get ticked.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0; i < selectedList.size(); i++)
                for (int ii = 0; ii < My_Messages.size(); ii++) {
                    if (My_Messages.get(ii).getUser_id() == selectedList.get(i).getUser_id())
                        My_Messages.get(ii).setSelected(true);
                }

            Log.w("FriendList", "Notify");
        }

        /**
         * Appends to the shared list without notifying; callers must call notifyDataSetChanged for
         * the rows to appear.
         */
        public void add(List<LikerList> My_Messages2) {
            My_Messages.addAll(My_Messages2);

        }

        @Override
        public int getCount() {

            return My_Messages.size();
        }

        @Override
        public Object getItem(int position) {
            return My_Messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Inflates only when no recycled row is offered; otherwise every field below is
            // rebound on the reused view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.friend_list_ongroup_onerow, parent, false);

            }
            final RelativeLayout relmyrow = (RelativeLayout) convertView
                    .findViewById(R.id.relRow);


            final ImageView imgtick = (ImageView) convertView
                    .findViewById(R.id.img_tick);

            TextView txtSender = (TextView) convertView
                    .findViewById(R.id.txtSender);

            TextView txtStatus = (TextView) convertView
                    .findViewById(R.id.txt_statusM);

            ImageViewRounded UserImage = (ImageViewRounded) convertView
                    .findViewById(R.id.UserImage);
            final String id = String.valueOf((My_Messages.get(position)).user_id);

            // Visibility is set on every bind because a recycled row may still show the previous
            // user's tick.
            if (My_Messages.get(position).isSelected())
                imgtick.setVisibility(View.VISIBLE);
            else
                imgtick.setVisibility(View.INVISIBLE);


            // A new listener is attached on each bind so it captures this row's position.
            relmyrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        if (!invite) {
                            // Selecting sets the model flag and appends the same LikerList object
                            // to selectedList.
                            if (!My_Messages.get(position).isSelected()) {
                                My_Messages.get(position).Selected = true;
                                imgtick.startAnimation(AnimationUtils.loadAnimation(context, R.anim.btn_anim));
                                selectedList.add(My_Messages.get(position));
                                imgtick.setVisibility(View.VISIBLE);
                            } else {
                                // Unselecting removes entries whose user_id equals this row's,
                                // then clears the flag. The object in selectedList may be a
                                // different instance, such as one decoded from the arguments, so
                                // matching goes by ID rather than by reference.
                                for (int i = 0; i < selectedList.size(); i++) {
                                    if (My_Messages.get(position).user_id == selectedList.get(i).user_id) {
                                        selectedList.remove(i);
                                        notifyDataSetChanged();
                                        imgtick.setVisibility(View.INVISIBLE);
                                        My_Messages.get(position).Selected = false;
                                    }
                                }
                            }
                        } else {
                            // Invite mode applies the same toggle to the static
                            // InviteFriends.SelectedList, which outlives this dialog instance.
                            if (!My_Messages.get(position).isSelected()) {
                                My_Messages.get(position).Selected = true;
                                imgtick.setVisibility(View.VISIBLE);
                                imgtick.startAnimation(AnimationUtils.loadAnimation(context, R.anim.btn_anim));
                                InviteFriends.SelectedList.add(My_Messages.get(position));
                            } else {
                                for (int i = 0; i < InviteFriends.SelectedList.size(); i++) {
                                    if (My_Messages.get(position).user_id == InviteFriends.SelectedList.get(i).user_id) {
                                        InviteFriends.SelectedList.remove(i);
                                        imgtick.setVisibility(View.INVISIBLE);
                                        My_Messages.get(position).Selected = false;
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // Profile pictures load asynchronously with the placeholder and cache options built in
            // onCreateView.
            ImageLoader.getInstance().displayImage(
                    (My_Messages.get(position)).
                            getProfile_Picture(), UserImage, imageOptions);
            txtSender.setText(My_Messages.get(position).
                    user_username);

            try {
                txtStatus.setText((My_Messages.get(position)).
                        StatusM);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // UColor holds a hex colour without the leading '#', so "ff8800" becomes
                // "#ff8800". An empty value falls back to black, and a string that parseColor
                // rejects is caught so the row still renders.
                if (My_Messages.get(position).UColor.length() > 0)
                    txtSender.setTextColor(Color.parseColor("#" + (My_Messages.get(position)).
                            UColor));
                else
                    txtSender.setTextColor(Color.parseColor("#000000"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }


    }
}
