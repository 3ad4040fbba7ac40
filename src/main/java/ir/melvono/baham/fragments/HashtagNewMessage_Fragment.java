/*
 * Newest posts for a hashtag: it fetches pages for the "tag" extra of the intent and, on the first
 * page, clears cached feed rows of this post type before the new results are used.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class HashtagNewMessage_Fragment extends MessageList_Fragment {

    @Override
    protected String[] get_selectionArgs() {
        return new String[]{"1", String.valueOf(get_post_type())};
    }

    @Override
    protected void call_get_message(String P_ID, String LastMSGID) {
        mFragmentType=MyFragmentsType.NewHashTag;
        // The tag comes from the host activity's intent; the "0" before LastMSGID is the only part
        // that differs from the top-posts fragment, which sends "1".
        MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, P_ID, "0", "0", "0", "0", "0",getActivity().getIntent().getStringExtra("tag"), "0", LastMSGID);
    }

    @Override
    protected void BeforeUsingResponse() {
        if (loadOffset == 0) {
            getActivity().getContentResolver().delete(BahamContentProvider.feedUri, "PostType=?", new String[]{String.valueOf(get_post_type())});
        }

    }

    @Override
    protected String get_selection() {
        return "MessageStatus=? ";
    }

}
