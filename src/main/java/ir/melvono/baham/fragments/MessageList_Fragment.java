/*
 * Shows a scrollable, paged list of posts that are fetched from the server, stored in the app's
 * content provider and read back through a cursor loader. A request goes out through
 * call_get_message, and the string reply is parsed on a background thread that writes one row per
 * post tagged with get_post_type. It then returns to the UI thread, where the loader either
 * re-queries or is restarted. loadOffset is shared by the scroll listener, the parser,
 * notifyMessagesLoaded and getLimit, and it decides whether a reply replaces the first page or
 * adds a further page of 25. Subclasses change the request and query through call_get_message,
 * get_selection, get_selectionArgs, get_OrderColumn, BeforeUsingResponse and AfterGetMessages.
 */
package ir.melvono.baham.fragments;

import app.helpers.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.R_NewMessageAdapter;
import ir.melvono.baham.classes.Messages;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;

public class MessageList_Fragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, LoaderManager.LoaderCallbacks<Cursor> {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    protected R_NewMessageAdapter adapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected MyFragmentsType mFragmentType;
    /**
     * Starts true so the scroll listener asks for no further page until the first onLoadFinished
     * or a failed request clears it.
     */
    protected boolean loadingMore = true;
    protected long OwnerID=0;
    protected int mystatus=-1;
    protected SensorManager mSensorManager;
    protected View rootView;
    LinearLayout advLayout;
    protected MenuItem refresh;
    /**
     * Number of posts in the last reply; a value of exactly 25 is read as a full page, meaning
     * more may follow.
     */
    protected int postCount = 0;
    /**
     * Offset of the page being loaded, in steps of 25; 0 means the next reply replaces the stored
     * first page.
     */
    int loadOffset = 0;
    protected WebView ADVwebView;
    private Trace stayTimeTrace;
    String requestOffset="0";

