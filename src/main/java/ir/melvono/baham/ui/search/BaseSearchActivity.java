/*
 * Base for paged, searchable user lists shown in a RecyclerView. onCreate inflates getLayoutId,
 * wires the views in initViews, then asks loadPage for the first page. Subclasses override
 * loadPage to call their endpoint with responseListener and errorListener, which feed
 * appendResults or handleError. appendResults adds the items and moves offset forward by 25 per
 * non-empty page, which lets the scroll listener request the next page. startSearch and
 * resetSearch clear the list and restart from offset 0, and hooks such as setupTitle,
 * setupAdapter, toCollection and onResultsAppended let subclasses change single steps.
 */
package ir.melvono.baham.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

import shop.buytype.DescriptionDialog;

import compat.ColorResolver;

import app.dialog.LikerListAdapter;
import app.dialog.MessageDialog;

import app.helpers.AppHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.tools.WrapContentLinearLayoutManager;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.chatting.shop.buyTypeDescription.model.DescriptionDialogData;
import ir.melvono.baham.ui.extra.LinkActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ui.viewext.MapperExtensionsKt;

public class BaseSearchActivity extends BaseActivity implements RecyclerClickSupport.OnItemClickListener {

    public SearchView searchView;
    /**
     * emptyView shows only when no items are loaded at all. loadingView marks a page request in
     * flight and is hidden again by appendResults and handleError.
     */
    public View emptyView, loadingView;
    public TextView statusText;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * The same list object is handed to the adapter in setupAdapter, so every change here must be
     * followed by a notify call on adapter.
     */
    public List items;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    /**
     * title must be set before initViews reads it, which setupTitle does. query holds the last
     * accepted search text and is sent with every later page.
     */
    public String title = "", query;
    /**
     * searchLocked makes startSearch ignore submissions; canLoadMore set to false turns scroll
     * paging off entirely.
     */
    public boolean searchLocked = false, canLoadMore = true;
    /**
     * Count of items requested so far, in steps of 25; the next scroll load starts from here.
     */
    public int offset = 0;
    /**
     * Set after a non-empty page and cleared by the scroll listener before each request, so only
     * one scroll load is pending at a time.
     */
    public boolean hasMore = false;
    /**
     * Rows removed locally since the last reset. They are added back when items.size() is compared
     * with offset, so removals do not stop paging.
     */
    private int removedCount = 0;
    /**
     * Searches shorter than this after trimming are rejected with a toast.
     */
    public int minQueryLength = 3;

    /**
     * Shared callbacks that subclasses pass to their API calls. The response value is expected to
     * be a list of LikerList.
     */
    public ResponseCallback responseListener = s -> handleResponse((TextHolder) s);
    public ErrorCallback errorListener = t -> handleRequestError(this, t);

    public static void handleRequestError(BaseSearchActivity activity, Throwable t) {
        activity.handleError(t);
    }

    public BaseSearchActivity() {
        query = "";
        items = new ArrayList();
    }

    /**
     * On success the page is appended. If the holder is flagged as checked, its text is also shown
     * in a result dialog whose action tries to open a server link. If the cast or the append
     * throws, the text is still shown, with openServerLinkOnFailure as the action.
     */
    private void handleResponse(TextHolder responseTextHolder) {
        if (!isFinishing()) {
            try {
                ArrayList<LikerList> responseItems = (ArrayList<LikerList>) responseTextHolder.getValue();
                appendResults(responseItems);
                if (responseTextHolder.isChecked()) {
                    AppHelper.showJsonResultDialog(this, responseTextHolder.getText(),
                            null,
                            messageDialog -> openServerLink(responseTextHolder, messageDialog)
                    );
                }
            } catch (Exception e) {
                AppHelper.showJsonResultDialog(this, responseTextHolder.getText(),
                        null,
                        messageDialog -> openServerLinkOnFailure(responseTextHolder, messageDialog)
                );
            }
        }
    }

    /**
     * Only the loading indicators are cleared and rows already shown stay. After a failed scroll
     * load hasMore stays false, so paging waits until a later load returns items.
     */
    private void handleError(Throwable t) {
        if (!isFinishing()) {
            // Checked first because not every page load shows this dialog.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            loadingView.setVisibility(View.GONE);
            mToast.ShowHttpError(this);
        }
    }

