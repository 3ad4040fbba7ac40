/*
 * Message list of supported posts: it marks its type as Supported and fetches each page through
 * the base class's shared response listeners.
 */
package ir.melvono.baham.fragments;

import ir.melvono.baham.enums.MyFragmentsType;
import ir.melvono.baham.network.MainNetwork;

public class AllSupportedPostsFragment extends MessageList_Fragment {
    @Override
    protected void call_get_message(String P_ID, String LastMSGID) {
        mFragmentType= MyFragmentsType.Supported;
        MainNetwork.GetAllSupportedPosts(getActivity(),responseListener, errorListener, P_ID, LastMSGID);

    }
}
