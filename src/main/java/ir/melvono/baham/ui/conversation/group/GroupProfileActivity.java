/*
 * Shows a group's name and logo from the starting intent, hosts the members page, then asks the
 * server for the full profile. The reply fills in the description. It is also turned into an owner
 * id, a list of manager ids and whether the current user manages the group, and these go with the
 * member list to the fragment through its GroupProfileListener. Request problems go through the
 * static report methods, which log the error and show an HTTP-error toast unless the screen is
 * closing.
 */
package ir.melvono.baham.ui.conversation.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiService;
import app.api.GsonHolder;
import app.api.TextHolder;
import app.chat3.GroupProfileErrorHandler;
import app.helpers.UserSession;
import ir.melvono.baham.R;
import ir.melvono.baham.model.GroupProfile;
import ir.melvono.baham.model.mToast;

/**
 * A group's profile: its logo, name and description, and its members (GroupMembersFragment).
 * Started with the extras ID, GroupName, GroupLogo, OwnerID and Member.
 */
public class GroupProfileActivity extends AppCompatActivity {
    private static final String TAG = "GroupProfileActivity";

    /** What the members page is told once the profile has loaded. */
    public interface GroupProfileListener {
        /**
         * likers are the group's members, owner is the owner id, and moderators holds the manager
         * ids as strings, empty when there are none.
         */
        void onLikersLoaded(List likers, int owner, boolean isManager, String[] moderators);

        void hideLoading();
    }

    private String groupId;
    private int ownerId;
    /**
     * Set in onCreate, either by creating the fragment or by finding the one restored into
     * membersContainer; the profile callback takes its listener from it.
     */
    private GroupMembersFragment membersFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("ID");
        String name = intent.getStringExtra("GroupName");
        String logo = intent.getStringExtra("GroupLogo");
        // Defaults to 0 when the extra is missing; it is replaced by the profile's owner id once
        // that parses.
        ownerId = intent.getIntExtra("OwnerID", 0);
        boolean isMember = intent.getBooleanExtra("Member", false);
        ((TextView) findViewById(R.id.groupName)).setText(name);
        ((SimpleDraweeView) findViewById(R.id.groupLogo)).setImageURI(logo);
        // Only a first start creates the fragment; after recreation the restored one is reused
        // instead of being replaced by a fresh one.
        if (savedInstanceState == null) {
            // Owner status compares the id as text with the session's user id: owner 42 matches
            // only the user id "42".
            boolean isOwner = String.valueOf(ownerId).equals(UserSession.INSTANCE.getUserId());
            membersFragment = GroupMembersFragment.newInstance(groupId, name, logo, true, isOwner, isMember, ownerId);
            // commitNow attaches the fragment at once, so it exists before onPostCreate sends the
            // request.
            getSupportFragmentManager().beginTransaction().replace(R.id.membersContainer, membersFragment).commitNow();
        } else {
            membersFragment = (GroupMembersFragment) getSupportFragmentManager().findFragmentById(R.id.membersContainer);
        }
    }

    /** The profile is asked for once the members page has its views (made in onStart): the answer may come at once. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ApiService.INSTANCE.getGroup(groupId)
                .executeWithErrorHandler(this, this::onProfileLoaded, new GroupProfileErrorHandler(this));
    }

    /** Shows the description and hands the members, owner and managers to the members page. */
    private void onProfileLoaded(Object result) {
        TextHolder holder = (TextHolder) result;
        // A null holder, one flagged as checked, or one without text counts as a failed request;
        // the exception carries the text, if any, for the log.
        if (holder == null || holder.getChecked() || holder.getText() == null) {
            reportRequestError(this, new IllegalStateException(holder == null ? null : holder.getText()));
            return;
        }
        GroupProfile profile = GsonHolder.getGson().fromJson(holder.getText(), GroupProfile.class);
        // A screen that is closing is left untouched.
        if (profile == null || isFinishing()) return;
        ((TextView) findViewById(R.id.groupDescription)).setText(profile.getDesc());
        String managers = profile.getGManagers();
        // Manager ids come as one comma-separated string: "7,12" gives ["7","12"], and null or ""
        // gives no managers. Parts are not trimmed, so each must equal a user id exactly.
        String[] moderators = managers == null || managers.isEmpty() ? new String[0] : managers.split(",");
        int owner = ownerId;
        try {
            // The profile's owner takes priority over the intent's; a missing or non-numeric value
            // throws here, and the intent's value stays.
            owner = Integer.parseInt(profile.getGOwnerID());
        } catch (NumberFormatException ignored) {
            // the owner passed in the intent stays
        }
        String me = UserSession.INSTANCE.getUserId();
        // The current user counts as a manager if they own the group or appear among the manager
        // ids.
        boolean isManager = String.valueOf(owner).equals(me) || Arrays.asList(moderators).contains(me);
        // An absent member list becomes empty, so the fragment always receives a list.
        List members = profile.getMembers() != null ? profile.getMembers() : new ArrayList<>();
        GroupProfileListener listener = membersFragment.getProfileListener();
        listener.onLikersLoaded(members, owner, isManager, moderators);
        // Loading is hidden only after the data has been handed over.
        listener.hideLoading();
    }

    private static void showError(GroupProfileActivity activity, Throwable throwable) {
        Log.w(TAG, throwable);
        // The log line is always written; the toast is skipped for a null or closing activity.
        if (activity != null && !activity.isFinishing()) mToast.ShowHttpError(activity);
    }

    /**
     * The six report methods differ only in name; each ends in showError, so they all behave the
     * same.
     */
    public static void reportError(GroupProfileActivity activity, Throwable throwable) {
        showError(activity, throwable);
    }

    public static void reportRequestError(GroupProfileActivity activity, Throwable throwable) {
        showError(activity, throwable);
    }

    public static void reportChangeError(GroupProfileActivity activity, Throwable throwable) {
        showError(activity, throwable);
    }

    public static void reportNetError(GroupProfileActivity activity, Throwable throwable) {
        showError(activity, throwable);
    }

    public static void reportSettingsError(GroupProfileActivity activity, Throwable throwable) {
        showError(activity, throwable);
    }

    public static void reportActionError(GroupProfileActivity activity, Throwable throwable) {
        showError(activity, throwable);
    }

    /**
     * Logs at debug level only and shows nothing to the user.
     */
    public static void ignoreError(Throwable throwable) {
        Log.d(TAG, "ignored", throwable);
    }
}
