package app.media;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.helper.permission.Permission;
import com.facebook.drawee.view.SimpleDraweeView;

import app.callback.PermissionCallback;
import app.dialog.CursorAdapter;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.util.Public_Data;

/**
 * Post rows of PostListFragment, bound from the stored posts cursor: owner, text and picture. A tap
 * on the owner goes to Callbacks.onMediaClick with the avatar's tag, so the host can find the view.
 */
public class PostAdapter extends CursorAdapter {

    public interface Callbacks {
        void onMediaClick(String UID, String USERNAME, String userPic, String levels, int refPostID);

        void onPermissionResult(Permission permission, PermissionCallback callback);
    }

    public final FragmentActivity activity;
    public final MyFragmentsType fragmentType;
    public final int status;
    public final Callbacks callbacks;

    public PostAdapter(FragmentActivity activity, Cursor c, MyFragmentsType fragmentType, Callbacks callbacks) {
        this(activity, c, fragmentType, -1, callbacks);
    }

    public PostAdapter(FragmentActivity activity, Cursor c, MyFragmentsType fragmentType, int status, Callbacks callbacks) {
        super(c);
        this.activity = activity;
        this.fragmentType = fragmentType;
        this.status = status;
        this.callbacks = callbacks;
    }

    /** Called before a new cursor is swapped in; the rows keep no state of their own, so there is nothing to reset. */
    public void prepareForNewCursor() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post_jmedia, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        PostViewHolder holder = (PostViewHolder) viewHolder;
        String postId = getString(cursor, "_id");
        String ownerId = getString(cursor, "MessageOwnerID");
        String ownerName = getString(cursor, "MessageOwnerName");
        String ownerPic = getString(cursor, "MessageOwnerPic");
        String text = getString(cursor, "MessageText");
        String pic = getString(cursor, "MessagePic");
        String story = getString(cursor, "story");

        holder.name.setText(ownerName);
        holder.text.setText(text);
        holder.text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        // Relative names live on the avatar server as "tn_" thumbnails, like the channel pictures.
        holder.avatar.setImageURI(ownerPic.contains("http") ? ownerPic : Public_Data.getAvatarServerUrl() + "tn_" + ownerPic);
        String tag = "post_" + postId;
        holder.avatar.setTag(tag);
        // The owner's picture is passed only when the row says the owner has a story, so a tap
        // loads the stories then and opens the profile otherwise.
        String storyPic = TextUtils.isEmpty(story) ? "" : ownerPic;
        holder.avatar.setOnClickListener(v -> callbacks.onMediaClick(ownerId, ownerName, storyPic, tag, holder.getAdapterPosition()));

        // Relative picture names expand to "<base><owner>/<owner>_<name>", as in MessageAdapter.
        if (pic.length() > 3) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setAspectRatio(1f);
            holder.image.setImageURI(pic.contains("http") ? pic : Public_Data.getPostImageBaseUrl() + ownerId + "/" + ownerId + "_" + pic);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView name;
        public final TextView text;
        public final SimpleDraweeView image;

        public PostViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.postAvatar);
            name = itemView.findViewById(R.id.postOwnerName);
            text = itemView.findViewById(R.id.postText);
            image = itemView.findViewById(R.id.postImage);
        }
    }
}