    /**
     * On a failed request it stops both progress indicators and clears loadingMore, so scrolling
     * can ask for the page again.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // A reply can arrive after the fragment has left its activity, so views are only
            // touched while it is still added.
            if (isAdded()) try {
                SetMenuRefreshing(false);
                loadingMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    List<Messages> messages=new ArrayList<>();
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            if (isAdded()) {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    SetMenuRefreshing(false);
                } catch (Exception e) {
                }

                handleResponse(response);
            }
        }

        // Parsing and database writes run off the UI thread, and only the final refresh goes back
        // to it.
        public void handleResponse(String response) {
            Logger.log(response);
            try {
                new Thread(() -> parseMessages(response)).start();
            } catch (Exception ignored) {
            }
        }

        // Synchronized on the listener, so two replies arriving close together are written to the
        // provider one at a time.
        private synchronized void parseMessages(String response) {
            try {
                Gson gson = new GsonBuilder().create();
                messages = new ArrayList<>();
                messages = gson.fromJson(response, new TypeToken<List<Messages>>() {
                }.getType());

                // A reply shorter than 25 items stops further paging in the scroll listener.
                postCount = messages.size();

                // For a first page, the stored rows of this post type are deleted before
                // inserting, so the list shows only the new reply; later pages are added on top.
                if(loadOffset==0) {
                    getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "PostType=?", new String[]{String.valueOf(get_post_type())});
                    BeforeUsingResponse();
                }
                for (int i = 0; i < messages.size(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_id", messages.get(i).MID);
                    contentValues.put("MessageText", messages.get(i).MText);
                    contentValues.put("MessageTime", messages.get(i).MTime);
                    contentValues.put("MessageOwnerID", messages.get(i).MOwnerID);
                    contentValues.put("MessageOwnerName", messages.get(i).MOwnerName);
                    contentValues.put("MessageOwnerPic", messages.get(i).MOwnerPic);
                    contentValues.put("MessageLikeCount", messages.get(i).MLikeCount);
                    contentValues.put("MessageCommentCount", messages.get(i).MCommentsCount);
                    contentValues.put("PostType", get_post_type());
                    contentValues.put("medialist", messages.get(i).medialist);
                    contentValues.put("mlocaltime", System.currentTimeMillis());
                    try {
                        contentValues.put("mfeature", messages.get(i).feature);
                    } catch (Exception e) {
                    }
                    try {
                        contentValues.put("ViewRepport", messages.get(i).viewed);
                    } catch (Exception e) {
                    }
                    // Posts whose MVideo string is longer than 5 characters keep the video
                    // thumbnail as their picture; others keep MPic.
                    if (messages.get(i).MVideo.length() > 5)
                        contentValues.put("MessagePic", messages.get(i).videopic);
                    else
                        contentValues.put("MessagePic", messages.get(i).MPic);
                    contentValues.put("MessageStatus", messages.get(i).MStatus);
                    contentValues.put("MessageType", messages.get(i).pageid);
                    contentValues.put("MessageVideo", messages.get(i).MVideo);
                    try {
                        Gson gson2 = new Gson();
                        String jpo = gson2.toJson(messages.get(i).getSponsers());
                        // The sponsor list is stored only when its JSON has more than 4
                        // characters, so output such as "[]" or "null" is not written.
                        if (jpo.length() > 4)
                            contentValues.put("Spnsers", jpo);
                    } catch (Exception e) {
                    }
                    getActivity().getContentResolver().insert(BahamContentProvider.messagesUri, contentValues);
                }
                // Activity callbacks and the loader must be used on the UI thread, so the refresh
                // is posted there.
                getActivity().runOnUiThread(() -> {
                    notifyMessagesLoaded();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void notifyMessagesLoaded() {
            try {

                if (isAdded()) {
                    AfterGetMessages();
                    // getLimit depends on loadOffset, but the loader keeps the sort string it was
                    // built with, so a later page needs a restarted loader to pick up the larger
                    // limit; for the first page a change notice on the URI is enough to re-query.
                    if(loadOffset>0)
                    getLoaderManager().restartLoader(0, null, MessageList_Fragment.this);
                    else
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri,null);
                    SetMenuRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        stayTimeTrace = FirebasePerformance.getInstance().newTrace("Stay_Time");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        advLayout = (LinearLayout) rootView.findViewById(R.id.ADVLayout);
        setHasOptionsMenu(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.ActionBarColor, R.color.Blue);
        // A pull-to-refresh request always asks for the first page.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshMessages);

        AddonScroll();
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // The spinner is shown before the first request so the screen shows progress until the
        // reply or an error clears it.
        mSwipeRefreshLayout.setRefreshing(true);
        Load_Data_Now();
        setHasOptionsMenu(true);
        BeforeUsingResponse();
        return rootView;
    }

    private void refreshMessages() {
        call_get_message("0", "0");
        // The reply is handled later through Volley, by which time loadOffset is already 0 and the
        // parse treats it as a first page.
        loadOffset = 0;

        try {
            SetMenuRefreshing(true);
        } catch (Exception e) {
        }
    }

    /**
     * Hook for subclasses, run when the view is created and again before a first page is written;
     * empty here.
     */
    protected void BeforeUsingResponse() {
    }

    protected void Load_Data_Now() {
        // Load_Data runs before the check below, so the request and the loader are already set up
        // when it runs.
        Load_Data();
        // Close the app when it runs under an unexpected package name
        String GetPackageName = getActivity().getApplicationContext().getPackageName();
        String myPackage = getString(R.string.ir) + "." + getString(R.string.android) + "." + "ba" + getString(R.string.ticket_managering);
        if (!GetPackageName.equals(myPackage)) {
            getActivity().finish();
            System.exit(0);
        }
    }

    protected void AddonScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // Fires when the last adapter item is on screen; for example, with 25
                        // items, 5 visible and the first visible at position 20, 5 + 20 >= 25
                        // starts a load.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                            if (postCount == 25) {
                                loadingMore = true;

