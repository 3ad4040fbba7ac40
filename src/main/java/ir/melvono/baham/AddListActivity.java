/*
 * Shows a dialog listing a user's followers or followings, chosen by the "type" argument, and
 * loads them in pages of 20 through MainNetwork.Get_Users_Friend. Each response is parsed with
 * Gson on a background thread, then appended to likers on the UI thread, where the first page also
 * creates the adapter. Scrolling to the last row asks for the next page only while no request is
 * pending and the previous page was full. On a follower list whose User_ID matches the value read
 * from SecureSharedData, tapping a row can also remove that user through
 * MainNetwork.Block_For_Chat, which blockListener finishes by cleaning up local data.
 */
package ir.melvono.baham;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.adapters.LikersListAdapter;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddListActivity extends DialogFragment {


    protected ListView message_listview;
    protected String User_ID,Type_ID ;
    protected boolean ownlist=false;
    /**
     * Starts true so the scroll listener cannot request a page before the first response arrives;
     * it is cleared when a page is shown or a request fails.
     */
    private boolean isLoading=true;
    ProgressDialog progressDialog;
    /**
     * Offset sent with each page request; it grows by 20 after every parsed response.
     */
    int pageOffset=0;
    /**
     * Row chosen for removal, kept so blockListener knows which entry to drop from likers once the
     * server replies.
     */
    int selectedPosition=-1;
    protected LikersListAdapter My_Adapter;
    /**
     * All rows shown so far; the adapter is built on this list, so it must be changed in place and
     * followed by notifyDataSetChanged.
     */
    List<LikerList> likers = new ArrayList<>();
    /**
     * Holds only the most recent page; its size decides whether scrolling may load another one.
     */
    List<LikerList> newLikers = new ArrayList<>();
    protected RelativeLayout Home_Progressbar_layout;
    TextView loadingText;


    /**
     * DialogFragment needs a public no-argument constructor so the framework can recreate it;
     * inputs come from getArguments().
     */
    public AddListActivity(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View x =  inflater.inflate(R.layout.activity_main_likerlist, container, false);

        // Removes the window's own title bar; the layout's linTitle block, made visible on the
        // next line, shows the title instead.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        x.findViewById(R.id.linTitle).setVisibility(View.VISIBLE);


        progressDialog=Public_Function.DefinePD(getActivity());
        message_listview = (ListView) x.findViewById(R.id.message_listview);
        Home_Progressbar_layout = (RelativeLayout) x.findViewById(R.id.Home_Progressbar_layout);

        loadingText =(TextView)x.findViewById(R.id.txtIsloading);
        TextView tv =(TextView)x.findViewById(R.id.txt_TitleDesc);
        TextView DescOnTitle =(TextView)x.findViewById(R.id.txt_UnameOnTitle);

        User_ID=getArguments().getString("");
        Type_ID=getArguments().getString("type");
        String U_Name=getArguments().getString("uname");
        int count=getArguments().getInt("count",0);
        // With a count, the title is formatted with it. For example, count 12 with type "follower"
        // fills Falower_Title with "12" and shows U_Name. With count 0 or no count, a generic
        // Friend_List title is used and the name line is hidden.
        if (count>0){
            DescOnTitle.setText(U_Name);
            tv.setText(Type_ID.equals("follower")?String.format(getResources().getString(R.string.Falower_Title), String.valueOf(count)):String.format(getResources().getString(R.string.Falowing_Title), String.valueOf(count)));
        }else {
            DescOnTitle.setVisibility(View.GONE);
            tv.setText(getResources().getString(R.string.Friend_List));
        }



        try{
            // getBoolean gives false when the key is absent, so ownlist stays false unless the
            // caller set it; it is passed to the adapter.
            ownlist =getArguments().getBoolean("ownlist");
        }catch (Exception ex){}

        // First page request at offset 0; isLoading is already true, so scrolling cannot start a
        // second request before this one answers.
        MainNetwork.Get_Users_Friend(getActivity(),friendsListener,friendsErrorListener,User_ID,Type_ID,String.valueOf(pageOffset),"");

        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a follower list whose User_ID equals the stored value offers the
                // view/delete menu. Every other tap opens ProfileActivity directly with the row's
                // user id and username.
                if (Type_ID.equals("follower")){
                    if (SecureSharedData.getData(getActivity(),"","-1").trim().equals(User_ID)){
                        selectedPosition = position;
                        String[] items = new String[] {getString(R.string.ViewProfile),getString(R.string.delete)};

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent i = new Intent(getActivity(), ProfileActivity.class);
                                        // Uses the position captured by onItemClick, which stays
                                        // valid for this menu even if selectedPosition changes
                                        // later.
                                        i.putExtra("userid",String.valueOf(likers.get(position).user_id));
                                            i.putExtra("User_Name", likers.get(position).user_username);
                                        AddListActivity.this.startActivity(i);
                                        break;
                                    case 1:
                                        AlertDialog ask_dialog = new AlertDialog.Builder(getActivity()).create();
                                        ask_dialog.setTitle(getResources().getString(R.string.Delete));
                                        ask_dialog.setMessage(getResources().getString(R.string.RemoveFromMyAddList));

                                        ask_dialog.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        // Confirming shows the progress dialog and sends the block
                                        // request for this row's user; blockListener or
                                        // blockErrorListener dismisses the progress dialog.
                                        ask_dialog.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                progressDialog.show();
                                                MainNetwork.Block_For_Chat(getActivity(),blockListener,blockErrorListener,String.valueOf(likers.get(position).user_id));
                                            }
                                        });
                                        ask_dialog.show();

                                        break;
                                }

                            }
                        });
                        builder.show();

                    }else {
                        Intent i = new Intent(getActivity(), ProfileActivity.class);
                        i.putExtra("userid",String.valueOf(likers.get(position).user_id));
                        i.putExtra("User_Name", likers.get(position).user_username);
                        AddListActivity.this.startActivity(i);
                    }
                }else {
                    Intent i = new Intent(getActivity(), ProfileActivity.class);
                    i.putExtra("userid",String.valueOf(likers.get(position).user_id));
                    i.putExtra("User_Name", likers.get(position).user_username);
                    AddListActivity.this.startActivity(i);
                }
            }
        });


        message_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                try {
                    // Loads more only when the last row is visible, no request is pending and the
                    // last page had at least 20 entries. A page of 20 allows another request,
                    // while a page of 7 ends paging. Any exception here is ignored.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && newLikers.size()>19) {
                        isLoading = true;
                        MainNetwork.Get_Users_Friend(getActivity(),friendsListener,friendsErrorListener, User_ID,Type_ID,String.valueOf(pageOffset),"");
                        loadingText.setVisibility(View.VISIBLE);
                    }
                }catch (Exception ex){

                }
            }
        });


        return x;
    }

    Response.Listener<String> friendsListener=new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            // Skips the response if the fragment is no longer attached, since getActivity and the
            // views would not be usable.
            if (isAdded()){
                try{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing runs off the main thread. All view and list changes are
                            // posted back with runOnUiThread.
                            Gson gson = new GsonBuilder().create();
                            newLikers.clear();
                            newLikers = gson.fromJson(response, new TypeToken<List<LikerList>>() {
                            }.getType());

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Advances by 20 whatever the page size, matching the size
                                    // that the scroll check treats as a full page.
                                    pageOffset += 20;
                                    Home_Progressbar_layout.setVisibility(View.INVISIBLE);
                                    // A non-empty likers list means the adapter already exists, so
                                    // new rows are appended and it is notified. Otherwise the
                                    // adapter is created and attached here.
                                    if (likers.size() > 0) {
                                        likers.addAll(newLikers);
                                        My_Adapter.notifyDataSetChanged();
                                    } else {
                                        likers.addAll(newLikers);
                                        My_Adapter = new LikersListAdapter(getActivity(), likers, ownlist);
                                        message_listview.setAdapter(My_Adapter);
                                    }
                                    isLoading = false;
                                    loadingText.setVisibility(View.INVISIBLE);

                                }
                            });

                        } catch (Exception ex) {
                            // A parse failure only shows the http_error toast, and only while the
                            // fragment is still attached.
                            if (isAdded()){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                                }
                            });
                        }
                        }
                    }
                }).start();
                }catch (Exception ex){

                }
            }

        }};
    /**
     * On a network error, shows a toast and clears isLoading, so scrolling to the bottom again
     * retries the same pageOffset.
     */
    Response.ErrorListener friendsErrorListener=new Response.ErrorListener(){

        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
                loadingText.setVisibility(View.INVISIBLE);
                isLoading = false;
            }
        }};

    //Delete (block) this user
    Response.Listener<String> blockListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            // ShowJsonDialog presents the server reply. The local cleanup runs only when its
            // button is clicked: private messages whose MessageOwnerID is the removed user are
            // deleted, the chat list is notified, and the row is removed.
            Public_Function.ShowJsonDialog(getActivity(), response, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getResources().getString(R.string.success_block));
                    getActivity().getContentResolver().delete(BahamContentProvider.privateMessageUri, "MessageOwnerID=?", new String[]{String.valueOf(likers.get(selectedPosition).user_id)});
                    getActivity().getContentResolver().notifyChange(BahamContentProvider.chatListUri, null);
                    // Read before the row is removed. The value "0" means the help dialog has not
                    // been confirmed yet. Pressing Ok stores "1", so the help text appears until
                    // the user confirms it once.
                    String state = SecureSharedData.getData(getActivity(), "blockmsg", "0");
                    // Removes by selectedPosition, set when the menu opened, so likers must not
                    // have shifted since then.
                    likers.remove(selectedPosition);
                    My_Adapter.notifyDataSetChanged();
                    if (state.equals("0")) {
                        AlertDialog dialog1 = new AlertDialog.Builder(getActivity()).create();
                        dialog1.setMessage(getResources().getString(R.string.HelpText));
                        dialog1.setTitle(getResources().getString(R.string.Help));
                        dialog1.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SecureSharedData.saveData(getActivity(), "blockmsg", "1");
                                dialog.dismiss();
                            }
                        });
                        dialog1.show();
                    }

                }
            }, null);
        }
    };


    /**
     * On failure, closes the progress dialog and shows a toast. The list and local messages are
     * left unchanged.
     */
    Response.ErrorListener blockErrorListener=new Response.ErrorListener(){

        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }};

}
