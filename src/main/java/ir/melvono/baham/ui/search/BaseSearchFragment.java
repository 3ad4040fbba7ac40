/*
 * Shows a search tab's recent history rows, read from a content provider and filtered by
 * getHistoryType(). Once the query reaches minQueryLength it calls searchNow instead. Query events
 * from SearchActivity reach the listener methods. onQuerySubmitted passes them through a
 * main-looper Handler, which reads history synchronously with queryHistory. onResume restarts
 * loader 0, whose cursor reaches onHistoryLoaded. Both paths refill the shared results list
 * through readCursor and create or refresh a SearchHistoryAdapter, then call the empty hooks
 * (onAdapterChanged, onSearchReset, onHistoryShown, onEmptyState) that subclasses override. The
 * host must be a SearchActivity, since several methods cast getActivity() to it.
 */
package ir.melvono.baham.ui.search;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.Logger;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.model.SearchHistoryModel;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.search.results.ChannelSearchFragment;
import app.search.results.GroupSearchFragment;
import app.search.results.HashTagSearchFragment;
import app.search.results.UserSearchFragment;

public class BaseSearchFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks, SearchActivity.SearchQueryListener {
    /**
     * Starts at 3 but is replaced in onCreate by the host activity's getMinQueryLength().
     */
    public int minQueryLength = 3;
    public RecyclerView recyclerView;
    public ArrayList<SearchHistoryModel> results = new ArrayList<>();
    public SearchHistoryAdapter adapter;
    public Handler handler;

    /**
     * While false, onQueryDelayed and onQuerySubmitted return without doing anything.
     */
    public boolean searchEnabled = true;
    public boolean firstResume = true;
    /**
     * Cleared by searchNow and set again by onQuerySubmitted and onResume, so a submit that
     * follows a finished search with a long enough query does not schedule a history lookup.
     */
    public boolean searchNeeded = true;

    public SearchHistoryAdapter.OnHistoryActionListener itemListener = new SearchHistoryAdapter.OnHistoryActionListener() {
        @Override
        public void onItemClick(int position, SearchHistoryModel item) {
            // A hashtag tab always opens the tag's messages, whatever the item's id holds.
            if (BaseSearchFragment.this instanceof HashTagSearchFragment) {
                Intent intent = new Intent(getActivity(), HashTagMessagesActivity.class);
                intent.putExtra("tag", item.getText());
                startActivity(intent);
            } else if (item.getId() == null || item.getId().equals("") ||
                    item.getId().equals("null") || item.getId().equals("0")) {

                // An id that is null, "", "null" or "0" marks a plain text entry: its text is put
                // back into the search box with searchEnabled off, so query callbacks skip it
                // while the text is set.
                searchEnabled = false;
                System.out.println("BaseSearchFragment: " + item.getText() + "\n");
                ((SearchActivity) requireActivity()).setQueryText(item.getText(), true);

                searchEnabled = true;
            } else if (BaseSearchFragment.this instanceof UserSearchFragment) {
                // With a real id, a user item opens its profile through the item's own request.
                item.getProfileRequest()
                        .start(requireContext());
            } else if (BaseSearchFragment.this instanceof GroupSearchFragment) {

                // Group and channel items open the same compose profile screen and differ only in
                // the ChatProfileType passed.
                ComposeHostActivity.launch(
                        requireActivity(),
                        new ComposeScreen.ChatProfile(
                                item.getId(),
                                ChatProfileType.GROUP,
                                item.getText(),
                                item.getImageUrl(),
                                item.getOwnerId(),
                                false
                        )
                );


            } else if (BaseSearchFragment.this instanceof ChannelSearchFragment) {

                ComposeHostActivity.launch(
                        requireActivity(),
                        new ComposeScreen.ChatProfile(
                                item.getId(),
                                ChatProfileType.CHANNEL,
                                item.getText(),
                                item.getImageUrl(),
                                item.getOwnerId(),
                                false
                        )
                );


            }
        }

        @Override
        public void onItemDelete(int position, SearchHistoryModel item) {
            // Deletes every row of this history type whose text matches, not only the clicked row.
            deleteHistory(item.getText());
            if (adapter != null) {
                // The local list and adapter change only when an adapter exists; removing by
                // position shifts later items down by one.
                results.remove(position);
                adapter.notifyItemRemoved(position);

                // Reports an empty state once the last row is removed.
                if (results.size() == 0) {
                    onEmptyState(true);
                }

            }
        }
    };

