/*
 * Lists only posts that have a video, by asking the server for the clip feed and filtering stored
 * rows on a non-empty MessageVideo.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class MovieMessage_Fragment extends MessageList_Fragment
{

    @Override
    protected String[] get_selectionArgs() {
        // Three values fill "MessageStatus=?", "MessageVideo<>?" and the appended PostType
        // placeholder, in that order.
        return new String[]{"1", "", String.valueOf(get_post_type())};
    }

    @Override
    protected void call_get_message(String offset,String lastid) {
        mFragmentType = MyFragmentsType.Clip;
        MainNetwork.Get_New_Messages(getActivity(), responseListener, errorListener, offset, "0", "0", "0", "0", "1", "", "",lastid);
    }

    protected String get_selection() {
        return "MessageStatus=? AND MessageVideo<>?";
    }
}
