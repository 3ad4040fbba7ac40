/*
 * Shows a horizontal row of stories grouped by user, plus a second row built from the raw story
 * list, and a two-button expandable menu for posting a story or media. Two story requests start in
 * onViewCreated: one fills the raw row through onStoriesLoaded, while loadStories goes through
 * postBuildStories, buildStoryMedia and sortStories to bindStories. An upload broadcast receiver,
 * registered in onResume and unregistered in onPause, reloads or refreshes the row on demand. The
 * pendingRefresh flag defers a reload requested while the fragment is detached until the next
 * onResume.
 */
package app.profile3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.easing.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import story.StoryMediaAdapter;
import story.StoryMediaItem;

import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.model.StoriesResponse;
import ir.melvono.baham.model.Story;
import ir.melvono.baham.model.StoryMedia;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.services.UploadNotificationService;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.feed.send.SendMessageActivity;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import app.stories.StoryMediaFragment;

import compat.ColorResolver;

import app.helpers.AppHelper;
import app.helpers.AnalyticsLogger;
import app.helpers.DebugFlags;
import app.helpers.UserSession;

import app.api.ApiService;
import app.api.TextHolder;

import app.dialog.MessageDialog;
import app.dialog.BaseFragment3;

import app.animation.ViewAnimations;

import app.preferences.AppPreferences;

import poll.results.PollResultHelper;

public class StoryListFragment extends BaseFragment3 {

    /**
     * Set when onSetup runs before the fragment is attached; onResume checks it and repeats
     * onSetup.
     */
    public boolean pendingRefresh = false;
    /**
     * Stays false until AppHelper.bindHomeLogo reports success, so the logo binding is retried on
     * every resume until then.
     */
    public boolean bannerShown = false;
    public View progressView, rootView, overlayView;
    /**
     * Tracks whether the two action buttons are expanded; each click handler passes the negated
     * value to rotateExpandIcon.
     */
    public boolean fabsExpanded = false;
    public ExtendedFloatingActionButton storyFab, mediaFab;
    public RecyclerView recyclerView;
    public ArrayList storyList;
    public StoryMediaAdapter adapter;

