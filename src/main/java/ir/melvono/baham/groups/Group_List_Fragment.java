/*
 * Shows the user's groups in a grid fed by a CursorLoader over the joined group and group-message
 * URI, and keeps the local Groups table in step with two sources. The HTTP group list arrives in
 * responseListener and the MUC subscription list in onMyGroupsRECV. Each deletes only rows of its
 * own Type, reinserts its groups, records them in GR, notifies the joined URI so the loader
 * reloads, then prunes messages. onLoadFinished rebuilds the shared Public_Data.MyGroupIDs from
 * the loaded rows, and the context menu clears a group's messages or leaves it, after which the
 * HTTP list is fetched again.
 */
package ir.melvono.baham.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.GroupListAdapter;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.classes.XMPP_CustomStanza;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.contentprovider.BahamContentProvider;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.enums.GroupType;
import ir.melvono.baham.fragments.GroupsFragment;
import ir.melvono.baham.interfaces.OnMucEventListener;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.network.XMPPGroupManager;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.shop.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;

public class Group_List_Fragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, OnMucEventListener {

    View seeGroupsButton, noGroupView;
    /**
     * Static, so each HTTP response replaces it for every instance; the grid itself shows provider
     * rows, not this list.
     */
    public static List<Group> GroupList = new ArrayList<Group>();
    RecyclerView recyclerView;
    ProgressBar progressBar;
    GroupListAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list, container, false);
        // Shown by leaveGroup and dismissed by the response listeners or onGroupsError, so it
        // stays up until a network reply arrives.
        progressDialog = Public_Function.DefinePD(getActivity());
        setHasOptionsMenu(true);
        progressBar = (ProgressBar) view.findViewById(R.id.myprogressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.mylistView);
        noGroupView = view.findViewById(R.id.RelNoGroup);
        seeGroupsButton = view.findViewById(R.id.btnSeeGroups);
        seeGroupsButton.setOnClickListener((View v) -> {

            // Switches the parent GroupsFragment's pager to page index 1; if the host is not a
            // MainActivity holding a GroupsFragment, the failed cast is caught and the tap does
            // nothing.
            try {
                ((GroupsFragment) ((MainActivity) getActivity()).mFragment).viewPager.setCurrentItem(1);
            } catch (Exception e) {
            }

        });

        // Column count comes from a resource, so it can differ by device configuration.
        int columns = getResources().getInteger(R.integer.Group_Columns);
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no cursor; onLoadFinished swaps the loaded one in.
        adapter = new GroupListAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        // Loader id 0 with no arguments; results arrive in onLoadFinished and reload whenever the
        // joined URI is notified.
        getLoaderManager().initLoader(0, null, this);
        // Both sources are requested on every view creation: the HTTP list through Volley and the
        // MUC room list through a GetMyRooms packet.
        MainNetwork.GetMyGroups(getActivity(), responseListener, errorListener);
        XMPPGroupManager.SendPacketToRooster(getActivity(), new GroupPacket(GroupPacketAction.GetMyRooms, ""));
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), (View itemView, int position) -> {

                    // Any exception from a stale or closed cursor is swallowed, so a failed tap
                    // simply opens nothing.
                    try {
                        Cursor c = adapter.getCursor();
                        // The cursor is null until the first load finishes, and a position past
                        // the end leaves it after the last row, so both cases are skipped.
                        if (c != null) {
                            if (c.getCount() > 0) {
                                c.moveToPosition(position);
                                if (!c.isAfterLast()) {
                                    String Name = c.getString(c.getColumnIndexOrThrow("GroupName"));
                                    String Logo = c.getString(c.getColumnIndexOrThrow("PicURL"));
                                    int OwnerID = c.getInt(c.getColumnIndexOrThrow("OwnerID"));
                                    int Public = c.getInt(c.getColumnIndexOrThrow("Public"));
                                    String ID = c.getString(c.getColumnIndexOrThrow("_id"));
                                    Intent i = new Intent(getActivity(), Group_MSG_Activity.class);
                                    i.putExtra("ID", ID);
                                    i.putExtra("GroupName", Name);
                                    i.putExtra("GroupLogo", Logo);
                                    i.putExtra("OwnerID", OwnerID);
                                    i.putExtra("public", Public);

                                    // When the host was started with an "SData" mShareData extra,
                                    // all host extras are forwarded so the chat screen receives
                                    // the shared content, and the host is finished after
                                    // launching.
                                    Boolean B = false;
                                    Bundle b = getActivity().getIntent().getExtras();
                                    if (b != null) {
                                        mShareData SD = (mShareData) getActivity().getIntent().getExtras().getSerializable("SData");
                                        if (SD != null) {
                                            B = true;
                                            i.putExtras(b);
                                        }
                                    }
                                    // Request code 1318; onActivityResult checks only the result
                                    // code.
                                    startActivityForResult(i, 1318);
                                    if (B) getActivity().finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                })
        );

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        // Joins each group with its messages; the columns match those the click handler and
        // onLoadFinished read by name.
        String[] projection = {
                "Groups._id",
                "GroupMessage._id as gmid",
                "GroupName",
                "PicURL",
                "GroupMessage.Pic as mpic",
                "Public",
                "Groups.OwnerID",
                "Text",
                "OwnerName",
                "(select count(*) from groupmessage where isreaded =1 and Groups._id=GroupID) as NRcount",
        };
        CursorLoader cursorLoader = new CursorLoader(
                getActivity(),
                BahamContentProvider.CONTENT_URI_Group_GroupMSG,
                projection,
                null,
                null,
                "GroupName"
        );
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Item count is checked after the swap, so it reflects the new cursor.
        if (adapter.getItemCount() > 0) {
            noGroupView.setVisibility(View.INVISIBLE);
            data.moveToFirst();
            // Cleared before refilling, so groups no longer in the table drop out; three loaded
            // rows give exactly three ids.
            Public_Data.MyGroupIDs.clear();
            for (int i = 0; i < data.getCount(); i++) {
                String id = data.getString(data.getColumnIndex("_id"));
                Public_Data.MyGroupIDs.add(id);
                data.moveToNext();
            }
        } else {
            noGroupView.setVisibility(View.VISIBLE);
            // In an ActivityWithFragment host there is no pager to jump to, so the button is
            // hidden.
            if (getActivity().getClass().equals(ActivityWithFragment.class))
                seeGroupsButton.setVisibility(View.GONE);
        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDestroy() {

        try {
            adapter = null;
            if (recyclerView != null) {
                recyclerView.removeAllViews();
            }
            if (layoutManager != null)
                layoutManager.removeAllViews();

            super.onDestroy();
        } catch (Exception e) {
        }
    }

    ProgressDialog progressDialog;
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // Volley can reply after the fragment is detached, when getActivity and getResources
            // are no longer usable.
            if (!isAdded()) return;
            progressBar.setVisibility(View.INVISIBLE);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                Gson gson = new GsonBuilder().create();
                // GR is reset at the start of each HTTP response, before the new HTTP ids are
                // collected.
                GR.clear();
                GroupList = gson.fromJson(response, new TypeToken<List<Group>>() {
                }.getType());

                // An empty list jumps to pager page 1 and returns before the provider is touched,
                // so previously stored HTTP groups stay.
                if (GroupList.size() < 1) {
                    ((GroupsFragment) ((MainActivity) getActivity()).mFragment).viewPager.setCurrentItem(1);
                    return;
                }

                noGroupView.setVisibility(View.INVISIBLE);

                // Only rows of Type HTTP are removed, so MUC groups inserted by onMyGroupsRECV
                // survive this refresh.
                deleteGroupsOfType(GroupType.HTTP);

                for (int i = 0; i < GroupList.size(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("_id", GroupList.get(i).getGid());
                    cv.put("GroupName", GroupList.get(i).getGname());
                    cv.put("PicURL", GroupList.get(i).getGpic());
                    cv.put("OwnerID", GroupList.get(i).getGownerid());
                    cv.put("Public", GroupList.get(i).getGpublic());
                    cv.put("Type", GroupType.HTTP.toString());
                    if (getActivity() != null) {
                        getActivity().getContentResolver().insert(BahamContentProvider.CONTENT_URI_Group, cv);
                    }
                    GR.add(new GroupRef(GroupList.get(i).getGid(), GroupType.HTTP));
                }

                // One notify after all inserts makes the loader reload once with the full set.
                getActivity().getContentResolver().notifyChange(BahamContentProvider.CONTENT_URI_Group_GroupMSG, null);

                removeStaleGroupMessages(GroupType.HTTP);

            } catch (Exception e) {
                // Malformed JSON or a null parse result (size() then throws) ends here with the
                // error toast.
                Log.d("Fabric", String.valueOf(e.getLocalizedMessage()), e);
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Same detach guard as the success path; the toast needs an attached activity.
            if (!isAdded()) return;
            progressBar.setVisibility(View.INVISIBLE);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }
    };

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        Cursor cur;
        String ID;
        try {
            // Reads the _id of the row at the adapter's stored position; any failure falls back to
            // the superclass handling.
            cur = adapter.getCursor();
            cur.moveToPosition(adapter.getPosition());

            ID = cur.getString(cur.getColumnIndexOrThrow("_id"));
        } catch (Exception e) {
            Log.d("Fabric", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }
        switch (item.getItemId()) {
            // Menu item ids are R.integer resource ids, which must match those used when the menu
            // was built.
            case R.integer.Group_Delete_Message: {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

                dialog.setTitle(getString(R.string.CleareMessages));
                final String finalID = ID;
                // Only the positive button deletes; the negative one just closes the dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.No_Friend_Yes),
                        (DialogInterface dialogInterface, int which) -> deleteGroupMessages(finalID, dialogInterface, which));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Cancel2),
                        (DialogInterface dialogInterface, int which) -> dismissDialog(dialogInterface, which));
                dialog.setMessage(getString(R.string.AreYouShure));
                dialog.show();
                return true;
            }
            case R.integer.Group_Leave_Group: {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getString(R.string.ExitMSG));
                dialog.setTitle(getString(R.string.exit_from_group));
                final String finalID2 = ID;
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                        (DialogInterface dialogInterface, int which) -> leaveGroup(finalID2, dialogInterface, which));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Cancel),
                        (DialogInterface dialogInterface, int which) -> dismissCancelDialog(dialogInterface, which));
                dialog.show();
                return true;
            }


        }
        // Unhandled item ids return false so other handlers can take them.
        return false;

    }

    private void leaveGroup(String ID, DialogInterface dialog, int which) {
        progressDialog.show();
        // Sends the group id and the stored "MyID" value; success runs removeGroup with the reply,
        // failure runs onGroupsError.
        MainNetwork.LeftFromGroup(getActivity(), response -> removeGroup(ID, response), (VolleyError error) -> onGroupsError(error), String.valueOf(ID), SecureSharedData.getData(getActivity(), "MyID", ""));
    }

    private void removeGroup(String ID, String response) {
        if (isAdded()) {
            // Deletes the group row and then all its messages, so no orphaned messages remain for
            // that id.
            getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_Group, "_id=?", new String[]{ID});
            getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_GroupMSG, "GroupID=?", new String[]{ID});
            // Removes only the first matching id; ids are unique per row, so at most one entry
            // matches.
            for (int i = 0; i < Public_Data.MyGroupIDs.size(); i++) {
                if (ID.equals(Public_Data.MyGroupIDs.get(i))) {
                    Public_Data.MyGroupIDs.remove(i);
                    break;
                }
            }

            // Refetching lets responseListener rebuild the HTTP rows and dismiss the progress
            // dialog still shown by leaveGroup.
            MainNetwork.GetMyGroups(getActivity(), responseListener, errorListener);
        }

    }

    private void onGroupsError(VolleyError error) {
        // Dismissed before the detach check so the dialog never stays up after a failed leave.
        progressDialog.dismiss();
        if (!isAdded()) return;
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
    }

    private static void dismissCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void deleteGroupMessages(String id, DialogInterface dialog, int which) {
        getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_GroupMSG, "GroupID=?", new String[]{id});
        // Notifies the joined URI so the grid's message columns and NRcount reload.
        getActivity().getContentResolver().notifyChange(BahamContentProvider.CONTENT_URI_Group_GroupMSG, null);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void deleteGroupsOfType(GroupType groupType) {
        // Skipped once detached, since callbacks can still run after the activity is gone.
        if (getActivity() != null)
            getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_Group, "Type=?", new String[]{groupType.toString()});
    }

    /**
     * Builds a quoted, comma-separated list of the GR ids of the given type: ids 5 and 9 give
     * ",'5','9'", and substring(1) yields "'5','9'".
     */
    private void removeStaleGroupMessages(GroupType groupType) {
        if (GR.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (GroupRef groupRef : GR) {
                if (groupRef.getGroupType().equals(groupType)) {
                    stringBuilder.append(",'");
                    stringBuilder.append(groupRef.getGroupId());
                    stringBuilder.append("'");
                }
            }
            // Length above 2 means at least one id was appended; the list and the type name go to
            // the provider as selection arguments.
            if (getActivity() != null && stringBuilder.length() > 2)
                getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_Group_GroupMSG, "GroupID NOT IN ", new String[]{stringBuilder.substring(1), groupType.toString()});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the chat screen triggers a reload, for example after messages there
        // changed.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().getContentResolver().notifyChange(BahamContentProvider.CONTENT_URI_Group_GroupMSG, null);
        }
    }

    @Override
    public void onGroupCreated(String gid) {
        MainNetwork.GetMyGroups(getActivity(), responseListener, errorListener);
    }

    @Override
    public void onMyGroupsRECV(ArrayList<XMPP_CustomStanza.Subscription> subs) {

        // The XMPP callback may arrive while the fragment is not attached.
        if (getActivity() == null || !isAdded()) return;

        // Only MUC rows are replaced; HTTP rows from responseListener are left as they are.
        deleteGroupsOfType(GroupType.MUC);

        // A null or empty subscription list still clears all MUC rows.
        if (subs != null && subs.size() > 0) {
            for (int i = 0; i < subs.size(); i++) {
                XMPP_CustomStanza.Subscription sub = subs.get(i);
                ContentValues cv = new ContentValues();
                // The room's group name serves as both its _id and its display name.
                cv.put("_id", sub.getGroupName());
                cv.put("GroupName", sub.getGroupName());
                cv.put("OwnerID", "3988893");
                cv.put("Public", "1");
                cv.put("Type", GroupType.MUC.toString());
                getActivity().getContentResolver().insert(BahamContentProvider.CONTENT_URI_Group, cv);
                // GR is appended to here, not cleared, so it also keeps the HTTP ids from the last
                // response.
                GR.add(new GroupRef(sub.getGroupName(), GroupType.MUC));
            }
        }
        getActivity().getContentResolver().notifyChange(BahamContentProvider.CONTENT_URI_Group_GroupMSG, null);
        removeStaleGroupMessages(GroupType.MUC);
    }

    /**
     * Ids of groups seen from each source, tagged by source type, read by
     * removeStaleGroupMessages.
     */
    private ArrayList<GroupRef> GR = new ArrayList<>();

    /**
     * Pairs a group id with the source that reported it.
     */
    private class GroupRef {

        public GroupRef(String gId, GroupType gType) {
            this.groupId = gId;
            this.groupType = gType;
        }

        private GroupType groupType;
        private String groupId;

        public GroupType getGroupType() {
            return groupType;
        }

        public String getGroupId() {
            return groupId;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so onMyGroupsRECV and onGroupCreated reach this fragment
        // only between onResume and onPause.
        XMPPGroupManager.setOnMucEventListener(this);
    }

    @Override
    public void onPause() {
        XMPPGroupManager.setOnMucEventListener(null);
        super.onPause();
    }

}
