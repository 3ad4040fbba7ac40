/*
 * Shows a list of medals in a RecyclerView, giving each item either a static-image holder or an
 * animated holder, and sets its size, labels and clicks from the medal's fields. A click goes one
 * of three ways. On a user profile, medals with a kind open a detail screen. Medals with a second
 * value show it in a tooltip. Removable medals in a removable adapter get a popup whose delete
 * item asks for confirmation and sends the delete request; the success dialog then broadcasts a
 * profile refresh. The adapter keeps the host activity, one shared progress dialog and the newest
 * tooltip, and shows at most one automatic tooltip, only for the Profile parent.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.animation.BahamAnimationView;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.model.medals;
import ir.melvono.baham.enums.BroadcastAction;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.tooltip.BahamTooltip;

import java.util.ArrayList;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Layout inflated for view types 0 and 1: the first constructor uses custom_shape, the second
     * takes it from the caller.
     */
    private int layoutId;
    private ArrayList<medals> medalList = new ArrayList<>();
    private boolean removable;
    private ProgressDialog progressDialog;
    private Typeface typeface;
    private FragmentActivity activity;
    /**
     * Side in pixels of each medal view, 60 dp by default; setAvatarSize changes it.
     */
    private int avatarSize;
    private BahamTooltip tooltip;
    /**
     * Set after the first automatic tooltip so onBindViewHolder never opens another one.
     */
    private boolean tooltipShown = false;
    private Parent parent;
    /**
     * The caller sets this before binding. When true, medals with a non-empty kind open their
     * detail screen, and the viewed user's ID comes from the activity's "userID" intent extra.
     */
    public boolean userProfile = false;

    /**
     * After initialize, drops a leading feeling placeholder from the list. If the activity or list
     * is null, the list stays empty and the activity and dialog stay unset.
     */
    public MedalAdapter(FragmentActivity fragmentActivity, ArrayList<medals> medals, boolean removable, Parent parent) {
        initialize(fragmentActivity, medals, removable);
        removeFeelingPlaceholder();
        layoutId = R.layout.custom_shape;
        this.parent = parent;
    }

    /**
     * Only one of three outcomes applies to a view. A detail-screen opener, when userProfile is
     * set and the medal has a kind. The adapter's onClick, with the medal stored as the view's
     * tag, when the medal is removable in a removable adapter or has a second value. Otherwise the
     * listener is cleared, so a recycled view keeps no earlier action.
     */
    private void bindClickListener(View holder, int position) {
        final medals medal = medalList.get(position);
        if (userProfile && !medal.getMKind().isEmpty()) {
            final String userId = activity.getIntent().getStringExtra("userID");
            holder.setOnClickListener(view -> openMedalDetail(medal, userId, view));
        } else if ((medal.isRemovable() && removable) || !medal.getMValue2().isEmpty()) {
            holder.setClickable(true);
            holder.setTag(medal);
            holder.setOnClickListener(this);
        } else {
            holder.setOnClickListener(null);
        }
    }

    /**
     * Copies the given medals into the adapter's own list. The placeholder is removed only when
     * removable is passed. The layout id is stored even when the list is null.
     */
    private void initializeWithLayout(FragmentActivity activity, ArrayList<medals> medal,
                                      int id, boolean removable) {
        if (medal != null) {
            medalList.addAll(medal);
            if (removable) {
                removeFeelingPlaceholder();
            }
            this.removable = false;
            this.activity = activity;
            typeface = Typeface.createFromAsset(activity.getAssets(), "Jersey.ttf");
            progressDialog = Public_Function.DefinePD(activity);
            avatarSize = AppUtils2.getInstance().dp(60);
        }
        layoutId = id;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so a change made by either side
     * is seen by both. Nothing is set when either argument is null.
     */
    private void initialize(FragmentActivity activity, ArrayList<medals> medal, boolean removable) {
        if (medal != null && activity != null) {
            medalList = medal;
            this.removable = removable;
            this.activity = activity;
            typeface = Typeface.createFromAsset(activity.getAssets(), "Jersey.ttf");
            progressDialog = Public_Function.DefinePD(activity);
            avatarSize = AppUtils2.getInstance().dp(60);
        }
    }

    /**
     * Maps the two known kinds to a title string; any other kind opens the same screen with an
     * empty title. The kind and user ID are passed through unchanged.
     */
    private void openMedalDetail(medals medal, String userId, View view) {
        String title;
        switch (medal.getMKind()) {
            case "more_like":
                title = activity.getResources().getString(R.string.like_posts);
                break;
            case "hot_post":
                title = activity.getResources().getString(R.string.viral_posts);
                break;
            default:
                title = "";
                break;
        }
        activity.startActivity(ActivityWithFragment.createIntent(activity, title, medal.getMKind(), userId));
    }

    /**
     * Positive action of the delete success dialog: tells RefreshProfile listeners to reload.
     */
    private void broadcastRefresh(MessageDialog messageDialog) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastAction.RefreshProfile.toString()));
    }

    /**
     * Success path of the delete request. It hides the progress shown by sendMedalRequest, then
     * lets the JSON response build a dialog whose positive action broadcasts the refresh and whose
     * negative action does nothing.
     */
    private void postFeeling(String response) {
        try {
            progressDialog.dismiss();
            AppHelper.showJsonDialog(activity, response, this::broadcastRefresh, messageDialog -> {
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Failure path. The progress dialog must be dismissed here too, or it would stay on screen.
     */
    private void onRequestError(VolleyError error) {
        progressDialog.dismiss();
        mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getString(R.string.network_error));
    }

    /**
     * The medal ID is sent as a string; postFeeling or onRequestError closes the progress shown
     * here.
     */
    private void sendMedalRequest(medals medal, MessageDialog messageDialog) {
        progressDialog.show();
        MainNetwork.DeleteMedal(activity, this::postFeeling, this::onRequestError, String.valueOf(medal.getMID()));
    }

    /**
     * The delete item opens a non-cancelable confirmation, and only its yes button sends the
     * request. Any other item opens the in-app link screen. Returns true so every click counts as
     * handled.
     */
    private boolean onMenuItemClick(medals medal, MenuItem item) {
        if (item.getItemId() == R.id.delete_medal) {
            MessageDialog msg = MessageDialog.newInstance();
            msg.setMessage(activity.getString(R.string.medal_delete_message));
            msg.setCancelable(false);
            msg.setPositiveAction(activity.getString(R.string.diag_yes), messageDialog -> sendMedalRequest(medal, messageDialog));
            msg.setNegativeAction(activity.getString(R.string.no), DialogFragment::dismiss);
            msg.showDialog(activity.getSupportFragmentManager());
        } else {
            Intent intent = new Intent(activity, LinkActivity.class);
            intent.setData(Uri.parse("http://medals.example/medal/feeling"));
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * Only the first entry is checked: it is removed if its picture path contains "Feeling", so at
     * most one entry goes per call. An empty list is left alone.
     */
    private void removeFeelingPlaceholder() {
        if (!medalList.isEmpty() && medalList.get(0).getMPic().contains("Feeling")) {
            medalList.remove(0);
        }
    }

    /**
     * Example: with avatarSize 150 px, an animation view in Chatting gets 150 + 30 = 180 px
     * square, and every other case keeps 150. The new params replace whatever the layout gave.
     */
    private void applySize(View holder) {
        int size;
        // animated medals in chat are drawn 20% larger
        if (parent == Parent.Chatting && holder instanceof BahamAnimationView) {
            double termOne = Double.valueOf(avatarSize);
            double termTwo = termOne;
            termTwo *= 0.2;
            size = (int) Math.round(termOne + termTwo);
        } else {
            size = avatarSize;
        }
        holder.setLayoutParams(new ConstraintLayout.LayoutParams(size, size));
    }

    /**
     * Anchors a top tooltip to the view inside the activity's rootLayout; it dismisses itself
     * after 5 seconds. The field keeps only the newest tooltip, so hideTooltip can close only that
     * one.
     */
    private void showTooltip(View view, String message) {
        BahamTooltip tooltip = new BahamTooltip(activity);
        tooltip.setDismissDelay(5000);
        tooltip.setBackgroundColor(ContextCompat.getColor(activity, R.color.bahamBubbleBG));
        tooltip.setGravity(Gravity.TOP);
        final ViewGroup rootLayout = activity.findViewById(R.id.rootLayout);
        tooltip.show(rootLayout, view, message);
        this.tooltip = tooltip;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types 0 and 1 share the plain holder. Type 2 chooses, per item, between the animation
        // view and the image, and only the visible one gets the click listener and size.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                MedalHolder medalHolder = (MedalHolder) holder;
                bindClickListener(medalHolder.image, position);
                medalHolder.image.setImageURI(medalList.get(position).getMBackground());
                medalHolder.valueText.setText(AppUtils2.getNumberFormatter().formatNumber(medalList.get(position).getMValue()));
                medalHolder.nameText.setText(medalList.get(position).getMName());
                applySize(medalHolder.image);
                break;
            case 2:
                AnimatedMedalHolder animatedHolder = (AnimatedMedalHolder) holder;
                // An empty value hides the count with INVISIBLE, which still keeps its layout
                // space. Otherwise a value "3" shows as "X3" in the custom typeface.
                if (medalList.get(position).getMValue().length() > 0) {
                    animatedHolder.valueText.setTypeface(typeface);
                    animatedHolder.valueText.setVisibility(View.VISIBLE);
                    animatedHolder.valueText.setText(String.format("X%s", medalList.get(position).getMValue()));
                } else
                    animatedHolder.valueText.setVisibility(View.INVISIBLE);
                // A picture with the bam extension is loaded as an animation from its URL; any
                // other extension is shown as an image.
                if (AppUtils2.getFileUtils().getFileExtension(medalList.get(position).getMPic()).equals("bam")) {
                    animatedHolder.animationView.setAnimationFromUrl(medalList.get(position).getMPic());
                    bindClickListener(animatedHolder.animationView, position);
                    applySize(animatedHolder.animationView);
                    animatedHolder.animationView.setVisibility(View.VISIBLE);
                    animatedHolder.image.setVisibility(View.GONE);
                } else {
                    animatedHolder.image.setImageURI(medalList.get(position).getMPic());
                    bindClickListener(animatedHolder.image, position);
                    applySize(animatedHolder.image);
                    animatedHolder.animationView.setVisibility(View.GONE);
                    animatedHolder.image.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Fires for the first item bound that has a second value, once per adapter and only in the
        // Profile parent. The tooltip points at the whole item view.
        if (!medalList.get(position).getMValue2().isEmpty() && !tooltipShown &&
                parent != null && parent.equals(Parent.Profile)) {
            tooltipShown = true;
            showTooltip(holder.itemView, medalList.get(position).getMValue2());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        // Any unknown type falls to the animated holder, which inflates item_medal rather than
        // layoutId.
        switch (viewType) {
            case 0:
            case 1:
                result = new MedalHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
                break;
            case 2:
            default:
                result = new AnimatedMedalHolder(LayoutInflater.from(activity).inflate(R.layout.item_medal, parent, false));
                break;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return medalList.size();
    }

    /**
     * The position serves as the ID, so IDs follow positions, not medals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: an ID of 1 wins over the shape check, so such a medal is type 0 even when
        // it is a shape.
        if (medalList.get(position).getMID() == 1)
            return 0;
        else if (medalList.get(position).getMType().equals(medals.MedalType.shape))
            return 1;
        else
            return 2;
    }

    /**
     * Does nothing when no tooltip was ever shown.
     */
    public void hideTooltip() {
        if (tooltip != null)
            tooltip.dismiss(true);
    }

    /**
     * Unlike the first constructor, copies the medals into the adapter's own list and takes the
     * layout from the caller.
     */
    public MedalAdapter(FragmentActivity fragmentActivity, ArrayList<medals> medals,
                        int layoutId, boolean removable, Parent parent) {
        initializeWithLayout(fragmentActivity, medals, layoutId, removable);
        this.parent = parent;
    }

    /**
     * Takes pixels. Only views bound after the call pick it up, since nothing here rebinds.
     */
    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    /**
     * Reached through bindClickListener's middle branch, which stores the medal as the tag. A
     * second value shows as a tooltip instead of the delete popup.
     */
    @Override
    public void onClick(View v) {
        medals medal = (medals) v.getTag();
        if (!medal.getMValue2().isEmpty()) {
            showTooltip(v, medal.getMValue2());
        } else {
            PopupMenu popup = new PopupMenu(activity, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.medal_deletion_popup, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> onMenuItemClick(medal, item));
            popup.show();
        }
    }

    /**
     * Where the adapter is shown: Chatting enlarges animations, and Profile allows the automatic
     * tooltip.
     */
    public enum Parent {
        Chatting,
        Profile,
        FreeHome,
        SelectAccount
    }

    /**
     * Looks up the value, name and image views by fixed IDs, so layoutId must contain all three.
     */
    class MedalHolder extends RecyclerView.ViewHolder {
        TextView valueText;
        TextView nameText;
        SimpleDraweeView image;

        private MedalHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.valueText);
            image = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.nameText);
        }
    }

    /**
     * Adds the animation view, which item_medal supplies along with the parent holder's views.
     */
    private class AnimatedMedalHolder extends MedalHolder {
        BahamAnimationView animationView;

        private AnimatedMedalHolder(View itemView) {
            super(itemView);
            animationView = itemView.findViewById(R.id.animationView);
        }
    }
}