    public RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because onViewCreated looks up the toolbar icon through it.
        rootView = inflater.inflate(2131558709, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the call is wrapped and the error only printed.
        try {
            if (getActivity() != null)
                getActivity().unregisterReceiver(uploadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetup() {
        try {
            // A detached fragment cannot start requests that bind views, so the reload is
            // postponed and picked up by onResume.
            if (!isAdded()) {
                pendingRefresh = true;
                return;
            }
            pendingRefresh = false;
            loadStories();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Analytics
        AnalyticsLogger.logScreen(ScreenEvent.freeHomeFragment);
        try {
            if (getActivity() != null) {
                // Registered here and removed in onPause, so broadcasts are handled only while the
                // fragment is in the foreground.
                AppUtils2.getAppUtils().registerReceiverCompat(getActivity(), uploadReceiver, new IntentFilter(
                        "ir.melvono.baham.action.MESSAGE_UPLOAD"));
            }
            if (pendingRefresh) {
                onSetup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bannerShown) {
            bannerShown = AppHelper.bindHomeLogo(getActivity(), getView());
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the hosting main activity that this primary screen is visible again and hands it
        // this layout's right icon before refreshing its toolbar.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).secondaryFragmentShown = false;
            ((MainActivity) getActivity()).setRightIcon(rootView.findViewById(R.id.right_icon));
            ((MainActivity) getActivity()).refreshToolbar();
        }
        progressView = view.findViewById(R.id.progress_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        setupFabs(view);
        // This request only feeds the raw row through onStoriesLoaded; the grouped row comes from
        // the separate request started by loadStories on the next line.
        ApiService.INSTANCE.getStories().subscribe(getActivity(), result -> onStoriesLoaded(view, (TextHolder) result), throwable -> showLoadFailure(throwable));
        loadStories();
    }

    private void sortStories(ArrayList storyMedia) {
        if (getActivity() == null) return;
        // The grouped list goes through PollResultHelper before binding; if that step fails,
        // bindStoriesOnError binds the list unchanged, so the row still appears.
        PollResultHelper.INSTANCE.fetchStoryMediaList(null, storyMedia)
                .subscribe(this, externalList -> bindStories((ArrayList) externalList),
                        throwable -> bindStoriesOnError(storyMedia, throwable));
    }

    private void tintButton(ExtendedFloatingActionButton fab) {
        if (getActivity() == null || !isAdded()) return;
        fab.setSupportBackgroundTintList(ColorResolver.getColorStateList(getActivity(), 2131099691));
    }

    public final void setupFabs(View view) {
        overlayView = view.findViewById(R.id.overlay_view);
        storyFab = view.findViewById(R.id.story_fab);
        mediaFab = view.findViewById(R.id.media_fab);
        tintButton(storyFab);
        tintButton(mediaFab);
        overlayView.setOnClickListener(this::onOverlayClicked);

        mediaFab.setOnClickListener(this::onMediaFabClicked);

        storyFab.setOnClickListener(this::onStoryFabClicked);
        // Buttons start hidden and pushed down by their own height, so showViewAnimated slides
        // them up from that offset.
        hideView(storyFab);
        hideView(mediaFab);
    }

    public final void bindStoriesOnError(ArrayList storyMedia, Throwable throwable) {
        bindStories(storyMedia);
    }

    /**
     * Only the raw-row request routes here; it shows the HTTP error toast and hides the spinner so
     * the screen does not keep loading.
     */
    public final void showLoadFailure(Throwable throwable) {
        if (!isAdded()) return;
        mToast.ShowHttpError(getActivity());
        progressView.setVisibility(View.GONE);
    }

    private void loadStories() {
        // Nothing is requested unless UserSession reports a subscription, so the grouped row stays
        // empty otherwise.
        if (!UserSession.isSubscribed())
            return;
        ApiService.INSTANCE.getStories().subscribe(this, result -> postBuildStories((TextHolder) result),
                throwable -> showEmptyStories(throwable));
    }

    public final void postBuildStories(TextHolder message) {
        // A Handler created without a looper uses the current thread's looper, so the build runs
        // after the current message finishes rather than inside the subscription callback.
        new Handler().post(() -> buildStoryMedia(message));
    }

    public final void showEmptyStories(Throwable throwable) {
        // On a failed request an empty list still goes through sortStories and bindStories, so the
        // row is bound with no items.
        sortStories(new ArrayList<>());
    }

    public final void buildStoryMedia(TextHolder message) {
        if (getActivity() == null || !isAdded()) return;
        try {
            // The purge flag on the companion is consumed once: old entries are cleared and the
            // flag reset before the list is built.
            StoryMediaFragment.Companion pendingState = StoryMediaFragment.Companion;
            if (pendingState.getShouldPurge()) {
                AppHelper.purgeOldEntries(getActivity());
                pendingState.setShouldPurge(false);
            }
            ArrayList<Story> sotry = new ArrayList<>();
            try {
                // Any failure reading the response leaves the empty list, so only the special
                // group is bound.
                sotry = ((StoriesResponse) message.getValue()).get_return().getRes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StoryMedia sm = new StoryMedia();
            final ArrayList<StoryMedia> sList = new ArrayList<>();
            boolean isMe;
            final ArrayList<Long> storyIds = new ArrayList<>();
            final long userId = Long.parseLong(UserSession.getUserId());
            // Group consecutive stories by user; the current user's group is placed first
            if (sotry != null)
                for (int i = 0; i < sotry.size(); i++) {
                    Story st = sotry.get(i);
                    isMe = st.getUserId() == userId;
                    storyIds.add(st.getId());
                    // Example with the current user id 5 and stories from users 7, 5, 5, 7, 5: the
                    // loop yields [5:{s2,s3}], [7:{s1}], [7:{s4}], and the final flush reopens the
                    // 5 group to take s5. The current user's stories merge into one group at index
                    // 0, while other users' non-consecutive runs stay as separate groups.
                    if (st.getUserId() != sm.getUserID()) {
                        if (!sm.getStories().isEmpty()) {
                            if (sm.getUserID() == userId)
                                sList.add(0, sm);
                            else
                                sList.add(sm);
                        }
                        // If the current user's group was already flushed to the front, it is
                        // taken back out and extended instead of starting a second group for the
                        // same user.
                        if (isMe && !sList.isEmpty() && sList.get(0).getUserID() == userId) {
                            sm = sList.remove(0);
                            sm.getStories().add(st);
                        } else {
                            sm = new StoryMedia();
                            sm.setUserID(st.getUserId());
                            sm.setUserName(st.getUserName());
                            sm.setUserPic(st.getUserPic());
                            sm.setMe(isMe);
                            sm.getStories().add(st);
                        }
                    } else
                        sm.getStories().add(st);
                }

            // The last group is still open after the loop and is flushed with the same
            // front-or-back rule.
            if (!sm.getStories().isEmpty())
                if (sm.getUserID() == userId)
                    sList.add(0, sm);
                else
                    sList.add(sm);

            if (!storyIds.isEmpty()) {
                // Seen flags are rewritten only when the helper returns a non-empty list;
                // otherwise the flags from the response are kept.
                ArrayList<Long> seenIds = AppHelper.filterExistingIds(getActivity(), storyIds);
                if (seenIds != null && !seenIds.isEmpty()) {
                    for (int i = 0; i < sList.size(); i++) {
                        for (Story st :
                                sList.get(i).getStories()) {
                            st.setSeen(seenIds.contains(st.getId()));
                        }
                    }
                }
            }

            //region Special
            try {
                // A group with user id -2 holding the special stories is always put at index 0,
                // ahead of the current user's group, so adapter position 0 is this entry.
                StoryMedia storyMedia = new StoryMedia();
                storyMedia.setUserID(-2L);
                sList.add(0, storyMedia);
                ArrayList<Story> tempSotry = new ArrayList<>();
                try {
                    tempSotry = ((StoriesResponse) message.getValue()).get_return().getSpecial_stories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tempSotry != null)
                    for (Story story : tempSotry)
                        storyMedia.getStories().add(story);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //endregion
            sortStories(sList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindStories(ArrayList sList) {
        if (getActivity() == null) return;
        // The adapter is created once and reused across rebinds; only its items and listener are
        // replaced.
        if (adapter == null)
            adapter = new StoryMediaAdapter(getActivity());

        // The horizontal layout manager is installed only the first time, so rebinding keeps the
        // current scroll position.
        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
        }
        recyclerView.setAdapter(adapter);
        if (recyclerView.getVisibility() != View.VISIBLE)
            recyclerView.setVisibility(View.VISIBLE);

        adapter.setItems(sList);
        View view = getView();
        if (view != null) {
            // The automatic transition animates the change from the old item set to the new one.
            ViewAnimations.beginAutoTransition((ViewGroup) view);
        }
        adapter.clearUseCases();

        adapter.setListener(new StoryMediaItem.StoryItemListener() {
            @Override
            public void onViewersRequested(ArrayList storyMedia, int position) {
                if (isAdded() && getActivity() != null)
                    if (getActivity() instanceof MainActivity) {
                        // Position 0 is the special entry, so it opens a menu instead of the
                        // viewer.
                        if (position == 0) {
                            String[] menus = getResources().getStringArray(2130903092);
                            MessageDialog.newInstance().setItems(menus, (dialog, position1) -> onItemSelected(dialog, position1)).showDialog(getActivity().getSupportFragmentManager());
                        } else {
                            // The viewer gets a copy without the special entry, so the adapter
                            // position is shifted down by one; tapping position 3 opens index 2 of
                            // the copy.
                            ArrayList sm = new ArrayList(storyMedia);
                            sm.remove(0);
                            int vp = position - 1;
                            ((MainActivity) getActivity()).openStories(sm, vp, null);
                        }
                    }
            }

            public final void onItemSelected(MessageDialog dialog, int position1) {
                // Menu option 0 opens the user's own story; any other option opens the story
                // ranking screen.
                if (position1 == 0) {
                    ((MainActivity) getActivity()).openMyStory(null);
                } else {
                    startActivity(ActivityWithFragment.createFragmentIntent(getActivity(), "RankingStory", false, false, getString(2131954295)));
                }
            }

            @Override
            public void onLikesRequested(ArrayList storyMedia, int position) {
                if (isAdded() && getActivity() != null)
                    if (getActivity() instanceof MainActivity) {
                        // The adapter tags each item view with its text, so bounds are looked up
                        // by the user name, or by a fixed string for position 0, to animate the
                        // viewer from that item.
                        int[] bounds = computeStoryBounds(position == 0 ? getString(2131952395) : ((StoryMedia) storyMedia.get(position)).getUserName(), 0);
                        if (position == 0) {
                            ((MainActivity) getActivity()).openMyStory(bounds);
                        } else {
                            ArrayList sm = new ArrayList(storyMedia);
                            sm.remove(0);
                            int vp = position - 1;
                            openStoryViewer(sm, vp, bounds);
                        }
                    }
            }
        });
    }

    private void notifyAdapterChanged() {
        adapter.clearUseCases();
    }

    public BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the upload action is handled; a missing actionType extra makes equals
                // throw, and the catch block ends handling.
                if (intent.getAction() == null || !intent
                        .getAction().equals("ir.melvono.baham.action.MESSAGE_UPLOAD"))
                    return;
                String action = intent.getStringExtra("actionType");
                // "story" reloads the grouped row, "notifyStory" only clears the adapter's use
                // cases, and "cancel" goes through onSetup; each runs only while the fragment is
                // attached.
                if (action.equals("story")
                        && isAdded())
                    loadStories();
                if (action.equals("notifyStory")) {
                    if (isAdded())
                        notifyAdapterChanged();
                } else if (action.equals("cancel")) {
                    if (isAdded())
                        onSetup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setFabsVisible(boolean visible) {
        fabsExpanded = visible;
        if (visible) {
            showViewAnimated(storyFab);
            showViewAnimated(mediaFab);
        } else {
            hideViewAnimated(storyFab);
            hideViewAnimated(mediaFab);
        }
    }

    public final void setupStoriesRow(View view) {
        RecyclerView rv = view.findViewById(R.id.my_recycler_view);
        rv.setNestedScrollingEnabled(false);
        // The raw row uses a reversed horizontal layout, so its first item sits at the right end.
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        StoryRowAdapter adapter = new StoryRowAdapter(getActivity(), storyList);
        rv.setAdapter(adapter);
    }

    public boolean isAccessExpired() {
        // With DebugFlags.DEBUG set this always reports expired, which lets the story button reach
        // the compose screen.
        if (DebugFlags.DEBUG) return true;
        // The stored preference is parsed as a millisecond timestamp; it counts as expired once
        // that moment has passed, and a non-numeric value throws NumberFormatException.
        return Long.parseLong(AppPreferences.getInstance().getTermsUrl()) < System.currentTimeMillis();
    }

    public int[] computeStoryBounds(String name, int position) {
        try {
            // Bounds come from the tagged item view relative to the activity's profile image; any
            // failure, such as no matching tag, returns null.
            return ViewAnimations.getLocationBounds(recyclerView.findViewWithTag(name),
                    getActivity().findViewById(R.id.profile_image), true, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
        // Offset and alpha are reset even when hidden, so the next showViewAnimated starts from a
        // consistent state.
        view.setTranslationY(view.getHeight());
        view.setAlpha(0.0f);
    }

    public void showViewAnimated(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        view.setTranslationY(view.getHeight());
        view.animate()
                .setDuration(200)
                .translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(1.0f)
                .start();
    }

    public void hideViewAnimated(View view) {
        view.setAlpha(1.0f);
        view.setTranslationY(0f);
        // The view is set to GONE only after the 200 ms slide-out finishes, so it stays visible
        // during the animation and takes no clicks afterwards.
        view.animate()
                .setDuration(200)
                .translationY(view.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0.0f)
                .start();
    }

    public final void onOverlayClicked(View v) {
        // The value returned by rotateExpandIcon for the negated state becomes the new expansion
        // state, keeping icon and buttons in step.
        setFabsVisible(ViewAnimations.rotateExpandIcon(v, !fabsExpanded));
    }

    public final void onMediaFabClicked(View v) {
        if (getActivity() != null) {
            // The menu collapses before the media post screen opens.
            setFabsVisible(ViewAnimations.rotateExpandIcon(overlayView, !fabsExpanded));
            ((MainActivity) getActivity()).openMediaPost();
        }
    }

    public final void onStoryFabClicked(View v) {
        if (getActivity() == null) return;
        setFabsVisible(ViewAnimations.rotateExpandIcon(overlayView, !fabsExpanded));
        // The checks run in this order: an upload already in progress shows one message, an
        // unexpired access time shows another, and only otherwise does the compose screen open
        // with request code 9001.
        if (UserSession.isSubscribed() && AppHelper.requireActivation(getActivity())) {
            if (AppHelper.isServiceRunning(requireActivity(), UploadNotificationService.class)) {
                MessageDialog.newInstance().setMessageRes(2131953884).showDialog(requireActivity().getSupportFragmentManager());
            } else if (!isAccessExpired())
                MessageDialog.newInstance().setMessageRes(2131954095).showDialog(requireActivity().getSupportFragmentManager());
            else if (UserSession.isSubscribed() && AppHelper.requireActivation(requireActivity())) {
                Intent intent1 = SendMessageActivity.newIntent(requireActivity());
                requireActivity().startActivityForResult(intent1, 9001);
            }
        }
    }

    public final void onStoriesLoaded(View view, TextHolder result) {
        if (!isAdded()) return;
        try {
            progressView.setVisibility(View.GONE);
            // storyList holds the raw, ungrouped stories; the second row is built only when the
            // list is non-empty.
            storyList = ((StoriesResponse) result.getValue()).get_return().getRes();

            if (storyList != null && storyList.size() > 0)
                setupStoriesRow(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openStoryViewer(ArrayList storyMedia, int position, int[] bounds) {
        if (getActivity() == null) return;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openStories(storyMedia, position, bounds);
        } else {
            // Outside the main activity, only the single group at position is opened, in a
            // separate activity.
            startActivity(ActivityWithFragment.createStoryIntent(getActivity(), (StoryMedia) storyMedia.get(position)));
        }
    }
}
