/*
 * Shows posts for a group of special hashtags, with a header picture and title, a tag chooser and
 * a pull-to-refresh list. The tag list, title and picture come from the launching intent or from
 * preferences. If neither source has tag data, they come from a network call whose result is
 * stored in preferences and read back. setupContent parses the tags, joins them into a comma list
 * and requests matching posts. Each response replaces the stored rows of post type 12 in the
 * content provider on a background thread, and a cursor loader over those rows feeds the adapter,
 * so the list updates through the provider's change notification rather than from the response
 * directly.
 */
package ir.melvono.baham;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.adapters.PostsAdapter;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.classes.Messages;
import ir.melvono.baham.model.Story;
import ir.melvono.baham.model.StoryMedia;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import app.dialog.MessageDialog;
import ir.melvono.baham.share.Public_Function;
import app.api.ApiService;
import app.api.TextHolder;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.tools.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own loader callback, app bar offset listener and post click listener; the offset
 * listener role is registered only between onResume and onPause.
 */
public class SpecialTagsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, AppBarLayout.OnOffsetChangedListener, PostsAdapter.PostClickListener {
    RecyclerView recyclerView;
    CollapsingToolbarLayout collapsingToolbar;
    PostsAdapter adapter;
    ProgressDialog progressDialog;
    TextView hashTagView;
    List<HashTag> hashTags;
    /**
     * selectedTags holds the comma-joined tag titles sent with each post request. savedTitle keeps
     * the group title so it can be restored when all tags are chosen again. currentTitle is what
     * the collapsed toolbar shows.
     */
    String dataJson, savedTitle, selectedTags = "", picUrl, currentTitle = "";
    protected SwipeRefreshLayout swipeRefresh;
    private AppBarLayout appBarLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_tags);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycle_messages);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.dodgerBlue, R.color.blue);
        // Intent extras are used only when FromSpecial is true; otherwise the values last cached
        // in preferences are used, with empty strings when nothing is cached.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("FromSpecial")) {
                currentTitle = savedTitle = bundle.getString("Title");
                picUrl = bundle.getString("PicURL");
                dataJson = bundle.getString("Data");
            } else loadSavedData();
        } else loadSavedData();
        // An empty tag string means no source had data, so the tags are fetched first and
        // setupContent runs from tagsListener instead of here.
        if (dataJson.equals("")) {
            progressDialog = Public_Function.DefinePD(this);
            progressDialog.show();
            MainNetwork.GetSpecialTags(this, tagsListener, tagsErrorListener);
        } else setupContent();
    }

    /**
     * Reads back what tagsListener stores under the ST_ keys; the empty default for ST_Tags is
     * what sends onCreate to the network.
     */
    private void loadSavedData() {
        dataJson = PrefsHelper.getString(getBaseContext(), "ST_Tags", "");
        picUrl = PrefsHelper.getString(getBaseContext(), "ST_Pic", "");
        currentTitle = savedTitle = PrefsHelper.getString(getBaseContext(), "ST_Title", "");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only posts with status 1 and post type 12 are listed. saveMessages deletes and writes
        // that same type, so the list shows just the rows from the latest saved response, sorted
        // by mlocaltime ascending.
        String selection = "MessageStatus=? AND PostType=?";
        String[] selectionArgs = {"1", "12"};
        String[] projection = {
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
                "medialist",
                "mfeature",
                "ViewRepport",
                "MessageStatus",
                "PID",
                "location",
                "story",
        };
        Uri baseUri = BahamContentProvider.messagesUri;

        return new CursorLoader(getBaseContext(),
                baseUri, projection, selection, selectionArgs,
                "New_Joke.mlocaltime");
    }

    @Override
    protected void onDestroy() {
        // Wrapped so a failure while detaching the list's child views cannot keep super.onDestroy
        // from running.
        try {
            recyclerView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The loader is started only from setupContent, after the adapter has been created, so adapter
     * is set when the cursor arrives.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded at offset 0, so a
        // downward drag on a collapsed bar is not taken as a reload.
        if (verticalOffset == 0) swipeRefresh.setEnabled(true);
        else swipeRefresh.setEnabled(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the activity hears offsets only while in the foreground; the
        // title listener added in setupContent is registered separately.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * Runs when the story request succeeds. The res field of the response is parsed into stories,
     * all shown as belonging to the first story's user. An empty or null list just closes the
     * dialog, and any parse failure is printed and ignored.
     */
    private void openStories(LoadingDialog dialog, String response) {
        if (!isFinishing()) try {
            dialog.dismiss();
            Gson gson = new GsonBuilder().create();
            ArrayList<Story> storyItems = gson.fromJson(AppHelper.parseReturnString(response, "res"), new TypeToken<ArrayList<Story>>() {
            }.getType());
            if (storyItems != null && !storyItems.isEmpty()) {
                String userID = UserSession.getUserId();
                StoryMedia storyMedia = new StoryMedia();
                storyMedia.setUserID(storyItems.get(0).getUserId());
                storyMedia.setUserName(storyItems.get(0).getUserName());
                storyMedia.setUserPic(storyItems.get(0).getUserPic());
                // The stories count as the signed-in user's own when the session ID equals the
                // first story's user ID as a string; a null session ID counts as not own.
                storyMedia.setMe(userID != null && userID.equals(String.valueOf(storyItems.get(0).getUserId())));
                storyMedia.getStories().addAll(storyItems);
                startActivity(ActivityWithFragment.createStoryIntent(SpecialTagsActivity.this, storyMedia));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRequestError(LoadingDialog dialog, Throwable error) {
        try {
            dialog.dismiss();
            mToast.ShowHttpError(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with a tags array and string title and pic fields. A missing field
     * throws, which is caught and shown as an HTTP error toast without building the screen.
     */
    Response.Listener<String> tagsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isFinishing()) try {
                progressDialog.dismiss();
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = new JSONArray(object.getJSONArray("tags").toString());
                String title = object.getString("title");
                String pic = object.getString("pic");
                PrefsHelper.putString(getBaseContext(), "ST_Tags", jsonArray.toString());
                PrefsHelper.putString(getBaseContext(), "ST_Title", title);
                PrefsHelper.putString(getBaseContext(), "ST_Pic", pic);
                // pick up the values just stored before building the screen
                loadSavedData();
                setupContent();
            } catch (Exception e) {
                e.printStackTrace();
                mToast.ShowHttpError(SpecialTagsActivity.this);
            }
        }
    };

    Response.ErrorListener tagsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a failed tag fetch only the progress dialog closes; setupContent is not called,
            // so no list, loader or refresh listener is set up.
            if (!isFinishing()) {
                progressDialog.dismiss();
            }
        }
    };

    private void updateTitleVisibility(AppBarLayout appBarLayout, int verticalOffset) {
        // getTotalScrollRange is how far the bar can collapse, so the title appears only when
        // fully collapsed: with a range of 300, offsets 0 to -299 clear it and -300 shows it.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            collapsingToolbar.setTitle("  " + currentTitle);
        } else {
            collapsingToolbar.setTitle(null);
        }
    }

    private void onTagSelected(String[] tags, MessageDialog messageDialog, int index) {
        // index equals hashTags.size() only for the extra entry that showTagChooser appends after
        // the tag titles.
        if (index == hashTags.size()) {
            // the last item stands for all tags together
            selectedTags = "";
            for (HashTag tag : hashTags) {
                // Each pass adds a leading comma, e.g. tags a and b give ",a,b", and substring(1)
                // removes the first one. With no tags the string stays "".
                selectedTags = String.format("%s,%s", selectedTags, tag.getHtitle());
            }
            if (!selectedTags.isEmpty()) selectedTags = selectedTags.substring(1);
            hashTagView.setVisibility(View.GONE);
            currentTitle = savedTitle;
        } else {
            // A single tag becomes both the query and the toolbar title, and the header label
            // shows it too.
            selectedTags = currentTitle = tags[index];
            hashTagView.setVisibility(View.VISIBLE);
            hashTagView.setText(tags[index]);

        }
        // Requests posts for the new selection and restarts the loader so the cursor is queried
        // again; the list changes once more when saveMessages writes the response and notifies the
        // provider.
        MainNetwork.GetHashtagMessages(getBaseContext(), messagesListener, messagesErrorListener, selectedTags);
        swipeRefresh.setRefreshing(true);
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    private void showTagChooser(View view) {
        // One extra slot holds the all-tags label, so with three tags the chooser lists four items
        // and index 3 means all.
        String[] tags = new String[hashTags.size() + 1];
        for (int i = 0; i < hashTags.size(); i++) {
            tags[i] = hashTags.get(i).getHtitle();
        }
        tags[hashTags.size()] = getString(R.string.allSpecialPlaces);
        MessageDialog messageDialog = MessageDialog.newInstance();
        messageDialog.setItems(tags, (dialog, index) -> onTagSelected(tags, dialog, index));
        messageDialog.showDialog(getSupportFragmentManager());
    }

    private void refreshPosts() {
        MainNetwork.GetHashtagMessages(getBaseContext(), messagesListener, messagesErrorListener, selectedTags);
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Needs dataJson, picUrl and currentTitle already set; builds the header, list and loader and
     * issues the first post request. The adapter is created before initLoader because
     * onLoadFinished swaps its cursor into it.
     */
    private void setupContent() {
        ImageView imgCircleView = findViewById(R.id.ivPlacePic);
        Gson gson = new GsonBuilder().create();
        hashTags = new ArrayList<>();
        hashTags = gson.fromJson(dataJson, new TypeToken<List<HashTag>>() {
        }.getType());
        // The full list is joined only while no tag has been chosen, as with the empty default:
        // tags a and b give ",a,b" and then "a,b". A JSON list with no tags leaves the string
        // empty.
        if (selectedTags.trim().length() < 2) {
            for (HashTag tag : hashTags) {
                selectedTags = String.format("%s,%s", selectedTags, tag.getHtitle());
            }
            if (!selectedTags.isEmpty()) selectedTags = selectedTags.substring(1);
        }
        ImageLoader.getInstance().displayImage(picUrl, imgCircleView);
        hashTagView = findViewById(R.id.place_hashtag);
        hashTagView.setText(currentTitle);
        hashTagView.setVisibility(View.GONE);
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.white));
        Typeface face = Typeface.createFromAsset(this.getAssets(), "font.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(face);
        collapsingToolbar.setExpandedTitleTypeface(face);
        // This second offset listener drives the collapsed title and, unlike the activity itself,
        // is not removed in onPause.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> updateTitleVisibility(appBarLayout, verticalOffset));
        collapsingToolbar.setCollapsedTitleGravity(Gravity.START);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no cursor; rows arrive when the loader finishes.
        adapter = new PostsAdapter(this, null, MyFragmentsType.Specials, this);
        recyclerView.setAdapter(adapter);
        getSupportLoaderManager().initLoader(0, null, this);
        findViewById(R.id.tvAllCategory).setOnClickListener(view -> showTagChooser(view));
        MainNetwork.GetHashtagMessages(getBaseContext(), messagesListener, messagesErrorListener, selectedTags);
        swipeRefresh.setOnRefreshListener(() -> refreshPosts());
        swipeRefresh.setRefreshing(true);
    }

    Response.Listener<String> messagesListener = new Response.Listener<String>() {
        // Replaces every stored post of type 12 with the rows from this response, then notifies
        // the messages URI so the cursor loader reloads. Being synchronized on the listener, two
        // overlapping saves cannot interleave one delete with another's inserts. A failure is
        // printed, but the notification still fires, so the list can reload after the delete
        // alone.
        private synchronized void saveMessages(String response) {
            try {
                Gson gson = new GsonBuilder().create();
                List<Messages> messages = gson.fromJson(response, new TypeToken<List<Messages>>() {
                }.getType());
                getContentResolver().delete(BahamContentProvider.messagesUri,
                        "PostType=?", new String[]{"12"});
                List<ContentValues> cvv = new ArrayList<>();
                ContentValues cv;

                for (int i = 0; i < messages.size(); i++) {
                    cv = new ContentValues();
                    cv.put("_id", messages.get(i).MID);
                    cv.put("MessageText", messages.get(i).MText);
                    cv.put("MessageTime", messages.get(i).MTime);
                    cv.put("MessageOwnerID", messages.get(i).MOwnerID);
                    cv.put("MessageOwnerName", messages.get(i).MOwnerName);
                    cv.put("MessageOwnerPic", messages.get(i).MOwnerPic);
                    cv.put("MessageLikeCount", messages.get(i).MLikeCount);
                    cv.put("MessageCommentCount"
                            , messages.get(i).MCommentsCount);
                    cv.put("medialist", messages.get(i).medialist);
                    // Each row gets the time it was built, in response order, and the loader sorts
                    // on this column, so posts keep the server's order except where two times are
                    // equal.
                    cv.put("mlocaltime", System.currentTimeMillis());
                    // 12 is the post type the loader filters on and the next save deletes.
                    cv.put("PostType", 12);
                    try {
                        cv.put("mfeature", messages.get(i).feature);
                    } catch (Exception ignore) {
                    }
                    try {
                        cv.put("ViewRepport", messages.get(i).viewed);
                    } catch (Exception ignore) {
                    }
                    // A video value longer than five characters counts as a video, and its preview
                    // picture is stored as the post picture; shorter values fall back to MPic.
                    if (messages.get(i).MVideo.length() > 5)
                        cv.put("MessagePic", messages.get(i).videopic);
                    else cv.put("MessagePic", messages.get(i).MPic);
                    cv.put("MessageStatus", messages.get(i).MStatus);
                    cv.put("MessageType", -5);
                    cv.put("MessageVideo", messages.get(i).MVideo);
                    cvv.add(cv);
                }
                ContentValues[] cvArray = new ContentValues[cvv.size()];
                cvv.toArray(cvArray);
                getContentResolver().bulkInsert(BahamContentProvider.messagesUri, cvArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);

        }

        @Override
        public void onResponse(String response) {
            if (!isFinishing()) {
                swipeRefresh.setRefreshing(false);
                try {
                    // Parsing and database writes run on a new thread, off the thread that
                    // delivers the response; the spinner stops before the rows are saved.
                    Thread thread = new Thread(() -> saveMessages(response));
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    Response.ErrorListener messagesErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    @Override
    public void onItemClick(String userId, String username, String userPic, String json, int type) {
        // A post whose user has no picture opens that user's profile; otherwise the user's stories
        // are fetched.
        if (TextUtils.isEmpty(userPic))
            startActivity(ActivityWithFragment.createProfileIntent(this, userId, username));
        else loadStories(userId, null);
    }

    public void loadStories(String userIds, int[] userArray) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        // Both outcomes close the loading dialog: success passes the response text to openStories,
        // and failure shows the HTTP error toast.
        ApiService.INSTANCE.getUserStories(userIds).subscribe(this, response -> { openStories(dialog, ((TextHolder) response).getText()); }, error -> { showRequestError(dialog, error); });
    }
}
