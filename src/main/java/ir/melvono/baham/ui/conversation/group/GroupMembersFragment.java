/*
 * Shows a group's members in a paged RecyclerView and lets the current user act on a tapped
 * member. The hosting profile activity delivers the first page through onLikersLoaded, which
 * builds the adapter. Scrolling near the end requests further pages, and onLikersFetched appends
 * them and flags managers. A tap opens a menu whose entries depend on whether the current user is
 * the owner, a manager or neither; confirmed choices call the kick, add-admin or remove-manager
 * APIs and update the row on success. initViews must run, from onViewCreated, before any callback
 * that touches progressDialog, loadingView or recyclerView.
 */
package ir.melvono.baham.ui.conversation.group;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.NetworkStatus;
import app.api.RemoteCall;
import app.api.ResponseCallback;

import app.chat.ApiServices;
import app.dialog.MessageDialog;
import app.chat.group.ChatRepository;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.helpers.UserSession;
import app.chat.media.UserListAdapter;
import app.muc.AppSchedulers;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.CloudFn;
import ir.melvono.baham.model.Cloud;
import ir.melvono.baham.model.GroupProfile;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.shop.CoinItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersFragment extends Fragment implements GroupProfileActivity.GroupProfileListener {
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public Boolean isFavorite = false;
    /**
     * Raw list of LikerList rows shared with the adapter, which is built from this reference;
     * onLikersLoaded replaces it, onLikersFetched appends to it and onRemoveMemberResponse removes
     * from it.
     */
    public List likers = new ArrayList<>();
    /**
     * Paging gate: set true by onLikersLoaded and by a full page of 50, cleared as soon as a
     * request is sent, so one scroll burst issues at most one request.
     */
    public boolean hasMore = false;
    /**
     * Offset of the last requested page: 0, then 25, then 75, 125 and so on, growing by 50 after
     * the first step.
     */
    public int pageOffset = 0;
    public long currentUserId;
    public UserListAdapter adapter;
    public ProgressDialog progressDialog;
    public String groupId;
    public int ownerId;
    public LikerList ownerEntry;
    public View loadingView;
    public boolean isManager;
    public boolean isMember;
    /**
     * Moderator ids as strings, set only by onLikersLoaded and compared against each member id in
     * onLikersFetched.
     */
    public String[] managerIds;
    public GroupProfile groupProfile = new GroupProfile();
    /**
     * Row the current menu or request acts on; written by onManagerMenuItemClicked and
     * removeMember, read when a removal or manager response arrives.
     */
    public int selectedPosition = -1;
    /**
     * Paging callbacks: a successful page goes to onLikersFetched, a failed one to onLoadFailed;
     * failureCallback serves promote and demote.
     */
    public ResponseCallback successCallback = myResult -> onLikersFetched((TextHolder) myResult);

    public ErrorCallback errorCallback = throwable -> onLoadFailed(throwable);

    public ErrorCallback failureCallback = throwable -> showErrorToast(throwable);
    public View rootView;

    /**
     * Without arguments the role flags stay false and groupId stays null, but the current user id
     * is read in either case.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            isManager = args.getBoolean("EXTRA_IS_MANAGER", false);
            isMember = args.getBoolean("EXTRA_IS_MEMBER", false);
            groupId = args.getString("EXTRA_GROUP_ID", "");
            isFavorite = AppSchedulers.INSTANCE.isMucRoom(groupId);
        }
        currentUserId = UserSession.getUserIdValue();
    }

    /**
     * Only acts while the fragment is attached, so a late failure after the view is gone neither
     * dismisses the dialog nor shows a toast.
     */
    private void showErrorToast(Throwable throwable) {
        if (getActivity() != null && isAdded()) {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
        }
    }

    /**
     * readArguments reads back only the group id and the two role flags; the name and picture are
     * read in notifyManagerChange for the push message.
     */
    public static GroupMembersFragment newInstance(String groupID, String name, String image, boolean defaultPage, boolean manager, boolean isMember, int ownerId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_ID", groupID);
        args.putString("EXTRA_GROUP_NAME", name);
        args.putString("EXTRA_GROUP_PIC", image);
        args.putBoolean("EXTRA_IS_DEFAULT_PAGE", defaultPage);
        args.putBoolean("EXTRA_IS_MANAGER", manager);
        args.putBoolean("EXTRA_IS_MEMBER", isMember);
        args.putInt("EXTRA_OWNERID", ownerId);
        GroupMembersFragment fragment = new GroupMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs initViews to have run, since progressDialog and loadingView are dereferenced without
     * null checks; a new adapter replaces any earlier one.
     */
    private void setupAdapter() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);

        adapter = new UserListAdapter(getActivity(), likers, ownerId);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        // Arguments are read first so groupId and the role flags are set before any list callback
        // uses them.
        readArguments();
        progressDialog = LoadingDialog.create(getActivity());
        loadingView = rootView.findViewById(R.id.lyt_progress);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the list is scrolled close to its end
                if (layoutManager.findLastVisibleItemPosition() >= likers.size() - 3 && hasMore) {
                    hasMore = false;
                    // Worked sequence: first trigger 0 + 25 = 25, next 25 + 50 = 75, then 125.
                    if (pageOffset == 0)
                        pageOffset += 25;
                    else
                        pageOffset += 50;
                    loadingView.setVisibility(View.VISIBLE);
                    // The offset is sent as a string; the response goes through successCallback or
                    // errorCallback with this fragment as lifecycle owner.
                    RemoteCall remoteCall = ApiService.INSTANCE.getMoreGroupMembers(groupId, String.valueOf(pageOffset));
                    remoteCall.executeWithErrorHandler(GroupMembersFragment.this, successCallback, errorCallback);
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Taps are routed with the touched item's position to onMemberClicked.
        recyclerView.addOnItemTouchListener(new CoinItemTouchListener(getActivity(), (view, position) -> {
            onMemberClicked(view, position);
        }));
    }

    @Override
    public void onLikersLoaded(List likers, int owner, boolean isManager, String[] moderators) {
        this.likers = likers;
        this.ownerId = owner;
        this.managerIds = moderators;
        this.isManager = isManager;
        setupAdapter();
        hasMore = true;
        for (int i = 0; i < likers.size(); i++) {
            if ((int) ((LikerList) likers.get(i)).getUser_id() == owner) {
                ownerEntry = (LikerList) likers.get(i);
            }
        }
    }

    public GroupProfileActivity.GroupProfileListener getProfileListener() {
        return this;
    }

    @Override
    public void hideLoading() {
        // Guards loadingView because the activity may call this before onViewCreated has run.
        if (isAdded() && loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * hasMore stays false after a failure, so scrolling does not retry the page.
     */
    public final void onLoadFailed(final Throwable t) {
        if (isAdded() && getActivity() != null) {
            loadingView.setVisibility(View.GONE);
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
        }
    }

    /**
     * Appends a page, then rescans the whole list against managerIds, marking matches as managers
     * and setting isManager if the current user is among them. Any exception, for instance
     * managerIds still null, is caught and ignored after loadingView is hidden.
     */
    public final void onLikersFetched(final TextHolder result) {
        if (isAdded() && getActivity() != null) {
            try {
                loadingView.setVisibility(View.GONE);
                List entries = (List<LikerList>) result.getValue();
                likers.addAll(entries);
                for (int i = 0; i < likers.size(); i++) {
                    for (String managerId : managerIds) {
                        if (String.valueOf(((LikerList) likers.get(i)).getUser_id()).equals(managerId)) {
                            ((LikerList) likers.get(i)).setManager(true);
                            if (((LikerList) likers.get(i)).getUser_id() == currentUserId)
                                isManager = true;
                        }
                    }
                }
                adapter.notifyDataSetChanged();

                // A page shorter than 50 rows is treated as the last one, so paging stays off.
                if (entries.size() == 50)
                    hasMore = true;

                // Rescans after each page because the owner's row may arrive on a later page.
                for (int i = 0; i < likers.size(); i++) {
                    if ((int) ((LikerList) likers.get(i)).getUser_id() == ownerId) {
                        ownerEntry = (LikerList) likers.get(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flags the row at selectedPosition, the one chosen in the menu, then closes the result
     * dialog.
     */
    public final void applyManagerChange(boolean isManager, MessageDialog messageDialog) {
        ((LikerList) likers.get(selectedPosition)).setManager(isManager);
        adapter.notifyDataSetChanged();
        messageDialog.dismiss();
    }

    /**
     * getChecked() false is the success case here: the row at selectedPosition is removed and
     * later positions rebound through notifyItemRangeChanged, falling back to a full refresh if
     * that throws. The server text is shown either way; a null result shows the HTTP error toast.
     */
    public final void onRemoveMemberResponse(final TextHolder result) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            try {
                progressDialog.dismiss();
                if (result == null) {
                    mToast.ShowHttpError(getActivity());
                } else {
                    if (!result.getChecked()) {
                        // success
                        try {
                            likers.remove(selectedPosition);
                            adapter.notifyItemRemoved(selectedPosition);
                            adapter.notifyItemRangeChanged(selectedPosition, likers.size());
                        } catch (Exception e) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    AppHelper.showJsonResultDialog(getActivity(), result.getText(), MessageDialog::dismiss, null);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showHttpError(Throwable t) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(getActivity());
        }
    }

    /**
     * The progress dialog stays up until onRemoveMemberResponse or showHttpError dismisses it;
     * selectedPosition ties the response to this row.
     */
    public final void removeMember(int position, MessageDialog messageDialog) {
        progressDialog.show();
        LikerList entry = (LikerList) likers.get(position);
        ChatRepository.INSTANCE.kickMember(groupId, String.valueOf(entry.getUser_id()))
                .executeWithErrorHandler(getActivity(), result -> onRemoveMemberResponse((TextHolder) result),
                        throwable -> showHttpError(throwable));
        selectedPosition = position;
    }

    /**
     * The response subtitle is passed on as the request id used for logging; true marks a
     * promotion.
     */
    public final void onGrantManagerResponse(LikerList member, TextHolder myResult) {
        handleManagerChange(myResult.getText(), myResult.getChecked(), myResult.getSubtitle(), String.valueOf(member.getUser_id()), true, member);
    }

    /**
     * Sends a one-element list holding the member; the request is tied to the activity, whereas
     * demoteFromManager ties its request to this fragment.
     */
    public final void promoteToManager(int position, MessageDialog messageDialog) {
        progressDialog.show();
        LikerList member = (LikerList) likers.get(position);
        ArrayList users = new ArrayList();
        users.add(member);
        ApiService.INSTANCE.addChatAdmin(groupId, users)
                .executeWithErrorHandler(getActivity(), result -> onGrantManagerResponse(member, (TextHolder) result), failureCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for initViews, which looks up the list and progress views in it.
        return (rootView = inflater.inflate(R.layout.fragment_list, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, since initViews looks up views in rootView.
        initViews();
    }

    public final void onRevokeManagerResponse(LikerList member, TextHolder myResult) {
        handleManagerChange(myResult.getText(), myResult.getChecked(), myResult.getSubtitle(), String.valueOf(member.getUser_id()), false, member);
    }

    /**
     * Same flow as promoteToManager, but onRevokeManagerResponse passes false so a success clears
     * the manager flag.
     */
    public final void demoteFromManager(int position, MessageDialog messageDialog) {
        progressDialog.show();
        LikerList member = (LikerList) likers.get(position);
        ArrayList users = new ArrayList();
        users.add(member);
        ApiService.INSTANCE.removeGroupManagers(groupId, users)
                .executeWithErrorHandler(this, result -> onRevokeManagerResponse(member, (TextHolder) result), failureCallback);
    }

    /**
     * which indexes the menu built in onMemberClicked: 0 opens the profile, 1 removes, 2 toggles
     * manager; 1 and 2 are only reachable when the menu had those entries.
     */
    public final void onManagerMenuItemClicked(int position, String[] items, MessageDialog messageDialog, int which) {
        selectedPosition = position;
        MessageDialog m = MessageDialog.newInstance();
        switch (which) {
            case 0:
                LikerList likerList = ((LikerList) likers.get(position));
                likerList.getProfileRequest().start(getActivity());
                break;
            case 1: // remove member
                m.setMessage(getResources().getString(R.string.removeuserfromgroup));
                m.setTitle(getResources().getString(R.string.remove_member));
                m.setButton(DialogInterface.BUTTON_POSITIVE,
                        getResources().getString(R.string.yes),
                        dialog -> removeMember(position, dialog));

                m.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getResources().getString(R.string.cancel),
                        MessageDialog::dismiss);
                m.showDialog(getActivity().getSupportFragmentManager());
                break;
            case 2: // Manager

                // The third entry's label picks the action: an owner tapping a non-manager sees
                // promotetogroupmod and gets the promote dialog, otherwise revokemod leads to
                // demotion.
                if (items[2].equals(getString(R.string.promotetogroupmod))) {
                    m.setMessage(getResources().getString(R.string.grantmoderator));
                    m.setTitle(getResources().getString(R.string.promotetogroupmod));
                    m.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.yes),
                            dialog3 -> promoteToManager(position, dialog3));
                    m.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(R.string.cancel),
                            dialog -> dialog.dismiss());
                    m.showDialog(getActivity().getSupportFragmentManager());
                } else {
                    m.setMessage(getResources().getString(R.string.revokemoderator));
                    m.setTitle(getResources().getString(R.string.revokemod));

                    m.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.yes),
                            dialog3 -> demoteFromManager(position, dialog3));
                    m.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(R.string.cancel),
                            dialog -> dialog.dismiss());
                    m.showDialog(getActivity().getSupportFragmentManager());
                }
                break;
        }
    }

    /**
     * Returns without a menu for negative positions, for non-members and when the current user
     * taps their own row. The owner gets profile, remove and a manager toggle; a manager gets
     * profile plus remove only for plain members; anyone else gets profile only.
     */
    public final void onMemberClicked(View parent, int position) {
        // User clicked on the item.
        if (position < 0 || !isMember) {
            return;
        }
        // True when the current user owns the group.
        final boolean isOwnerForeignuser = (currentUserId == ownerId);

        String[] items;
        // The member id is cast to int before comparison with the long current user id.
        if ((int) ((LikerList) likers.get(position)).getUser_id() == currentUserId)
            return;
        if (isOwnerForeignuser) {
            if (((LikerList) likers.get(position)).isManager()) {
                items = new String[]{getString(R.string.show_profile),
                        getString(R.string.removefromgroup),
                        getString(R.string.revokemod)};
            } else {
                items = new String[]{getString(R.string.show_profile),
                        getString(R.string.removefromgroup),
                        getString(R.string.promotetogroupmod)};
            }
        } else if (isManager) {
            // Is a manager here
            if (((LikerList) likers.get(position)).isManager() || ((LikerList) likers.get(position)).getUser_id() == ownerId)
                items = new String[]{getString(R.string.show_profile)};
            else {
                items = new String[]{getString(R.string.show_profile),
                        getString(R.string.removefromgroup)};
            }
        } else
            items = new String[]{getString(R.string.show_profile)};

        MessageDialog messageDialog = MessageDialog.newInstance();
        // Final copy so the lambda can pass the exact item labels on to onManagerMenuItemClicked.
        final String[] menuItems = items;
        messageDialog.setItems(items, (dialog, which) -> onManagerMenuItemClicked(position, menuItems, dialog, which));
        messageDialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Returns if the activity is gone; an exception from notifyManagerChange is logged with the
     * request id instead of propagating.
     */
    public final void handleManagerChange(String message, boolean error, String requestID, String UserId, boolean manager, LikerList member) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        try {
            notifyManagerChange(message, error, requestID, UserId, manager);
        } catch (Exception e2) {
            AnalyticsLogger.logRequest(requestID, false, message);
        }
    }

    /**
     * Dismisses the progress dialog, may send a push to the promoted user, then shows the server
     * message, whose button applies the change only when error is false.
     */
    public final void notifyManagerChange(String message, boolean error, String requestID, String userId, boolean manager) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        progressDialog.dismiss();
        try {
            // A push to the affected user is sent only on a successful promotion, only when the
            // connection type is 1, and only for a non-empty user id. Its response is ignored.
            if (!error && manager && NetworkStatus.getStatus(getActivity()) == 1 && !TextUtils.isEmpty(userId)) {
                Cloud cloud = new Cloud();
                cloud.FN = CloudFn.GroupAdmin.toString();
                String groupName = getArguments().getString("EXTRA_GROUP_NAME");
                cloud.Message = getString(R.string.add_group_modrator_fn, UserSession.getUserName(), groupName);
                // userId comes from String.valueOf of a numeric id, so parsing back to long
                // matches it.
                cloud.myid = Long.parseLong(userId);
                cloud.GPic = getArguments().getString("EXTRA_GROUP_PIC");
                cloud.GID = groupId;
                cloud.GName = groupName;
                // Sent with no lifecycle owner and an empty result callback.
                ApiServices.getInstance().sendQuiz(userId, cloud)
                        .executeWithLifecycle(null, result -> {
                        });
            }
        } catch (Exception e) {
            // Only if printing the trace itself throws is the request logged and the method left
            // without showing the result dialog.
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                AnalyticsLogger.logRequest(requestID, false, message);
                return;
            }
        }
        try {
            // error here is the response's checked flag, so true means failure and the dialog just
            // closes without touching the row.
            AppHelper.showJsonResultDialog(getActivity(), message, messageDialog -> {
                if (!error)
                    applyManagerChange(manager, messageDialog);
                else
                    messageDialog.dismiss();
            }, null);
        } catch (Exception e2) {
            AnalyticsLogger.logRequest(requestID, false, message);
        }
    }
}
