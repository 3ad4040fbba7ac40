/*
 * Reads the phone's contacts, asks the server which of their numbers belong to users, and shows
 * the merged list in a RecyclerView through ContactsAdapter. Setup begins in onViewCreated when
 * the host is exactly ActivityWithFragment, or else the first time the tab becomes visible. It
 * either waits for the get-contacts button or, if access was granted before, goes straight to the
 * permission check. Syncing needs the contact-visibility setting to be on, which a dialog asks
 * for, and then reads contacts on a worker thread before calling getMyFriends. Results and errors
 * are brought back to the UI thread, where the progress dialog is dismissed.
 */
package ir.melvono.baham.contact;

import app.helpers.AppHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.Contact;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.PVActiveTab;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.interfaces.DataIsReady;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.tools.mRuntimePermission;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectToYourContactsFragment extends Fragment {
    /**
     * Replaced wholesale by the phone read, then rebuilt in place by onFriendsLoaded; the adapter
     * is given this same list object.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    ContactsAdapter adapter;
    RecyclerView recyclerView;
    View rootView;
    /**
     * Set as soon as setup runs, so later visibility changes don't run setup again.
     */
    boolean accessRequested = false;
    DataIsReady dataReadyListener;
    ProgressDialog progressDialog;
    AppSettings appSettings;
    /**
     * Sent with getMyFriends; it stays -1 unless the user accepts the visibility dialog, which
     * sets it to 1.
     */
    int visibilityChoice = -1;

    public void SetDataReady(DataIsReady dataReady)
    {
        dataReadyListener = dataReady;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_conect_to_your_contacts, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager2);
        progressDialog = Public_Function.DefinePD(getActivity());
        progressDialog.setCancelable(true);
        appSettings = new AppSettings(getActivity());
        // getClass().equals matches only that exact class and not a subclass; other hosts wait for
        // setUserVisibleHint.
        if (getActivity().getClass().equals(ActivityWithFragment.class)) {
            setupContactAccess();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rootView check skips calls that arrive before onCreateView, since setup looks up
        // views inside rootView.
        if (isVisibleToUser && !accessRequested && rootView != null) {
            setupContactAccess();
        }
        dataReadyListener.onVisibleTab(PVActiveTab.Contact);
    }

    private void setupContactAccess() {
        accessRequested = true;
        View lnGetContacts = rootView.findViewById(R.id.lnGetContacts);
        // A saved 1 is written only by syncContacts, so the button panel is hidden and the
        // permission check runs at once.
        if (SecureSharedData.getIntData(getActivity(), "AllowToAccessContacts", 0) == 1) {
            lnGetContacts.setVisibility(View.GONE);
            checkContactsPermission();
        } else {
            rootView.findViewById(R.id.btnGetContacts).setOnClickListener(v -> onGetContactsClicked(lnGetContacts, v));
        }
    }

    private void onGetContactsClicked(View lnGetContacts, View v) {
        lnGetContacts.setVisibility(View.GONE);
        checkContactsPermission();
    }

    private void checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] singlePermission = new String[]{Manifest.permission.READ_CONTACTS};
            if (!mRuntimePermission.checkSelfPermission(getActivity(), singlePermission)) {
                // Without the permission this only asks, with request code 501; no sync starts
                // from this branch.
                mRuntimePermission.RequestPermission(getActivity(), singlePermission,
                        getString(R.string.AccessToContactText), 501);
            } else {
                syncContacts();
            }
        } else {
            syncContacts();
        }
    }

    private void syncContacts() {
        if (appSettings.GetContactVisibility()) {
            progressDialog.show();
            // The flag is saved before the fetch, so the next setup skips the button even if this
            // fetch fails.
            SecureSharedData.saveIntData(getActivity(), "AllowToAccessContacts", 1);
            // Contact reading and the request start off the UI thread; each view change after this
            // goes through runOnUiThread.
            new Thread(this::fetchContactsFromServer).start();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getString(R.string.UserMobileVisibilityAlert));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                    this::onVisibilityConfirmed);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                    ConnectToYourContactsFragment::onVisibilityDeclined);
            // Because the dialog can't be cancelled, the user must choose. Yes turns visibility on
            // and calls syncContacts again, which then takes the first branch; no only closes the
            // dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void fetchContactsFromServer() {
        contacts = AppHelper.readPhoneContacts(getActivity());
        if (contacts != null) {
            MainNetwork.getMyFriends(getActivity(), this::onFriendsLoaded,
                    this::onContactsError, joinMobileNumbers(), visibilityChoice);
        } else {
            // A null read is reported with the no-access toast.
            getActivity().runOnUiThread(this::showNoAccessError);
        }
    }

    private void onContactsError(VolleyError volleyError) {
        // Skips the toast once the fragment is detached; onFriendsLoaded also routes its failures
        // here with a null error.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(this::showHttpError);
        }
    }

    private void showHttpError() {
        progressDialog.dismiss();
        mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.http_error));
    }

    private void showNoAccessError() {
        progressDialog.dismiss();
        mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.NoAccessToContacts));
    }

    private void onVisibilityConfirmed(DialogInterface dialog, int which) {
        appSettings.SetContactVisibility(true);
        visibilityChoice = 1;
        syncContacts();
    }

    private static void onVisibilityDeclined(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private String joinMobileNumbers() {
        String result = "";
        for (Contact contact : contacts) {
            result = String.format("%s,%s", result, contact.getUser_mobile());
        }
        // For mobiles "0912 3" and "0935" the loop builds ",0912 3" and then ",0912 3,0935".
        // Dropping the first comma and the spaces gives "09123,0935", and an empty list returns
        // "".
        if (result.length() > 0) {
            return result.substring(1).replace(" ", "");
        }
        return result;
    }

    private void onFriendsLoaded(String str) {
        try {
            Type type = new TypeToken<List<Contact>>(){}.getType();
            List<Contact> friendList = new GsonBuilder().create().fromJson(str, type);
            // With no matches, the phone list is kept as read: unsorted and with no header row.
            if(friendList.size() > 0){
                // Keyed by mobile, the LinkedHashMap keeps phone order and holds one entry per
                // number, the last contact read for it.
                Map<String, Contact> map = new LinkedHashMap<>();
                for (Contact c: contacts) {
                    map.put(c.getUser_mobile(),c);
                }
                for(Contact c: friendList) {
                    // A friend whose mobile isn't among the read contacts throws on the null
                    // lookup and is skipped, so only known numbers appear.
                    try {
                        c.setName(map.get(c.getUser_mobile()).getName());
                        c.setPixeli(true);
                        // The server record takes the phone contact's slot, carrying its local
                        // name and marked as a user.
                        map.put(c.getUser_mobile(), c);
                    }catch (Exception e){}
                }
                contacts.clear();
                contacts.addAll(map.values());
                Collections.sort(contacts, (c1, c2) -> compareByUserId(c1, c2));
                // Added at the front after sorting, this row is drawn by the adapter as the invite
                // header.
                contacts.add(0, new Contact("", "0"));
            }
            // The adapter and listener are fed on the callback thread; only setAdapter and dismiss
            // are posted to the UI thread.
            adapter = new ContactsAdapter(getActivity(),contacts,progressDialog,false);
            if(dataReadyListener != null)
                dataReadyListener.onResult(contacts,PVActiveTab.Contact);
            getActivity().runOnUiThread(this::showContactList);
        }catch (Exception e){
            onContactsError(null);
        }
    }

    /**
     * Sorts descending by user_id compared as strings, so "9" comes before "10".
     */
    private static int compareByUserId(Contact c1, Contact c2) {
        return c2.getUser_id().compareTo(c1.getUser_id());
    }

    private void showContactList() {
        recyclerView.setAdapter(adapter);
        progressDialog.dismiss();
    }
}