    /**
     * Does nothing on layouts without an info view. Otherwise it reveals the view and opens the
     * description dialog on tap.
     */
    public void showInfoButton() {
        View infoButton = findViewById(R.id.info);
        if (infoButton == null)
            return;
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(this::showBuyTypeDialog);
    }

    /**
     * An empty page leaves offset alone and keeps hasMore false, so the scroll listener stops
     * asking. Example: with 50 items and offset 50, a page of 25 grows the list to 75, inserts
     * positions 50 to 74 and sets offset to 75.
     */
    public void appendResults(ArrayList responseItems) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        loadingView.setVisibility(View.GONE);

        if (responseItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // The step is a fixed 25 whatever the page size. A short page therefore leaves items
            // below offset: pages of 25 and then 10 give 35 items against an offset of 50.
            offset += 25;

            // toCollection lets a subclass see or convert each page before it joins items.
            this.items.addAll(toCollection(responseItems));

            // The start index is computed after addAll, so it equals the list size before this
            // page.
            adapter.notifyItemRangeInserted(this.items.size() - responseItems.size(), responseItems.size());

            hasMore = true;
        } else if (this.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Runs after every response, empty pages included.
        onResultsAppended();
    }

    public void setupTitle() {

    }

    /**
     * The local query shadows the field. Only a trimmed text of at least minQueryLength characters
     * is stored in this.query.
     */
    public void startSearch(String input) {
        String query = input.trim();

        if (searchLocked)
            return;

        if (query.length() >= minQueryLength) {
            loadingView.setVisibility(View.VISIBLE);
            // The old results are dropped before loadPage, so the new first page is appended from
            // index 0.
            items.clear();
            adapter.notifyDataSetChanged();

            this.query = query;
            offset = 0;
            removedCount = 0;
            loadPage(0, query);

            statusText.setVisibility(View.INVISIBLE);
        } else
            mToast.ShowToast(BaseSearchActivity.this, ToastType.Alert,
                    getString(R.string.SearchAlittleMore));
    }

    /**
     * Only clearing the box reloads the unfiltered list; any other edit waits for submit.
     */
    public void onQueryChanged(String query) {
        if (query.isEmpty()) {
            resetSearch();
        }
    }

    /**
     * Out-of-range positions are ignored. Example: with offset 50 and 50 items, removing 2 leaves
     * 48, and 48 + 2 >= 50 still lets the next page load.
     */
    public void removeItem(int position) {
        if (position >= 0) {
            if (items.size() > position) {
                items.remove(position);
                removedCount++;
                adapter.notifyItemRemoved(position);

                if (items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Subclasses request one page here and pass responseListener and errorListener so that results
     * reach appendResults. The base version loads nothing.
     */
    public void loadPage(int offset, String query) {

    }

    /**
     * The adapter is built on the same items list, so later addAll and clear calls show up after a
     * notify.
     */
    public void setupAdapter() {
        adapter = new LikerListAdapter(BaseSearchActivity.this, items);
        recyclerView.setAdapter(adapter);
    }

    public void onViewsReady() {
    }

    /**
     * Returns the page unchanged by default; whatever it returns is what appendResults adds to
     * items.
     */
    public Collection toCollection(List responseItems) {
        return responseItems;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        openProfile(position, v);
    }

    /**
     * setupTitle runs first because the toolbar text reads title. progressDialog is created before
     * setupAdapter and the scroll listener can use it, and onViewsReady runs last, once every view
     * field is set.
     */
    public void initViews() {
        setupTitle();

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((TextView) findViewById(R.id.user_name_info_toolbar)).setText(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressDialog = LoadingDialog.create(this);

        searchView = findViewById(R.id.search_view);
        setupSearchView();

        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_layout);
        statusText = findViewById(R.id.tv_status);
        statusText.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.set_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        setupAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the end of the list is visible
                if (canLoadMore && dy > 0) {
                    // The visible item counts come from this layout manager, so the cast must
                    // succeed for paging to work.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // True when the last row is on screen. Example: the first visible position is
                    // 20 and 5 children are visible, so 25 reaches a total of 25 items.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // items.size() + removedCount >= offset holds only while every page so far
                        // was full (25). A short page ends paging.
                        if (hasMore && items.size() + removedCount >= offset) {
                            // Cleared before the request so further scroll events do not start a
                            // second load; appendResults sets it again when items arrive.
                            hasMore = false;
                            loadingView.setVisibility(View.VISIBLE);
                            loadPage(offset, query);
                        }
                    }
                }
            }
        });

        onViewsReady();
    }

