/*
 * Loads a ranked grid of hashtags once the view is created, showing a progress layout until a
 * reply or error arrives. The network response is parsed with Gson on a background thread into the
 * fragment's hashtags field, and showAdapter then runs on the UI thread to bind that list to the
 * grid. Parse failures and network errors both end in errorListener, which hides the progress
 * layout and, while attached, shows a toast. Each cell shows the tag title, its localized count
 * and a 1-based rank, and a click opens HashTagMessagesActivity for that tag. The search menu item
 * is open only to logged-in users.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.dialogs.LoginOrRegister;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.search.SearchActivity;
import ir.melvono.baham.share.Public_Function;

import java.util.ArrayList;
import java.util.List;

public class Hashtags_Fragment extends Fragment {

    private RelativeLayout progressLayout;
    GridView gridView;
    HashtagsAdapter adapter;

    /**
     * Also called with a null error from the parse-failure path, which is harmless because the
     * error is never read; the toast is gated on isAdded because getResources needs an attached
     * fragment.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressLayout.setVisibility(View.INVISIBLE);
            if (isAdded())
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }
    };
    List<HashTag> hashtags = new ArrayList<>();
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Responses that arrive after the fragment has detached are dropped, and parsing runs
            // off the main thread.
            if (isAdded())

                new Thread(() -> parseResponse(response)).start();



        }

        private void parseResponse(String response) {
            try {

                Gson gson = new GsonBuilder().create();
                hashtags = new ArrayList<>();
                // The field is reassigned to the list Gson builds rather than filled in place, so
                // the adapter made in showAdapter holds whichever list was current at that moment.
                hashtags = gson.fromJson(response, new TypeToken<List<HashTag>>() {
                }.getType());
                // Views may only be touched on the UI thread. getActivity() can be null if the
                // fragment detaches during parsing; the resulting exception is caught below.
                getActivity().runOnUiThread(() -> showAdapter());
            } catch (Exception ex) {
                // Any failure in parsing or in posting to the UI thread is reported through
                // errorListener on the UI thread, and only while an activity is still attached.
                Activity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(() -> errorListener.onErrorResponse(null));
            }
        }


        private void showAdapter() {
            try {

                // The progress layout is hidden first; an empty list sets no adapter. A null
                // result from Gson throws here and is caught.
                progressLayout.setVisibility(View.INVISIBLE);
                if (hashtags.size() > 0) {
                    adapter = new HashtagsAdapter(getActivity(), hashtags);
                    gridView.setAdapter(adapter);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hashtags, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
        gridView = (GridView) root.findViewById(R.id.grid_pictures);
        progressLayout = (RelativeLayout) root.findViewById(R.id.Home_Progressbar_layout);

        progressLayout.setVisibility(View.VISIBLE);

        MainNetwork.Get_Hashtags(getActivity(), responseListener, errorListener, "0");


        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first drops items that the host or other fragments added, so only
        // hot_tags_menu's items remain.
        menu.clear();
        menuInflater.inflate(R.menu.hot_tags_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Logged-in users open SearchActivity with "From" set to AreaType.Tags; anyone else
            // gets the LoginOrRegister dialog instead.
            if (Public_Function.IsLogin(getActivity()))
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("From", AreaType.Tags));
            else new LoginOrRegister().show(getFragmentManager(), "LoginOrRegister");
        }

        // Returns true for every item, so any item reaching this fragment counts as handled, even
        // if it is not the search item.
        return true;
    }

    public class HashtagsAdapter extends BaseAdapter {

        private Context context;
        private List<HashTag> hashtags;
        private Typeface typeface;

        private HashtagsAdapter(Context c, List<HashTag> hashtags) {
            // The typeface is loaded from assets once per adapter rather than on every bind, and
            // is applied only to the rank text.
            typeface = Typeface.createFromAsset(c.getAssets(), "Jersey.ttf");
            context = c;
            this.hashtags = hashtags;
        }

        @Override
        public int getCount() {
            return hashtags.size();
        }

        @Override
        public Object getItem(int position) {
            return hashtags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            /**
             * START hashtags List GenerateList
             * */
            View grid = convertView;
            // A recycled cell is reused as is; a new one is inflated only when none is supplied.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.hashtag_one_item, parent, false);
            }
            TextView tvTag = (TextView) grid.findViewById(R.id.txt_hashtag_title);
            TextView tvIndex = (TextView) grid.findViewById(R.id.txtLevel);
            // Both views are made visible again on each bind, because a recycled cell keeps
            // whatever state it had before.
            tvIndex.setVisibility(View.VISIBLE);
            TextView tvCount = (TextView) grid.findViewById(R.id.txt_hmcount);
            tvCount.setVisibility(View.VISIBLE);
            tvTag.setText(hashtags.get(position).getHtitle());
            // The count is passed through the app's number formatter so its digits are shown in
            // localized form.
            tvCount.setText(AppUtils2.getNumberFormatter().localizeDigits(hashtags.get(position).getHmcount()));
            tvIndex.setTypeface(typeface);
            // Rank is position plus one, so position 0 shows "1" and position 9 shows "10".
            tvIndex.setText(String.format("%s", String.valueOf(position + 1)));

            // A new listener is set on each bind, replacing the one a recycled cell had, so the
            // click always uses the current position.
            grid.findViewById(R.id.parent).setOnClickListener(v -> openTagMessages(position, v));
            /**
             * END hashtags List GenerateList
             * */

            return grid;
        }

        private void openTagMessages(final int position, View v) {
            Intent ss = new Intent(getActivity(), HashTagMessagesActivity.class);
            // The title is read from the fragment's hashtags field, not from the adapter's own
            // list.
            ss.putExtra("tag", Hashtags_Fragment.this.hashtags.get(position).getHtitle());
            startActivity(ss);
        }
    }

}
