/*
 * Shows a list of chat partners fetched from the server in a cycling view pager, and lets the user
 * reload it or open the chat shop. Once the view exists, onViewCreated may first ask a yes/no
 * question based on a stored preference; initViews then wires the views and sends the first list
 * request. Every request shares responseListener and errorListener. A response is parsed and fills
 * a new adapter, while an error or an unparsable response closes the activity. The refreshing flag
 * and lastRequestTime, set by the load button, make a reload shuffle the users and keep the
 * loading dialog up for a minimum time.
 */
package ir.melvono.baham.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ChattingCloud;
import ir.melvono.baham.classes.UserInfo;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.se.FragmentCallback;
import ir.melvono.baham.share.ShowcaseHelper;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.DialogUtils;
import ir.melvono.baham.share.PreferenceUtils;
import app.helpers.Logger;
import ir.melvono.baham.tools.LoadingDialog;

import java.util.Collections;
import java.util.List;

public class ChattingActivityFragment extends Fragment implements FragmentCallback, View.OnClickListener {
    HorizontalInfiniteCycleViewPager viewPager;
    ChattingAdapter adapter;
    View loadButton, emptyView;
    LoadingDialog loadingDialog;
    /**
     * Time in milliseconds when the load button last sent a request; it is read only while
     * refreshing is true.
     */
    private long lastRequestTime;
    /**
     * True from a load button click until showChattingList ends; it selects the delayed path and
     * the shuffling.
     */
    private boolean refreshing = false;
    /**
     * Set in onCreateOptionsMenu; setStatusIcon uses it on every response that carries users.
     */
    MenuItem statusMenuItem;

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A response can arrive after the fragment is detached, when getActivity and getString
            // no longer work, so it is dropped.
            if (isAdded()) {
                try {
                    if (refreshing) {
                        // keep the loading dialog up for at least 4 seconds after a refresh request
                        long remainTime = lastRequestTime + 4000 - System.currentTimeMillis();
                        // Example: a request sent at t=10000 and answered at t=11500 gives
                        // remainTime 2500, so the list appears 2500 ms later; an answer after
                        // t=14000 is shown at once.
                        if (remainTime > 0) {
                            // The delayed task checks isAdded again because the fragment may be
                            // removed during the wait. It needs its own catch because the outer
                            // try has already returned.
                            new Handler().postDelayed(() -> {
                                if (isAdded()) {
                                    try {
                                        showChattingList(response);
                                    } catch (Exception e) {
                                        mToast.ShowHttpError(getActivity());
                                        getActivity().finish();
                                    }
                                }
                            }, remainTime);
                        } else {
                            showChattingList(response);
                        }
                    } else
                        showChattingList(response);
                } catch (Exception e) {
                    mToast.ShowHttpError(getActivity());
                    getActivity().finish();
                }
            }
        }
    };

    private void showChattingList(String response) {
        loadButton.setVisibility(View.VISIBLE);
        // Only a reload shows the dialog; the indicator and message that the load button swapped
        // in are replaced after dismissing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.setIndicator(getString(R.string.Cancel));
            loadingDialog.setMessage(getString(R.string.please_wait));
        }
        emptyView.setVisibility(View.GONE);
        Logger.log("get_chatting_list: ", response);
        // A malformed body throws here; the listener's catch then shows an HTTP error and finishes
        // the activity.
        ChattingCloud cl = new GsonBuilder().create().fromJson(response, new TypeToken<ChattingCloud>() {
        }.getType());
        AppUtils.refresh(getActivity());
        // Without users the body is shown as a server message, and closing that dialog finishes
        // the activity.
        if (cl.users != null) {
            adapter = new ChattingAdapter(getActivity());
            // Only reloads are shuffled, and the shuffled list is also stored back into cl.users;
            // each response gets a fresh adapter.
            adapter.setUsers(refreshing ? (cl.users = shuffleUsers(cl.users)) : cl.users);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setStatusIcon(cl.extra_status);
        } else {
            DialogUtils.showServerMessage(getActivity(), response, null, (dialog, which) -> getActivity().finish());
        }
        // Cleared on both branches so the next plain load is neither delayed nor shuffled.
        refreshing = false;
    }

    public ChattingActivityFragment() {

    }

    private ChattingActivity getChattingActivity() {
        return (ChattingActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reloads the list; the empty view stays visible until
        // showChattingList hides it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ApiRequests.getChattingList(getActivity(), responseListener, errorListener, getChattingActivity().requestParams);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                startActivity(new Intent(getActivity(), ChattingShopActivity.class).putExtra("CallFromChatRoom", true));
                break;
            case R.id.loadButton:
                // The flag and timestamp are set before the request is sent so the listener sees
                // them when the answer arrives.
                refreshing = true;
                lastRequestTime = System.currentTimeMillis();
                loadingDialog.setIndicator("SquareSpinIndicator");
                loadingDialog.setMessage(getString(R.string.registering));
                loadingDialog.show();
                ApiRequests.getChattingList(getActivity(), responseListener, errorListener, getChattingActivity().requestParams);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chatting, menu);
        statusMenuItem = menu.findItem(R.id.action_status_chatting);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and statusMenuItem stays unset.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_chatting, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_status_chatting)
            if (item.getIntent().getExtras().getInt("Status") == 1) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.YouAreInSearchingMode));
            } else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.chatting_tip));

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference is stored as a string; a value of 1 asks before loading, where No
        // finishes the activity and Yes runs initViews.
        if (Integer.valueOf(PreferenceUtils.getString(getActivity(),
                "myallowpmsg", "0")) == 1) {
            AlertDialog d = new AlertDialog.Builder(getActivity()).create();
            d.setCancelable(false);
            d.setMessage(getResources().getString(R.string.openMyMessages));
            d.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(R.string.btnNo),
                    (dialog, which) -> getActivity().finish());
            d.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.btnYes),
                    (dialog, which) -> initViews(view));
            d.show();
        } else initViews(view);
    }

    /**
     * Any network error is logged and ends the activity; it is skipped if the fragment is
     * detached.
     */
    Response.ErrorListener errorListener = error -> {
        if (isAdded()) {
            Logger.error(error);
            getActivity().finish();
        }
    };

    /**
     * Collections.shuffle reorders the given list in place, and that same list is returned.
     */
    private List<UserInfo> shuffleUsers(List<UserInfo> users) {
        Collections.shuffle(users);
        return users;
    }

    private void setStatusIcon(int extra_status) {
        // Status 1 shows a warning icon, 2 a message icon, and any other value hides the item.
        // Every status is saved in the item's intent for onOptionsItemSelected.
        switch (extra_status) {
            case 1:
                statusMenuItem.setIcon(getResources().getDrawable(R.drawable.irg_waring));
                statusMenuItem.setVisible(true);
                break;
            case 2:
                statusMenuItem.setIcon(getResources().getDrawable(R.drawable.irg_message));
                statusMenuItem.setVisible(true);
                break;
            default:
                statusMenuItem.setVisible(false);
                break;
        }
        statusMenuItem.setIntent(new Intent().putExtra("Status", extra_status));
    }

    private void initViews(View view) {
        // The request goes out before the views below are found. Volley delivers the response on
        // the main thread after this method returns, so loadButton, emptyView and loadingDialog
        // are set by then.
        ApiRequests.getChattingList(getActivity(), responseListener, errorListener, getChattingActivity().requestParams);
        viewPager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.viewPager);
        loadButton = view.findViewById(R.id.loadButton);
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.VISIBLE);
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        final Handler handler = new Handler();
        // The feature showcase waits one second and is skipped if the fragment was detached
        // meanwhile.
        handler.postDelayed(() -> {
            if (isAdded()) {
                ShowcaseHelper showcaseHelper = new ShowcaseHelper(getActivity());

                if (showcaseHelper.shouldShow()) {
                    showcaseHelper.show(floatingActionButton, getString(R.string.StartChattingNow), getString(R.string.chattingFabAction),
                            new TapTargetView.Listener());
                }
            }
        }, 1000);
    }

}