    public void openProfile(int position, View v) {
        // Positions outside the list are ignored. The item is cast to LikerList to build its
        // profile intent.
        if (position < items.size() && position >= 0) {
            Intent intent = ((LikerList) items.get(position)).getProfileRequest().createIntent(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void resetSearch() {
        // Uses the modal dialog instead of loadingView; appendResults or handleError dismisses it.
        progressDialog.show();
        offset = 0;
        removedCount = 0;
        query = "";
        items.clear();
        adapter.notifyDataSetChanged();
        loadPage(offset, query);

        statusText.setVisibility(View.VISIBLE);
    }

    public void onResultsAppended() {

    }

    public int getLayoutId() {
        return R.layout.activity_baham_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews uses several lookups from this layout without null checks, including
        // tv_status, set_list, empty_view and loading_layout, so every layout returned here must
        // contain them.
        setContentView(getLayoutId());

        initViews();
        // First page: offset 0 and an empty query.
        loadPage(offset, query);
    }

    @Override
    public void onDestroy() {
        // Any error here is ignored so that super.onDestroy still runs.
        try {
            recyclerView.removeAllViews();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the dialog text as ServerJson and opens a link longer than 5 characters in
     * LinkActivity. The screen then closes whether or not a link was found. If parsing or starting
     * the activity throws, the error is only printed and the screen stays open.
     */
    public final void openServerLink(TextHolder textHolder, MessageDialog messageDialog) {
        try {
            ServerJson serverJson = (ServerJson) MapperExtensionsKt.fromJsonSafe(textHolder.getText(), ServerJson.class);

            if (serverJson != null && serverJson.getLink() != null && serverJson.getLink().length() > 5) {
                Intent intent = new Intent(getBaseContext(), LinkActivity.class)
                        .setData(Uri.parse(serverJson.getLink()));
                startActivity(intent);
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as openServerLink. It is used when the response could not be appended.
     */
    public final void openServerLinkOnFailure(TextHolder textHolder, MessageDialog messageDialog) {
        try {
            ServerJson serverJson = (ServerJson) MapperExtensionsKt.fromJsonSafe(textHolder.getText(), ServerJson.class);

            if (serverJson != null && serverJson.getLink() != null && serverJson.getLink().length() > 5) {
                Intent intent = new Intent(getBaseContext(), LinkActivity.class)
                        .setData(Uri.parse(serverJson.getLink()));
                startActivity(intent);
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the description dialog with fixed strings, an icon, a button background and black for
     * both colors.
     */
    public final void showBuyTypeDialog(View v) {
        DescriptionDialog dialog = DescriptionDialog.Companion.newInstance(new DescriptionDialogData(getString(R.string.ZamanEngheza),
                getString(R.string.MohloteEngheza),
                null,
                R.drawable.ic_time,
                R.drawable.green_button_background,
                ColorResolver.getColor(this, R.color.black),
                ColorResolver.getColor(this, R.color.black)));
        dialog.show(getSupportFragmentManager(), "BuyTypeDescriptionSheetDialog");
    }

    /**
     * The search box is laid out right to left, with right gravity and a hint.
     */
    public final void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.txtSerch));
        searchView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        searchView.setGravity(Gravity.RIGHT);

        // The inner text field is found by its AppCompat id; if it is absent, its colors are left
        // as they are.
        TextView editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (editText != null) {
            editText.setHintTextColor(ColorResolver.getColor(this, R.color.hintColorOverlay));
            editText.setTextColor(ColorResolver.getColor(this, R.color.contactTextPrimary));
        }

        // Both callbacks return true, which tells SearchView the event was handled and skips its
        // default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                onQueryChanged(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                startSearch(s);
                searchView.clearFocus();
                return true;
            }
        });
    }
}
