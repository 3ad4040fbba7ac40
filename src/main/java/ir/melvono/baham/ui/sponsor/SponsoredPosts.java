/*
 * Hosts a sponsored feed fragment and, on top of it, a stories-style viewer of posts that
 * showPosts opens. onCreate adds the feed on a fresh start; after recreation it finds the existing
 * feed again by container. Back closes the topmost overlay first: the voters fragment, then the
 * GaltaVo viewer, then the posts viewer. Only when none of these is showing does Back leave the
 * activity. When the posts viewer is dismissed, the feed underneath is refreshed.
 */
package ir.melvono.baham.ui.sponsor;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseFragment2;
import app.fragments.VotersFragment;
import app.stories.StoriesCallback;
import app.stories.StoriesFragment;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.feed.sponsor.SponsoredFeedFragment;
import ir.melvono.baham.ui.story.viewer.GaltaVoFragment;

import java.util.ArrayList;

public class SponsoredPosts extends BaseActivity {
    public StoriesFragment postsFragment;

    public SponsoredFeedFragment storyFragment;

    @Override
    public void onBackPressed() {
        // Each overlay is found by its tag and handles Back itself, then returns, so one press
        // closes only one layer.
        BaseFragment2 votersFragment = (BaseFragment2) getSupportFragmentManager().findFragmentByTag(VotersFragment.Companion.getTAG());
        if (votersFragment!=null && votersFragment.isAdded()){
            votersFragment.handleBackPressed();
            return;
        }
        GaltaVoFragment galtaVoFragment = (GaltaVoFragment) getSupportFragmentManager().findFragmentByTag(GaltaVoFragment.Companion.getTAG());
        if (galtaVoFragment!=null&&galtaVoFragment.isAdded()){
            galtaVoFragment.closeWithAnimation();
            return;
        }

        // The reference is cleared in both branches, so a later showPosts always builds a new
        // viewer.
        if (postsFragment != null && postsFragment.isAdded()) {
            postsFragment.hideStories();
            postsFragment = null;
        } else {
            postsFragment = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsored_posts);
        if (savedInstanceState == null) {
            storyFragment = new SponsoredFeedFragment();
            // The sponsored feed (posts and their story row) is added under its log tag so it can be found by that tag.
            getSupportFragmentManager().beginTransaction().add(R.id.feedManager, storyFragment, storyFragment.getLogTag()).commit();
        } else {
            // After recreation the fragment manager has already restored the feed, so it is reused
            // by container id instead of being added twice; postsFragment is not looked up and
            // stays null.
            storyFragment = (SponsoredFeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedManager);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.sponsored_post_title));
            setSupportActionBar(toolbar);
            // Shows the up arrow, which onOptionsItemSelected treats as finish.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showPosts(ArrayList posts, int position) {
        // Any viewer that is already open is hidden first, so only one posts viewer is in use at a
        // time.
        if (postsFragment != null)
            if (postsFragment.isAdded()) {
                postsFragment.hideStories();
                postsFragment = null;
            }
        StoriesFragment.Companion postFactory = StoriesFragment.Companion;
        // Builds the viewer from the posts list, opening at the given position.
        postsFragment = postFactory.newInstance(posts,position, true, null);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutStoriesFragment, postsFragment, postFactory.getTagName()).commit();
        // When the viewer closes, the feed under it reloads.
        postsFragment.setCallback(new StoriesCallback() {
            @Override
            public void onDismiss() {
                Log.i("sponsoredPosts", "onRefreshStory: ");
                storyFragment.refresh();
            }
        });
    }
}
