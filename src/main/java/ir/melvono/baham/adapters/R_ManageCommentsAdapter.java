/*
 * Lists reported comments for moderation, one reported_comments row each, showing the author, the
 * text, a published or deleted status and a relative time. Each row's more button opens the
 * comment_management_menu popup. Its actions open the post or the author's profile, send a
 * warning, or ask MainNetwork to delete the comment. The Context used for popups, activities and
 * toasts is taken from the parent in onCreateViewHolder, and deletion and error toasts cast it to
 * Activity. Row positions travel from bind to click through the item view's tag.
 */
package ir.melvono.baham.adapters;

import app.helpers.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import ir.melvono.baham.ui.feed.message.MessageActivity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

public class R_ManageCommentsAdapter extends RecyclerView.Adapter<R_ManageCommentsAdapter.ViewHolder>{
    private List<Messages.Comments> comments;
    /**
     * Set in onCreateViewHolder, not in the constructor; every menu action and toast depends on
     * that having happened first.
     */
    private Context context;

    public R_ManageCommentsAdapter(List<Messages.Comments> comments) {
        this.comments = comments;
    }

    public void add(int position, Messages.Comments item) {
        comments.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * notifyItemRangeChanged rebinds the rows from this position to the end, which rewrites their
     * position tags. Without it, rows below a removed one would keep old tags, and their menus
     * would act on the wrong comment.
     */
    public void remove(int position) {
        comments.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reported_comments, parent, false);
        context = parent.getContext();
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder,@SuppressLint("RecyclerView") final int position) {

        // This position is read back when the more button is tapped, so the click acts on whatever
        // comment this view currently shows.
        holder.itemView.setTag(position);

        holder.senderName.setText(comments.get(position).CMOwnerName);
        try {
            holder.descText.setText(comments.get(position).CMText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A CActive of 0 shows Deleted in my_red; any other value shows Publishing in my_green.
        holder.statusText.setText(comments.get(position).CActive == 0?R.string.Deleted:R.string.Publishing);
        holder.statusText.setTextColor(comments.get(position).CActive == 0? context.getResources().getColor(R.color.my_red):context.getResources().getColor(R.color.my_green));

        holder.moreButton.setOnClickListener(v -> onMoreClicked(holder,v));
        // 1000L makes the product a long; in int arithmetic, any CMTime above 2,147,483 would
        // overflow.
        holder.timeText.setText(Public_Function.PrettyTime(comments.get(position).CMTime * 1000L));
    }

    /**
     * Reads the tag at click time rather than a position captured at bind, so a view re-bound to
     * another row opens the menu for its current comment.
     */
    private void onMoreClicked(ViewHolder holder,View view) {
        int position=(int)holder.itemView.getTag();
        showCommentMenu(view,position);
    }

    private void showCommentMenu(View view,int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.comment_management_menu, popup.getMenu());

        // The menu listener captures the position as it stood when the popup was opened.
        popup.setOnMenuItemClickListener(item -> onMenuItemClicked(position,item));

        popup.show();
    }

    /**
     * Always returns true, so every item click counts as handled, including ids that match no
     * case.
     */
    private boolean onMenuItemClicked(int position,MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_showPost:
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("id", comments.get(position).CMPID);
                context.startActivity(intent);
                break;
            case R.id.action_showProfile:
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("userid", String.valueOf(comments.get(position).CMOwnerID));
                intent.putExtra("User_Name", comments.get(position).CMOwnerName);
                // FLAG_ACTIVITY_NEW_TASK is added only for the profile launch; the post launch
                // above sets no flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.action_sendWarning:
                // The success handler is static and only logs the response; a failure shows the
                // generic HTTP error toast. All numeric arguments are passed as Strings.
                MainNetwork.SendWarning(context,R_ManageCommentsAdapter::onWarningResponse,this::onWarningError
                        ,String.valueOf(comments.get(position).CMOwnerID),String.valueOf(4)
                        ,String.valueOf(0),String.valueOf(0));
                break;
            case R.id.action_deleteComment:
                // The Context is cast to Activity here, so deletion needs the adapter to be shown
                // inside an Activity. This call leaves the local list unchanged.
                MainNetwork.Delete_Comment((Activity) context,this::onDeleteResponse,this::onDeleteError,String.valueOf(comments.get(position).CMID),String.valueOf(comments.get(position).CMOwnerID),"ok");
                break;
        }
        return true;
    }

    /**
     * If ShowJsonDialogISError reports an error, the response is shown in a dialog; any exception
     * shows an error toast, and the row is never removed here.
     */
    private void onDeleteResponse(String res) {
        try{

            boolean isErr;
            Logger.log("DeleteComment : ",res);
            isErr= Public_Function.ShowJsonDialogISError(res);
            if (isErr)
                Public_Function.ShowJsonDialog((Activity) context,res,null,null);
        }catch (Exception e){
            e.printStackTrace();
            mToast.ShowHttpError((Activity)context);
        }
    }

    /**
     * Every Volley error, whatever its cause, ends in the same generic HTTP error toast.
     */
    private void onDeleteError(VolleyError error) {
        mToast.ShowHttpError((Activity)context);
    }

    private static void onWarningResponse(String res) {
        Logger.log("SendWarning : ",res);
    }

    private void onWarningError(VolleyError error) {
        mToast.ShowHttpError((Activity)context);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public Object getItem(int id) {
        return comments.get(id);
    }

    @Override
    public long getItemId(int position){
        // The id comes from CMID, so it follows the comment rather than its position.
        return comments.get(position).CMID;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView senderName,timeText,descText,statusText;
        ImageView moreButton;

        public ViewHolder(View v) {
            super(v);

            senderName = (TextView) v.findViewById(R.id.txtSender);
            timeText = (TextView) v.findViewById(R.id.txtTime);
            descText = (TextView) v.findViewById(R.id.txtDesc);
            moreButton = (ImageView) v.findViewById(R.id.imgMore);
            statusText = (TextView) v.findViewById(R.id.txt_status);
        }
    }
}
