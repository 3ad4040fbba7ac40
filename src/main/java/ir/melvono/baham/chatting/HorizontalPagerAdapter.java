/*
 * Supplies ViewPager pages that each show one user card with username, rounded profile photo,
 * medals row and a send-message button whose icon and action follow the user's chat status. Items
 * whose Pic is null carry only a user id; when such a page is instantiated the chatting profile is
 * fetched, swapped into the list at that position and bound once it arrives. Tapping send on
 * status 1 opens ChatRequestDialog and registers a local receiver for the ChatRequest action. That
 * receiver sets the remembered position to status 2 and rebuilds the pages. The context is cast to
 * Activity, AppCompatActivity and FragmentActivity, so it must be an activity of those types.
 */
package ir.melvono.baham.chatting;

import app.helpers.Logger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.adapters.MedalAdapter;
import ir.melvono.baham.classes.UserInfo;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.model.medals;
import ir.melvono.baham.dialogs.ChatRequestDialog;
import ir.melvono.baham.enums.BroadcastAction;
import ir.melvono.baham.network.MainNetwork;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPagerAdapter extends PagerAdapter {

    private List<UserInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions imageOptions;
    /**
     * Position whose chat request dialog was opened last; read by chatRequestReceiver.
     */
    private int selectedPosition;

    HorizontalPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One option set for all pages: the same user_photo drawable while loading, for an empty
        // uri and on failure, with memory and disk caching and a rounded displayer of radius 180.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which is how a
        // status change from the receiver is redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item, container, false);
        view.setTag(position);
        container.addView(view);
        // With an empty list the page stays as inflated, with nothing bound.
        if (items.size() != 0) {
            // A null Pic marks an item holding only a user id, so the full profile is fetched for
            // it.
            if (items.get(position).getPic() == null) {
                (new Thread(() -> MainNetwork.get_chatting_Profile(context, response -> {
                    Logger.log(response);
                    UserInfo userInfo = new GsonBuilder().create().fromJson(response, new TypeToken<UserInfo>() {
                    }.getType());
                    // The user id is copied from the placeholder onto the parsed profile before
                    // the profile replaces it in the list.
                    userInfo.setUser_id(items.get(position).getUser_id());
                    items.set(position, userInfo);
                    ((Activity) context).runOnUiThread(() -> {
                        // The spinner is hidden and the bottom bar shown only after data arrives;
                        // on error only the spinner is hidden.
                        view.findViewById(R.id.progress).setVisibility(View.GONE);
                        view.findViewById(R.id.lnBtm).setVisibility(View.VISIBLE);
                        bindItem(view, items.get(position), position);
                    });
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((Activity) context).runOnUiThread(() -> view.findViewById(R.id.progress).setVisibility(View.GONE));
                    }
                }, String.valueOf(items.get(position).getUser_id())))).start();
            } else {
                // Items that already have a Pic are bound at once.
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                view.findViewById(R.id.lnBtm).setVisibility(View.VISIBLE);
                bindItem(view, items.get(position), position);
            }
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view is its own key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void bindItem(View view, UserInfo userInfo, int position) {
        // One listener serves both the photo and the send button and branches on the clicked
        // view's id.
        View.OnClickListener onClickListener = view1 -> {
            switch (view1.getId()) {
                case R.id.img_profile:
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("userid", String.valueOf(userInfo.getUser_id()));
                    intent.putExtra("User_Name", userInfo.getPic().getUsername());
                    context.startActivity(intent);
                    break;
                case R.id.sendMessageParent:
                    // Status 1 starts a chat request, 2 shows an already-sent toast, 3 opens the
                    // private chat; any other value does nothing.
                    switch (userInfo.getChatStatus()) {
                        case 1:
                            ChatRequestDialog chatRequestDialog = new ChatRequestDialog();
                            Bundle b = new Bundle();
                            b.putString("userid", String.valueOf(userInfo.getUser_id()));
                            b.putInt("Chatting", 1);
                            chatRequestDialog.setArguments(b);
                            chatRequestDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ChatRequestDialog");
                            // Unregistering first means repeated taps leave one registration
                            // rather than stacking several.
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(chatRequestReceiver);
                            LocalBroadcastManager.getInstance(context).registerReceiver(chatRequestReceiver, new IntentFilter(BroadcastAction.ChatRequest.toString()));
                            // Remembered so the receiver knows which item to mark as pending.
                            selectedPosition = position;
                            break;
                        case 2:
                            mToast.ShowToast((Activity) context, android.R.drawable.ic_dialog_alert, context.getString(R.string.ChatRequestIsSended));
                            break;
                        case 3:
                            Intent intent1 = new Intent(context, PrivateMessage_Activity.class);
                            intent1.putExtra("userid", String.valueOf(userInfo.getUser_id()));
                            intent1.putExtra("User_Name", userInfo.getPic().getUsername());
                            intent1.putExtra("ProfilePic", userInfo.getPic().getPicLocation());
                            context.startActivity(intent1);
                            break;
                    }
                    break;
            }
        };

        view.findViewById(R.id.vl1).setVisibility(View.VISIBLE);
        view.findViewById(R.id.vl2).setVisibility(View.VISIBLE);
        final TextView txt_UserName = (TextView) view.findViewById(R.id.txt_UserName);
        final ImageView img_profile = (ImageView) view.findViewById(R.id.img_profile);
        view.findViewById(R.id.sendMessageParent).setOnClickListener(onClickListener);
        RecyclerView MedalsSpace = (RecyclerView) view.findViewById(R.id.MedalsSpace);

        MedalsSpace.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        img_profile.setOnClickListener(onClickListener);


        txt_UserName.setText(userInfo.getPic().getUsername());
        ImageLoader.getInstance().displayImage(userInfo.getPic().getPicLocation(), img_profile, imageOptions);
        // Old medal views are cleared before a fresh adapter is set for this user.
        MedalsSpace.removeAllViews();
        ArrayList<medals> medals = userInfo.getMedals();
        MedalAdapter medalAdapter = new MedalAdapter((FragmentActivity) context, medals, false, MedalAdapter.Parent.Chatting);
        MedalsSpace.setAdapter(medalAdapter);
        showChatStatus(userInfo.getChatStatus(), view);
    }

    /**
     * Status 2 swaps the chat icon and text for the waiting icon; any other status shows the chat
     * controls.
     */
    private void showChatStatus(int status, View view) {
        if (status == 2) {
            view.findViewById(R.id.sendMessagetxt).setVisibility(View.GONE);
            view.findViewById(R.id.imgChat).setVisibility(View.GONE);
            view.findViewById(R.id.icWaiting).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.sendMessagetxt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.icWaiting).setVisibility(View.GONE);
            view.findViewById(R.id.imgChat).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The previous list is emptied, then the caller's list object is held and later updated in
     * place as profiles load; no notifyDataSetChanged is called here.
     */
    void setItems(List<UserInfo> items) {
        this.items.clear();
        this.items = items;
    }

    private BroadcastReceiver chatRequestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context contextLocal, Intent intent) {
            // Marks the remembered item as pending, rebuilds the pages through POSITION_NONE, then
            // unregisters itself so one request yields one update.
            items.get(selectedPosition).setChatStatus(2);
            notifyDataSetChanged();
            try {
                LocalBroadcastManager.getInstance(contextLocal).unregisterReceiver(chatRequestReceiver);
            } catch (Exception ex) {
            }
        }
    };
}
