package ir.melvono.baham;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.adapters.UserListAdapter;
import app.helpers.AppHelper;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import app.dialog.MessageDialog;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.tools.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search screen with a paged user list. Subclasses supply the request through loadItems and can
 * hook in through initTitle, initAdapter, filterItems, onViewsReady and onResultsShown.
 */
public class BaseSearchActivity extends BaseActivity implements RecyclerClickSupport.OnItemClickListener {
    protected String title = "";    //Title to show in toolbar
    protected String searchHint;    //Hint of the search view, set by subclasses in initTitle
    protected boolean searchLocked = false; //Set to false to enable search

    int offset = 0; //Offset of api call
    boolean hasMore = false;    //True if the last page returned by the api had 25 rows and no load is pending
    String searchQuery = "";    //String of search query
    protected boolean canLoadMore = true; //True if more items can be load
    int minQueryLength = 3; //Minimum length of search query

    public List<LikerList> items = new ArrayList<>();   //List of items

    public ProgressDialog progressDialog;   //ProgressDialog

    //Views
    Toolbar toolbar;
    FloatingSearchView searchView;
    View emptyView;
    View loadingView;
    TextView messageView;

    //RecyclerView
    RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public BaseSearchActivity() {
    }

    /**
     * Kept as a field so subclasses pass this same listener to their requests. Every successful
     * page then goes through handleResponse.
     */
    public Response.Listener<String> successListener = s -> handleResponse(s);
    /***
     * Handle response from api
     *
     * @param response load response of api
     */
    private void handleResponse(String response) {
        // A response that arrives while the activity is closing is dropped, so no views or dialogs
        // are touched.
        if (isFinishing()) return;
        try {
            ArrayList<LikerList> temp = new GsonBuilder().create()
                    .fromJson(response, new TypeToken<ArrayList<LikerList>>() {
                    }.getType());

            showResults(temp);

        } catch (Exception e) {
            // A body that is not a JSON user list is treated as a server message. Confirming its
            // dialog may open the link it carries.
            AppHelper.showJsonDialog(this, response, null, c -> {openServerLink(response, c);});

        }
    }