    @Override
    public void onQueryDelayed(String query) {
        if (!searchEnabled || !isAdded())
            return;
        ((SearchActivity) getActivity()).searchQuery = query;
        // The length is checked after trimming, so "  ab " counts as 2 and with a minimum of 3 no
        // search runs, although the untrimmed text is still stored on the activity.
        if (query.trim().length() >= minQueryLength) {
            searchNow(query);
        }
    }

    /**
     * The base version marks that no history lookup is pending and drops the history adapter.
     */
    public void searchNow(String query) {
        searchNeeded = false;
        resetAdapter();
        System.out.println("BaseSearchFragment: SearchNow called with: " + query + "\n");
    }

    @Override
    public void onQueryChanged(String query) {
        // Unlike onQueryDelayed this checks the untrimmed length and ignores searchEnabled; a
        // short query only shows an alert toast.
        if (query.length() >= minQueryLength) {
            searchNow(query);
            ((SearchActivity) getActivity()).searchQuery = query;
        } else {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.SearchTextTooShort));
        }
    }


    public void onHistoryShown() {

    }

    /**
     * Detaches the listener and empties the list before nulling the field, so the next history
     * load builds a new adapter.
     */
    public void resetAdapter() {
        if (adapter == null) return;
        results.clear();
        adapter.setListener(null);
        adapter.notifyDataSetChanged();
        adapter = null;
    }

    /**
     * Fills and returns the shared results list itself, not a copy. A null or empty cursor leaves
     * it empty. Columns are looked up by name, so the order in the projection does not matter.
     */
    public final ArrayList readCursor(Cursor cursor) {
        results.clear();
        if (cursor != null && cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                SearchHistoryModel model = new SearchHistoryModel(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("text")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("priority")),
                        cursor.getString(cursor.getColumnIndex("imageUrl")),
                        cursor.getString(cursor.getColumnIndex("owner_id"))
                );
                results.add(model);
            }
        return results;
    }

    public String getQueryText() {
        return ((SearchActivity) requireActivity()).searchQuery;
    }

    /**
     * Runs on the calling thread. The row limit rides on the sort order because
     * ContentResolver.query has no limit argument: for type 0 and query "ab" it selects rows with
     * type "0" and text LIKE "%ab%", newest 5 first.
     */
    public final ArrayList queryHistory(String query) {
        String[] projection = {"text", "type", "time", "priority", "imageUrl", "id", "owner_id"};
        String selection = "type=? and text LIKE ?";
        String[] selectionArgs = {String.valueOf(getHistoryType()), "%" + query + "%"};
        String limit = "5";
        String sortOrder = "time DESC LIMIT " + limit;
        ArrayList data;
        Cursor cursor = getContext().getContentResolver().query(
                BahamContentProvider.searchHistoryUri,
                projection,
                selection,
                selectionArgs,
                sortOrder);
        data = readCursor(cursor);
        // The model objects hold values read from the cursor, so closing it after readCursor keeps
        // the results usable.
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    public int getLayoutId() {
        // Uses the embedded layout only inside a SearchActivity opened from explore.
        return isEmbedded() ?
                R.layout.fragment_embedded_search_base :
                R.layout.fragment_search_base;
    }

    /**
     * Queries, deletes and inserts all filter on this value, so each subclass that overrides it
     * keeps its own history.
     */
    public int getHistoryType() {
        return 0;
    }

    public boolean isEmbedded() {
        return getActivity() instanceof SearchActivity &&
                ((SearchActivity) getActivity()).isFromExplore();
    }


    /**
     * Needs recyclerView to be set; removing the adapter from the view as well clears whatever
     * list it showed.
     */
    public void clearResults() {
        resetAdapter();

        recyclerView.removeAllViews();
        recyclerView.setAdapter(null);
    }


    public void onHistoryLoaded(Loader loader, Cursor data) {
        System.out.println("BaseSearchFragment: onLoadFinished");
        ArrayList cursor = readCursor(data);
        // An adapter is created or refreshed only when rows came back; an empty cursor leaves any
        // existing adapter untouched.
        if (adapter == null && !cursor.isEmpty()) {
            adapter = new SearchHistoryAdapter();
            adapter.setListener(null);
            adapter.setListener(itemListener);
            onAdapterChanged();
        } else if (adapter != null && !cursor.isEmpty()) {
            onAdapterChanged();
            adapter.notifyDataSetChanged();
        }
    }

    public void onAdapterChanged() {

    }

    public void deleteHistory(String query) {
        getContext().getContentResolver().delete(
                BahamContentProvider.searchHistoryUri,
                "type=? and text=?",
                new String[]{String.valueOf(getHistoryType()), query});
    }

    /**
     * Stores the trimmed text with the time in seconds (milliseconds divided by 1000) and a fixed
     * priority of 1.
     */
    public void saveHistory(String query, String thumb, String id, String ownerId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("text", query.trim());
        contentValues.put("type", getHistoryType());
        contentValues.put("time", System.currentTimeMillis() / 1000);
        contentValues.put("priority", 1);
        contentValues.put("imageUrl", thumb);
        contentValues.put("id", id);
        contentValues.put("owner_id", ownerId);

        Logger.log("BaseSearchFragment: contentValues: " + contentValues);

        getContext().getContentResolver().insert(BahamContentProvider.searchHistoryUri, contentValues);
    }

    @Override
    public void onQuerySubmitted(String query) {
        if (!searchEnabled)
            return;
        // Subclasses are reset before the submitted text is stored on the activity.
        onSearchReset();
        ((SearchActivity) getActivity()).searchQuery = query;
        // After a search has run, a submit with a long enough query does nothing more.
        if (!searchNeeded && query.length() >= minQueryLength)
            return;
        searchNeeded = true;
        Message message = new Message();
        message.what = 1;
        message.obj = query;

        // Pending messages are removed first, so rapid submits collapse into one: submits at 0 ms
        // and 100 ms run only the second, at about 250 ms.
        handler.removeMessages(1);
        handler.sendMessageDelayed(message, 150);
    }

    public void onSearchReset() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the host activity here, so the minimum length is read once at creation.
        minQueryLength = ((SearchActivity) getActivity()).getMinQueryLength();

        // Loader 0 builds its query from the activity's current text when it is created (see
        // onCreateLoader).
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);

        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Messages arriving after the fragment is detached are dropped.
                if (!isAdded())
                    return true;
                ArrayList results = queryHistory((String) message.obj);
                BaseSearchFragment.this.results = results;
                Logger.log("BaseSearchFragment handle message: " + BaseSearchFragment.this.results.size());
                // Takes this branch when there is no list view, the view has no adapter, or it
                // already shows history; otherwise another adapter is showing, so clearResults
                // runs before the history adapter is rebuilt.
                if ((recyclerView == null || recyclerView.getAdapter() == null) || recyclerView.getAdapter() instanceof SearchHistoryAdapter) {
                    // If history is already on screen, only a refresh is needed.
                    if (adapter != null && recyclerView != null && recyclerView.getAdapter() != null) {
                        Logger.log("handleMessage: 3");
                        adapter.notifyDataSetChanged();
                        return true;
                    }

                    Logger.log("handleMessage: 2");
                    adapter = new SearchHistoryAdapter();
                    adapter.setListener(null);
                    adapter.setListener(itemListener);
                    onAdapterChanged();

                } else {
                    Logger.log("handleMessage: 1");
                    clearResults();
                    adapter = new SearchHistoryAdapter();
                    adapter.setListener(null);
                    adapter.setListener(itemListener);
                    onAdapterChanged();

                }
                return true;
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String[] projection = {"text", "type", "time", "priority", "imageUrl", "id", "owner_id"};
        String selection = "type=? and text LIKE ?";
        // The LIKE argument is fixed when the loader is created, so restartLoader is needed to
        // pick up new query text.
        String[] selectionArgs = {String.valueOf(getHistoryType()), "%" + getQueryText() + "%"};
        String limit = "5";
        String sortOrder = "time DESC LIMIT " + limit;

        // Same filter, limit and order as queryHistory, but CursorLoader loads it off the main
        // thread.
        return new androidx.loader.content.CursorLoader(
                requireContext(),
                BahamContentProvider.searchHistoryUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cursor is not closed here because CursorLoader manages its lifetime.
        onHistoryLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("BaseSearchFragment: onResume called");
        String query = getQueryText();
        if (isAdded()) {
            // A long enough query searches right away; otherwise the history is reloaded through
            // the loader so the current text is applied.
            if (!Objects.equals(query, "") && query.length() >= minQueryLength) {
                searchNow(query);
            } else if (firstResume || query.length() < minQueryLength) {
                searchNeeded = true;

                onSearchReset();
                onHistoryShown();
                System.out.println("BaseSearchFragment: history search: " + query);
                androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, null, this);
            }
        }
        // Cleared after the first resume, so only later resumes depend on the query length alone.
        firstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("BaseSearchFragment: onStop called");
    }

    public void onEmptyState(boolean isEmpty) {

    }


}
