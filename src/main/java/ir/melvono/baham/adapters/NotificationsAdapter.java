/*
 * Fills each notification row of a cursor-backed list, where a row covers activity on one post by
 * one or more users. bindView reads the post, user, text, event and count columns by name, builds
 * the sender line and the status line, and shows one avatar or a group of two or three depending
 * on Tedad. newView stores a NotificationViewHolder as the view's tag and bindView casts it back,
 * so every row must come from newView. Tapping the single avatar opens that user's profile;
 * tapping any avatar in a group opens the people list for the post.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.PeopleListActivity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;

public class NotificationsAdapter extends SimpleCursorAdapter {
    /**
     * Fixed per adapter: it picks the row background and is passed to the people list as
     * Old_Event.
     */
    private boolean highlighted;
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * Screen density, used to turn the dp margins in bindView into pixels.
     */
    private float density;

    public NotificationsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, boolean highlighted) {
        super(context, layout, c, from, to, flags);
        density = context.getResources().getDisplayMetrics().density;
        layoutId = layout;
        inflater = LayoutInflater.from(context);

        this.highlighted = highlighted;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        // Caching the child views in the tag saves a lookup on every bind.
        view.setTag(new NotificationViewHolder(view));

        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("PID");
        final long PostID = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("UID");
        final String UserID = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("UName");
        String UserName = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("PText");
        String PostText = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("EType");
        int EventType = cursor.getInt(columnIndex);

        // Tedad picks the sender text and the avatar layout; EventTedad above 1 picks the combined
        // status string.
        columnIndex = cursor.getColumnIndex("Tedad");
        int Tedad = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("Event_Tedad");
        int EventTedad = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("ProfilePic");
        String ProfilePic = cursor.getString(columnIndex);
        // A null picture becomes three blank comma-separated parts, so the split below yields
        // three entries. The single-user branch still passes the whole string as one URI.
        if (ProfilePic == null)
            ProfilePic = " , , ";

        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();

        // Rows are recycled, so the background is set on every bind rather than only when it
        // differs.
        if (highlighted)
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.sticker_diver));
        else
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
        // Hidden by default and shown again only for event type 3, so a recycled row never keeps
        // the extra image.
        holder.otherPostImage.setVisibility(View.GONE);

        // Group rows keep up to three picture URIs in one comma-separated string; part i feeds the
        // i-th avatar.
        String imgProArray[] = ProfilePic.split(",");

        System.out.println("------------- PP : " + ProfilePic + "UID:" + UserID);
        if (Tedad <= 1) {
            holder.senderName.setText(UserName);
        } else {
            // Example: Tedad 4 gives UserName, the and string, "3" and the OtherPerson string,
            // joined by spaces.
            String Name = String.format("%s %s %s %s", UserName, context.getString(R.string.and), String.valueOf(Tedad - 1), context.getString(R.string.OtherPerson));
            holder.senderName.setText(Name);
        }
        // More than one event on the post uses the combined like-and-comment string whatever EType
        // is. Otherwise EType 1, 2 and 3 each pick a string, and other values set no text.
        if (EventTedad > 1)
            holder.statusText.setText(String.format("%s %s", context.getString(R.string.like_and_comment_in_post), PostText));
        else {
            switch (EventType) {
                case 1:
                    holder.statusText.setText(String.format("%s %s", context.getString(R.string.like_in_post), PostText));
                    break;
                case 2:
                    holder.statusText.setText(String.format("%s %s", context.getString(R.string.comment_in_post), PostText));
                    break;
                case 3:
                    // Type 3 uses the same comment string but also shows the extra post image.
                    holder.otherPostImage.setVisibility(View.VISIBLE);
                    holder.statusText.setText(String.format("%s %s", context.getString(R.string.comment_in_post), PostText));
                    break;
            }
        }

        // One listener is shared by every avatar in the group layouts.
        View.OnClickListener openLikeList = view1 -> openPeopleList(context, PostID, view1);

        if (Tedad <= 1) {
            holder.userImage.setVisibility(View.VISIBLE);
            holder.userImage1.setVisibility(View.GONE);
            holder.userImage2.setVisibility(View.GONE);
            holder.userImage3.setVisibility(View.GONE);

            holder.userImage.setImageURI(ProfilePic);

            holder.userImage.setOnClickListener(view12 -> openProfile(context, UserID, UserName, view12));
        } else if (Tedad == 2) {
            holder.userImage.setVisibility(View.GONE);
            holder.userImage1.setVisibility(View.GONE);
            holder.userImage2.setVisibility(View.VISIBLE);
            holder.userImage3.setVisibility(View.VISIBLE);

            // A missing part or a load error is swallowed, and that avatar keeps whatever it
            // showed before.
            try {
                holder.userImage2.setImageURI(imgProArray[0]);
                holder.userImage3.setImageURI(imgProArray[1]);
            } catch (Exception ignored) {
            }

            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) holder.userImage2.getLayoutParams();
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) holder.userImage3.getLayoutParams();

            // Margins are dp times density; for example, 15 dp at density 2.0 gives 30 px. The
            // right margins of 8 and 25 dp set the two avatars apart.
            params1.setMargins(0, (int) (15 * density), (int) (8 * density), 0);
            params2.setMargins(0, (int) (15 * density), (int) (25 * density), 0);

            holder.userImage2.setLayoutParams(params1);
            holder.userImage3.setLayoutParams(params2);

            holder.userImage2.setOnClickListener(openLikeList);
            holder.userImage3.setOnClickListener(openLikeList);
        } else {
            // Three or more users: each of the three avatars reads its own part only if the split
            // produced it, and gets null otherwise.
            holder.userImage.setVisibility(View.GONE);
            holder.userImage1.setVisibility(View.VISIBLE);
            holder.userImage2.setVisibility(View.VISIBLE);
            holder.userImage3.setVisibility(View.VISIBLE);

            try {
                holder.userImage1.setImageURI(imgProArray.length > 0 ? imgProArray[0] : null);
                holder.userImage2.setImageURI(imgProArray.length > 1 ? imgProArray[1] : null);
                holder.userImage3.setImageURI(imgProArray.length > 2 ? imgProArray[2] : null);
            } catch (Exception ignored) {
            }

            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) holder.userImage2.getLayoutParams();
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) holder.userImage3.getLayoutParams();

            params1.setMargins(0, (int) (25 * density), (int) (8 * density), 0);
            params2.setMargins(0, (int) (25 * density), (int) (25 * density), 0);

            holder.userImage2.setLayoutParams(params1);
            holder.userImage3.setLayoutParams(params2);


            holder.userImage1.setOnClickListener(openLikeList);
            holder.userImage2.setOnClickListener(openLikeList);
            holder.userImage3.setOnClickListener(openLikeList);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an activity.
     */
    private void openPeopleList(Context context, long PostID, View view1) {
        Intent intent = new Intent(context, PeopleListActivity.class);
        intent.putExtra("PostID", PostID);
        intent.putExtra("Old_Event", highlighted);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the profile of the single user, passing the ID and the display name.
     */
    private static void openProfile(Context context, String UserID, String UserName, View view12) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userid", UserID);
        intent.putExtra("User_Name", UserName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Finds each child view once by ID; rowLayout is the view that receives the background color.
     */
    private class NotificationViewHolder {
        TextView senderName;
        TextView statusText;
        SimpleDraweeView userImage;
        SimpleDraweeView userImage1, userImage2, userImage3;
        ImageView otherPostImage;
        View rowLayout;

        NotificationViewHolder(View view) {
            senderName = view.findViewById(R.id.txtSender);
            statusText = view.findViewById(R.id.txt_statusM);
            userImage = view.findViewById(R.id.UserImage);
            userImage1 = view.findViewById(R.id.UserImage1);
            userImage2 = view.findViewById(R.id.UserImage2);
            userImage3 = view.findViewById(R.id.UserImage3);
            otherPostImage = view.findViewById(R.id.imgOtherPost);
            rowLayout = view.findViewById(R.id.relRow);
        }
    }
}