    /***
     * Open the link sent in the server response, then close the activity
     *
     */
    private void openServerLink(String response, MessageDialog c) {
        try {
            ServerJson json = Public_Function.CreateObjectFromJson(ServerJson.class, response);
            // The link is opened only if it is longer than 5 characters. The activity finishes
            // either way.
            if (json != null && json.getLink() != null && json.getLink().length() > 5) {
                startActivity(new Intent(getBaseContext(), LinkActivity.class).setData(Uri.parse(json.getLink())));
            }
            finish();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public Response.ErrorListener errorListener = new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFinishing()) return;
            // The dialog is shown by resetSearch, so it may or may not be visible here.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            loadingView.setVisibility(View.GONE);
            mToast.ShowHttpError(BaseSearchActivity.this);
        }
    };

    /***
     * Handle query change of search view
     *
     * @param oldQuery            old query string
     * @param newQuery            new query string
     */
    private void onQueryChanged(String oldQuery, String newQuery) {
        //reset search if text is cleared
        if (newQuery.isEmpty()) {
            // Clearing the text reloads the unfiltered list with an empty query from offset 0.
            resetSearch();
        }
    }

    /***
     * Handle item click event of recycler view
     *
     * @param parent rv
     * @param itemId index of item which selected
     */
    @Override
    public void onItemClicked(RecyclerView parent, int itemId, View v) {
        openUserProfile(itemId, v);
    }

    /***
     * initialize views
     */
    protected void setupViews() {
        // Runs before the toolbar title is set, so a subclass must assign title here.
        initTitle();    //init toolbar title
        //set up toolbar if available
        if ((toolbar = (Toolbar) findViewById(R.id.toolbar)) != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressDialog = Public_Function.DefinePD(this);
        searchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        if (searchHint != null) searchView.setSearchHint(searchHint);
        emptyView = findViewById(R.id.empty_view_container);
        loadingView = findViewById(R.id.loading_view_container);
        messageView = (TextView) findViewById(R.id.messaging_view);
        // Stays visible until a query is submitted, and reappears on reset.
        messageView.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        // Called after the layout manager is set, so an overriding subclass can replace the
        // adapter.
        initAdapter();

        // setTextDirection needs API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            searchView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }

        //run search task when text in the searchView is changed
        searchView.setOnQueryChangeListener((oldQuery, newQuery) -> onQueryChanged(oldQuery, newQuery));

        //run search task when query is submitted
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String q) {
                if (!searchLocked) {
                    // The trimmed query must have at least minQueryLength (3) characters. "ab " is
                    // rejected.
                    if (q.trim().length() >= minQueryLength) {
                        loadingView.setVisibility(View.VISIBLE);
                        // The list is cleared and offset reset so the new query starts again from
                        // the first page.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        searchQuery = q.trim();
                        offset = 0;
                        loadItems(offset, searchQuery);
                        messageView.setVisibility(View.INVISIBLE);
                    } else {
                        //query is too short
                        mToast.ShowToast(BaseSearchActivity.this, ToastType.Alert, getString(R.string.min_query_length));
                    }
                }
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (canLoadMore) {
                    if (dy > 0) {
                        // This cast requires the RecyclerView's layout manager to be a
                        // LinearLayoutManager.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        // The end is reached when first visible plus visible count covers the
                        // total. For example, 15 + 10 >= 25 triggers a load.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (hasMore) {
                                // Cleared before the request so further scroll events send no
                                // duplicate load. showResults sets it again only for a full
                                // page.
                                hasMore = false;
                                loadingView.setVisibility(View.VISIBLE);
                                loadItems(offset, searchQuery);
                            }
                        }
                    }

                }
            }
        });
        onViewsReady();
    }

    /***
     * Open user profile
     *
     * @param itemId index of user to open profile
     */
    protected void openUserProfile(int itemId, View v) {
        // Indices outside the list are ignored.
        if (itemId < items.size() && itemId >= 0) {
            // start user profile activity
            Intent intent = ActivityWithFragment.createUserProfileIntent(this, String.valueOf(items.get(itemId).user_id), items.get(itemId).user_username, null, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /***
     * Reset the search and clear items from search view
     */
    protected void resetSearch() {
        // Dismissed by showResults or by errorListener.
        progressDialog.show();
        offset = 0;
        searchQuery = "";
        items.clear();
        adapter.notifyDataSetChanged();
        loadItems(offset, searchQuery);
        messageView.setVisibility(View.VISIBLE);
    }

    /***
     * Get layout resource to show
     *
     * @return layout resource to show
     */
    protected int getLayoutResId() {
        return R.layout.base_search;
    }

    /***
     * Init title of toolbar
     *
     */
    protected void initTitle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set the layout resource
        setContentView(getLayoutResId());

        // Views must exist before the first load, because its callbacks update them.
        setupViews();

        //load first list of items
        loadItems(offset, searchQuery);
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions are swallowed so super.onDestroy always runs.
            recyclerView.removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // There is no break. After finish, the call still falls through to super.
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /***
     * Load items from api
     *
     * @param offset offset of request
     */
    protected void loadItems(int offset, String query) {
    }

    /***
     * Remove item from list of adapter
     *
     * @param index index of item
     */
    public void removeItem(int index) {
        // An index at or past the end is ignored.
        if (items.size() > 0 && items.size() > index) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
            if (items.size() == 0) {
                // The empty view is shown once the last row is removed.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * Initialize adapter for RecyclerView
     *
     */
    protected void initAdapter() {
        adapter = new UserListAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    /***
     * Show results from requests
     *
     * @param temp list of items which found
     */
    protected void showResults(ArrayList<LikerList> temp) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        loadingView.setVisibility(View.GONE);

        // An empty page leaves the existing list unchanged. The empty view appears only if nothing
        // has been loaded at all.
        if (temp.size() > 0) //The result was returned
        {
            emptyView.setVisibility(View.GONE);
            // Advances by the page size, 25, for every non-empty page, including short ones.
            offset = offset + 25;
            Collection<? extends LikerList> added = filterItems(temp);
            items.addAll(added);
            // The start index counts only the rows kept by filterItems. For example, 25 old + 25 new
            // gives a start of 50 - 25 = 25.
            adapter.notifyItemRangeInserted(items.size() - added.size(), added.size());
            hasMore = temp.size() >= 25;
        } else if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Called for empty pages too.
        onResultsShown();
    }


    /***
     * Called once the views are set up
     *
     */
    protected void onViewsReady() {
    }

    // Called after a page of results has been shown
    protected void onResultsShown() {
    }

    /**
     * The default keeps the page unchanged.
     */
    protected Collection<? extends LikerList> filterItems(List<LikerList> temp) {
        return temp;
    }
}
