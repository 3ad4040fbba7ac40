/*
 * Searches public groups for a submitted query and shows the results in a grid that pages in more
 * results as the user scrolls to the bottom. Submitting a query clears the list and requests
 * offset "0". responseListener parses the JSON array into groups, advances offset by 20 and sets
 * canLoadMore. The scroll listener then requests the next page with the current offset and clears
 * canLoadMore until the next response arrives. A failed request leaves canLoadMore false, so
 * scrolling sends nothing more until a new search.
 */
package ir.melvono.baham.groups;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.PublicGroupsAdapter;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    PublicGroupsAdapter groupAdapter;
    ProgressBar progressBar;
    String searchQuery;
    private SearchView searchView;
    private RecyclerView.LayoutManager layoutManager;
    TextView noResultText;
    private TextView pressSearchText;
    /**
     * Paging offset sent with the next scroll-triggered request; it grows by 20 per parsed
     * response, so it is 20 after the first page.
     */
    int offset = 0;
    /**
     * True only between a parsed response and the next paging request, so a burst of scroll events
     * sends at most one request.
     */
    boolean canLoadMore = false;
    /**
     * Returns early once the activity is finishing, so no toast or view change happens on a
     * closing screen.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFinishing())
                return;
            mToast.ShowToast(SearchGroupActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Shared with the adapter: it is cleared on each new search and appended to by parseGroups,
     * and notifyDataSetChanged makes the grid show it.
     */
    public List<Group> groups = new ArrayList<Group>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_groups);

        noResultText = findViewById(R.id.txt_NoResult);
        pressSearchText = findViewById(R.id.txtPressSearchBTN);
        // The hint stays visible until a query long enough to search is submitted.
        pressSearchText.setVisibility(View.VISIBLE);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(getString(R.string.PublicGroups));
            getSupportActionBar().setTitle(R.string.SearchOnPublicGroups);
        }
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.my_recycler_view);
        groupAdapter = new PublicGroupsAdapter(getBaseContext(), groups);
        // The column count comes from a resource, so it can differ per configuration;
        // onConfigurationChanged reads it again.
        int mNoOfColumns = getResources().getInteger(R.integer.Group_Columns);
        layoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(groupAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int childcount = layoutManager.getChildCount();
                    int itemCount = layoutManager.getItemCount();

                    // End-of-list test: the first visible position plus the attached child count
                    // reaches the item count. Example: 20 items, first visible 14 and 6 children
                    // gives 20 >= 20.
                    if (layoutManager.findFirstVisibleItemPosition() + childcount >= itemCount) {//end of list
                        if (canLoadMore) {
                            // Stops paging after a short page. Example: offset is 20 after the
                            // first page; 20 results give 20 >= 20 and load more, while 12 results
                            // give 12 < 20 and send nothing.
                            if (groups.size() >= offset) {
                                canLoadMore = false;
                                progressBar.setVisibility(View.VISIBLE);
                                MainNetwork.SearchOnGroups(getBaseContext(), responseListener, errorListener, searchQuery,String.valueOf(offset));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When this callback runs the activity is not recreated, so the grid is rebuilt here with
        // the column count for the new configuration.
        int mNoOfColumns = getResources().getInteger(R.integer.Group_Columns);
        layoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_friend_, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        configureSearchItem(searchItem);
        // Expands the search field at once so the user can type without first tapping the icon.
        MenuItemCompat.expandActionView(searchItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void configureSearchItem(MenuItem searchItem) {
        // isSearchIconified returns false here, so the else branch makes the item collapsible and
        // shown in the bar if room.
        if (isSearchIconified()) {
            searchView.setIconifiedByDefault(false);
        } else {
            MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        groups.clear();
        groupAdapter.notifyDataSetChanged();
        // Only trimmed queries of four or more characters are sent; "abc" gets a toast, but the
        // list was already cleared above.
        if (query.trim().length()>3) {
            searchQuery = query.trim();
            MainNetwork.SearchOnGroups(getBaseContext(), responseListener, errorListener, searchQuery,"0");
            // The first page is always requested as "0"; parseGroups then moves offset to 20.
            offset = 0;
            progressBar.setVisibility(View.VISIBLE);
            pressSearchText.setVisibility(View.INVISIBLE);
        }else {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.TextIsShort));
        }
        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    protected boolean isSearchIconified() {
        return false;
    }
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseGroups(response);
        }

        // Any exception while parsing is swallowed, leaving offset and canLoadMore unchanged.
        public void parseGroups(String mainresponse) {
            if(isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            try {
                Gson gson = new GsonBuilder().create();
                List<Group> arrTemp = new ArrayList<Group>();
                arrTemp.clear();
                arrTemp = gson.fromJson(mainresponse,
                        new TypeToken<List<Group>>() {
                        }.getType());
                groups.addAll(arrTemp);
                // The empty-result text appears only while the list is still empty after
                // appending, that is, when the first page had no groups.
                if(groups.size()<1){
                    noResultText.setVisibility(View.VISIBLE);
                }else{
                    noResultText.setVisibility(View.GONE);
                }
                groupAdapter.notifyDataSetChanged();
                // Grows by 20 however many items arrived; the scroll listener compares this
                // against groups.size() to detect the last page.
                offset += 20;
                canLoadMore = true;
            } catch (Exception ex) {
            }

        }
    };

    @Override
    protected void onStart() {
        // Paired with activityStop in onStop so Google Analytics records when this screen is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }
}
