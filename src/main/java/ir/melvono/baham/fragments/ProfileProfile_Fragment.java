/*
 * Shows a user's profile page and, on the user's own profile, lets them edit it. onCreateView
 * reads the "UserID" argument and compares it with the stored own ID to set isOwnProfile. It then
 * requests the profile through MainNetwork.Get_Profile_Info with profileListener and
 * profileErrorListener. profileListener parses the JSON reply on a worker thread into the shared
 * MyUser field and posts every view change back with runOnUiThread. Refreshes come from the menu,
 * the RefreshProfile local broadcast (registered in onCreateView, unregistered in onDestroy) and
 * results from the editor, follow lists and friends picker. messagesListener replaces the messages
 * and comments cached in BahamContentProvider with the server's list.
 */
package ir.melvono.baham.fragments;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import ir.melvono.baham.FollowersActivity;
import ir.melvono.baham.FollowingsActivity;
import ir.melvono.baham.MyFriendsListActivity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.ProfileEditor;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.MedalAdapter;
import ir.melvono.baham.channel.ChannelProfileActivity;
import ir.melvono.baham.channel.classes.Chanel;
import ir.melvono.baham.classes.Education;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.classes.Location;
import ir.melvono.baham.classes.Messages;
import ir.melvono.baham.classes.User;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.model.medals;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.BroadcastAction;
import ir.melvono.baham.medal.MedalsListActivity;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.util.ImageViewRounded;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileProfile_Fragment extends Fragment {
    /**
     * Request code for ProfileEditor. onActivityResult refreshes the profile for this code
     * whatever the result code. The friends picker uses the literal 2002 and the follow lists use
     * 2003.
     */
    public static final int ProfileProfile_Fragment_edit = 2001;
    TextView statusText;
    TextView noFriendText;
    TextView noChannelText;
    ImageLoader imageLoader;
    DisplayImageOptions avatarOptions;
    DisplayImageOptions channelOptions;
    ProgressDialog progressDialog;
    RecyclerView medalsList;
    /**
     * Detail rows that setupEditRows tags with an edit number and makes clickable, only on the
     * user's own profile.
     */
    private RelativeLayout statusRow, locationRow, otherNameRow, birthDateRow, workRow, skillsRow, workPlaceRow, taglineRow, magthaRow, reshteRow;

    private DisplayImageOptions userPicOptions;
    View rootView;
    MenuItem refreshItem;
    TextView sexText, maritalStatusText, otherNameText, birthDateText, workText, skillsText, workPlaceText, locationText;
    /**
     * Edit markers next to the detail rows. setupEditRows makes editRow2 to editRow11 visible.
     * editRow1 is bound but left as the layout defines it.
     */
    RelativeLayout editRow1, editRow2, editRow3, editRow4, editRow5, editRow6, editRow7, editRow8, editRow9, editRow11, editRow10;
    TextView maghtaText, reshteText, followingsButton, followersButton;
    /**
     * The "0" default is replaced by the "UserID" argument in onCreateView. Every later profile
     * request reuses this value.
     */
    String userId = "0";
    /**
     * Friends parsed from MyUser's friends JSON, each marked selected. The list is passed to
     * MyFriendsListActivity as "Data", shortened by RemoveFromFriends before saving, and cleared
     * on each friends-section rebuild.
     */
    public ArrayList<LikerList> SelectedList = new ArrayList<LikerList>();
    /**
     * Channels parsed from MyUser's channels JSON by updateChannelsSection. Click handlers look
     * items up here by index.
     */
    public List<Chanel> ChanelList = new ArrayList<Chanel>();
    /**
     * True only when userId equals the signed-in user's ID. It enables the edit rows and friend
     * delete buttons, and MedalAdapter receives it too.
     */
    boolean isOwnProfile = false;

    /**
     * Only clears the spinner on the refresh item. isAdded stops it from touching the menu of a
     * detached fragment, and any exception from the call is ignored.
     */
    Response.ErrorListener profileErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isAdded()) return;
            try {
                MenuItemCompat.setActionView(refreshItem, null);
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Replaced by a new User on each parsed profile reply. The UI runnables, the edit listener and
     * the follow buttons all read whichever instance is current when they run.
     */
    public User MyUser = new User();
    /**
     * The progress dialog and refresh spinner are cleared before any parsing, so they stop even
     * when the reply turns out to be invalid. Parsing then runs on a new thread, and all view work
     * is posted back to the main thread.
     */
    Response.Listener<String> profileListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            try {

                Logger.log(response);

                // The dialog is only shown by the friends-picker result and by RemoveFromFriends.
                // This dismisses it once the reloaded profile arrives.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                MenuItemCompat.setActionView(refreshItem, null);
            } catch (Exception ex) {
            }
            try {
                new Thread(() -> {
                    try {
                        // "19" means the account no longer exists
                        if (response.trim().equals("19")) {
                            getActivity().runOnUiThread(() -> onAccountDeleted());
                            return;
                        }
                        // A fresh object ensures that fields missing from this reply don't keep
                        // values from an earlier one.
                        MyUser = new User();
                        JSONObject jo = new JSONObject(response);

                        // Each group of keys has its own try, so a missing key skips only the rest
                        // of its group. For example, if "CPages" is absent, Score, Reg and
                        // ChatStatus stay unset, but CFollowStatus is still read below.
                        try {
                            MyUser.set_CFollwer(jo.getInt("CFollwer"));
                            MyUser.set_CFollowing(jo.getInt("CFollowing"));
                            MyUser.set_CPages(jo.getInt("CPages"));
                            MyUser.setScore(jo.getString("Score"));
                            MyUser.setReg(jo.getInt("Reg"));
                            MyUser.setChatStatus(jo.getInt("ChatStatus"));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            MyUser.set_CFollowStatus(jo.getInt("CFollowStatus"));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // The nested object is read under the key "proflie" exactly. If it or
                            // any of its keys is missing, the remaining profile fields and the
                            // location are left unset, with nothing logged.
                            JSONObject jo_profile = jo.getJSONObject("proflie");
                            MyUser.set_Status(jo_profile.getInt("Status"));
                            MyUser.set_OtherName(jo_profile.getString("OtherName"));
                            MyUser.set_BirthDay(jo_profile.getString("BirthDay"));
                            MyUser.set_work(jo_profile.getString("Work"));
                            MyUser.set_skills(jo_profile.getString("Skills"));
                            MyUser.set_workplace(jo_profile.getString("WorkPlace"));
                            MyUser.setFstudy(jo_profile.getString("fStudy"));
                            MyUser.setGrade(jo_profile.getInt("grade"));
                            MyUser.setMyFriends(jo_profile.getString("friends"));
                            Location loc = new Location();
                            loc.set_State(jo_profile.getString("State"));
                            loc.set_City(jo_profile.getString("City"));
                            MyUser.set_UserLocation(loc);
                        } catch (Exception ex) {

                        }
                        // The channels array is kept as a JSON string on MyUser.
                        // updateChannelsSection parses it again into ChanelList.
                        try {
                            JSONArray channelsArray = jo.getJSONArray("Chanels");
                            MyUser.setMyChanels(channelsArray.toString());
                        } catch (Exception ex) {
                        }
                        try {
                            // Friends, channels, grade and field of study are posted before the
                            // "Pic" object is parsed. They update even if the parsing below throws
                            // and skips the rest.
                            getActivity().runOnUiThread(() -> {
                                updateFriendsSection();
                                updateChannelsSection();
                                String[] result = getResources().getStringArray(R.array.UserGrade);
                                // The grade is used directly as an index into R.array.UserGrade;
                                // a grade outside the array leaves the grade text as it is, since
                                // this runs later on the UI thread, outside the surrounding try.
                                if (MyUser.getGrade() >= 0 && MyUser.getGrade() < result.length)
                                    maghtaText.setText(result[MyUser.getGrade()]);
                                reshteText.setText(MyUser.getFstudy());
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Unlike the groups above, "Pic", "education" and "medals" are read
                        // without their own try. A missing key here jumps to the outer catch, so
                        // the medals list and the personal-detail views are not updated.
                        JSONObject Pics = jo.getJSONObject("Pic");
                        MyUser.Set_StatusText(Pics.getString("StatusText"));
                        MyUser.setGolden(Pics.getInt("golden"));
                        String gender = Pics.getString("user_gender");
                        // Any gender value other than "M", including an empty one, is stored as 1,
                        // which the display switch shows as female.
                        if (gender.equals("M")) {
                            MyUser.set_sex(0);

                        } else {
                            MyUser.set_sex(1);

                        }
                        MyUser.set_Profile_Picture(Pics.getString("PicLocation"));
                        MyUser.set_Cover_Picture(Pics.getString("cover_location"));
                        MyUser.set_user_id(Pics.getInt("user_id"));
                        // The two locks and the username are optional. Each try lets parsing
                        // continue without them.
                        try {
                            MyUser.setPrivate_message_lock(Pics.getInt("plock"));
                            MyUser.setPicture_lock(Pics.getInt("piclock"));
                        } catch (Exception ex) {
                        }
                        try {
                            MyUser.set_username(Pics.getString("user_username"));
                        } catch (Exception ex) {
                        }
                        // One Education per array entry, in server order. Each entry must have all
                        // four keys, or parsing stops at the outer catch.
                        List<Education> educations = new ArrayList<Education>();
                        JSONArray ja2 = jo.getJSONArray("education");
                        for (int k = 0; k < ja2.length(); k++) {
                            Education ed = new Education();
                            JSONObject jo2 = ja2.getJSONObject(k);
                            ed.set_university(jo2.getString("university"));
                            ed.set_unifield(jo2.getString("unifield"));
                            ed.set_StartYear(jo2.getString("StartYear"));
                            ed.set_EndYear(jo2.getString("EndYear"));
                            educations.add(ed);
                        }
                        MyUser.Set_UserEducation(educations);
                        JSONArray ja3 = jo.getJSONArray("medals");
                        String jsonOutput = ja3.toString();
                        // Gson maps each medal object onto the medals model by field name. The
                        // resulting list goes straight to MedalAdapter.
                        Gson gson = new GsonBuilder().create();
                        List<medals> m = gson.fromJson(jsonOutput, new TypeToken<List<medals>>() {
                        }.getType());
                        // View updates run only while the fragment is attached. A reply that
                        // arrives after it is removed updates nothing here.
                        if (isAdded()) {
                            getActivity().runOnUiThread(() -> {
                                MedalAdapter mad = new MedalAdapter(getActivity(), m, isOwnProfile);

                                medalsList.setAdapter(mad);

                                // Sex and marital status map fixed codes to strings: sex 0 male
                                // and 1 female, status 0 single, 1 troth and 2 married. Any other
                                // code leaves the text as it was.
                                switch (MyUser.get_Sex()) {
                                    case 0:
                                        sexText.setText(getString(R.string.male));
                                        break;
                                    case 1:
                                        sexText.setText(getString(R.string.female));
                                        break;
                                }

                                switch (MyUser.get_Status()) {
                                    case 0:
                                        maritalStatusText.setText(getString(R.string.single));
                                        break;
                                    case 1:
                                        maritalStatusText.setText(getString(R.string.troth));
                                        break;
                                    case 2:
                                        maritalStatusText.setText(getString(R.string.married));
                                        break;

                                }

                                birthDateText.setText(MyUser.get_BirthDay());
                                skillsText.setText(MyUser.get_skills());
                                otherNameText.setText(MyUser.get_OtherName());
                                workText.setText(MyUser.get_work());
                                workPlaceText.setText(MyUser.get_workplace());
                                try {
                                    // Location is shown only when state or city is longer than two
                                    // characters, and literal "null" text is stripped from each.
                                    // For state "Fars" and city "null", the city part becomes
                                    // empty while the state still shows. The text is built as the
                                    // state label plus bold state, the city label plus bold city,
                                    // then the R.string.am text.
                                    if (MyUser.get_UserLocation().get_State().length() > 2 || MyUser.get_UserLocation().get_City().length() > 2) {
                                        locationText.setText(String.format("%s%s", Html.fromHtml(String.format("%s <b>%s</b> %s <b>%s</b> ", getString(R.string.state), MyUser.get_UserLocation().get_State().replace("null", ""), getString(R.string.city), MyUser.get_UserLocation().get_City().replace("null", ""))), getString(R.string.am)));

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                try {
                                    statusText.setText(MyUser.get_StatusText());


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Passes the parsed user to the hosting ProfileActivity. If the
                                // host is another activity, the cast throws and is ignored.
                                try {
                                    ((ProfileActivity) getActivity()).FillData(MyUser);
                                } catch (Exception ex) {
                                }
                                // A username longer than one character is shown in the host's
                                // txtUserName. It is saved under "uname" only when the profile's
                                // user_id equals the signed-in ID. The channel click handler reads
                                // that "uname" value to decide whether the user is logged in.
                                try {
                                    if (MyUser.get_username().length() > 1) {
                                        if (Integer.valueOf(Public_Function.MyUserID(getActivity())) == MyUser.get_user_id())
                                            SecureSharedData.saveData(getActivity(), "uname", MyUser.get_username());
                                        ((ProfileActivity) getActivity()).txtUserName.setText(MyUser.get_username());
                                    }
                                } catch (Exception ex) {
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }).start();
            } catch (Exception ex) {
                getActivity().runOnUiThread(() -> {
                });
            }

        }
    };
    Response.ErrorListener messagesErrorListener = error -> onProfileError(error);
    /**
     * Parses a list of Messages, deletes every cached message row, then inserts each message and
     * its comments. Each comment row's "_id" is set to the parent message's MID, which links
     * comments to their message.
     */
    Response.Listener<String> messagesListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            if (!isAdded()) return;
            try {
                new Thread(() -> {
                    try {

                        Gson gson = new GsonBuilder().create();
                        List<Messages> posts = gson.fromJson(response, new TypeToken<List<Messages>>() {
                        }.getType());
                        // Deleting first means the cache holds only this reply's messages. If an
                        // insert throws, the outer catch ends the loop, and only the messages
                        // inserted so far remain.
                        getActivity().getContentResolver().delete(BahamContentProvider.messagesUri, null, null);
                        for (int i = 0; i < posts.size(); i++) {
                            ContentValues values = new ContentValues();
                            values.put("_id", posts.get(i).MID);
                            values.put("MessageText", posts.get(i).MText);
                            values.put("MessageTime", posts.get(i).MTime);
                            values.put("MessageOwnerID", posts.get(i).MOwnerID);
                            values.put("MessageOwnerName", posts.get(i).MOwnerName);
                            values.put("MessageOwnerPic", posts.get(i).MOwnerPic);
                            values.put("MessageLikeCount", posts.get(i).MLikeCount);
                            values.put("MessageCommentCount", posts.get(i).MCommentsCount);
                            values.put("MessagePic", posts.get(i).MPic);
                            values.put("MessageStatus", posts.get(i).MStatus);
                            getActivity().getContentResolver().insert(BahamContentProvider.messagesUri, values);
                            // Comments for each message have their own try. A message whose
                            // comment list is null or fails loses only its comments, and the loop
                            // continues with the next message.
                            try {

                                for (int j = 0; j < posts.get(i).MComments.size(); j++) {
                                    ContentValues values_C = new ContentValues();
                                    values_C.put("commentid", posts.get(i).MComments.get(j).CMID);
                                    values_C.put("MessageOwnerID", posts.get(i).MComments.get(j).CMOwnerID);
                                    values_C.put("MessageOwnerName", posts.get(i).MComments.get(j).CMOwnerName);
                                    values_C.put("MessageOwnerPic", posts.get(i).MComments.get(j).CMOwnerPic);
                                    values_C.put("commenttext", posts.get(i).MComments.get(j).CMText);
                                    values_C.put("CommentTime", posts.get(i).MComments.get(j).CMTime);
                                    values_C.put("_id", posts.get(i).MID);
                                    getActivity().getContentResolver().insert(BahamContentProvider.CONTENT_URI_Comments, values_C);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }

                        getActivity().runOnUiThread(() -> {
                            try {
                                // Observers of messagesUri are notified, and the spinner cleared,
                                // only while getUserVisibleHint is true.
                                if (getUserVisibleHint()) {

                                    getActivity().getContentResolver().notifyChange(BahamContentProvider.messagesUri, null);
                                    MenuItemCompat.setActionView(refreshItem, null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).start();

                // These preferences are read right after the worker thread starts, not after it
                // finishes. A non-numeric stored value makes Integer.valueOf throw into the outer
                // catch, leaving the old quality values.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                postPictureQuality = Integer.valueOf(settings.getString("PostPicture_preference_2", "1"));
                profilePictureQuality = Integer.valueOf(settings.getString("ProfilePicture_preference_2", "1"));
            } catch (Exception ex) {
                getActivity().runOnUiThread(() -> {
                });
            }
        }
    };
    /**
     * Picture quality levels, defaulting to 1, that messagesListener reloads from the default
     * shared preferences.
     */
    int postPictureQuality = 1;
    int profilePictureQuality = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Options for friend avatars. user_photo is shown while loading, for an empty address and
        // on failure. Images are cached in memory and on disk.
        userPicOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo).build();
        rootView = inflater.inflate(R.layout.activity_profile, container, false);
        setHasOptionsMenu(true);
        progressDialog = Public_Function.DefinePD(getActivity());
        // Cached images older than 86400 * 365 seconds, which is one year, expire from the disk
        // cache. This configuration is applied to the shared ImageLoader singleton that every
        // loader call in this class uses.
        File cacheDir = StorageUtils.getCacheDirectory(getActivity());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .diskCache(new LimitedAgeDiskCache(cacheDir, 86400 * 365))
                .build();
        imageLoader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(config);
        avatarOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).build();
        statusText = (TextView) rootView.findViewById(R.id.txtStatus);
        maghtaText = (TextView) rootView.findViewById(R.id.txt_maghta);
        reshteText = (TextView) rootView.findViewById(R.id.txt_reshte);

        noFriendText = (TextView) rootView.findViewById(R.id.txtNoFriendSelected);
        noChannelText = (TextView) rootView.findViewById(R.id.txtNoChannel);
        try {
            // refreshItem is assigned only in onCreateOptionsMenu, so this call is guarded and its
            // failure only logged.
            MenuItemCompat.setActionView(refreshItem, R.layout.indeterminate_progress_action);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        channelOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_channel)
                .showImageForEmptyUri(R.drawable.banner_channel)
                .showImageOnFail(R.drawable.banner_channel)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The arguments must carry a non-null "UserID". A missing bundle or value throws here or
        // at the equals check below.
        userId = getArguments().getString("UserID");
        sexText = (TextView) rootView.findViewById(R.id.txt_sex);
        maritalStatusText = (TextView) rootView.findViewById(R.id.txt_status);
        otherNameText = (TextView) rootView.findViewById(R.id.txt_othername);
        birthDateText = (TextView) rootView.findViewById(R.id.txt_birthdate);
        workText = (TextView) rootView.findViewById(R.id.txt_work);
        skillsText = (TextView) rootView.findViewById(R.id.txt_skills);
        workPlaceText = (TextView) rootView.findViewById(R.id.txt_workplace);
        locationText = (TextView) rootView.findViewById(R.id.txt_location);
        followingsButton = (TextView) rootView.findViewById(R.id.btn_follower);
        followersButton = (TextView) rootView.findViewById(R.id.btn_following);
        // Plain string comparison. "125" against a stored "125" marks the profile as the user's
        // own, but "0125" would not match.
        if (userId.equals(Public_Function.MyUserID(getActivity()))) {
            isOwnProfile = true;
        }

        // Volley delivers its reply on the main thread, which can't happen before onCreateView
        // returns. The rows and medalsList bound below are therefore assigned before
        // profileListener posts its view updates.
        MainNetwork.Get_Profile_Info(getActivity(), profileListener, profileErrorListener, userId);
        bindRelativeLayouts(rootView);
        if (isOwnProfile) setupEditRows();
        // The score row opens the medals list for a logged-in user and otherwise shows the
        // LoginOrRegister dialog.
        rootView.findViewById(R.id.Rel_Score).setOnClickListener(view -> {
            if (Public_Function.IsLogin(getActivity()))
                startActivity(new Intent(getActivity(), MedalsListActivity.class));
            else new ir.melvono.baham.dialogs.LoginOrRegister().show(getActivity().getSupportFragmentManager(), "LoginOrRegister");
        });
        // Registered once per view creation. onDestroy unregisters it, and any failure there is
        // ignored.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter(BroadcastAction.RefreshProfile.toString()));
        medalsList = (RecyclerView) rootView.findViewById(R.id.MedalsSpace);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        medalsList.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * Any RefreshProfile local broadcast reloads the profile in the same way as the menu refresh.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RefreshMe();
        }
    };

    /**
     * Binds the detail rows and edit markers. It must run before setupEditRows, which dereferences
     * them.
     */
    private void bindRelativeLayouts(View rootView) {

        statusRow = (RelativeLayout) rootView.findViewById(R.id.relative_Status);
        otherNameRow = (RelativeLayout) rootView.findViewById(R.id.relative_Othername);
        birthDateRow = (RelativeLayout) rootView.findViewById(R.id.relative_Brithdate);
        workRow = (RelativeLayout) rootView.findViewById(R.id.relative_Work);
        skillsRow = (RelativeLayout) rootView.findViewById(R.id.relative_Skills);
        workPlaceRow = (RelativeLayout) rootView.findViewById(R.id.relative_WorkPlace);
        locationRow = (RelativeLayout) rootView.findViewById(R.id.relative_Location);
        taglineRow = (RelativeLayout) rootView.findViewById(R.id.Relative_tagline);
        magthaRow = (RelativeLayout) rootView.findViewById(R.id.rel_maghta);
        reshteRow = (RelativeLayout) rootView.findViewById(R.id.rel_reshte);
        editRow1 = (RelativeLayout) rootView.findViewById(R.id.edt_1);
        editRow2 = (RelativeLayout) rootView.findViewById(R.id.edt_2);
        editRow3 = (RelativeLayout) rootView.findViewById(R.id.edt_3);
        editRow4 = (RelativeLayout) rootView.findViewById(R.id.edt_4);
        editRow5 = (RelativeLayout) rootView.findViewById(R.id.edt_5);
        editRow6 = (RelativeLayout) rootView.findViewById(R.id.edt_6);
        editRow7 = (RelativeLayout) rootView.findViewById(R.id.edt_7);
        editRow8 = (RelativeLayout) rootView.findViewById(R.id.edt_8);
        editRow9 = (RelativeLayout) rootView.findViewById(R.id.edt_9);
        editRow10 = (RelativeLayout) rootView.findViewById(R.id.edt_10);
        editRow11 = (RelativeLayout) rootView.findViewById(R.id.edt_11);
    }

    /**
     * Each row's tag is the section number the editor receives as "Number". The tags run 1 to 6,
     * 8, 9, 11 and 12, skipping 7 and 10. Each row gets its own listener instance, which reads the
     * tag when clicked.
     */
    private void setupEditRows() {
        statusRow.setTag(1);
        statusRow.setOnClickListener(new ProfileEditClickListener());
        otherNameRow.setTag(2);
        otherNameRow.setOnClickListener(new ProfileEditClickListener());
        birthDateRow.setTag(3);
        birthDateRow.setOnClickListener(new ProfileEditClickListener());
        workRow.setTag(4);
        workRow.setOnClickListener(new ProfileEditClickListener());
        skillsRow.setTag(5);
        skillsRow.setOnClickListener(new ProfileEditClickListener());
        workPlaceRow.setTag(6);
        workPlaceRow.setOnClickListener(new ProfileEditClickListener());
        locationRow.setTag(8);
        locationRow.setOnClickListener(new ProfileEditClickListener());
        taglineRow.setTag(9);
        taglineRow.setOnClickListener(new ProfileEditClickListener());
        magthaRow.setTag(11);
        magthaRow.setOnClickListener(new ProfileEditClickListener());
        reshteRow.setTag(12);
        reshteRow.setOnClickListener(new ProfileEditClickListener());


        editRow2.setVisibility(View.VISIBLE);
        editRow3.setVisibility(View.VISIBLE);
        editRow4.setVisibility(View.VISIBLE);
        editRow5.setVisibility(View.VISIBLE);
        editRow6.setVisibility(View.VISIBLE);
        editRow7.setVisibility(View.VISIBLE);
        editRow8.setVisibility(View.VISIBLE);
        editRow9.setVisibility(View.VISIBLE);
        editRow10.setVisibility(View.VISIBLE);
        editRow11.setVisibility(View.VISIBLE);
        ImageView addFri = (ImageView) rootView.findViewById(R.id.imgAddFirends);
        addFri.setVisibility(View.VISIBLE);

        // The add icon and the no-friends text both open the picker with the current SelectedList.
        // A RESULT_OK for code 2002 reloads the profile.
        View.OnClickListener addFriendsListener = view -> {
            startActivityForResult(new Intent(getActivity(), MyFriendsListActivity.class).putExtra("Data", SelectedList), 2002);
        };
        addFri.setOnClickListener(addFriendsListener);
        noFriendText.setOnClickListener(addFriendsListener);

    }

    /**
     * Converts the clicked row's tag to an int, serializes the current MyUser to a JSON string
     * with Gson, and opens ProfileEditor with both values. Returning from the editor triggers
     * RefreshMe through the request code.
     */
    private class ProfileEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            int number = Integer.valueOf(view.getTag().toString());
            Gson gson = new Gson();
            JsonObject o = gson.toJsonTree(MyUser, new TypeToken<User>() {
            }.getType()).getAsJsonObject();
            Intent editIntent = new Intent(getActivity(), ProfileEditor.class);
            editIntent.putExtra("Number", number);
            editIntent.putExtra("MyUser", o.toString());

            startActivityForResult(editIntent, ProfileProfile_Fragment_edit);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_myprofile, menu);
        refreshItem = menu.findItem(R.id.action_profile_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_profile_refresh:
                RefreshMe();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the spinner only once the menu exists, then re-requests the same userId.
     * profileListener or profileErrorListener clears the spinner.
     */
    public void RefreshMe() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.indeterminate_progress_action);
        }
        MainNetwork.Get_Profile_Info(getActivity(), profileListener, profileErrorListener, userId);
    }

    /**
     * The editor (ProfileProfile_Fragment_edit) and the follow lists (2003) always refresh. The
     * friends picker (2002) reloads only on RESULT_OK and shows the progress dialog, which
     * profileListener dismisses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isAdded()) return;
        switch (requestCode) {
            case ProfileProfile_Fragment_edit:
                RefreshMe();
                break;
            case 2002:
                if (resultCode == Activity.RESULT_OK) {

                    // The check avoids a second show call when RemoveFromFriends has already shown
                    // the dialog.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    MainNetwork.Get_Profile_Info(getActivity(), profileListener, profileErrorListener, userId);
                }
                break;
            case 2003:
                RefreshMe();
                break;
        }


    }

    /**
     * Sets both counter buttons with localized digits. followingsButton (bound to btn_follower)
     * shows the Followings label with the CFollwer count and opens FollowingsActivity with that
     * count. followersButton pairs the Followers label with CFollowing. Both open their list with
     * code 2003, which triggers a refresh on return.
     */
    private void updateFriendsSection() {
        followingsButton.setText(String.format("%s : %s", getString(R.string.Followings), AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(MyUser.get_CFollwer()))));
        followersButton.setText(String.format("%s : %s", getString(R.string.Followers), AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(MyUser.get_CFollowing()))));
        followingsButton.setOnClickListener(view -> {
            startActivityForResult(new Intent(getActivity(), FollowingsActivity.class)
                    .putExtra("Count", MyUser.get_CFollwer())
                    .putExtra("User_ID", String.valueOf(MyUser.get_user_id())), 2003);

        });
        followersButton.setOnClickListener(view -> {
            startActivityForResult(new Intent(getActivity(), FollowersActivity.class)
                    .putExtra("Count", MyUser.get_CFollowing())
                    .putExtra("User_ID", String.valueOf(MyUser.get_user_id())), 2003);

        });
        LinearLayout lin_MyFriends = (LinearLayout) rootView.findViewById(R.id.lin_MyFriends);
        // The list is cleared and the container emptied before rebuilding. noFriendText is
        // re-added because removeAllViews detaches it as well.
        SelectedList.clear();
        try {
            lin_MyFriends.removeAllViews();
            lin_MyFriends.addView(noFriendText);
            noFriendText.setVisibility(View.GONE);
            // A friends string of three characters or fewer counts as no friends. For example,
            // "[]" has length 2 and shows noFriendText. If parsing fails, SelectedList stays the
            // cleared empty list, so no rows are added.
            if (MyUser.getMyFriends().length() > 3) {
                try {

                    Gson gson = new GsonBuilder().create();
                    SelectedList = gson.fromJson(MyUser.getMyFriends(), new TypeToken<List<LikerList>>() {
                    }.getType());

                } catch (Exception ex) {
                }


                for (int i = 0; i < SelectedList.size(); i++) {
                    SelectedList.get(i).setSelected(true);
                    View my_friends_item = LayoutInflater.from(getActivity()).inflate(R.layout.my_friends_row, null);
                    ImageViewRounded imgProfile = (ImageViewRounded) my_friends_item.findViewById(R.id.imgProfile);
                    TextView txtUserName = (TextView) my_friends_item.findViewById(R.id.txtUserName);

                    imageLoader.displayImage((SelectedList.get(i).getProfile_Picture()), imgProfile, userPicOptions);
                    txtUserName.setText(SelectedList.get(i).getUser_username());

                    // The index is copied into a final local so each row's click and delete
                    // handlers refer to its own position. A click opens that friend's profile by
                    // id and username.
                    final int j = i;
                    my_friends_item.setOnClickListener(view -> {
                        Intent p = new Intent(getActivity(), ProfileActivity.class);
                        p.putExtra("userid", String.valueOf(SelectedList.get(j).getUser_id()));
                        p.putExtra("User_Name", SelectedList.get(j).getUser_username());
                        startActivity(p);

                    });
                    lin_MyFriends.addView(my_friends_item);
                    // Delete buttons appear only on the user's own profile, and each passes its
                    // row index to RemoveFromFriends.
                    if (isOwnProfile) {
                        ImageView imgDel = (ImageView) my_friends_item.findViewById(R.id.img_del);
                        imgDel.setVisibility(View.VISIBLE);
                        imgDel.setOnClickListener(view -> {

                            RemoveFromFriends(j);
                        });
                    }

                }

            } else
                noFriendText.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            noFriendText.setVisibility(View.VISIBLE);
        }


    }

    /**
     * After confirmation, the friend at index j is removed from SelectedList. The remaining list
     * is serialized to JSON and sent with MainNetwork.SetFriends. The positive button of the
     * server's reply dialog calls onActivityResult with 2002 and RESULT_OK, which shows progress
     * and reloads the profile so the section is rebuilt.
     */
    private void RemoveFromFriends(final int j) {

        AlertDialog conf = new AlertDialog.Builder(getActivity()).create();
        conf.setMessage(getResources().getString(R.string.confirm_remove_friend));
        conf.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), (dialog, which) -> {
            SelectedList.remove(j);
            Intent i = new Intent();
            Gson gson = new Gson();
            JsonArray friendsJson = gson.toJsonTree(SelectedList, new TypeToken<List<LikerList>>() {
            }.getType()).getAsJsonArray();
            i.putExtra("SelectedList", friendsJson.toString());
            progressDialog.show();
            MainNetwork.SetFriends(getActivity(), response -> {


                Public_Function.ShowJsonDialog(getActivity(), response, (dialog1, which1) -> {

                    onActivityResult(2002, Activity.RESULT_OK, i);
                }, (dialog1, which1) -> {
                });
            }, ProfileProfile_Fragment::onFriendsSaveError, friendsJson.toString());
        });
        conf.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no), (dialog, which) -> {
        });
        conf.show();

    }

    private static void onFriendsSaveError(VolleyError error) {


    }

    /**
     * Rebuilds the channel list when the channels string is longer than three characters.
     * Otherwise it shows noChannelText and leaves any existing channel views in place. Each
     * channel view is built in its own try, so one bad entry is skipped without affecting the
     * rest.
     */
    private void updateChannelsSection() {
        try {
            LinearLayout lin_MyChanels = (LinearLayout) rootView.findViewById(R.id.lin_MyChanels);
            if (MyUser.getMyChanels().length() > 3) {

                lin_MyChanels.removeAllViews();
                try {
                    Gson gsons = new GsonBuilder().create();
                    ChanelList = gsons.fromJson(MyUser.getMyChanels(), new TypeToken<List<Chanel>>() {
                    }.getType());
                } catch (Exception ex2) {
                }
                for (int i = 0; i < ChanelList.size(); i++) {
                    try {

                        final View stickers = LayoutInflater.from(getActivity()).inflate(R.layout.chanel_item_on_cat, null);
                        ImageView userPhoto = (ImageView) stickers.findViewById(R.id.img_Stiker);
                        TextView stickerName = (TextView) stickers.findViewById(R.id.txtStickerName);

                        // For an address ending in /img/c1.jpg, the name c1.jpg and prefix /img/
                        // give an address ending in /img/tn_c1.jpg. An address without "http" is
                        // treated as a bare file name under the channel image base URL, with the
                        // same tn_ prefix.
                        String imageAddress = ChanelList.get(i).getCpic();
                        if (imageAddress.contains("http")) {
                            // load the "tn_" thumbnail next to the full image
                            String FileName = imageAddress.substring(imageAddress.lastIndexOf("/") + 1, imageAddress.length());
                            String FileNameWitoutExt = imageAddress.substring(0, imageAddress.lastIndexOf("/") + 1);
                            String newFileName = FileNameWitoutExt + "tn_" + FileName;
                            ImageLoader.getInstance().displayImage(newFileName, userPhoto, channelOptions);
                        } else
                            ImageLoader.getInstance().displayImage(Public_Data.getChannelImageBaseUrl() + "tn_" + ChanelList.get(i).getCpic(), userPhoto, channelOptions);
                        stickerName.setText(ChanelList.get(i).getCname());
                        final int j = i;
                        stickers.setOnClickListener(view -> {
                            // A stored "uname" shorter than two characters is treated as not
                            // logged in, so the login dialog is shown instead of opening the
                            // channel.
                            if (SecureSharedData.getData(getActivity(), "uname", "").length() < 2) {
                                ir.melvono.baham.dialogs.LoginOrRegister dialogFragment = new ir.melvono.baham.dialogs.LoginOrRegister();
                                dialogFragment.show(getActivity().getSupportFragmentManager(), "LoginOrRegister");
                            } else {
                                Intent p = new Intent(getActivity(), ChannelProfileActivity.class);
                                // The channel and owner ids are stored as strings and converted
                                // with Integer.valueOf when the item is clicked.
                                p.putExtra("ID", Integer.valueOf(ChanelList.get(j).getCid()));
                                p.putExtra("ChanelName", ChanelList.get(j).getCname());
                                p.putExtra("ChanelLogo", ChanelList.get(j).getCpic());
                                p.putExtra("OwnerID", Integer.valueOf(ChanelList.get(j).getCownerid()));
                                p.putExtra("Parent", "ProfileActivity");
                                p.putExtra("Member", ChanelList.get(j).isMember());
                                startActivity(p);
                            }
                        });
                        lin_MyChanels.addView(stickers);
                    } catch (Exception ex2) {
                    }
                }

            } else noChannelText.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            noChannelText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on the main thread when the profile reply is "19". It shows a toast and then closes
     * the host activity.
     */
    private void onAccountDeleted() {


        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.AccountIsDeleted));
        getActivity().finish();
    }


    private static void onProfileError(VolleyError error) {

    }


}
