/*
 * Shows a swipeable pager of chat rooms and picks how to look them up (saved or freshly found
 * device location, a chosen city, or no filter) through a small state machine of ChatRoomMode
 * values. setMode records the mode, shows or hides the bottom location panel, and applyMode acts
 * on it; many branches call setMode again, so one call can pass through several modes before a
 * request goes out. Most branches first need the private-message permission (allowPm); without it
 * a confirm dialog asks the server to enable it and then reruns the waiting step through a
 * ResultCallback. Requests go through ApiService.getChatRooms, and the result flows onChatLoaded,
 * then onChatData, then setupPager, or to an empty state with a retry button. LocationFinder
 * callbacks, permission results and a provider-change broadcast all re-enter the same state
 * machine.
 */
package ir.melvono.baham.ui.chatting;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTargetView;

import storage.PreferenceHelper;

import network.ApiResponse;

import ir.melvono.baham.R;
import ir.melvono.baham.component.utils.ScreenUtils;
import ir.melvono.baham.enums.ScreenEvent;
import ir.melvono.baham.model.ChattingCloud;
import ir.melvono.baham.model.CityItem;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.UserInfo;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.TutorialHelper;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.share.AppUtils;

import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import callbacks.ResultCallback;
import location.LocationFinder;
import city.CityPickerDialog;
import filter.FilterDialogFactory;
import transformers.ZoomPageTransformer;
import storage.LocationStore;
import app.api.ApiService;

import java.util.Collections;
import java.util.List;

public class ChattingFragment extends Fragment implements LocationFinder.LocationListener, View.OnClickListener {

    /**
     * Request code passed to AppUtils.requestPermissions in requestLocationPermission and matched
     * again in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSIONS = 600;
    private ViewPager2 viewPager;
    private CityPickerDialog cityDialog;
    private LoadingDialog progressDialog;
    private LoadingDialog chatLoadingDialog;
    private CityItem city;
    private View searchButton;
    private View infoButton;
    private View cityButton;
    private FragmentStateAdapter pagerAdapter;
    private List<UserInfo> users;
    private View shopView;
    private View toolbarView;
    private LocationFinder locationFinder;
    /**
     * True when the stored "myallowpmsg" value parses to 0, or after the server confirms the
     * privacy change in onPmAllowedResult. While false, applyMode shows the confirm dialog instead
     * of acting.
     */
    boolean allowPm;
    private MessageDialog confirmDialog;
    /**
     * Last mode given to setMode. retryFromEmpty applies it again, and the toolbar city button
     * reads it to decide which way to switch.
     */
    private ChatRoomMode mode = ChatRoomMode.NONE;
    private enum ChatRoomMode{
        NEED_LOCATION_PERMISSIONS,
        NEED_SEARCH_LOCATION,
        LOCATION,
        NEED_CITY,
        CITY,
        NONE
    }
    /**
     * Set only by startWithNoCity. While true, the request is flagged, the dedicated loading
     * dialog is used, the user list is shuffled, and the result is held until at least four
     * seconds after locationRequestTime. onChatData clears it after using it.
     */
    private boolean loadStarted = false;
    /**
     * Set once the first chat data arrives. setupToolbar shows the search button only when this is
     * true.
     */
    private boolean loaded = false;
    private View locationPanel;
    /**
     * clearMargins changes margins only while this is false.
     */
    private boolean marginsApplied = false;
    /**
     * Instance field, read from the new instance inside the static newInstance and again in
     * onCreate, so both sides use the same key.
     */
    private final String userIdKey = "KEY_USER_ID";
    /**
     * Sent with the first chat room request only; onChatLoaded sets it to null, so later loads go
     * without it.
     */
    private String userId = null;
    View rootView;
    /**
     * With a null userId no arguments are set, and onCreate leaves userId null.
     */
    public static ChattingFragment newInstance(String userId) {
        ChattingFragment fragment = new ChattingFragment();
        if (userId != null) {
            Bundle args = new Bundle();
            args.putString(fragment.userIdKey, userId);
            fragment.setArguments(args);
        }

        return fragment;
    }
    final boolean isEnabled = true;
    /**
     * Cleared by hideBottomBar. Together with a GONE panel it makes a repeated hide return at
     * once.
     */
    private boolean groupVisible = true;
    /**
     * Location delivered by LocationFinder in this fragment's lifetime. LOCATION mode uses it only
     * when lastKnownLocation is null.
     */
    private Location lastFoundLocation;
    /**
     * Location read from LocationStore when the view is created. A longitude of exactly 0 is
     * treated as no location.
     */
    private Location lastKnownLocation;
    /**
     * Time the search button was pressed. onChatLoaded waits until 4000 ms after this before
     * showing the result.
     */
    private long locationRequestTime;

