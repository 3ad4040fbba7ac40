/*
 * Fetches pages of posts from the API, caches them in a content-provider table and shows them
 * through a CursorLoader-backed RecyclerView. A fetch starts in fetchPosts, and onLoadSuccess
 * hands the raw text to a new thread. There, processResponse parses either a plain message list or
 * a video grid, and saveMessagesToDb bulk-inserts the rows tagged with getPostTypeId.
 * onInsertFinished then makes the loader requery on the UI thread, and onLoadFinished swaps the
 * new cursor into the adapter. pageOffset, isLoading and messages are shared across these steps.
 * The scroll listener advances pageOffset by 25 to request the next page, which also widens the
 * LIMIT of the cached query.
 */
package app.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.feed.DiscoverFragment;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;

import app.animation.ViewAnimations;

import decoration.GridSpacingItemDecoration;

import app.dialog.BaseFragment3;
import app.dialog.CursorAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.callback.PermissionCallback;

import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;

import androidx.loader.app.LoaderManager;


import app.preferences.BadgeUtils;


import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.model.GridPostObject;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.PostSpan;
import ir.melvono.baham.model.Story;
import ir.melvono.baham.model.StoryMedia;
import ir.melvono.baham.model.UserStoriesResponse;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.PostRecyclerView;
import ir.melvono.baham.tools.WrapContentLinearLayoutManager;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import ir.melvono.baham.tools.customSwipeRefresh.SimpleSwipeRefreshLayout;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.ui.search.SearchActivity;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the loader callbacks for the post cursor, as the app bar listener that drives the
 * refresh indicator, and as the callbacks that PostAdapter reports item actions to.
 */
