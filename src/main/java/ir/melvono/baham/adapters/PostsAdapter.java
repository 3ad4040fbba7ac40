package ir.melvono.baham.adapters;

import android.content.Context;
import android.database.Cursor;

import ir.melvono.baham.enums.MyFragmentsType;

/**
 * The post list over the local posts table: R_NewMessageAdapter's rows, with a tap on the owner's
 * picture handed to the screen, which opens the owner's stories when the row carries a story and
 * the profile otherwise.
 */
public class PostsAdapter extends R_NewMessageAdapter {

    public interface PostClickListener {
        /** userPic is the row's story, empty when the owner has none; json and type are not filled here. */
        void onItemClick(String userId, String username, String userPic, String json, int type);
    }

    private final PostClickListener listener;

    public PostsAdapter(Context context, Cursor cursor, MyFragmentsType fragmentType, PostClickListener listener) {
        super(context, cursor, fragmentType);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Cursor cursor) {
        super.onBindViewHolder(viewHolder, cursor);
        if (listener == null)
            return;
        final String ownerId = cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerID"));
        final String ownerName = cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerName"));
        int storyColumn = cursor.getColumnIndex("story");
        final String story = storyColumn < 0 || cursor.isNull(storyColumn) ? "" : cursor.getString(storyColumn);
        viewHolder.userImage.setOnClickListener(view -> listener.onItemClick(ownerId, ownerName, story, null, 0));
    }
}
