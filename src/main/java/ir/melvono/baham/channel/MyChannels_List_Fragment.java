/*
 * Shows the channels the user has joined as a grid fed from the local content provider, and keeps
 * that local copy in step with the server. onCreateView starts a cursor loader on the
 * channel-message URI and, at the same time, requests the joined-channel list. responseListener
 * rewrites the channel table from the reply and notifies the URI the loader queries, and
 * onLoadFinished then shows the new rows. Tapping a row opens the channel's message screen. The
 * context menu's leave action removes the channel on the server, deletes its local row and fetches
 * the list again.
 */
package ir.melvono.baham.channel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.channel.adapters.ChanelListAdapter;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.contentprovider.BahamContentProvider;
import ir.melvono.baham.fragments.ChannelsFragment;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.shop.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;

public class MyChannels_List_Fragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Static, so the last parsed server list is shared by every instance and outlives the
     * fragment; each successful reply replaces it as a whole.
     */
    public static List<Chanel> ChanelList = new ArrayList<>();
    RecyclerView listView;
    ProgressBar progressBar;
    ChanelListAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog progressDialog;
    View emptyView;
    View seeChannelsButton;
    /**
     * Both network listeners check isAdded first, because a reply can arrive after the fragment is
     * detached, when getActivity and getResources can no longer be used.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressBar.setVisibility(View.INVISIBLE);
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }
        }
    };
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    // If the reply cannot be parsed into a list, the exception is caught below and
                    // only printed, before any table is touched.
                    ChanelList = new GsonBuilder().create().fromJson(response, new TypeToken<List<Chanel>>() {
                    }.getType());
                    StringBuilder IDs = new StringBuilder();
                    // An empty reply switches the parent ChannelsFragment's pager to page 1. The
                    // casts fail silently when the host is not a MainActivity holding that
                    // fragment, and the channel table is not cleared in this branch.
                    if (ChanelList.size() < 1) {
                        try {
                            ((ChannelsFragment) ((MainActivity) getActivity()).mFragment).viewPager.setCurrentItem(1);
                        } catch (Exception ignored) {
                        }
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                        // The table is cleared and refilled, so channels the server no longer
                        // lists disappear. Each row keeps only the id, name, picture URL and owner
                        // id.
                        getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_Chanel, null, null);
                        for (int i = 0; i < ChanelList.size(); i++) {
                            ContentValues values = new ContentValues();
                            values.put("_id", ChanelList.get(i).getCid());
                            values.put("Name", ChanelList.get(i).getCname());
                            values.put("PicURL", ChanelList.get(i).getCpic());
                            values.put("OwnerID", ChanelList.get(i).getCownerid());

                            getActivity().getContentResolver().insert(BahamContentProvider.CONTENT_URI_Chanel, values);
                            // Each id gets a leading comma, e.g. ids 5 and 7 give ",5,7".
                            IDs.append(",").append(ChanelList.get(i).getCid());
                        }
                        // Notifying the URI that the loader queries lets the grid refresh with the
                        // new rows.
                        getActivity().getContentResolver().notifyChange(BahamContentProvider.CONTENT_URI_ChanelMessage2, null);
                    }
                    StringBuilder param;
                    // Drops the leading comma, so ",5,7" becomes "5,7"; when no channels came
                    // back, the argument stays empty.
                    if (IDs.length() > 1)
                        param = new StringBuilder(IDs.substring(1));
                    else
                        param = IDs;
                    getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_ChanelMessage2, "ChanelID NOT IN ", new String[]{param.toString()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Only one pending leave is remembered; the success handler deletes whichever id is stored
     * when the reply arrives.
     */
    String pendingLeaveId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chanel_list, container, false);
        progressDialog = Public_Function.DefinePD(getActivity());
        setHasOptionsMenu(true);
        progressBar = root.findViewById(R.id.myprogressBar);
        listView = root.findViewById(R.id.mylistView);
        emptyView = root.findViewById(R.id.RelNoChanel);
        seeChannelsButton = root.findViewById(R.id.btnSeeChanels);
        seeChannelsButton.setOnClickListener(v -> {
            try {
                ((ChannelsFragment) ((MainActivity) getActivity()).mFragment).viewPager.setCurrentItem(1);
            } catch (Exception ignored) {
            }
        });
        // The column count comes from a resource integer, so it can differ by screen
        // configuration.
        int mColumnCount = getResources().getInteger(R.integer.Group_Columns);
        layoutManager = new GridLayoutManager(getActivity(), mColumnCount);
        listView.setLayoutManager(layoutManager);
        // The adapter starts with no cursor; rows appear once onLoadFinished swaps one in.
        adapter = new ChanelListAdapter(getActivity(), null);
        listView.setAdapter(adapter);

        // The loader and the network request run side by side: the cached table shows at once and
        // is rewritten when the server reply arrives.
        getLoaderManager().initLoader(0, null, this);
        MainNetwork.Get_My_Chanels(getActivity(), responseListener, errorListener);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> onItemClick(view, position)));
        return root;
    }

    /**
     * Reads the tapped row straight from the adapter's cursor, so pos must follow the cursor
     * order, which is sorted by Name.
     */
    private void onItemClick(View v, int pos) {
        try {
            Cursor c = adapter.getCursor();
            if (c != null && c.getCount() > 0) {
                c.moveToPosition(pos);
                // Skips a position past the last row, e.g. a tap that lands after the cursor
                // shrank.
                if (!c.isAfterLast()) {
                    String name = c.getString(c.getColumnIndexOrThrow("Name"));
                    String PicUrl = c.getString(c.getColumnIndexOrThrow("PicURL"));
                    int OwnerID = c.getInt(c.getColumnIndexOrThrow("OwnerID"));
                    int gid = c.getInt(c.getColumnIndexOrThrow("_id"));
                    Intent intent = new Intent(getActivity(), Channel_MSG_Activity.class);
                    intent.putExtra("ID", gid);
                    intent.putExtra("ChanelName", name);
                    intent.putExtra("ChanelLogo", PicUrl);
                    intent.putExtra("OwnerID", OwnerID);

                    // When the host activity was opened with a non-null "SData" extra, every host
                    // extra is forwarded to the message screen, and the host finishes after
                    // starting it.
                    boolean sharing = false;
                    Bundle extras = getActivity().getIntent().getExtras();
                    if (extras != null) {
                        mShareData data = (mShareData) getActivity().getIntent().getExtras().getSerializable("SData");
                        if (data != null) {
                            sharing = true;
                            intent.putExtras(extras);
                        }
                    }

                    startActivityForResult(intent, 1318);
                    if (sharing)
                        getActivity().finish();

                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Drops the adapter and detaches the views before the base teardown; any exception
            // here is swallowed.
            adapter = null;
            if (listView != null)
                listView.removeAllViews();
            if (layoutManager != null)
                layoutManager.removeAllViews();
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Message columns are aliased (gmid, mpic) so they stay apart from the channel's own _id
        // and picture. NRcount uses a correlated subquery to count each channel's messages with
        // isreaded = 1.
        String[] projection = {"Chanels._id", "ChannelMessage._id as gmid", "Name", "PicURL", "ChannelMessage.Pic as mpic", "Chanels.OwnerID", "Text", "OwnerName", "(select count(*) from ChannelMessage where isreaded =1 and Chanels._id=ChanelID) as NRcount"};
        final String sortOrder = "Name";

        return new CursorLoader(getActivity(), BahamContentProvider.CONTENT_URI_ChanelMessage2, projection, null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swapping on each delivery keeps the adapter on the newest cursor.
        adapter.swapCursor(data);
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            data.moveToFirst();
            // Rebuilt from every row's _id, e.g. rows 3 and 8 give [3, 8]. This only happens when
            // the cursor has rows; on an empty cursor the previous ids stay in the list.
            Public_Data.MyChanelIDs.clear();
            for (int i = 0; i < data.getCount(); i++) {
                int id = data.getInt(data.getColumnIndex("_id"));
                Public_Data.MyChanelIDs.add(id);
                data.moveToNext();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // The see-channels button is hidden only when the host's class is exactly
            // ActivityWithFragment; a subclass keeps the button.
            if (getActivity().getClass().equals(ActivityWithFragment.class))
                seeChannelsButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String Cid;
        try {
            Cursor c = adapter.getCursor();
            // Uses the position the adapter recorded for the context menu; any cursor failure is
            // logged and falls back to the base handler.
            c.moveToPosition(adapter.getPosition());
            Cid = c.getString(c.getColumnIndexOrThrow("_id"));

        } catch (Exception e) {
            Log.d("Fabric", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
            // Only the leave item is handled here; any other item returns false.
            case R.integer.Channel_Leave:
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage(getString(R.string.ChanelExitText));
                alertDialog.setTitle(getString(R.string.ExitFromChanel));

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), (dialog, which) -> leaveChannel(Cid, dialog, which));


                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Cancel), (dialog, which) -> dismissLeaveDialog(dialog, which));

                alertDialog.show();

                return true;
            default:
                return false;
        }
    }

    private void leaveChannel(String channelID, DialogInterface dialog, int which) {
        // The request carries the channel id and the stored MyID, which defaults to "0" when none
        // is saved.
        MainNetwork.LeftFromChannel(getActivity(), onLeaveChannelResponse(), LeaveChannelError(), channelID, SecureSharedData.getData(getActivity(), "MyID", "0"));
        pendingLeaveId = channelID;
        progressDialog.show();
    }

    private static void dismissLeaveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * On success the local channel row is deleted and the list is fetched again; the progress
     * dialog is then closed by responseListener or errorListener for that fetch.
     */
    private Response.Listener<String> onLeaveChannelResponse() {
        return response -> {
            if (isAdded()) {
                getActivity().getContentResolver().delete(BahamContentProvider.CONTENT_URI_Chanel, "_id=?", new String[]{pendingLeaveId});
                MainNetwork.Get_My_Chanels(getActivity(), responseListener, errorListener);
            }
        };
    }

    /**
     * On failure the progress dialog closes and the local channel row is kept.
     */
    private Response.ErrorListener LeaveChannelError() {
        return error -> {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        };
    }

}