    /**
     * Reacts to location providers being switched on or off. It only restarts the location search
     * while the pager exists, that is while the chat screen is shown.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isAdded())
                    if (viewPager != null)
                        setMode(ChatRoomMode.NEED_SEARCH_LOCATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Called from onDestroy. Each step sits in its own try block, so a failure in one step still
     * lets the later ones run.
     */
    private void releaseViews() {
        try {
            if (viewPager != null) {
                viewPager.removeAllViews();
                viewPager = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            if (shopView != null) {
                shopView.setOnClickListener(null);
                shopView = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {

            // The receiver is nulled after unregistering, so a second call does not unregister it
            // again. Unregistering a receiver twice throws IllegalArgumentException.
            if (locationReceiver != null && getActivity() != null) {

                getActivity().unregisterReceiver(locationReceiver);
                locationReceiver = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
        } catch (Exception e) {
            //ignored
        }
        try {
            if (locationFinder != null) {
                locationFinder.release();
            }
            if (lastFoundLocation != null) {
                lastFoundLocation = null;
            }
            if (rootView != null) {
                rootView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty list shows the empty state and builds no adapter. Otherwise it builds the
     * adapter and attaches it to the pager, if the pager still exists.
     */
    private void setupPager() {
        if (users == null || users.isEmpty()) {
            showEmptyState();
        } else {
            TutorialHelper tutorialHelper = new TutorialHelper(getActivity());
            boolean canShowTutorial = tutorialHelper.shouldShow();
            if (canShowTutorial) {
                // The tutorial runs one second later. showTutorial checks isAdded because the
                // fragment may have left its activity by then.
                new Handler().postDelayed(() -> showTutorial(tutorialHelper), 1000);
            }
            // Reads the users field on each call, so the page count follows the list stored at
            // that moment.
            pagerAdapter = new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
                @Override
                public int getItemCount() {
                    return users.size();
                }

                @Override
                public Fragment createFragment(int position) {
                    // An item with null getData opens as a private chat with that user; any other
                    // item opens as a room built from its data.
                    if (users.get(position).getData() == null)
                        return PrivateChatFragment.newInstance(users.get(position));
                    else
                        return RoomChatFragment.newInstance(users.get(position).getData());
                }

            };
            if (viewPager != null) {
                viewPager.setAdapter(pagerAdapter);
                // Keeps up to three pages on each side of the current one created, so nearby rooms
                // do not rebuild while swiping.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setPageTransformer(new ZoomPageTransformer(requireContext()));
            }
        }
    }

    private ChatRoomMode getMode() {
        return mode;
    }

    /**
     * Either argument may be null: CITY passes only the city, LOCATION only the location, NONE
     * neither. The loading dialog opens first; success goes to onChatLoaded and failure to
     * onLoadError.
     */
    private void loadChatRoom(CityItem city, Location loc) {
        showLoading();
        ApiService.INSTANCE.getChatRooms(city, loc, loadStarted, userId).subscribe(this,
                response -> onChatLoaded(response), e -> onLoadError(e));
    }

    /**
     * Fades the location panel to alpha 0 over 300 ms. After the fade ends it sets the panel to
     * GONE and zeroes the pager's top and bottom margins, so the pager fills the freed space.
     */
    private void hideBottomBar() {
        if (locationPanel.getVisibility() == View.GONE && !groupVisible)
            return;
        groupVisible = false;
        locationPanel.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                locationPanel.setVisibility(View.GONE);
                if (viewPager != null) {
                    // The cast requires the pager to be a direct child of a ConstraintLayout in
                    // chatter_container.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    viewPager.setLayoutParams(params);
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                // Restores the id set by newInstance, so the first chat room request can include
                // it.
                userId = getArguments().getString(userIdKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a custom view into the activity's support action bar. The casts require an
     * AppCompatActivity with an action bar. The city button starts hidden, and the search button
     * is hidden until data has loaded.
     */
    private void setupToolbar() {

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toolbarView = inflater.inflate(R.layout.chatter_shop, null);
        shopView = toolbarView.findViewById(R.id.shop);
        shopView.setOnClickListener(this);
        searchButton = toolbarView.findViewById(R.id.search_placeholder);
        searchButton.setOnClickListener(this);
        if (loaded)
            searchButton.setVisibility(View.VISIBLE);
        else
            searchButton.setVisibility(View.GONE);
        cityButton = toolbarView.findViewById(R.id.city);
        cityButton.setOnClickListener(this);
        cityButton.setVisibility(View.GONE);
        bar.setCustomView(toolbarView);
    }

    /**
     * Builds two loading dialogs. chatLoadingDialog, titled for the room search, is used while
     * loadStarted is set; the cancelable progressDialog is used for other loads and for the
     * privacy request.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chatter_container, container, false);
        viewPager = rootView.findViewById(R.id.chatRooms);
        chatLoadingDialog = Public_Function.DefinePD(getActivity());
        chatLoadingDialog.setTitleText(getString(R.string.searching_for_rooms));
        chatLoadingDialog.setMessageText(getString(R.string.please_wait));
        progressDialog = Public_Function.DefinePD(getActivity());
        progressDialog.setCancelable(true);
        infoButton = rootView.findViewById(R.id.services_info);
        infoButton.setOnClickListener(v -> showFilter(v));
        locationPanel = rootView.findViewById(R.id.location_panel);
        locationPanel.setOnClickListener(view -> onLocationClick(view));
        return rootView;
    }

    private void showTutorial(TutorialHelper tutorialHelper) {
        if (isAdded())
            tutorialHelper.show(toolbarView.findViewById(R.id.shop), getString(R.string.chatterTutorialTitle), getString(R.string.chatterTutorialContent),
                    new TapTargetView.Listener());
    }

    /**
     * Runs after the delay set in onChatLoaded and passes the response on unchanged.
     */
    private void retryLoadDelayed(ApiResponse<ChattingCloud> response) {
        onChatData(response);
    }

    /**
     * Responses that arrive after the fragment has left its activity are dropped. Example: the
     * search starts at T and the reply comes at T+1500, so d = T+4000-(T+1500) = 2500 and the data
     * shows 2500 ms later. At T+5000, d is -1000 and the data shows at once.
     */
    private void onChatLoaded(ApiResponse<ChattingCloud> response) {
        if (isAdded()) try {
            userId = null;
            if (loadStarted) {
                long d = locationRequestTime + 4000 - System.currentTimeMillis();
                if (d > 0)
                    new Handler().postDelayed(() -> retryLoadDelayed(response), d);
                else
                    onChatData(response);
            } else
                onChatData(response);
        } catch (Exception e) {
            if (isAdded() && getActivity() != null) {
                mToast.ShowHttpError(getActivity());
                dismissDialogs();
                showEmptyState();
            }
        }
    }

    /**
     * Shows an HTTP error toast, closes any loading dialog and shows the retry screen. It does
     * nothing once the fragment has left its activity.
     */
    private void onLoadError(Throwable e) {
        if (isAdded() && getActivity() != null) {
            mToast.ShowHttpError(getActivity());
            dismissDialogs();
            showEmptyState();
        }
    }

    /**
     * Opens the filter dialog on the activity's fragment manager, passing false to the factory.
     */
    private void showFilter(View v) {
        if (getActivity() != null) {
            FilterDialogFactory.Companion.newInstance(false)
                    .show(getActivity().getSupportFragmentManager(), FilterDialogFactory.Companion.getDialogTag());
        }
    }

    /**
     * Each dismiss has its own try block, so a failure on the first dialog still lets the second
     * one close.
     */
    private void dismissDialogs() {
        try {
            chatLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the permission step; that step passes to the location search once access is
     * granted.
     */
    private void onLocationClick(View view) {
        setMode(ChatRoomMode.NEED_LOCATION_PERMISSIONS);
    }

    private void openSettings(MessageDialog dlgObj) {
        AppUtils.openAppSettings(getActivity());
    }

    /**
     * Opens LinkActivity only when the server sent a link longer than three characters. The host
     * activity is finished in every case while the fragment is attached.
     */
    private void openLinkOrFinish(ServerJson sjs, MessageDialog dialog) {
        if (sjs != null && sjs.getLink() != null && sjs.getLink().length() > 3) {
            startActivity(new Intent(requireActivity(), LinkActivity.class).setData(Uri.parse(sjs.getLink())));
        }
        if (isAdded()&&getActivity()!=null)
            getActivity().finish();
    }

    private void onPmError(Throwable e) {
        if (isAdded()) {
            mToast.ShowHttpError(requireActivity());
            progressDialog.dismiss();
        }
    }

    /**
     * progressDialog is rebuilt if it is null. The request asks the server for the "private"
     * setting with value 0; the reply goes to onPmAllowedResult and a failure goes to onPmError.
     */
    private void setPmAllowed(ResultCallback callback, MessageDialog dialog) {
        if (progressDialog == null)
            progressDialog = Public_Function.DefinePD(getActivity());
        progressDialog.show();
        ApiService.INSTANCE.setPrivacy("private", 0).subscribe(requireActivity(), response -> onPmAllowedResult(callback, response), e -> onPmError(e));
    }

    /**
     * Negative button of the confirm dialog: closes the dialog and finishes the host activity.
     */
    private void exitActivity(MessageDialog dialog) {
        if (dialog != null)
            dialog.dismiss();
        requireActivity().finish();
    }

    /**
     * Only a body of "1", ignoring surrounding spaces, counts as success. It then stores "0" under
     * both preference keys, so the next onViewCreated also sets allowPm, and reruns the waiting
     * step through the callback. Any other body only closes the loading dialog.
     */
    private void onPmAllowedResult(ResultCallback callback, ApiResponse<String> response) {
        if (isAdded())
            try {
                String result = response.getBody();
                progressDialog.dismiss();
                if (result.trim().equals("1")) {
                    SharedPreferences.Editor sp_login_editor = PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit();
                    sp_login_editor.putString("allowpmsg", "0");
                    sp_login_editor.apply();
                    sp_login_editor.commit();
                    sp_login_editor.clear();
                    //apply new setting
                    PreferenceHelper.putString(requireActivity(), "myallowpmsg", "0");
                    allowPm = true;
                    callback.onResult(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A body that fails to parse, such as null, is logged with its request as a failed
                // call.
                AnalyticsLogger.logRequest(response.getRequest(), false, response.getBody());
            }
    }

    /**
     * Runs the current mode again. showEmptyState passes the empty container as the first
     * argument, so that container is hidden.
     */
    private void retryFromEmpty(View button, View v) {
        setMode(getMode());
        button.setVisibility(View.GONE);
    }

    /**
     * Either the GPS or the network provider is enough. Without an activity it returns false.
     */
    private boolean isLocationEnabled() {
        if (getActivity() != null) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    /**
     * Below API 23 permissions are granted at install, so it returns true. Otherwise either fine
     * or coarse location is enough.
     */
    private boolean hasLocationPermission() {
        return (Build.VERSION.SDK_INT < 23 || AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                || AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /**
     * Three outcomes: access already held moves to the location search; a case where Android asks
     * for a rationale opens a dialog that leads to the app settings; otherwise the system request
     * is made with REQUEST_PERMISSIONS.
     */
    private void requestLocationPermission() {

        if (getActivity() != null) {
            String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            if (hasLocationPermission()) {
                setMode(ChatRoomMode.NEED_SEARCH_LOCATION);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (getActivity() != null)
                    MessageDialog.newInstance().setTitleRes(R.string.dialog_title).setMessage(getString(R.string.mustGiveLocationPermission3))
                            .setPositiveButton(R.string.go_setting, dlgObj -> openSettings(dlgObj)).showDialog(getActivity().getSupportFragmentManager());
            } else {
                AppUtils.requestPermissions(getActivity(), PERMISSIONS, REQUEST_PERMISSIONS);
            }
        }
    }


    /**
     * Search button action. loadStarted and the timestamp are set before setMode, so NONE's load
     * picks the search dialog, shuffles the result and holds it for the four-second minimum.
     */
    private void startWithNoCity() {
        loadStarted = true;
        locationRequestTime = System.currentTimeMillis();
        setMode(ChatRoomMode.NONE);
    }

    /**
     * Marks data as loaded, closes dialogs and parses the body a second time as ServerJson, so a
     * failure dialog can offer the server's link. With no user list it shows the server's JSON
     * message instead of the pager.
     */
    private void onChatData(ApiResponse<ChattingCloud> response) {
        try {
            loaded = true;
            if (searchButton != null)
                searchButton.setVisibility(View.VISIBLE);
            dismissDialogs();
            ChattingCloud chat = response.getResult();
            ServerJson sjs = (ServerJson) Public_Function.CreateObjectFromJson(ServerJson.class, response.getBody());
            LocationStore.onChatRoomLoaded(getActivity());
            if (chat != null && chat.users != null) {
                // Must be read before loadStarted is cleared below. shuffleUsers reorders
                // chat.users in place.
                users = loadStarted ? shuffleUsers(chat.users) : chat.users;
                setupPager();
                handleExtraStatus(chat.extra_status);
            } else
                AppHelper.showJsonDialog(getActivity(), response.getBody(), null, dlg -> openLinkOrFinish(sjs, dlg));
            loadStarted = false;
            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
            }
            // Any earlier empty state is hidden, even when the result had no users.
            View empty = rootView.findViewById(R.id.emptyContainer);
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleExtraStatus(int extra_status) {
    }

    /**
     * Collections.shuffle reorders the given list itself, and that same list is returned.
     */
    private List shuffleUsers(List<UserInfo> users) {
        Collections.shuffle(users);
        return users;
    }

    private void showPermissionDialog(ResultCallback callback) {
        // If a confirm dialog is still attached, nothing new is shown and this call's callback is
        // not kept; the showing dialog still runs the callback it was built with.
        if (confirmDialog == null || !confirmDialog.isAdded()) {//اگه وجود نداشت باید جدید بسازیم
            confirmDialog = MessageDialog.newInstance();
            confirmDialog.setCancelable(false);
            confirmDialog.setTitle(getResources().getString(R.string.title_startGroupChatMessage));
            confirmDialog.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.exit), this::exitActivity);
            // Allow sends the privacy request; the callback runs only after the server answers
            // with success.
            confirmDialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.allow), dlgObj -> setPmAllowed(callback, dlgObj));
            confirmDialog.showDialog(requireActivity().getSupportFragmentManager());
        }
    }

    /**
     * Entering LOCATION sets fromLocation and hides the bottom panel; every other mode asks for it
     * to be shown. The panel change is requested before applyMode, which may call setMode again.
     */
    private void setMode(ChatRoomMode m) {
        mode = m;
        if (mode == ChatRoomMode.LOCATION) {
            fromLocation = true;
            hideBottomBar();
        } else
            showBottomBar();
        applyMode(mode);
    }

    /**
     * Once set by LOCATION mode, nothing here clears it, so showBottomBar no longer brings the
     * panel back.
     */
    private boolean fromLocation = false;

    /**
     * Each branch that needs allowPm runs the confirm dialog with a callback that repeats that
     * same step. A mode reached again after success then finds allowPm true and carries on.
     */
    private void applyMode(ChatRoomMode mode) {
        switch (mode) {
            case NEED_CITY: {
                dismissDialogs();
                if (allowPm) {
                    // A city saved earlier or picked before skips the picker.
                    if (city != null)
                        setMode(ChatRoomMode.CITY);
                    else {
                        // The picker is built only once. Cancelling it finishes the activity;
                        // choosing a city stores it in the field and moves to CITY.
                        if (cityDialog == null) {
                            cityDialog = new CityPickerDialog(new CityPickerDialog.CityPickerListener() {
                                @Override
                                public void onCancel() {
                                    cityDialog.dismiss();
                                    requireActivity().finish();
                                }

                                @Override
                                public void onCitySelected(CityItem c) {
                                    city = c;
                                    setMode(ChatRoomMode.CITY);
                                    cityDialog.dismiss();
                                }

                            }, true);
                            cityDialog.setCancelable(false);
                            cityDialog.show(requireActivity().getSupportFragmentManager());

                        }
                    }
                } else
                    showPermissionDialog(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            setMode(ChatRoomMode.NEED_CITY);
                        }
                    });
            }
            break;
            case NEED_LOCATION_PERMISSIONS: {
                dismissDialogs();
                if (allowPm) {
                    requestLocationPermission();
                } else
                    showPermissionDialog(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            requestLocationPermission();
                        }
                    });
            }
            break;
            case NEED_SEARCH_LOCATION: {
                // With a provider on, an existing but disconnected finder is asked to connect. If
                // the finder is still not connected right after, the code falls back to city
                // selection; when connected, results arrive through the LocationFinder callbacks.
                if (isLocationEnabled()) {
                    if (locationFinder == null)
                        locationFinder = new LocationFinder(getActivity(), this);
                    else if (!locationFinder.isConnected()) {
                        locationFinder.connect();
                    }


                    if (locationFinder.isConnected()) {
                        locationFinder.findLocation(false);
                    } else {
                        setMode(ChatRoomMode.NEED_CITY);
                    }
                } else {
                    dismissDialogs();
                    if (allowPm) {
                        // With every provider off it opens the system location settings. When a
                        // provider changes, locationReceiver runs this search mode again.
                        AppUtils.openLocationSettings(getActivity());
                    } else
                        showPermissionDialog(new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                AppUtils.openLocationSettings(getActivity());
                            }
                        });
                }
            }
            break;
            case CITY: {
                if (allowPm) {
                    loadChatRoom(city, null);
                } else {
                    showPermissionDialog(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            setMode(ChatRoomMode.CITY);
                        }
                    });
                }
            }
            break;
            case LOCATION: {
                if (allowPm) {
                    // The stored location from startup wins over one found during this session.
                    // With neither, it falls back to city selection.
                    if (lastKnownLocation != null)
                        loadChatRoom(null, lastKnownLocation);
                    else if (lastFoundLocation != null)
                        loadChatRoom(null, lastFoundLocation);
                    else
                        setMode(ChatRoomMode.NEED_CITY);
                } else {
                    showPermissionDialog(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            setMode(ChatRoomMode.LOCATION);
                        }
                    });
                }
            }
            break;
            case NONE: {
                // Loads rooms with neither a city nor a location.
                if (allowPm) {
                    loadChatRoom(null, null);
                } else {
                    showPermissionDialog(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            setMode(ChatRoomMode.NONE);
                        }
                    });
                }
            }
            break;
        }


    }

    /**
     * Does nothing if the layout has no emptyContainer. The pager is made INVISIBLE, not GONE, so
     * it keeps its place in the layout.
     */
    private void showEmptyState() {
        View emptyView = rootView.findViewById(R.id.emptyContainer);
        if (emptyView != null) {
            if (viewPager != null)
                viewPager.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            final View button = (Button) rootView.findViewById(R.id.button);
            View img = (View) rootView.findViewById(R.id.animated);
            YoYo.with(Techniques.StandUp)
                    .duration(1200)
                    .repeat(0)
                    .playOn(img);
            // Retry re-applies the current mode and hides this container.
            button.setOnClickListener(vv -> retryFromEmpty(emptyView, vv));
        }

    }

    /**
     * The search dialog is used only for loads started by startWithNoCity.
     */
    private void showLoading() {
        if (loadStarted)
            chatLoadingDialog.show();
        else
            progressDialog.show();
    }

    /**
     * Shows the panel only while it is not visible and LOCATION mode has never been entered. After
     * a 300 ms fade it sets the pager margins to 1dp at the top and -75dp at the bottom.
     */
    private void showBottomBar() {
        if (locationPanel.getVisibility() != View.VISIBLE && !fromLocation) {
            locationPanel.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    locationPanel.setVisibility(View.VISIBLE);
                    if (viewPager != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                        params.topMargin = ScreenUtils.dp(1f);
                        params.bottomMargin = ScreenUtils.dp(-75f);
                        viewPager.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Zeroes the margins of the view with the Material library's parent id, if that view exists
     * with margin layout params.
     */
    private void clearMargins() {
        View parent = rootView.findViewById(com.google.android.material.R.id.parent);
        if (!marginsApplied && parent != null && parent.getLayoutParams() != null &&
                parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            parent.requestLayout();
        }
    }

    /**
     * Registers the provider-change receiver that releaseViews later unregisters, loads the saved
     * city and builds the toolbar before choosing the first mode.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            AppUtils2.getAppUtils().registerReceiverCompat(getActivity(), locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            city = AppUtils.getSavedCity(requireActivity());
            locationFinder = new LocationFinder(getActivity(), ChattingFragment.this);
            // The stored value defaults to "0", so allowPm starts true when nothing was saved. A
            // value that is not a number makes parseInt throw.
            allowPm = Integer.parseInt(PreferenceHelper.getString(getActivity(), "myallowpmsg", "0")) == 0;
            lastKnownLocation = LocationStore.getLocation(getActivity());
            if (lastKnownLocation != null && lastKnownLocation.getLongitude() == 0)
                lastKnownLocation = null;
            setupToolbar();
            // Start order: a stored location loads by location; permission plus an enabled
            // provider starts a fresh search; otherwise the saved city loads rooms, or the city
            // picker opens when there is none.
            if (lastKnownLocation != null) {
                setMode(ChatRoomMode.LOCATION);
            } else if (hasLocationPermission() && isLocationEnabled()) {
                setMode(ChatRoomMode.NEED_SEARCH_LOCATION);
            } else {
                if (city != null) {
                    setMode(ChatRoomMode.CITY);//shows city
                }else if (city == null)
                    setMode(ChatRoomMode.NEED_CITY);
                else if (!hasLocationPermission())
                    setMode(ChatRoomMode.NEED_LOCATION_PERMISSIONS);
                else
                    setMode(ChatRoomMode.NONE);
            }

            clearMargins();
        }
    }

    /**
     * Static entry points that forward to the private error handlers.
     */
    public static void loadErrorHandler(ChattingFragment ct, Throwable e) {
        ct.onLoadError(e);
    }

    public static void pmErrorHandler(ChattingFragment ct, Throwable e) {
        ct.onPmError(e);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1: RESULT_OK retries the location search; any other result falls back to
        // city selection.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
                setMode(ChatRoomMode.NEED_SEARCH_LOCATION);
            else
                setMode(ChatRoomMode.NEED_CITY);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Checks the permission state again instead of reading grantResults, so having either
            // fine or coarse access is enough.
            if (hasLocationPermission()) {
                setMode(ChatRoomMode.NEED_SEARCH_LOCATION);
            } else
                setMode(ChatRoomMode.NEED_CITY);
        }
    }

    /**
     * The custom toolbar view is shown again on resume; onPause hides it. A screen event is logged
     * on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (toolbarView != null) {
            toolbarView.setVisibility(View.VISIBLE);
        }
        AnalyticsLogger.logScreenEvent(ScreenEvent.chattinFtagment);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toolbarView != null) {
            toolbarView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases views, receiver and finder before the superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        try {
            releaseViews();
        } catch (Exception ignore) {
        }
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key/value pair to the saved state; nothing in this class reads it back.
        outState.putString("WORKAROUND_FOR_BUG", "WORKAROUND_FOR_BUG_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the loading dialog that matches loadStarted while the finder searches.
     */
    @Override
    public void onLocationSearching() {
        try {
            if (getActivity() != null)
                showLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationOk() {
        Log.i("AppLocationManager", "everythingIsOk");

    }

    /**
     * An empty last location is treated as a search in progress, so the loading dialog appears.
     */
    @Override
    public void onLastLocationEmpty() {
        Log.i("AppLocationManager", "onLastLocationIsEmpty");
        if (isAdded()) {
            onLocationSearching();

        }
    }

    /**
     * true closes the dialogs and falls back to city selection. false, which onLocationFound
     * passes, does nothing.
     */
    public void onLocationResult(boolean dismiss) {
        try {
            if (dismiss) {
                dismissDialogs();
                setMode(ChatRoomMode.NEED_CITY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null location is saved to LocationStore, so the next onViewCreated starts in LOCATION
     * mode, and is then loaded. The finder is released and nulled in every case, so the next
     * search builds a new one.
     */
    @Override
    public void onLocationFound(Location loc) {
        Log.i("AppLocationManager", "onFindLocation");
        if (getActivity() != null) {
            if (loc != null) {
                LocationStore.saveLocation(getActivity(), loc);
                lastFoundLocation = loc;
                onLocationResult(false);
                setMode(ChatRoomMode.LOCATION);
            }
        }
        if (locationFinder != null) {
            locationFinder.release();
            locationFinder = null;
        }
    }

    /**
     * A failed search falls back to city selection.
     */
    @Override
    public void onLocationError() {
        Log.i("AppLocationManager", "onLocationFindError");
        if (isAdded()) {
            onLocationResult(true);
        }
    }

    /**
     * The shop button opens ChattingShopActivity with a flag naming this screen. The city button
     * switches from a city mode to the location permission step and from any other mode to city
     * selection. The search button starts an unfiltered, shuffled load.
     */
    @Override
    public void onClick(View p1) {
        if (isAdded() && getActivity() != null) {
            switch (p1.getId()) {
                case R.id.shop:
                    startActivity(new Intent(getActivity(), ChattingShopActivity.class).putExtra("CallFromChatRoom", true));
                    break;
                case R.id.city: {
                    if (getMode() == ChatRoomMode.CITY || getMode() == ChatRoomMode.NEED_CITY) {
                        setMode(ChatRoomMode.NEED_LOCATION_PERMISSIONS);
                    } else
                        setMode(ChatRoomMode.NEED_CITY);
                }
                break;
                case R.id.search_placeholder:
                    startWithNoCity();
                    break;
            }
        }
    }


}
