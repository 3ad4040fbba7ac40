/*
 * Shows groups as cards with an avatar, a name and a join button, and runs the join flow for a
 * tapped group. A join click stores the row in selectedIndex, shows a loading dialog and sends a
 * join request. The response goes to estMuc: an unchecked "xmpp" room first joins its MUC room and
 * may ask the user to confirm, and other responses go straight to the result dialog. When a result
 * is accepted, the group is written to the chat list through the content provider. Its id is also
 * added to Public_Data.selectedItems, which hides its join button on the next bind.
 */
package app.chat3;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.GroupType;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.model.MucRoom;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.callbacks.LikerClickListener;
import app.helpers.AppHelper;
import app.dialog.MessageDialog;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import imageoptions.ImageRequestOptions;

import imageconfig.ImageLoaderConfig;

public class GroupJoinAdapter extends RecyclerView.Adapter {
    /**
     * Rows to show; setGroups replaces it without calling notifyDataSetChanged.
     */
    public List<Group> groups = new ArrayList<>();
    /**
     * Used for dialogs, image loading and the content resolver; when it is null or finishing,
     * estMuc and dismissProgress do nothing.
     */
    public FragmentActivity activity;
    /**
     * Created anew on each join click and dismissed either by completeJoin or by the guarded
     * dismissProgress.
     */
    public ProgressDialog progressDialog;
    /**
     * Stays -1 until the first join click. After that it is the row whose join is in flight, and
     * joinMucRoom and insertIntoDatabse read it after the asynchronous response, so it always
     * follows the latest click.
     */
    public int selectedIndex = -1;
    /**
     * Optional; when set, it receives the group whenever its card is tapped.
     */
    public LikerClickListener groupListener;

    /**
     * Receives the join response, casts it to TextHolder and hands it to estMuc.
     */
    public ResponseCallback joinCallback = response -> onJoinResult((TextHolder) response);
    public ErrorCallback errorCallback = new GroupJoinAdapterErrorHandler(this);

    private void estMuc(TextHolder response) {
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        try {
            // The outcome depends on the type and on isChecked. Type "xmpp" with isChecked false
            // goes to joinMucRoom. Any other type, or isChecked true, goes to completeJoin with
            // shouldInsert = !isChecked, so a checked response shows its result but stores
            // nothing.
            String room_type = AppHelper.parseReturnString(response.getText(), "type");
            // XMPP groups have to join the MUC room before the result is shown
            if (room_type != null && room_type.equals("xmpp") && !response.isChecked()) {
                joinMucRoom(response);
            } else {
                completeJoin(response, !response.isChecked(), false);
            }
        } catch (Exception e) {
            // Parse failures are printed and the loading dialog is dismissed; no result dialog is shown for that response.
            e.printStackTrace();
            dismissProgress(e);
        }
    }

    /**
     * Static entry point used by GroupJoinAdapterErrorHandler when the join request fails.
     */
    public static void handleJoinError(GroupJoinAdapter adapter, Throwable joinError) {
        adapter.dismissProgress(joinError);
    }

    private void dismissProgress(Throwable joinError) {
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        // Any exception thrown by dismiss is swallowed.
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    private void onJoinResult(TextHolder response) {
        estMuc(response);
    }

    private void onJoinClick(int i, View v) {
        // If requireActivation returns false, the method stops before any dialog or request is
        // made.
        if (!AppHelper.requireActivation(activity))
            return;
        selectedIndex = i;
        progressDialog = LoadingDialog.create(activity);
        progressDialog.show();
        Application.getInstance().logEvent("JoinGroupFromSearchFastJoin");
        ApiService.INSTANCE.joinGroup(String.valueOf(groups.get(selectedIndex).getGid()), "")
                .enqueue(activity, joinCallback, errorCallback);
    }

    /**
     * Notifies the listener first, then opens the group's chat profile screen with its id, name,
     * picture and owner id.
     */
    private void onGroupInfoClick(int pos, View v) {
        if (groupListener != null) {
            groupListener.onResult(groups.get(pos));
        }
        Group group = groups.get(pos);
        ComposeHostActivity.launch(activity, new ComposeScreen.ChatProfile(group.getGid(),
                ChatProfileType.GROUP, group.getGname(), group.getGpic(), group.getGownerid(), false));
    }

    /**
     * Builds the MucRoom for the group at selectedIndex and passes the Boolean result of join to
     * postJoinConfirmation.
     */
    private void joinMucRoom(TextHolder response) {
        MucRoom room = new MucRoom(groups.get(selectedIndex).getGid(), null, null);
        room.join()
                .executeWithLifecycle(null, result -> postJoinConfirmation(response, (Boolean) result));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GroupJoinViewHolder.
        onBindViewHolder((GroupJoinViewHolder) holder, position);
    }

    public class GroupJoinViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, subtitleView, extraView, joinButton;
        public RelativeLayout rootLayout;
        public CardView cardView;
        public ImageView avatarView;

        public GroupJoinViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_textview);
            subtitleView = view.findViewById(R.id.subtitle_textview);
            rootLayout = view.findViewById(R.id.rlRoot);
            extraView = view.findViewById(R.id.extra_textview);
            // The extra text is hidden once, when the holder is created, and binding never shows
            // it again.
            extraView.setVisibility(View.GONE);
            avatarView = view.findViewById(R.id.iv_groups);
            joinButton = view.findViewById(R.id.join_textview);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * Writes a public chat-list row with type MUC or HTTP and conversation type Group. It then
     * marks the group id as joined and refreshes every row, so that card's join button is hidden.
     */
    public final void insertIntoDatabse(boolean muc) {
        ContentValues chatValues = new ContentValues();
        chatValues.put("id", groups.get(selectedIndex).getGid());
        chatValues.put("name", groups.get(selectedIndex).getGname());
        chatValues.put("owner_id", String.valueOf(groups.get(selectedIndex).getGownerid()));
        chatValues.put("public", "1");
        chatValues.put("image", groups.get(selectedIndex).getGpic());
        chatValues.put("type", muc ? GroupType.MUC.toString() : GroupType.HTTP.toString());
        chatValues.put("c_type", ConversationType.Group.toString());
        activity.getContentResolver().insert(BahamContentProvider.chatListUri, chatValues);
        Public_Data.selectedItems.add(groups.get(selectedIndex).getGid());
        notifyDataSetChanged();
    }

