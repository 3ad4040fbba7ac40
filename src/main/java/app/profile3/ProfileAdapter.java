/*
 * Shows a list of Profile rows in a RecyclerView, each with a username, avatar, status, following
 * count, location, up to five medals and a follow button. bindProfile fills a ProfileViewHolder
 * from the list entry at its position and stores the user id and position as tags on the button,
 * so onFollowButtonClick can read them back when the button is tapped. A tap sends a follow
 * request through ApiService while one shared progress dialog is showing. handleFollowResponse
 * then updates the in-memory follow status and the button, and on failure FollowErrorRouter calls
 * onRequestError to dismiss the dialog.
 */
package app.profile3;

import views.ChatListView;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ApiServices;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.Profile;
import ir.melvono.baham.model.medals;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.MedalUserMapper;
import ir.melvono.baham.ui.profile.newProfile.adapter.MedalType;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import compat.ColorResolver;

import profile.adapters.MedalAdapter;

import app.helpers.AppHelper;
import app.helpers.UserSession;

import app.api.TextHolder;
import app.api.NetworkStatus;

import app.api.ApiService;

import app.preferences.AppPreferences;
import app.preferences.BadgeUtils;

import avatar.AvatarLoader;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    /**
     * Held by reference, not copied, so follow-status changes made here show up in the caller's
     * list. Positions stored in button tags index into it, so reordering it without rebinding
     * would make a tag point at another profile.
     */
    public final List<Profile> profiles;
    public final FragmentActivity activity;
    /**
     * One dialog serves the whole adapter. It is shown for each follow request and dismissed by
     * handleFollowResponse, or by dismissProgressIfActive on error.
     */
    public final ProgressDialog progressDialog;
    /**
     * The tints for the two button states are resolved once from color resources in the
     * constructor, so binding does not look them up again.
     */
    public final ColorStateList followingTint;
    public final ColorStateList followTint;

    public ProfileAdapter(FragmentActivity activity, List<Profile> profiles) {
        this.profiles = profiles;
        this.activity = activity;
        progressDialog = LoadingDialog.create(activity);
        followTint = ColorResolver.getColorStateList(activity, 2131099770);
        followingTint = ColorResolver.getColorStateList(activity, 2131099868);
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(2131558999, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        this.bindProfile(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.profiles.size();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the profile's user id parsed as a long, so a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(this.profiles.get(position).getPic().getUser_id());
    }

    public void bindProfile(ProfileViewHolder holder, int position) {
        final Profile profile = this.profiles.get(position);
        holder.username.setText(profile.getPic().getUser_username());
        if (profile.getMedals() != null) {
            // Only a first medal whose picture path contains "Feeling" becomes the mood badge. An
            // empty list, or any other first medal, hides both badge views.
            if (!profile.getMedals().isEmpty() && ((medals) profile.getMedals().get(0)).getMPic().contains("Feeling")) {
                medals m = (medals) profile.getMedals().get(0);
                // "bam" files are animations, anything else is shown as a static mood image
                if (AppUtils2.getFileUtils().getFileExtension(m.getMPic()).equals("bam")) {
                    BahamAnimationView animatedMedal = holder.animatedMedal;
                    animatedMedal.setAnimationFromUrl(m.getMPic());
                    // Visibility 4 is INVISIBLE, so the static icon keeps its space while the
                    // animation (0, VISIBLE) plays. 8 is GONE.
                    holder.medalIcon.setVisibility(4);
                    holder.animatedMedal.setVisibility(0);
                } else {
                    holder.medalIcon.setVisibility(0);
                    BahamAnimationView animatedMedal = holder.animatedMedal;
                    animatedMedal.setVisibility(8);
                    SimpleDraweeView medalIconView = holder.medalIcon;
                    // The static image uses the same path with ".png" replaced by ".mood"; for
                    // example, a/Feeling1.png becomes a/Feeling1.mood. A path without ".png" is
                    // used unchanged.
                    medalIconView.setImageURI(m.getMPic().replace(".png", ".mood"));
                }
            } else {
                holder.medalIcon.setVisibility(8);
                BahamAnimationView animatedMedalView = holder.animatedMedal;
                ((View) animatedMedalView).setVisibility(8);
            }
            // This is a fresh list, so later changes to the profile's own medal list do not reach
            // the adapter built below.
            ArrayList medals2 = new ArrayList();
            // at most five medals are shown
            if (profile.getMedals().size() > 5) {
                for (int i = 0; i < 5; ++i) {
                    medals2.add((medals) profile.getMedals().get(i));
                }
            } else {
                medals2.addAll(profile.getMedals());
            }
            holder.medalsList.post(() -> {
                // A new MedalAdapter is built on every bind. The kept medals are mapped together
                // with the profile's user id before they are submitted.
                MedalAdapter adapter = new MedalAdapter(MedalType.SUGGEST, null, null);
                adapter.submitData(MedalUserMapper.INSTANCE.map(medals2, profile.getPic().getUserId()));
                RecyclerView medalsView = holder.medalsList;
                medalsView.setAdapter(adapter);
            });
        } else {
            holder.medalIcon.setVisibility(8);
            holder.animatedMedal.setVisibility(8);
            // The adapter is cleared through post as well, so the clear runs after any setAdapter
            // still queued from an earlier bind of this recycled row.
            holder.medalsList.post(() -> holder.medalsList.setAdapter(null));
        }
        // One text avatar, drawn from the username at 50dp, serves as both the placeholder and the
        // failure image. The row shows it until the photo loads, or keeps it if loading fails.
        Drawable backgroundDrawable = AvatarLoader.createTextAvatar(this.activity, profile.getPic().getUser_username(), AppUtils2.getInstance().dp(50.0f));
        SimpleDraweeView avatarView = holder.avatar;
        avatarView.getHierarchy().setFailureImage(backgroundDrawable);
        holder.avatar.getHierarchy().setPlaceholderImage(backgroundDrawable);
        SimpleDraweeView fallbackAvatarView = holder.avatar;
        fallbackAvatarView.setImageURI(profile.getPic().getUser_username());
        SimpleDraweeView photoView = holder.avatar;
        photoView.setImageURI(profile.getPic().getPicLocation());
        TextView statusView = holder.statusText;
        statusView.setText(profile.getPic().getStatusText());
        String followingLabel = this.activity.getResources().getString(2131951943);
        String followingCount = AppUtils2.getNumberFormatter().formatNumber(profile.getCFollowing());
        TextView followingView = holder.followingCount;
        // The label goes on the first line and the formatted count on the second.
        followingView.setText(String.format("%s\n%s", followingLabel, followingCount));
        // When there is no profile record, the location view is hidden.
        if (profile.getProflie() != null) {
            // When state and city are shown, both fill a two-argument format string. Otherwise a
            // non-empty state alone fills a one-argument string, and with neither the view is made
            // invisible but keeps its space.
            if (profile.getProflie().showStateAndCity()) {
                TextView locationView = holder.location;
                locationView.setVisibility(0);
                TextView locationTextView = holder.location;
                String state = profile.getProflie().getState();
                String city = profile.getProflie().getCity();
                String res = this.activity.getString(2131954171);
                locationTextView.setText(String.format(res, state, city));
            } else if (!profile.getProflie().getState().isEmpty()) {
                TextView stateLocationView = holder.location;
                stateLocationView.setVisibility(0);
                TextView stateTextView = holder.location;
                String state = profile.getProflie().getState();
                String res = this.activity.getString(2131953385);
                stateTextView.setText(String.format(res, state));
            } else {
                TextView hiddenLocationView = holder.location;
                hiddenLocationView.setVisibility(4);
            }
        } else {
            holder.location.setVisibility(4);
        }
        // A tap anywhere on the row starts the profile's own request with the activity, whichever
        // view was tapped.
        holder.container.setOnClickListener(view -> this.onFollowClicked(profile, view));
        int tagKey = 2131954337;
        // The user id and position are stored under two tag keys so the shared click handler can
        // tell which profile the button belongs to. Both are set again on every bind because
        // holders are recycled.
        holder.followButton.setTag(tagKey, profile.getPic().getUser_id());
        holder.followButton.setTag(tagKey = 2131953463, Integer.valueOf(position));
        this.updateFollowButton(profile.getFollow_status(), holder.followButton);
        holder.followButton.setOnClickListener(view -> this.onFollowButtonClick(view));
    }

    /**
     * A status below 1 counts as not followed and gets the follow label, follow tint and white
     * text. Any other status gets the following label and tint, with its text colored from the
     * same resource as followTint.
     */
    public final void updateFollowButton(int status, Button button) {
        if (status < 1) {
            button.setText(this.activity.getString(2131952597));
            Button followButton = button;
            // -1 as an ARGB int is opaque white.
            int whiteColor = -1;
            ChatListView.setTint(followButton, this.followTint);
            button.setTextColor(whiteColor);
        } else {
            Button followingButton = button;
            ChatListView.setTint(followingButton, this.followingTint);
            Button labelButton = button;
            String text = this.activity.getString(2131954281);
            labelButton.setText(text);
            button.setTextColor(ColorResolver.getColor(this.activity, 2131099770));
        }
    }

    public final void onFollowClicked(Profile profile, View view) {
        profile.getProfileRequest().start(this.activity);
    }

    /**
     * Nothing happens unless the user is subscribed, the profile's status is exactly 0 and the
     * network is available. Only then is the dialog shown and the request sent.
     */
    public final void onFollowButtonClick(View view) {
        if (!UserSession.isSubscribed()) {
            return;
        }
        // The position comes from the tag set at bind time, not from the holder's current adapter
        // position.
        int position = (Integer) view.getTag(2131953463);
        if (this.profiles.get(position).getFollow_status() != 0) {
            return;
        }
        if (!AppHelper.isNetworkAvailable(this.activity)) {
            return;
        }
        this.progressDialog.show();
        String userId = (String) view.getTag(2131954337);
        // Success goes to handleFollowResponse with the tagged position, the button and the user
        // id. Failure goes through FollowErrorRouter to onRequestError.
        ApiService.INSTANCE.followUser(userId).execute(this.activity, result -> this.handleFollowResponse(position, view, userId, (TextHolder) result), new FollowErrorRouter(this));
    }

    /**
     * The dialog is dismissed first in both branches. An unchecked result flips the stored status
     * and restyles the button from it. A checked result instead may send a cloud request, then
     * shows the result text as a message.
     */
    public final void handleFollowResponse(int position, View view, String userId, TextHolder result) {
        this.progressDialog.dismiss();
        if (!result.isChecked()) {
            // Any status of 1 or more becomes 0 and anything below 1 becomes 1, so 0 becomes 1 and
            // 2 becomes 0.
            int newStatus = this.profiles.get(position).getFollow_status() >= 1 ? 0 : 1;
            this.profiles.get(position).setFollow_status(newStatus);
            this.updateFollowButton(this.profiles.get(position).getFollow_status(), (Button) view);
        } else {
            try {
                int networkStatus = NetworkStatus.getStatus(this.activity);
                // The cloud request is sent only for network status 1 and a non-empty user id, and
                // its response is ignored.
                if (networkStatus == 1 && !BadgeUtils.isNullOrEmpty(userId)) {
                    // The record carries the ADD function, the current user's id and name, the
                    // target id parsed from userId, and an image URL built from the stored display
                    // name.
                    Cloud cloud = new Cloud();
                    cloud.FN = CloudFn.ADD.toString();
                    cloud.UID = UserSession.getUserId();
                    cloud.MID = Long.parseLong(userId);
                    cloud.UPic = AppUtils2.urls().toImageUrl(AppPreferences.holder.getInstance().getDisplayName());
                    cloud.UName = UserSession.getUserName();
                    ApiServices.getInstance().getApi().addToCloud(userId, cloud).run(null, response -> { });
                }
            } catch (Exception e) {
                // Any failure while building or sending the cloud request is printed and
                // swallowed, so the message below is still shown.
                e.printStackTrace();
            }
            AppHelper.showMessage(this.activity, result.getText(), null, null);
        }
    }

    /**
     * This is the static entry used by FollowErrorRouter, and the error itself is not inspected.
     */
    public static void onRequestError(ProfileAdapter adapter, Throwable e) {
        adapter.dismissProgressIfActive(e);
    }

    public final void dismissProgressIfActive(Throwable e) {
        // The dismiss is skipped when the activity is missing or finishing, so the code does not
        // touch a dialog whose window is being torn down.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * A static accessor the view holder uses to reach the outer adapter's activity.
     */
    public static FragmentActivity getActivity(ProfileAdapter adapter) {
        return adapter.activity;
    }

    /**
     * This is an inner, non-static class, so each holder is tied to the adapter that created it
     * and can reach its activity.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView username;
        public SimpleDraweeView avatar;
        public Button followButton;
        public TextView statusText;
        public TextView followingCount;
        public TextView location;
        public View container;
        public SimpleDraweeView medalIcon;
        public BahamAnimationView animatedMedal;
        public RecyclerView medalsList;

        /**
         * Each child view is looked up once per holder. The medal list gets its horizontal,
         * non-reversed layout manager here, so binding only swaps its adapter.
         */
        public ProfileViewHolder(View itemView) {
            super(itemView);
            this.username = itemView.findViewById(2131364389);
            this.avatar = itemView.findViewById(2131361990);
            this.medalsList = itemView.findViewById(2131361894);
            this.followButton = itemView.findViewById(2131364353);
            this.statusText = itemView.findViewById(2131364371);
            this.followingCount = itemView.findViewById(2131364302);
            this.location = itemView.findViewById(2131364370);
            this.container = itemView.findViewById(2131363567);
            this.medalIcon = itemView.findViewById(2131363059);
            this.animatedMedal = itemView.findViewById(2131362147);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ProfileAdapter.getActivity(ProfileAdapter.this), RecyclerView.HORIZONTAL, false);
            this.medalsList.setLayoutManager(layoutManager);
        }
    }
}
