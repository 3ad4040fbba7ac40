/*
 * Drives the invite-contacts screen, which loads only after three gates: a terms checkbox, a
 * one-time in-app consent stored in SecureSharedData, and the runtime contacts permission. Once
 * past them, it reads the phone's contacts on a background thread and sends their numbers to
 * findMyFriends. tryLoadContacts is the entry point, startContactsLoad checks consent and starts
 * fetchContacts, and onContactsLoaded builds a ContactsAdapter from the reply. View work from
 * background paths is posted with runOnUiThread, and each failure or empty path dismisses the
 * shared loading dialog.
 */
package app.invite;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.helper.permission.Permission;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Contact;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ui.main.MainActivity;
import ir.melvono.baham.ui.rules.PoliceActivity;
import ir.melvono.baham.ui.search.ContactsSearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;
import app.preferences.SecureSharedData;

import kotlin.Unit;

import app.preferences.AppPreferences;
import app.preferences.BadgeUtils;

import app.helpers.AppHelper;

import app.api.TextHolder;
import app.api.ApiService;

import app.dialog.MessageDialog;

public class InviteContactsFragment extends Fragment {
    public View permissionView;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Holds the phone contacts read by fetchContacts, which openSearch passes on. Each fetch
     * reassigns it, and it becomes null if reading returns null.
     */
    public ArrayList contacts = new ArrayList();
    public ContactsAdapter adapter;
    public ProgressDialog dialog;
    public BadgeUtils session;
    /**
     * Mirrors the terms checkbox, which starts checked; false blocks every load attempt in
     * tryLoadContacts.
     */
    public boolean chk = true;
    public RequestPermissionHelper contactsPermission =
            PermissionHelper.INSTANCE.createFragmentLauncher(this, Permission.CONTACTS);
    /**
     * Set in onResume, so a view created after the first resume reloads contacts in onCreateView.
     */
    public boolean resumed = false;
    /**
     * Sent to findMyFriends; it stays -1 unless the consent dialog was confirmed, which sets it to
     * 1.
     */
    public int inviteMode = -1;

    private void openPolicy(View view) {
        startActivity(new Intent(getActivity(), PoliceActivity.class));
    }

