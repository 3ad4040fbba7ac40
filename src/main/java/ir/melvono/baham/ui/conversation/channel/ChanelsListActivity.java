/*
 * Lists public channels in a grid and loads more pages as the user scrolls down. The category
 * comes from the "CatID" extra (default "0"), and each request sends nextOffset with categoryId.
 * onChannelsLoaded appends the page, advances nextOffset by 20 and sets canLoadMore again. The
 * scroll listener starts the next request only when the last item is visible and canLoadMore is
 * set, and it clears the flag so only one page request runs at a time. On error, showErrorAndHide
 * hides the loader and allows paging again only if at least one page has arrived.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.channel.adapters.PublicChannelsAdapter;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.channel.ui.ChannelsListErrorHandler;

import com.google.firebase.perf.metrics.AddTrace;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@AddTrace(name = "Use_Channel")
public class ChanelsListActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public PublicChannelsAdapter channelAdapter;
    public List channels = new ArrayList();
    /**
     * Offset of the next page. It starts at 0 and grows by 20 after each successful page, however
     * many items that page held.
     */
    public int nextOffset = 0;
    /**
     * False until the first page arrives, so scrolling cannot start a second request while the
     * first one is pending.
     */
    public boolean canLoadMore = false;
    public String categoryId = "0";
    public RecyclerView.LayoutManager gridLayoutManager;
    public View loadingView;

    public ErrorCallback errorListener = new ChannelsListErrorHandler(this);

    public ResponseCallback successListener = response -> onChannelsLoaded((TextHolder) response);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558474);
        // Assigned before the adapter is built, so the adapter and onChannelsLoaded share this
        // same list object.
        channels = new ArrayList();
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(getString(2131952240));
        }
        loadingView = findViewById(R.id.loadingView);

        recyclerView = findViewById(R.id.recyclerView);
        channelAdapter = new PublicChannelsAdapter(getBaseContext(), channels);

        // The column count comes from an integer resource. onConfigurationChanged reads it again
        // so the count can differ by configuration.
        int count = getResources().getInteger(2131427333);

        gridLayoutManager = new GridLayoutManager(this, count);
          recyclerView.setLayoutManager(gridLayoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null when "CatID" is absent, and that value then replaces
            // the "0" default.
            categoryId = bundle.getString("CatID");
            String title = bundle.getString("Title");
            getSupportActionBar().setTitle(title);
        }
        recyclerView.setAdapter(channelAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can start loading the next page.
                if (dy > 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) getRecyclerView(ChanelsListActivity.this).getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // This is true once the last loaded item is on screen. Example: 20 items,
                    // first visible position 14 and 6 visible children gives 20 >= 20.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // This holds while the server fills every page. Example: after 2 pages the
                        // offset is 40; if only 35 items arrived, 35 >= 40 fails and paging stops.
                        if (canLoadMore && channels.size() >= nextOffset) {
                            // Cleared before the request so further scroll events cannot send
                            // duplicate requests while it runs.
                            canLoadMore = false;
                            loadingView.setVisibility(View.VISIBLE);
                            ApiService.INSTANCE
                                    .getPublicChannels(String.valueOf(nextOffset),
                                            categoryId)
                                    .executeWithErrorHandler(ChanelsListActivity.this,
                                            successListener, errorListener);

                        }

                    }
                }
            }


        });
        // The first page is requested at offset 0. Its reply sets canLoadMore and enables scroll
        // paging.
        ApiService.INSTANCE
                .getPublicChannels(String.valueOf(nextOffset),
                        categoryId)
                .executeWithErrorHandler(this, successListener, errorListener);

    }

    public static RecyclerView getRecyclerView(ChanelsListActivity activity) {
        return activity.recyclerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles the configuration change itself. A new
        // grid manager applies the current column count.
        int count = getResources().getInteger(2131427333);
        gridLayoutManager = new GridLayoutManager(this, count);
        recyclerView.setLayoutManager(gridLayoutManager);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 9001 returns RESULT_OK, this screen closes
        // as well.
        if (requestCode == 9001)
        if (resultCode == RESULT_OK)
            finish();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(2131689529, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                // Opens search limited to channels through the "From" extra.
                Intent i = new Intent(getBaseContext(), SearchActivity.class);
                i.putExtra("From", AreaType.Channels);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public static void handleError(ChanelsListActivity activity, Throwable error) {
        activity.showErrorAndHide(error);
    }

    /**
     * Hides the loader. Once a page has loaded, canLoadMore is set again, so scrolling retries.
     */
    private void showErrorAndHide(Throwable error) {
        if (isFinishing()) {
            return;
        }

        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert,
            getResources().getString(2131953347));
        loadingView.setVisibility(View.GONE);
        // Before any page has loaded, nextOffset is 0, so a failed first request leaves paging off
        // for good.
        canLoadMore = nextOffset > 0;
    }

    private void onChannelsLoaded(TextHolder result) {
        if (isFinishing()) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        try {
            // If the value is not a Collection, the cast throws before canLoadMore is set, so the
            // flag stays false and no more pages are requested.
            channels.addAll((Collection) result.getValue());
            channelAdapter.notifyDataSetChanged();
            nextOffset += 20;
            canLoadMore = true;
        } catch (Exception ignored) {
        }
    }
}
