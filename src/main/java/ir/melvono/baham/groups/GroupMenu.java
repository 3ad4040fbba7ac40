/*
 * A member menu shown as a dialog. It is built from the arguments UserID, UserName, isadmin and
 * GroupID. Position 0 opens that user's profile. Position 1, listed only for admins, sends a
 * LeftFromGroup request for groupId and userId and then shows the server's JSON reply.
 */
package ir.melvono.baham.groups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

public class GroupMenu extends DialogFragment {
    ListView optionsList;
    String userId, userName;
    boolean isAdmin;
    String groupId;
    ProgressDialog progressDialog;

    public GroupMenu() {
    }

    /**
     * The system calls this to get the DialogFragment's layout, regardless
     * of whether it's being displayed as a dialog or an embedded fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before the layout is attached to the dialog, since window features can't be
        // requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout to use as dialog or embedded fragment

        View view = inflater.inflate(R.layout.activity_comment_menu, container, false);
        // The caller must supply an arguments Bundle, because getArguments() is read here without
        // a null check.
        userId = getArguments().getString("UserID");
        userName = getArguments().getString("UserName");
        isAdmin = getArguments().getBoolean("isadmin");
        groupId = getArguments().getString("GroupID");
        String[] menuText;
        // List order must match the switch cases: index 0 is the profile and index 1 is the
        // admin-only action.
        if(isAdmin)
        menuText = new String[]{getString(R.string.ViewProfile),getString(R.string.left)};
        else
            menuText = new String[]{getString(R.string.ViewProfile)};
        optionsList = (ListView) view.findViewById(R.id.CommentMenu_ListView);
        ArrayAdapter listAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, menuText);
        optionsList.setAdapter(listAdapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent i = new Intent(getActivity(), ProfileActivity.class);
                        i.putExtra("userid", userId);
                        i.putExtra("User_Name", userName);
                        startActivity(i);
                        // The menu closes right after the profile screen is launched.
                        getDialog().dismiss();
                        break;
                    case 1:
                        // The progress dialog is created only here, so both listeners rely on this
                        // branch having run before a response arrives.
                        progressDialog=Public_Function.DefinePD(getActivity());
                        progressDialog.show();
                        // The menu stays open while the request runs. The listeners never dismiss
                        // it.
                        MainNetwork.LeftFromGroup(getActivity(),leftGroupListener,errorListener,groupId,userId);
                        break;

                }
            }
        });

        return view;
    }
    Response.Listener<String> leftGroupListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String ress) {
            if(isAdded()) {
                // Dismissed before the reply is shown. Any exception from showing the JSON dialog
                // is swallowed, so the user then sees nothing.
                progressDialog.dismiss();
                try{
                    Public_Function.ShowJsonDialog(getActivity(),ress,null,null);
                }
                catch (Exception ignore){}
            }
        }
    };
    Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only reacts when the fragment is still attached when the error arrives.
            if(isAdded()) {
                // Dismissed first so the spinner does not remain behind the error toast.
                progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }

        }
    };
}