    /**
     * Passes the phone contacts as the serializable "Data" extra only when there are some. An
     * empty list shows a toast, and a null list does nothing.
     */
    private void openSearch() {
        if (contacts != null) {
            if (contacts.size() > 0) {
                startActivity(new Intent(getActivity(), ContactsSearchActivity.class)
                        .putExtra("Data", contacts));
            } else {
                if (getActivity() != null)
                    mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.there_are_no_contacts_to_search));
            }
        }
    }

    /**
     * Runs on whatever thread the request delivers on, so adapter attachment and dialog dismissal
     * are posted to the UI thread. An exception is passed to onLoadFailure, which closes the dialog
     * and shows an error.
     */
    public final void onContactsLoaded(TextHolder result) {
        if (getActivity() != null) {
            try {
                if ((result.getValue() == null) || ((List) result.getValue()).isEmpty()) {
                    rootView.findViewById(R.id.noContacts).setVisibility(View.VISIBLE);
                } else {
                    List mContacts = (List) result.getValue();
                    // ContactsAdapter inserts its share row into this server-returned list itself;
                    // the phone contacts are not used here.
                    adapter = new ContactsAdapter(getActivity(), mContacts, dialog, false);
                    getActivity().runOnUiThread(this::showAdapter);
                    rootView.findViewById(R.id.noContacts).setVisibility(View.GONE);
                }
                getActivity().runOnUiThread(this::hideProgress);
            } catch (Exception ex) {
                onLoadFailure(ex);
            }
        }
    }

    public final boolean hasContactsPermission() {
        return PermissionHelper.INSTANCE.hasPermission(requireActivity(), Permission.CONTACTS);
    }

    /**
     * Loading needs the stored consent flag to equal 1; otherwise a non-cancelable dialog offers
     * onDialogConfirmed or a dismiss. permissionView is null when the permission was already held
     * at view creation, hence the check.
     */
    public final void startContactsLoad() {
        if (SecureSharedData.getIntData(getActivity(), "AllowToAccessContacts", 0) == 1) {
            if (permissionView != null) permissionView.setVisibility(View.GONE);
            dialog.show();
            if (getActivity() != null) {
                // Reading contacts and sending the request happen off the UI thread, so
                // fetchContacts posts its view work back.
                new Thread(this::fetchContacts).start();
            }
        } else {
            MessageDialog di = MessageDialog.newInstance();
            di.setMessage(getString(R.string.desc_invite_dialog));
            di.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.settings), this::onDialogConfirmed);
            di.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), DialogFragment::dismiss);
            di.setCancelable(false);
            di.showDialog(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * The terms checkbox is checked first, then the runtime permission. With requestIfNeeded
     * false, a missing permission does nothing, which is how the automatic loads from onCreateView
     * behave.
     */
    public final void tryLoadContacts(boolean requestIfNeeded) {
        if (!chk) {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.you_dont_accept_terms_of_use));
            return;
        }
        if (hasContactsPermission()) {
            startContactsLoad();
        } else if (requestIfNeeded) {
            contactsPermission.requestPermissions(this::onPermissionResult);
        }
    }

    /**
     * Joins mobile numbers with commas and strips spaces. For "0912 345" and "0935", s grows to
     * ",0912 345" and then ",0912 345,0935"; dropping the leading comma and the spaces gives
     * "0912345,0935". An empty list gives an empty string.
     */
    public final String buildMobileList() {
        String s = "";
        for (Object contact : contacts) {
            s = String.format("%s,%s", s, ((Contact) contact).getUser_mobile());
        }
        if (s.length() > 0) s = s.substring(1).replace(" ", "");
        return s;
    }

    public final void showAdapter() {
        recyclerView.setAdapter(adapter);
        getActivity().invalidateOptionsMenu();
    }

    public final void hideProgress() {
        dialog.dismiss();
    }

    public final void showLoadError() {
        dialog.dismiss();
        mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.error_in_getting_contacts));
    }

    /**
     * The error itself is not used. showLoadError is posted only while the fragment is still
     * attached, since getString and the toast need an attached fragment.
     */
    public final void onLoadFailure(Throwable error) {
        if ((getActivity() != null) && isAdded())
            getActivity().runOnUiThread(this::showLoadError);
    }

    public final void showEmptyState() {
        dialog.dismiss();
        rootView.findViewById(R.id.noContacts).setVisibility(View.VISIBLE);
    }

    public final void showNoContacts() {
        dialog.dismiss();
        mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.there_are_no_contacts_to_show));
    }

    /**
     * A non-empty list goes to the server, and the loading dialog is closed later by
     * onContactsLoaded or onLoadFailure. An empty list shows the no-contacts view, and a null
     * result shows a toast.
     */
    public final void fetchContacts() {
        contacts = AppHelper.readPhoneContacts(getActivity());
        if (contacts != null) {
            if (!contacts.isEmpty()) {
                // Successful results go to onContactsLoaded, and errors go through
                // FragmentErrorHandler to onLoadFailure.
                ApiService.INSTANCE.findMyFriends(buildMobileList(), inviteMode)
                        .observe(this, result -> onContactsLoaded((TextHolder) result), new FragmentErrorHandler(this));
                return;
            }
            if ((getActivity() != null) && isAdded())
                getActivity().runOnUiThread(this::showEmptyState);
            return;
        }
        if ((getActivity() != null) && isAdded())
            getActivity().runOnUiThread(this::showNoContacts);
    }

    /**
     * Saves consent so later calls skip the dialog, switches inviteMode to 1 and retries, which
     * now reaches the fetch.
     */
    public final void onDialogConfirmed(MessageDialog dialog) {
        SecureSharedData.saveIntData(getActivity(), "AllowToAccessContacts", 1);
        inviteMode = 1;
        startContactsLoad();
    }

    /**
     * Receives the permission outcome and returns Unit to fit the Kotlin callback. On grant it
     * also stores "1" as the welcome message before loading.
     */
    public final Unit onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            AppPreferences.getInstance().setWelcomeMessage("1");
            startContactsLoad();
        } else {
            mToast.ShowToast(requireActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.need_contact_permission));
        }
        return Unit.INSTANCE;
    }

    public final void onCheckChanged(CompoundButton button, boolean checked) {
        chk = checked;
    }

    public final void onInviteClick(View view) {
        tryLoadContacts(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        dialog = LoadingDialog.create(getActivity());
        dialog.setCancelable(true);
        session = new BadgeUtils(getActivity());
        // Automatic loads never request the permission. In ActivityWithFragment they run on first
        // creation; in MainActivity they run only when pendingAction is -2, which is reset to -1
        // so the load runs once.
        if (getActivity() != null) {
            if (getActivity().getClass().equals(ActivityWithFragment.class) && !resumed)
                tryLoadContacts(false);
            else if (getActivity().getClass().equals(MainActivity.class)) {
                if (((MainActivity) getActivity()).pendingAction == -2) {
                    ((MainActivity) getActivity()).pendingAction = -1;
                    tryLoadContacts(false);
                }
            }
        }
        // After the first resume, every recreated view retries the load.
        if (resumed)
            tryLoadContacts(false);
        // The policy panel, terms checkbox and grant button appear only when the permission is
        // missing; the grant button requests it through tryLoadContacts(true).
        if (!hasContactsPermission()) {
            permissionView = ((ViewStub) rootView.findViewById(R.id.policeStub)).inflate();
            permissionView.findViewById(R.id.content).setOnClickListener(this::openPolicy);
            CheckBox chAgree = rootView.findViewById(R.id.chBox);
            chAgree.setChecked(chk);
            chAgree.setVisibility(View.VISIBLE);
            chAgree.setOnCheckedChangeListener(this::onCheckChanged);
            TextView msg = rootView.findViewById(R.id.content);
            msg.setGravity(Gravity.RIGHT);
            // Html.fromHtml renders the markup in the permission description.
            msg.setText(Html.fromHtml(getString(R.string.desc_of_permission)));
            rootView.findViewById(R.id.btnGrant).setOnClickListener(this::onInviteClick);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any exception from clearing the list is discarded so super.onDestroy still runs.
        try {
            recyclerView.removeAllViews();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_item_menu) {
            openSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for options-menu callbacks only when the host is not MainActivity.
        if (!(getActivity() instanceof MainActivity))
            setHasOptionsMenu(true);
        resumed = true;
    }
}