    public final void onMucResult(boolean shouldInsert, boolean muc, MessageDialog dialog) {
        // Only a result that reports shouldInsert stores the group.
        if (shouldInsert) {
            insertIntoDatabse(muc);
        }
    }

    /**
     * A positive answer retries the MUC join, which again calls postJoinConfirmation, so the
     * question can come back until join reports true.
     */
    public final void onJoinConfirmed(TextHolder response, MessageDialog dialog) {
        joinMucRoom(response);
    }

    /**
     * A negative answer closes the loading dialog and stores the group as MUC without showing the
     * result dialog.
     */
    public final void onJoinRetry(MessageDialog dialog) {
        dismissProgress(null);
        insertIntoDatabse(true);
    }

    public final void handleJoinConfirmation(Boolean unique, TextHolder response) {
        // False asks the user what to do; true shows the result and stores the group as MUC.
        if (!unique) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(activity.getString(R.string.add_to_friends));
            dialog.setMessage(activity.getString(R.string.join_webchat_confirmation));
            dialog.setPositiveButton(activity.getString(R.string.add_to_friends), dlg -> onJoinConfirmed(response, dlg));
            dialog.setCancelableFlag(false);
            dialog.setNegativeButton(activity.getString(R.string.no), this::onJoinRetry);
            dialog.showDialog(activity.getSupportFragmentManager());
        } else {
            completeJoin(response, true, true);
        }
    }

    public final void postJoinConfirmation(TextHolder response, Boolean unique) {
        if (activity.isFinishing())
            return;
        // The dialog and list work is posted to the UI thread, and nothing is posted while the
        // activity is finishing.
        activity.runOnUiThread(() -> handleJoinConfirmation(unique, response));
    }

    public void onBindViewHolder(@NonNull GroupJoinAdapter.GroupJoinViewHolder holder, int position) {
        holder.titleView.setText(groups.get(position).getGname());
        // A picture value of five or more characters is loaded. For example, "a.jpg" gets the
        // avatar folder prefix, while "" or "x.pn" shows the default avatar. Both fallbacks use
        // the same center crop and 6dp rounded corners.
        if (groups.get(position).getGpic().length() > 4) {
            String avatarUrl;
            try {
                avatarUrl = groups.get(position).getGpic();
                if (avatarUrl.contains("http")) {
                    // A full address is loaded as it is; a bare file name goes under the avatar folder.
                } else {
                    avatarUrl = Public_Data.getUserAvatar() + groups.get(position).getGpic();
                }

                Glide.with(activity).load(avatarUrl).apply(ImageRequestOptions.createDefault())
                        .placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .transform(new CenterCrop(),
                                new RoundedCorners(AppUtils2.getInstance().dp(6.0F))
                        )
                        .apply(ImageRequestOptions.withConfig(new ImageLoaderConfig.ImageLoaderConfigBuilder().setEnabled(true).build()))
                        .into(holder.avatarView);
            } catch (Exception e) {
                Glide.with(activity).load(R.drawable.ic_avatar_default).transform(new CenterCrop(),
                                new RoundedCorners(AppUtils2.getInstance().dp(6.0F)))
                        .into(holder.avatarView);
            }
        } else {
            Glide.with(activity).load(R.drawable.ic_avatar_default).transform(new CenterCrop(),
                            new RoundedCorners(AppUtils2.getInstance().dp(6.0F)))
                    .into(holder.avatarView);
        }
        // Visibility is reset on every bind because holders are recycled and may still carry the
        // hidden state of a joined row.
        holder.joinButton.setVisibility(View.VISIBLE);
        holder.subtitleView.setVisibility(View.GONE);
        boolean joined;
        try {
            joined = Public_Data.selectedItems.contains(groups.get(position).getGid());
        } catch (Exception ignore) {
            // treated as already joined when the lookup fails
            joined = true;
        }
        if (joined) {
            // INVISIBLE keeps the button's space in the layout, and clearing the listener stops a
            // recycled view from keeping an old click.
            holder.joinButton.setVisibility(View.INVISIBLE);
            holder.joinButton.setOnClickListener(null);
        } else {
            holder.joinButton.setText(R.string.join);
            // The lambda captures the bound position, which onJoinClick later stores in
            // selectedIndex.
            holder.joinButton.setOnClickListener(v -> onJoinClick(position, v));
        }
        holder.cardView.setOnClickListener(v -> onGroupInfoClick(position, v));
    }

    @NonNull
    @Override
    public GroupJoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View groupView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_groups_list, parent, false);
        return new GroupJoinViewHolder(groupView);
    }


    public GroupJoinAdapter(FragmentActivity activity, List<Group> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public final void completeJoin(TextHolder response, boolean shouldInsert, boolean muc) {
        // The dismiss here is not guarded. The callback passed to the result dialog decides,
        // through onMucResult, whether the group is stored.
        progressDialog.dismiss();
        AppHelper.showJsonResultDialog(activity, response.getText(), dlg -> onMucResult(shouldInsert, muc, dlg), null);
    }

    public void setGroupListener(LikerClickListener groupListener) {
        this.groupListener = groupListener;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

}