                                // For example, after the first page loadOffset goes from 0 to 25,
                                // and getLimit becomes " Limit 0,50".
                                loadOffset = loadOffset + 25;
                                Cursor c = adapter.getCursor();
                                c.moveToLast();
                                // The id of the last row shown is sent with the request; the
                                // column name must match the qualified name in the loader's
                                // projection.
                                String ID = c.getString(c.getColumnIndex("New_Joke._id"));
                                call_get_message(String.valueOf(loadOffset), ID);
                            }
                    }
                }
            }
        });
    }

    /**
     * Called on each request; the stored message shows only when it is longer than 5 characters,
     * and any failure here is swallowed by the catch.
     */
    protected void ShowTopMSG() {
        String topmsg = SecureSharedData.getData(getActivity(), "TopMSG", "");
        if (topmsg.length() > 5) {
            try {
                ViewStub topmsg_vs = (ViewStub) rootView.findViewById(R.id.TopMSG);
                topmsg_vs.setLayoutResource(R.layout.top_msg);
                View inflated = topmsg_vs.inflate();
                TextView text = inflated.findViewById(R.id.text);
                topmsg_vs.setVisibility(View.VISIBLE);
                // Closing removes both stored keys, so the message does not come back on the next
                // request.
                inflated.findViewById(R.id.Close).setOnClickListener(v -> {
                    topmsg_vs.setVisibility(View.GONE);
                    SecureSharedData.removeData(getActivity(), "TopMSG");
                    SecureSharedData.removeData(getActivity(), "TopMSGLink");
                });
                final String topmsglink = SecureSharedData.getData(getActivity(), "TopMSGLink", "");
                text.setText(topmsg);
                // The banner only opens a link when the stored link is longer than 3 characters;
                // tapping it also clears the message.
                if (topmsglink.length() > 3)
                    rootView.findViewById(R.id.TopMSGParent).setOnClickListener(v -> {
                        SecureSharedData.removeData(getActivity(), "TopMSG");
                        SecureSharedData.removeData(getActivity(), "TopMSGLink");
                        topmsg_vs.setVisibility(View.GONE);
                        Intent Link = new Intent(Intent.ACTION_VIEW);
                        Link.setData(Uri.parse(topmsglink));
                        startActivity(Link);
                    });
            } catch (Exception e) {
            }
        }
    }

    protected void Load_Data() {

        // The request is sent first because call_get_message sets mFragmentType, which the trace
        // attribute and the adapter below read.
        call_get_message("0", "0");

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        stayTimeTrace.putAttribute("Type", mFragmentType.toString());
        stayTimeTrace.start();

        // The adapter starts with no cursor; initLoader fills it through onLoadFinished.
        adapter = new R_NewMessageAdapter(getActivity(), null, mFragmentType, mystatus);
        recyclerView.setAdapter(adapter);


        getLoaderManager().initLoader(0, null, this);
    }


    /**
     * True shows a progress view on the host's refresh menu item and false removes it; if the host
     * is not a MainActivity holding a PostsFragment, the cast fails and is ignored.
     */
    protected void SetMenuRefreshing(boolean RequestByUser) {
        try {
            if (RequestByUser) {
                MenuItemCompat.setActionView(((PostsFragment)((MainActivity) getActivity()).mFragment).refreshMenuItem, R.layout.indeterminate_progress_action);
            } else {
                MenuItemCompat.setActionView(((PostsFragment)((MainActivity) getActivity()).mFragment).refreshMenuItem, null);
            }
        } catch (Exception c) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Resets paging before requesting, so the reply replaces the first page.
                loadOffset = 0;
                SetMenuRefreshing(true);
                call_get_message("0","0");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void call_get_message(String offset,String lastid) {
        // Stored for reference; this method does not read it back.
        requestOffset=offset;
        mSwipeRefreshLayout.setRefreshing(true);

            // This version always loads the New list, so get_post_type returns 1 for it.
            mFragmentType = MyFragmentsType.New;
            ShowTopMSG();
            MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, offset, "0", "0", "0", "0", "0", "", "",lastid);
    }

    /**
     * Maps the list type to the integer stored in the PostType column, which both the delete in
     * parseMessages and the loader's selection use; unmatched types fall back to 1.
     */
    protected int get_post_type(){
        switch (mFragmentType) {
            case New:
                return 1;
            case Home:
                return 2;
            case Top:
                return 3;
            case NewHashTag:
                return 4;
            case Clip:
                return 5;
            case Page:
                return 6;
            case Archive:
                return 7;
            case Report:
                return 8;
            case Profile:
                return 9;
            case Sponsored:
                return 10;
            case TopHashTag:
                return 11;
            case Specials:
                return 12;
            case Liked:
                return 13;
            case Manage:
                return 14;
            case Supported:
                return 15;
            case Medal:
                return 16;
        }
        return 1;
    }

    @Override
    public void onDestroy() {
        try {
            rootView = null;
            if (recyclerView != null)
                recyclerView.removeAllViews();
            if (adapter != null) {
                adapter = null;
            }
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * onCreateLoader appends " AND PostType=?", so the arguments from get_selectionArgs must
     * supply one value for each placeholder here plus the post type last.
     */
    protected String get_selection() {
        return "MessageStatus=?";
    }

    protected String[] get_selectionArgs() {
        // "1" fills MessageStatus and the second value fills the appended PostType placeholder.
        return new String[]{"1", String.valueOf(get_post_type())};
    }

    protected String get_OrderColumn() {
        return "New_Joke.mlocaltime";
    }

    /**
     * A LIMIT clause carried in the sort string; it always starts at row 0 and grows with paging,
     * for example loadOffset 50 gives " Limit 0,75".
     */
    protected String getLimit() {
        return " Limit 0,"+(loadOffset+25);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] PROJECTION = new String[]{
                "New_Joke._id",
                "MessageText",
                "MessageTime",
                "MessageOwnerID",
                "MessageOwnerName",
                "MessageOwnerPic",
                "MessageLikeCount",
                "MessageCommentCount",
                "MessagePic",
                "mylike",
                "MessageVideo",
                "MessageType",
                "medialist","mfeature","ViewRepport","MessageStatus","PID"
        };

        // The sort order is the column plus the limit, such as "New_Joke.mlocaltime Limit 0,25",
        // which sorts by the local insert time.
        return new CursorLoader(getActivity(),          // Context
                BahamContentProvider.messagesUri,       // URI
                PROJECTION,             // Projection
                get_selection()+" AND PostType=?",                   // Selection
                get_selectionArgs(),                  // Selection args
                get_OrderColumn()+getLimit());                  // Sort
    }



    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> arg0, Cursor cursor) {
        if (adapter!=null) {
            if(loadOffset>0){
            adapter.swapCursor(cursor);
            }
            else adapter.swapCursor(cursor);
        }
        // Clearing the flag here lets the scroll listener ask for the next page once the current
        // rows are shown.
        loadingMore = false;
        if (rootView!=null&&isAdded()) {
            TextView txtIsFree=(TextView) rootView.findViewById(R.id.txtHomeIsFree);
            if (cursor != null && cursor.getCount() < 1)
            {
                // Stays -1 unless the host is a MainActivity whose PostsFragment pager can be
                // read.
                int page=-1;
                if(getActivity().getClass().equals(MainActivity.class))
                    try {page = ((PostsFragment)((MainActivity) getActivity()).mFragment).viewPager.getCurrentItem();}catch (Exception c){}

                // An empty Home list for a logged-in user on pager page 1 shows the empty text and
                // moves the pager to page 2; for the other types listed, only a message is shown.
                if (mFragmentType == MyFragmentsType.Home && Public_Function.IsLogin(getActivity()) && page==1) {
                    txtIsFree.setVisibility(View.VISIBLE);
                    ((PostsFragment)((MainActivity)getActivity()).mFragment).viewPager.setCurrentItem(2);
                } else if (mFragmentType == MyFragmentsType.Liked) {
                    txtIsFree.setVisibility(View.VISIBLE);
                    txtIsFree.setText(R.string.LikedIsEmpty);
                } else if (mFragmentType == MyFragmentsType.Profile) {
                    txtIsFree.setVisibility(View.VISIBLE);
                    txtIsFree.setText(R.string.NoItemsToShow);
                } else if (mFragmentType == MyFragmentsType.Manage) {
                    txtIsFree.setVisibility(View.VISIBLE);
                    txtIsFree.setText(R.string.noPostForAccept);
                }
            } else {

                rootView.findViewById(R.id.txtHomeIsFree).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer holds the one the loader is closing.
        if(adapter!=null) adapter.swapCursor(null);
    }

    /**
     * Hook for subclasses, run on the UI thread after a reply is stored and before the list
     * refreshes; empty here.
     */
    protected void AfterGetMessages() {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only while the app bar is fully expanded, so it does not take over
        // scrolls made while the bar is collapsing.
        if (verticalOffset == 0)
            mSwipeRefreshLayout.setEnabled(true);
        else
            mSwipeRefreshLayout.setEnabled(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onCreateView, so the trace is created here when missing.
        if (stayTimeTrace == null)
            stayTimeTrace = FirebasePerformance.getInstance().newTrace("Stay_Time");
        if (isVisibleToUser)
            stayTimeTrace.start();
        else if (mFragmentType != null) {
            stayTimeTrace.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stayTimeTrace != null)
            stayTimeTrace.stop();
    }
}