@AddTrace(name = "Use_Post")
public class PostListFragment extends BaseFragment3 implements LoaderManager.LoaderCallbacks<Cursor>, AppBarLayout.OnOffsetChangedListener, PostAdapter.Callbacks {
    /**
     * Finds the item view carrying the given tag and measures its bounds against the activity's
     * video container, for the story opening animation. Returns null if any step throws, for
     * example when no view has that tag or the fragment is detached.
     */
    public int[] getTagBounds(String tag, int position) {
        try {
            View root = recyclerView.findViewWithTag(tag);
            return ViewAnimations.getLocationBounds(root, getActivity().findViewById(R.id.VideoViewContainer), true, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public PostRecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public int spanCount = 3;
    /**
     * Guards paging. It starts true so the scroll listener cannot ask for another page before the
     * first load ends. The listener sets it, and onLoadFinished and onLoadError clear it.
     */
    public boolean isLoading = true;//when this fragment is created
    public long lastUpdate = 0L;
    /**
     * Size of the most recently parsed response. The scroll listener requires it to be above zero,
     * so an empty page stops further paging requests.
     */
    public int postCount = 0;
    public CursorAdapter adapter;
    public GridSpacingItemDecoration itemDecoration;
    public View loadingView;
    public MyFragmentsType fragmentType;
    /**
     * Passed as the last argument of every getMessages request.
     */
    public String filter = "";
    /**
     * Chooses which indicator reports loading: the swipe-refresh spinner when true, the
     * loadingView progress bar when false.
     */
    public boolean useSwipeRefresh = true;
    /**
     * Set once a response has been saved. onLoadFinished consumes it exactly once to schedule
     * updateEmptyView for the cursor that follows.
     */
    public boolean needsEmptyCheck = false;
    /**
     * Makes onResume run loadInitialData only on the first resume.
     */
    public boolean initialized = false;
    /**
     * Rebuilt on every cursor in Clip mode from the stored span column, with each entry's position
     * replaced by its cursor row.
     */
    public ArrayList<PostSpan> clipSpans = new ArrayList<>();
    public LottieSwipeRefreshLayout swipeRefreshLayout;
    public android.view.View rootView;
    public MenuItem optionsMenuItem;
    /**
     * Pull-to-refresh handler. pageOffset is reset so that, when the response is processed,
     * saveMessagesToDb clears this type's cached rows and onInsertFinished notifies rather than
     * restarting the loader.
     */
    public Function0<Unit> refreshListener = () -> {
        fetchPosts("0", "0");
        pageOffset = 0;
        return Unit.INSTANCE;
    };
    /**
     * Get fragment type
     *
     * @return returns type of this fragment
     */
    public MyFragmentsType getFragmentType() {
        // Always returns New here. onResume compares the result to decide whether to log the
        // screen event.
        return MyFragmentsType.New;
    }

    /**
     * Appended to the sort order in onCreateLoader. The window always starts at row 0 and grows
     * with pageOffset: 0 gives " Limit 0,25", and after two scroll pages (50) it gives " Limit
     * 0,75".
     */
    public String getLimitClause() {
        return " Limit 0," + (pageOffset + 25);
    }

    /**
     * Parse string of json
     *
     * @param response string of json
     */

    public void parseMessageList(String response) {
        // Gson decodes the JSON array into a list of Messages. Any failure is rethrown unchecked,
        // so processResponse catches it, logs the request and skips saving.
        try {
            messages = new ArrayList<>();
            messages = new Gson().fromJson(response, new TypeToken<List<Messages>>() {
            }.getType());
            onMessagesLoaded();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes a grid object. Each supported video i gets span i and is inserted at that span's
     * position in the video list. Inserts run in order, so later positions index into a list that
     * already holds the earlier inserts. For example, with 10 videos, a span pos of 3 lands at
     * index 3 and shifts the rest. A position beyond the list size throws, and that is rethrown.
     */
    private void parseVideoPosts(String message) {
        try {
            if (fragmentType == MyFragmentsType.Clip) {
                // Only in Clip mode, pendingCount grows by 25 for each grid parsed.
                Public_Data.pendingCount += 25;
            }
            messages = new ArrayList<>();
            GridPostObject grid = new GsonBuilder().create().fromJson(message, GridPostObject.class);
            messages.addAll(grid.getVideos());
            for (int i = 0; i < grid.getSupportedVideos().size(); i++) {
                Messages m = grid.getSupportedVideos().get(i);
                m.setSpan(grid.getPostPosInfo().get(i));
                messages.add(m.getSpan().getPos(), m);
            }
            onMessagesLoaded();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When a fragment tagged "DiscoverFragment" is present, installs two toolbar icons on it that
     * route into the search and list cases of onMenuAction.
     */
    private void addDiscoverButtons() {
        if (getActivity() != null) {
            Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("DiscoverFragment");
            if (f != null && f instanceof DiscoverFragment) {
                ((DiscoverFragment) f).setToolbarIcons(2131231909, v -> onMenuAction(R.id.menu_search), 2131231952, v -> onMenuAction(R.id.menu_list));
            }

        }
    }

    /**
     * When messages are loaded
     */
    private void onMessagesLoaded() {
        // Runs on the worker thread started by onLoadSuccess. In Home mode, an empty response
        // while the adapter is missing or shows fewer than 2 items sends MainActivity to
        // openHomeTab on the UI thread. Otherwise it records the MID of the first message whose
        // feature is not 3 as the last seen post.
        postCount = messages.size();
        if (fragmentType == MyFragmentsType.Home) {
            if (((adapter == null && postCount == 0) || (adapter != null && adapter.getItemCount() < 2 && postCount == 0)) && getActivity() != null && getActivity() instanceof MainActivity) {
                getActivity().runOnUiThread(this::openHomeTab);
            } else {
                for (Messages msg : messages) {
                    if (msg.feature != 3) {
                        BadgeUtils.setLastSeenPost(String.valueOf(msg.MID));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker thread. For the first page (pageOffset 0) it deletes every cached row of
     * this post type so a refresh replaces rather than appends. It then calls onViewPrepared,
     * still off the UI thread.
     */
    private void saveMessagesToDb() {
        if (getActivity() != null && pageOffset == 0) {
            clearPostsOfType();
            onViewPrepared();
        }
        List<ContentValues> valuesList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("_id", messages.get(i).MID);
            values.put("MessageText", messages.get(i).MText);
            values.put("MessageTime", messages.get(i).MTime);
            values.put("MessageOwnerID", messages.get(i).MOwnerID);
            // In Report mode the message title is stored in the owner-name column in place of the
            // owner name.
            if (fragmentType.equals(MyFragmentsType.Report)) {
                values.put("MessageOwnerName", messages.get(i).getTitle());
            } else
                values.put("MessageOwnerName", messages.get(i).MOwnerName);
            values.put("MessageOwnerPic", messages.get(i).MOwnerPic);
            values.put("MessageLikeCount", messages.get(i).MLikeCount);
            values.put("MessageCommentCount", messages.get(i).MCommentsCount);
            values.put("PostType", getPostTypeId());
            values.put("medialist", messages.get(i).medialist);
            values.put("mlocaltime", System.currentTimeMillis());
            // Each optional field is wrapped separately, so a failure on one value leaves the rest
            // of the row intact.
            try {
                values.put("mfeature", messages.get(i).feature);
            } catch (Exception e) {
            }
            try {
                values.put("location", messages.get(i).location);
            } catch (Exception e) {
            }
            try {
                values.put("ViewRepport", messages.get(i).viewed);
            } catch (Exception e) {
            }
            // A video string longer than 5 characters counts as a video post, and its thumbnail is
            // stored as the picture.
            if (messages.get(i).MVideo.length() > 5)
                values.put("MessagePic", messages.get(i).videopic);
            else
                values.put("MessagePic", messages.get(i).MPic);
            values.put("MessageStatus", messages.get(i).MStatus);
            values.put("MessageType", messages.get(i).pageid);
            values.put("MessageVideo", messages.get(i).MVideo);
            // Stored as a string. onLoadFinished parses it back into PostSpan for Clip mode.
            values.put("span", messages.get(i).getStringSpan());
            try {
                String sponsers = new Gson().toJson(messages.get(i).getSponsers());
                // Sponsors are stored only when their JSON is longer than 4 characters, so "[]"
                // (2) and "null" (4) leave the column unset.
                if (sponsers.length() > 4)
                    values.put("Spnsers", sponsers);
            } catch (Exception ignore) {
            }
            values.put("story", messages.get(i).story);
            values.put("version", messages.get(i).version);
            valuesList.add(values);
        }
        ContentValues[] cv = new ContentValues[valuesList.size()];
        valuesList.toArray(cv);
        // All rows go in one bulkInsert on this thread, and only then does the requery get posted
        // to the UI thread.
        getActivity().getContentResolver().bulkInsert(BahamContentProvider.messagesUri, cv);
        if (getActivity() != null)
            getActivity().runOnUiThread(this::onInsertFinished);
    }

    /**
     * Clears isLoading so a later scroll can retry, then stops whichever indicator is active and
     * removes the menu item's action view. The throwable itself is not inspected.
     */
    private void onLoadError(Throwable throwable) {
        if (isAdded()) {
            try {
                isLoading = false;
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (!useSwipeRefresh) {
                    setProgressVisible(false);
                }
                if (optionsMenuItem != null)
                    optionsMenuItem.setActionView(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the indicator on the calling thread, then moves parsing and the database insert to a
     * new thread. If the thread cannot be started, the request is logged as failed.
     */
    private void onLoadSuccess(TextHolder value) {
        if (isAdded()) {
            final String response = value.getText();
            try {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (!useSwipeRefresh)
                    setProgressVisible(false);
            } catch (Exception e) {
            }
            try {
                new Thread(() -> processResponse(response, value)).start();
            } catch (Exception e) {
                AnalyticsLogger.logRequest(value.getSubtitle(), false, value.getText());
            }

        }
    }

    /**
     * Casts the untyped response to TextHolder before handing it on.
     */
    public ResponseCallback successCallback = value -> onLoadSuccess((TextHolder) value);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            if (fragmentType.equals(MyFragmentsType.Clip)) {
                clipSpans.clear();
                data.moveToFirst();
                while (!data.isAfterLast()) {
                    String span = (data.getString(data.getColumnIndex("span")));
                    if (span != null && span.length() > 3) {
                        try {
                            PostSpan sp = new GsonBuilder().create().fromJson(span, PostSpan.class);
                            // The position recorded is the row index in this cursor, not the
                            // position sent by the server.
                            sp.setPos(data.getPosition());
                            clipSpans.add(sp);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                    data.moveToNext();
                }
            }
            if (adapter instanceof PostAdapter)
                ((PostAdapter) adapter).prepareForNewCursor();
            adapter.swapCursor(data);
            // Playback is re-evaluated 200 ms after the swap rather than immediately.
            new Handler().postDelayed(() -> recyclerView.updatePlayback(), 200);
        }
        // Cleared only once the cursor arrives, so the next page cannot be requested before the
        // previous one is visible.
        isLoading = false;
        if (rootView != null) {
            if (isAdded()) {
                TextView emptyText = rootView.findViewById(R.id.emptyText);
                // The empty message appears only inside MainActivity and only for the Liked,
                // Profile and Manage types. Other types leave the text view as it was.
                if (data != null && data.getCount() < 1) {
                    if (getActivity().getClass().equals(MainActivity.class)) {
                        if (fragmentType == MyFragmentsType.Liked) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(2131952054);
                        } else if (fragmentType == MyFragmentsType.Profile) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(2131952111);
                        } else if (fragmentType == MyFragmentsType.Manage) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(2131953764);
                        }
                    }
                } else {
                    emptyText.setVisibility(View.GONE);
                }

                if (needsEmptyCheck) {
                    needsEmptyCheck = false;
                    scheduleEmptyCheck();
                }
            }
        }
    }

    /**
     * Shared by the options menu and the discover toolbar icons. menu_list installs a fresh linear
     * layout and an adapter with no cursor, then notifies the URI so the loader requeries and
     * fills it. menu_refresh restarts from the first page. Both return true. menu_search opens tag
     * search and breaks out, so it returns false, as do unknown ids and a detached fragment.
     */
    public boolean onMenuAction(int id) {
        if (getActivity() != null) {
            switch (id) {
                case R.id.menu_list:
                    layoutManager = new WrapContentLinearLayoutManager(getActivity());
                    adapter = new PostAdapter(getActivity(), null, fragmentType, this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                    getActivity().invalidateOptionsMenu();
                    return true;

                case R.id.menu_refresh:
                    pageOffset = 0;
                    fetchPosts("0", "0");
                    return true;

                case R.id.menu_search:
                    if (getActivity() != null) {
                        startActivity(SearchActivity.newIntent(getActivity(), AreaType.Tags));
                    }
                    break;
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onPermissionResult(Permission permission, PermissionCallback callback) {

    }

    /**
     * Inside MainActivity the whole list opens in place, animating from storyPosition. Any other
     * host starts a separate activity with only the selected item.
     */
    public void openStory(ArrayList<StoryMedia> media, int pos, int[] storyPosition) {
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showStories(media, pos, storyPosition);
            else
                startActivity(ActivityWithFragment.createStoryIntent(getActivity(), media.get(pos)));
        }
    }

    /**
     * Looks up loadingView lazily on first use. Does nothing when the fragment is not added or the
     * layout has no such view.
     */
    public void setProgressVisible(boolean showProgressbar) {
        if (isAdded()) {
            if (loadingView == null)
                loadingView = rootView.findViewById(R.id.pbLoadingPost);
            if (loadingView != null) {
                if (showProgressbar) loadingView.setVisibility(View.VISIBLE);
                else loadingView.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Shows a blocking dialog and requests the user's stories. A failure to show the dialog is
     * ignored, so the request still goes out. Both the success and error handlers dismiss the
     * dialog.
     */
    public void loadStories(String UID, int[] storyPosition) {
        if (!isAdded()) return;
        LoadingDialog dialog = LoadingDialog.create(getActivity());
        try {
            dialog.show();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        ApiService.INSTANCE.getUserStories(UID).enqueue(
                this,
                (ResponseCallback) value -> showStories(dialog, storyPosition, (TextHolder) value),
                (ErrorCallback) e -> this.showStoriesError(dialog, e)
        );
    }

    @Override
    public void onMediaClick(String UID, String USERNAME, String userPic, String levels, int refPostID) {
        if (getActivity() != null) {
            if (TextUtils.isEmpty(userPic))
                new ProfileRequestBuilder(UID, USERNAME).build().start(getActivity());
            else
                loadStories(UID, getTagBounds(levels, refPostID));
        }

    }

    /**
     * When scrolling stops, playback is re-evaluated. Downward scrolls check whether the end of
     * the list is close enough to fetch the next page.
     */
    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    PostListFragment.this.recyclerView.updatePlayback();
                }
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                PostListFragment.this.onScrolled(dx, dy);
                //scrolled down
                if (dy > 0) {
                    // The visible child count is doubled, so the fetch fires about two screens
                    // early. For example, 6 children give 12, and with 25 items it triggers once
                    // the first visible position reaches 13.
                    int visibleItemCount = layoutManager.getChildCount() * 2;
                    int totalItemCount = layoutManager.getItemCount();
                    // The cast requires the current layout manager to be a LinearLayoutManager.
                    int pastVisiblesItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    if (!isLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount && postCount > 0) {
                        isLoading = true;
                        // Advanced before the request. It becomes the offset parameter and also
                        // widens the LIMIT when the loader restarts.
                        pageOffset = pageOffset + 25;
                        Cursor c = adapter.getCursor();
                        if (c != null) {
                            try {
                                if (c.getCount() > 0) {
                                    c.moveToLast();
                                    // The id of the last cached row is sent as the anchor for the
                                    // next page.
                                    String fPostId = c.getString(c.getColumnIndex("New_Joke._id"));
                                    fetchPosts(String.valueOf(pageOffset), fPostId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Hook for subclasses, called on every scroll before the paging check.
     */
    public void onScrolled(int dx, int dy) {
    }

    /**
     * Hook called on the UI thread from onInsertFinished, just before the requery is triggered.
     */
    public void onReloadStarted() {

    }

    /**
     * Hook called at the end of onCreateView and again in saveMessagesToDb after a first-page
     * clear, where it runs on the worker thread.
     */
    public void onViewPrepared() {
    }

    /**
     * Row offset of the last requested page, in steps of 25. Zero means the first page, which
     * decides both clearing and notify-versus-restart.
     */
    public int pageOffset = 0;
    /**
     * Offset string of the most recent fetchPosts call.
     */
    public String pageKey = "0";

    /**
     * Removes any earlier decoration so repeated calls do not stack spacing. It then starts the
     * first-page request, installs a linear layout and an adapter with no cursor, and starts
     * loader 0, whose cursor comes back through onLoadFinished.
     */
    public void setupRecycler() {
        if (itemDecoration != null)
            recyclerView.removeItemDecoration(itemDecoration);
        int space = (int) getResources().getDimension(2131166149);
        itemDecoration = new GridSpacingItemDecoration(3, space, false);
        recyclerView.addItemDecoration(itemDecoration);
        fetchPosts("0", "0");
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        adapter = new PostAdapter(getActivity(), null, fragmentType, -1, PostListFragment.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Reached from onResume after initialized is set, so any host with a view gets the recycler
     * set up. When the session is not logged in, the activity finishes and System.exit(0) ends the
     * process.
     */
    public void loadInitialData() {
        if ((initialized && rootView != null)
                || (!(getActivity() instanceof MainActivity) && !(getActivity() instanceof HashTagMessagesActivity)))
            setupRecycler();
        if (!UserSession.isLoggedIn()) {
            getActivity().finish();
            System.exit(0);
        }
    }

    /**
     * "0","0" requests the first page. Later pages pass the row offset and the last cached post
     * id.
     */
    public void fetchPosts(String offset, String lastPostId) {
        pageKey = offset;

        if (useSwipeRefresh) {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
        } else {
            setProgressVisible(true);
        }
        // The type is reset to New on every fetch, so rows saved and queries made after this point
        // use post type 1.
        fragmentType = MyFragmentsType.New;
        ApiService.INSTANCE.getMessages(offset, "0", "0", "0", "0", "0", "", "", lastPostId, filter).enqueue(this, successCallback, errorCallback);
    }

    /**
     * Runs on the worker thread. A body containing a Videos array whose first element is an object
     * is parsed as a video grid, and anything else as a plain list. An empty Videos array
     * therefore goes to parseMessageList. Any exception is logged with the request, and nothing is
     * saved.
     */
    public final void processResponse(String response, TextHolder holder) {
        try {
            if (!response.contains("{\"Videos\":[{")) {
                parseMessageList(response);
            } else {
                parseVideoPosts(response);
            }
            saveMessagesToDb();
            needsEmptyCheck = true;
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.logRequest(holder.getSubtitle(), false, holder.getText());
        }
    }


    /**
     * Removes only rows whose PostType matches this type, leaving other lists' cached rows in the
     * shared table.
     */
    public void clearPostsOfType() {
        getActivity().getContentResolver().delete(BahamContentProvider.messagesUri, "PostType=?", new String[]{String.valueOf(getPostTypeId())});
    }

    /**
     * Each list type tags its rows with its own id so they can share one table. For example, Clip
     * stores 5 and Liked stores 13, while New and any unlisted type fall back to 1.
     */
    public int getPostTypeId() {
        switch (fragmentType) {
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
            case EvreLio:
                return 17;
            case New:
                return 1;
        }
        return 1;
    }

    /**
     * Replaced by each parse on the worker thread and read by saveMessagesToDb on that same
     * thread.
     */
    public ArrayList<Messages> messages = new ArrayList<>();

    /**
     * Combined in onCreateLoader with " AND PostType=?". Overrides must keep the placeholders in
     * step with getSelectionArgs.
     */
    public String getStatusSelection() {
        return "MessageStatus=?";
    }

    /**
     * Supplies the status value "1" and then the post type id, in placeholder order.
     */
    public String[] getSelectionArgs() {
        return new String[]{"1", String.valueOf(getPostTypeId())};
    }

    /**
     * The limit clause is appended to this, because CursorLoader takes no separate limit. The
     * result reads, for example, "New_Joke.mlocaltime Limit 0,25", which SQL sorts ascending by
     * default.
     */
    public String getSortColumn() {
        return "New_Joke.mlocaltime";
    }

    /**
     * Sets homeRequested. Only when the home item is already selected does it switch to tab 0 and
     * rerun the home click handler.
     */
    public final void openHomeTab() {
        try {
            ((MainActivity) getActivity()).homeRequested = true;
            if (((MainActivity) getActivity()).getSelectedItemId() == R.id.home) {
                ((MainActivity) getActivity()).selectTab(0);
                ((MainActivity) getActivity()).bottomBarClickHandler(getActivity().findViewById(R.id.home));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty message only once a cursor exists and holds no items, so a list that has not
     * loaded yet is not reported as empty.
     */
    public final void updateEmptyView() {
        TextView emptyText = rootView.findViewById(R.id.emptyText);
        if (adapter != null && adapter.getCursor() != null && adapter.getItemCount() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(2131952111);
        } else
            emptyText.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is qualified as New_Joke._id because the query joins Story. The scroll listener
        // reads that exact column name, and the aliased Story.id exposes whether the story was
        // seen.
        String[] cols = new String[]{"New_Joke._id", "MessageText", "MessageTime", "MessageOwnerID", "MessageOwnerName", "MessageOwnerPic", "MessageLikeCount", "MessageCommentCount", "MessagePic", "mylike", "MessageVideo", "MessageType", "medialist", "mlocaltime", "Spnsers", "mfeature", "ViewRepport", "MessageStatus", "PID", "location", "span", "story", "version", "Story.id as seenStory"};
        return new CursorLoader(getActivity(), BahamContentProvider.messagesUri, cols, getStatusSelection() + " AND PostType=?", getSelectionArgs(), getSortColumn() + getLimitClause());
    }

    public int getLayoutId() {
        return 2131558719;
    }

    /**
     * Only the New type adds actions. Inside MainActivity they go onto the discover fragment's
     * toolbar, and in any other host a menu resource is inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (fragmentType != null) {

            if (fragmentType == MyFragmentsType.New) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    addDiscoverButtons();
                } else
                    inflater.inflate(2131689523, menu);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // recyclerView must be found before setupScrollListener attaches to it. A null item
        // animator turns off change animations.
        rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.rvItems);
        recyclerView.setItemAnimator(null);
        setHasOptionsMenu(true);
        swipeRefreshLayout = rootView.findViewById(R.id.swip_refresh);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        setupScrollListener();
        if (useSwipeRefresh) {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
            loadingView = rootView.findViewById(R.id.pbLoadingPost);
        }
        onViewPrepared();
        requestPermissions();
        return rootView;
    }

    /**
     * Starts the daily service through AppHelper whenever shouldRequestLocation returns true.
     */
    private void requestPermissions() {
        if (BadgeUtils.shouldRequestLocation(getActivity())) {
            AppHelper.runDailyGcmService(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                recyclerView.removeAllViews();
            }
            if (adapter != null) {
                adapter = null;
            }
            try {
                SimpleSwipeRefreshLayout layout = swipeRefreshLayout;
                if (layout != null) {
                    layout.removeOnRefreshListener(refreshListener);
                    swipeRefreshLayout = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (recyclerView != null)
                recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View i) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View i) {
                        recyclerView.setAdapter(null);
                    }
                });
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            //expanded
            if (!useSwipeRefresh)
                setProgressVisible(true);
            else if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
        } else {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            if (!useSwipeRefresh)
                setProgressVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (onMenuAction(item.getItemId()))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.hidePlayer();
        recyclerView.setAutoPlayEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getFragmentType() == MyFragmentsType.New)
            AnalyticsLogger.logScreenEvent(ScreenEvent.newPostsFragment);
        if (!initialized) {
            initialized = true;
            if (recyclerView != null)
                loadInitialData();
        }
        if (recyclerView != null) {
            recyclerView.updatePlayback();
            recyclerView.setAutoPlayEnabled(true);
        }
    }

    /**
     * A first page notifies the URI, so the loader requeries with the same limit. A later page
     * restarts the loader, so onCreateLoader rebuilds the limit from the new pageOffset; for
     * example, 25 gives " Limit 0,50".
     */
    public final void onInsertFinished() {
        try {
            if (isAdded()) {
                onReloadStarted();
                if (pageOffset > 0) {
                    getLoaderManager().restartLoader(0, null, this);
                } else getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * updateEmptyView touches views, so it is posted to the UI thread.
     */
    public final void scheduleEmptyCheck() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(this::updateEmptyView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes request failures to onLoadError.
     */
    public ErrorCallback errorCallback = this::onLoadError;

    /**
     * Dismisses the dialog, then builds one StoryMedia from the first story's user and all
     * returned stories. It is marked as the current user's when the ids match. An empty or null
     * list opens nothing, and any exception, including a failed cast, is only printed.
     */
    public final void showStories(LoadingDialog dialog, int[] storyPosition, TextHolder value) {
        if (isAdded())
            try {
                if (dialog.isShowing())
                    dialog.dismiss();

                ArrayList<Story> slist = ((UserStoriesResponse) value.getValue()).get_return().getRes();

                if (slist != null && !slist.isEmpty()) {
                    String userid = UserSession.getUserId();
                    StoryMedia item = new StoryMedia();
                    item.setUserID(slist.get(0).getUserId());
                    item.setUserName(slist.get(0).getUserName());
                    item.setUserPic(slist.get(0).getUserPic());
                    item.setMe(userid != null && userid.equals(String.valueOf(slist.get(0).getUserId())));
                    item.getStories().addAll(slist);
                    ArrayList<StoryMedia> media = new ArrayList<>();
                    media.add(item);
                    openStory(media, 0, storyPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Static entry point that forwards a request failure to the fragment's private error handler.
     */
    public static void forwardLoadError(PostListFragment fragment, Throwable e) {
        fragment.onLoadError(e);
    }

    /**
     * Static entry point that forwards a stories failure to showStoriesError.
     */
    public static void forwardStoryError(PostListFragment fragment, LoadingDialog dialog, Throwable e) {
        fragment.showStoriesError(dialog, e);
    }

    /**
     * Dismisses the loading dialog and shows the generic HTTP error toast.
     */
    public final void showStoriesError(LoadingDialog dialog, Throwable e) {
        try {
            if (dialog.isShowing())
                dialog.dismiss();
            mToast.ShowHttpError(getActivity());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
