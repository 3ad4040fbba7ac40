/*
 * Shows a paged list of a user's followers or followings in a dialog and reports the tapped user
 * to the host activity. The first page is requested at offset 0 while the view is built, and later
 * pages are requested from the scroll listener when the end of the list is reached. Each response
 * is parsed on a worker thread and then appended to likers on the UI thread, where offset grows by
 * 20 and the loading flag is released. The loading flag, offset and fetchedPage are shared between
 * the scroll listener and the two network listeners.
 */
package ir.melvono.baham.shop;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.LikersListAdapter;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.List;

public class FallowingFragment extends DialogFragment {

    protected LikersListAdapter My_Adapter;
    protected ListView message_listview;
    protected RelativeLayout Home_Progressbar_layout;
    /**
     * Read from the optional "ownlist" argument and passed to the adapter when the adapter is
     * created.
     */
    protected boolean ownlist = false;
    protected String User_ID, Type_ID;
    TextView loadingText;
    /**
     * Starts true so that no scroll request fires before the first page arrives; it is set true
     * for each request and false after a successful page or a network error.
     */
    private boolean loading = true;
    /**
     * Offset of the next page to request; it grows by 20 for each parsed response, which matches
     * the 20-item page size checked in onScroll.
     */
    int offset = 0;
    /**
     * Every row shown so far; the adapter is built on this list, so appends are followed by
     * notifyDataSetChanged.
     */
    List<LikerList> likers = new ArrayList<>();
    /**
     * Holds only the most recent page, and its size decides whether another page may still exist.
     */
    List<LikerList> fetchedPage = new ArrayList<>();

    public interface FriendSelected {
        void UserSelected(String UserID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement FriendSelected, or this cast throws ClassCastException.
        FriendSelected friendSelected = (FriendSelected) getActivity();
        View rootview = inflater.inflate(R.layout.activity_main_likerlist, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootview.findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
        message_listview = (ListView) rootview.findViewById(R.id.message_listview);
        Home_Progressbar_layout = (RelativeLayout) rootview.findViewById(R.id.Home_Progressbar_layout);
        loadingText = (TextView) rootview.findViewById(R.id.txtIsloading);
        TextView txt_TitleDesc = (TextView) rootview.findViewById(R.id.txt_TitleDesc);
        TextView txt_UnameOnTitle = (TextView) rootview.findViewById(R.id.txt_UnameOnTitle);
        txt_UnameOnTitle.setVisibility(View.GONE);
        User_ID = getArguments().getString("ID");
        Type_ID = getArguments().getString("type");
        String uname = getArguments().getString("uname");
        // A positive count shows the user name and the follower or following count in the title;
        // otherwise the generic friend-list title is used.
        if (getArguments().getInt("count", 0) > 0) {
            txt_UnameOnTitle.setText(uname);
            txt_UnameOnTitle.setVisibility(View.VISIBLE);
            // Type "follower" picks the follower title and any other type picks the following
            // title; the count fills the format placeholder of that string.
            txt_TitleDesc.setText(String.format(getResources().getString("follower".equals(Type_ID) ? R.string.Falower_Title : R.string.Falowing_Title), String.valueOf(getArguments().getInt("count", 0))));
        } else txt_TitleDesc.setText(getResources().getString(R.string.Friend_List));
        try {
            // getBoolean returns false when the key is absent, so ownlist then stays false.
            ownlist = getArguments().getBoolean("ownlist");
        } catch (Exception ex) {
        }
        MainNetwork.Get_Users_Friend(getActivity(), friendsListener, errorListener, User_ID, Type_ID, String.valueOf(offset), "");
        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // likers is the list the adapter was built on, so the clicked position indexes it
                // directly.
                int userid = (int) likers.get(position).user_id;

                friendSelected.UserSelected(String.valueOf(userid));
                getDialog().dismiss();
            }
        });
        message_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // True when the last row is visible, and also while the list is empty, since 0
                    // + 0 == 0.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                        if (!loading) {

                            // A full page of 20 means more rows may follow, and a shorter page
                            // ends paging. For example, after a 20-item page offset is 20 and the
                            // next request asks for offset 20, while after a 7-item page no more
                            // requests are made; offset == 0 still lets the first page be
                            // requested again.
                            if (fetchedPage.size() > 19 || offset == 0) {
                                loading = true;
                                MainNetwork.Get_Users_Friend(getActivity(), friendsListener, errorListener, User_ID, Type_ID, String.valueOf(offset), "");
                                loadingText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ex) {
                }

            }
        });
        return rootview;
    }

    Response.Listener<String> friendsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            if (isAdded()) {
                try {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Gson g = new GsonBuilder().create();
                                // Parsing runs off the UI thread, and the list and view updates
                                // below are posted back with runOnUiThread because views and the
                                // adapter may only be touched on the UI thread.
                                fetchedPage.clear();
                                fetchedPage = g.fromJson(response, new TypeToken<List<LikerList>>() {
                                }.getType());
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Advanced only after a successful parse, so a page that
                                        // fails to parse is requested again with the same offset.
                                        offset += 20;
                                        Home_Progressbar_layout.setVisibility(View.INVISIBLE);
                                        // A new adapter is created whenever likers was still empty
                                        // before this page; otherwise the existing adapter is
                                        // reused and only notified.
                                        if (likers.size() > 0) {
                                            likers.addAll(fetchedPage);
                                            My_Adapter.notifyDataSetChanged();
                                        } else {
                                            likers.addAll(fetchedPage);
                                            My_Adapter = new LikersListAdapter(getActivity(), likers, ownlist);
                                            message_listview.setAdapter(My_Adapter);
                                        }
                                        loading = false;
                                        loadingText.setVisibility(View.INVISIBLE);
                                    }
                                });
                            } catch (Exception ex) {
                                // The error toast is shown only while the fragment is still
                                // attached, since getActivity() is null after detach.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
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
            // Hides both loading indicators and releases the loading flag, so a later scroll can
            // send the request again.
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                loadingText.setVisibility(View.INVISIBLE);
                Home_Progressbar_layout.setVisibility(View.INVISIBLE);
                loading = false;
            }
        }
    };
}
