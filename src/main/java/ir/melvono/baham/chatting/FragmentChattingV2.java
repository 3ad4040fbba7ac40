/*
 * Fetches a list of users from the server and shows each one as a ChattingUserFragment page in a
 * ViewPager. onCreateView inflates the layout, creates two loading dialogs, then requests the list
 * using the location that the host ChattingActivity holds. The refreshing flag decides which
 * dialog is shown and dismissed, whether the users are shuffled, and whether display waits until
 * four seconds after startTime. showChattingList resets the flag to false after each load. A
 * response without a user list is shown as a JSON dialog whose close finishes the activity, and
 * request errors finish the activity directly.
 */
package ir.melvono.baham.chatting;

import app.helpers.Logger;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.o_2;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ChattingCloud;
import ir.melvono.baham.classes.UserInfo;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentChattingV2 extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    private boolean refreshing = false;
    private LoadingDialog normalDialog;
    private LoadingDialog refreshDialog;
    private long startTime;

    /**
     * Shuffles the given list in place and returns that same list, so callers may ignore the
     * result.
     */
    private List<UserInfo> UserRandomize(List<UserInfo> users) {
        Collections.shuffle(users);
        return users;
    }

    /**
     * A null list leaves the pager untouched. Otherwise one fragment is created up front for each
     * user, in list order.
     */
    private void setupPages(final List<UserInfo> users) {
        if (users == null) return;
        final List<ChattingUserFragment> frags = new ArrayList<>();

        for (int i = 0; i < users.size(); i++) {
            frags.add(ChattingUserFragment.newInstance(users.get(i)));
        }

        // behavior 1: only the current page is resumed
        viewPager.setAdapter(new o_2(getChildFragmentManager(), 1) {

            @Override
            public int e() {
                return frags.size();
            }

            @Override
            public Fragment v(int pos) {
                return frags.get(pos);
            }
        });
        // Keeps up to three pages on each side of the current page alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);

    }

    private void loadChattingList() {
        // showChattingList dismisses the dialog chosen by the same flag, so refreshing must not
        // change while a request is in flight.
        if (refreshing) {
            refreshDialog.show();
        } else {
            normalDialog.show();
        }

        ApiRequests.getChattingList(getLifecycleActivity(), response -> onListLoaded(response), error -> onListError(error), getUserLocation(), refreshing);
    }

    private Location getUserLocation() {
        // This works only when the host is ChattingActivity. It returns whatever location that
        // activity read from its intent.
        return ((ChattingActivity) getLifecycleActivity()).location;
    }

    private void setupPageListener() {
        // All three callbacks are empty, so page changes trigger nothing here.
        viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onListLoaded(final String response) {
        // Responses that arrive after the fragment has been detached are ignored.
        if (isAdded()) {
            try {
                if (refreshing) {
                    // The list appears no sooner than four seconds after startTime. For example,
                    // if startTime was 1000 ms ago, duration is 3000, so display is delayed 3000
                    // ms; a negative duration shows the list at once.
                    long duration = startTime + 4000 - System.currentTimeMillis();
                    if (duration > 0) {
                        // The Handler posts to the looper of the thread that delivered the
                        // response.
                        new Handler().postDelayed(() -> delayedShow(response), duration);
                    } else {
                        showChattingList(response);
                    }
                } else
                    showChattingList(response);
            } catch (Exception e) {
                // If parsing or display fails on the immediate path, an HTTP error toast is shown
                // and the host activity is closed.
                e.printStackTrace();
                if (isAdded())
                    if (getLifecycleActivity() != null) {
                        mToast.ShowHttpError(getLifecycleActivity());
                        getLifecycleActivity().finish();
                    }
            }
        }
    }

    private void delayedShow(String response) {
        showChattingList(response);
    }

    private void onListError(VolleyError error) {
        // A failed list request is logged and closes the activity without showing a message.
        if (isAdded())
            if (getLifecycleActivity() != null) {
                Logger.log(error);
                getLifecycleActivity().finish();
            }
    }

    private void onDialogClosed(MessageDialog dialog) {
        getLifecycleActivity().finish();
    }

    private void showChattingList(final String nextPageresult_tmp) {
        // Dismisses the dialog that loadChattingList showed, chosen by the same refreshing flag.
        if (refreshing)
            refreshDialog.dismiss();
        else
            normalDialog.dismiss();
        Logger.log("get_chatting_list: ", nextPageresult_tmp);
        Gson gson = new GsonBuilder().create();
        ChattingCloud ChattingCloud = gson.fromJson(nextPageresult_tmp, new TypeToken<ChattingCloud>() {
        }.getType());
        // The chatting state is updated for every parsed response, before the user list is
        // checked.
        AppSettings.updateChattingState(getLifecycleActivity());
        List<UserInfo> listUser;
        listUser = ChattingCloud.users;
        if (listUser != null) {
            if (refreshing)
                UserRandomize(listUser);
            setupPages(listUser);
            onStatusReceived(ChattingCloud.extra_status);
        } else {
            // Without users, the server's JSON is shown to the user, and closing that dialog goes
            // through onDialogClosed, which finishes the activity.
            AppHelper.showJsonDialog(getLifecycleActivity(), nextPageresult_tmp, null, dialog -> onDialogClosed(dialog));
        }
        // Resetting the flag makes the next load use the normal dialog with no delay or shuffle.
        refreshing = false;
    }

    private void onStatusReceived(int extra_status) {
    }


    /**
     * map views to variables in this method
     */
    private void bindViews() {
        viewPager = rootView.findViewById(R.id.view_pager);
        {
            refreshDialog = Public_Function.DefinePD(getLifecycleActivity());
            // API 17 and newer show the loading title, while older versions show the refreshing
            // text.
            if (Build.VERSION.SDK_INT >= 17) {
                refreshDialog.setTitleText(getString(R.string.loading));
            } else {
                refreshDialog.setTitleText(getString(R.string.refreshing_text));
            }
            refreshDialog.setMessageText(getString(R.string.refreshing_wait));
        }
        normalDialog = Public_Function.DefinePD(getLifecycleActivity());

        setupPageListener();

    }

    private void initView() {
        bindViews();

        loadChattingList();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returning RESULT_OK reloads the list, using the current refreshing flag.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadChattingList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chatting, container, false);
        // initView starts the list request before the view is returned to the fragment manager.
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the pager's views and reference lets them be released once the fragment is
        // destroyed.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }

    }
}
