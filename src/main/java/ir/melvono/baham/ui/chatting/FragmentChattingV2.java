/*
 * Hosts a pager of chatting candidates inside ChattingActivity. onCreateView inflates the layout,
 * and setUp then builds the views and dialogs before requesting the list with the host activity's
 * location. The reply goes through onChattingListResponse. On the first load it holds parsing
 * until at least four seconds after the request started. parseChattingList then dismisses
 * whichever dialog was shown, decodes the JSON into ChattingCloud and fills the pager with one
 * ChattingPages per user. The firstLoad flag is shared by all of these steps: it picks the dialog,
 * decides shuffling and the delay, and is cleared after the first parse.
 */
package ir.melvono.baham.ui.chatting;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.core.helpers.ActivityHelper;
import ir.melvono.baham.data.remote.MedalRequests;
import ir.melvono.baham.model.ChattingCloud;
import ir.melvono.baham.model.UserInfo;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.AppProgressDialog;
import app.dialog.MessageDialog;
import app.helpers.Logger;
import ir.melvono.baham.share.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentChattingV2 extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    /**
     * Set each time a request starts; only the first-load path reads it, to work out how much of
     * the four-second minimum is left.
     */
    private long startTimeMillis;
    /**
     * True until the first successful parse finishes; loadChattingList and parseChattingList both
     * branch on it, so it must not change between a request and its parse.
     */
    private boolean firstLoad = true;
    private AppProgressDialog loadingDialog;
    private AppProgressDialog progressDialog;
    private void closeActivity(MessageDialog d)
    {
        getLifecycleActivity().finish();
    }
    /**
     * The dismiss branch mirrors the show branch in loadChattingList, which is correct only
     * because firstLoad is changed at the end of this method. If the decoded users list is null,
     * the raw response is shown in a dialog whose callback finishes the activity.
     */
    private void parseChattingList(String response)
    {
        if (firstLoad) loadingDialog.dismiss();
        else progressDialog.dismiss();
        Logger.log("get_chatting_list: ", response);
        ChattingCloud list = new GsonBuilder().create().fromJson(response, new TypeToken<ChattingCloud>() {
        }.getType());
        ActivityHelper.onChattingListLoaded(getLifecycleActivity());
        if (list.users != null) {
            // Only the first load is shuffled, so reloads keep the order the server sent.
            if (firstLoad) list.users = shuffleUsers(list.users);
            setupPagerAdapter(list.users);
            handleExtraStatus(list.extra_status);
        } else {
            AppHelper.showJsonDialog(getLifecycleActivity(), response, null, Dialog -> closeActivity(Dialog));
        }
        // Clearing this here makes later reloads from onActivityResult use progressDialog, skip
        // the delay and skip shuffling.
        firstLoad = false;
    }
    private void setUp() {
        initViews();
        loadChattingList();
    }
    private void initViews()
    {
        viewPager  = (ViewPager) rootView.findViewById(R.id.tinder_pager);
        loadingDialog = Public_Function.DefinePD(getLifecycleActivity());
        if (Build.VERSION.SDK_INT>=17) loadingDialog.setTitleText(getString(R.string.title_chatting));
        else loadingDialog.setTitleText(getString(R.string.title_activity_chatting));
        loadingDialog.setMessageText(getString(R.string.finding_chatting_candidates));
        progressDialog = Public_Function.DefinePD(getLifecycleActivity());
        setPageChangeListener();
    }
    /**
     * Collections.shuffle permutes the given list in place, so the returned reference is the same
     * list that was passed in.
     */
    private List<UserInfo> shuffleUsers(List<UserInfo> users)
    {
        Collections.shuffle(users);
        return users;
    }

    /**
     * Builds one page fragment per user, in list order. The adapter's e() reports the count and
     * v(pos) returns the prebuilt fragment at pos. An empty list gives a pager with zero pages,
     * and a null list leaves the current adapter untouched.
     */
    private void setupPagerAdapter(List<UserInfo> R) {
        if (R == null) return;
        List<ChattingPages> _list = new ArrayList<>();
        for (int i = 0; i < R.size(); i++)
            _list.add(ChattingPages.newInstance(R.get(i)));
        final List<ChattingPages> _l = _list;
        viewPager.setAdapter(new androidx.fragment.app.q_2(getLifecycleActivity().getSupportFragmentManager(), 1) {
            @Override
            public int e() {
                return _l.size();
            }
            @Override
            public Fragment v(int pos) {
                return _l.get(pos);
            }
        });
        // Keeps up to three pages on each side of the visible one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void loadChattingList()
    {
        if (firstLoad) loadingDialog.show();
        else progressDialog.show();
        startTimeMillis = System.currentTimeMillis();
        MedalRequests.getChattingList(getLifecycleActivity(),
                (Response.Listener<String>) response -> onChattingListResponse(response),
                (Response.ErrorListener) error -> onChattingListError(error),getChannelLocation(),firstLoad);
    }
    /**
     * Casts the host, so this fragment must be attached to a ChattingActivity; any other host
     * throws ClassCastException here.
     */
    private Location getChannelLocation()
    {
        return ((ChattingActivity) getLifecycleActivity()).location;
    }
    private void setPageChangeListener()
    {
        viewPager.c(new ViewPager.i() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void delayedParseChattingList(String response)
    {
        parseChattingList(response);
    }
    /**
     * The reply arrives asynchronously, so it is ignored once the fragment is no longer added.
     */
    private void onChattingListResponse(String response) {
        if (isAdded()) {
            try {
                if (firstLoad) {
                    // Example: the request started at t=1000 and the reply came at t=2500, so val
                    // = 5000 − 2500 = 2500 ms and parsing runs at t=5000. If the reply took 4500
                    // ms, val is negative and parsing happens at once.
                    long endTimeMillis = startTimeMillis + 4000;
                    long val = endTimeMillis - System.currentTimeMillis();
                    if (val > 0) new Handler().postDelayed(() -> delayedParseChattingList(response), val);
                    else parseChattingList(response);
                } else parseChattingList(response);
            } catch (Exception e) {
                e.printStackTrace();
                if (isAdded() && getLifecycleActivity() != null) {
                    mToast.ShowHttpError(getLifecycleActivity());
                    getLifecycleActivity().finish();
                }
            }
        }
    }

    private void handleExtraStatus(int extra_status)
    {
    }

    /**
     * A failed request ends the screen: the error is logged and the host activity finishes.
     */
    private void onChattingListError(VolleyError error) {
        if (isAdded() && getLifecycleActivity() != null) {
            Logger.error(error);
            getLifecycleActivity().finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK triggers a fresh load. By then firstLoad is normally
        // false, so the progress dialog is used.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            loadChattingList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chatting_v2, container, false);
        setUp();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pager's child views and the reference to the pager when the fragment is
        // destroyed.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
    }
}
