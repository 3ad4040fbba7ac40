/*
 * Pages through the user's liked messages. Post IDs come from the local likes provider, newest TL
 * first and 25 at a time from skip, and are joined into a comma list that is then sent to the
 * network. An empty page stops the spinner, and an empty first page also clears cached feed rows
 * of this post type.
 */
package ir.melvono.baham.fragments;

import android.database.Cursor;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class LikedMessage_Fragment extends MessageList_Fragment {

    @Override
    protected void call_get_message(String skip, String allids) {
        mFragmentType = MyFragmentsType.Liked;
        // skip goes straight into the LIMIT clause: skip "25" gives "LIMIT 25,25", so rows 26 to
        // 50 are read.
        Cursor GCursor = getActivity().getContentResolver().query(BahamContentProvider.myLikesUri, new String[]{"PID"}, null, null, "TL DESC LIMIT " + skip + ",25");
        if (GCursor != null) {
            String IDs = "";
            GCursor.moveToFirst();
            while (!GCursor.isAfterLast()) {
                IDs += "," + GCursor.getString(GCursor.getColumnIndex("PID"));
                GCursor.moveToNext();
            }
            GCursor.close();
            // Each ID was given a leading comma, so IDs 7 and 9 give ",7,9", and substring(1)
            // yields "7,9"; a length over 1 means at least one ID was found.
            if (IDs.length() > 1) {
                IDs = IDs.substring(1);
                MainNetwork.GetLikedPosts(getActivity(), responseListener, errorListener, IDs);
            } else {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception ignore) {
                }
                // No likes at all on the first page means stale liked posts of this type are
                // removed from the feed, and observers of messagesUri are notified.
                if (skip.equals("0")) {
                    getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "PostType=?",
                            new String[]{String.valueOf(get_post_type())});
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                }
            }
        }
    }


}
