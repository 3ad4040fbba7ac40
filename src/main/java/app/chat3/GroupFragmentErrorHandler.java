/*
 * Adapts ErrorCallback for GroupFragment: each error reaching onError is passed, with the held
 * fragment, to its static reportHttpError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupFragment;

public final class GroupFragmentErrorHandler implements ErrorCallback {
    public final GroupFragment fragment;

    public GroupFragmentErrorHandler(GroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupFragment.reportHttpError(fragment, throwable);
    }
}
