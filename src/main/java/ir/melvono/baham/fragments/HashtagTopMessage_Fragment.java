/*
 * Most-liked posts for a hashtag: it makes the same request as the newest-posts fragment but
 * passes "1" instead of "0" as the second-to-last argument, and it orders rows by like count,
 * highest first.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class HashtagTopMessage_Fragment extends MessageList_Fragment {


    @Override
    protected String[] get_selectionArgs() {
        // Supplies "1" followed by this fragment's post type as the selection arguments.
        return new String[]{"1", String.valueOf(get_post_type())};
    }

    @Override
    protected void call_get_message(String P_ID, String LastMSGID) {
        mFragmentType=MyFragmentsType.TopHashTag;
        MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, P_ID, "0", "0", "0", "0", "0",getActivity().getIntent().getStringExtra("tag"), "1", LastMSGID);
    }

    @Override
    protected void BeforeUsingResponse() {
        // Only the first page (loadOffset 0) wipes cached rows of this post type, so later pages
        // keep the rows already loaded.
        if (loadOffset == 0) {
            getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "PostType=?", new String[]{String.valueOf(get_post_type())});
        }

    }

    @Override
    protected String get_OrderColumn() {

        return "MessageLikeCount DESC ";
    }


    @Override
    protected String get_selection() {
        return "MessageStatus=?";
    }
}
