/*
 * Lists LikerList entries as rows that can be ticked, each with a picture, username, status and
 * name colour. When the adapter is selectable, tapping a row toggles the item's Selected flag and
 * keeps one of two static lists in step with it: Public_Data.SelectedList normally, and
 * InviteFriends.SelectedList in invite mode. Because those lists are static they reach beyond this
 * adapter, and the item flag and the list entry must change together for the tick and the list to
 * agree. getView rebinds every part of a recycled row, including its click listener.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.groups.InviteFriends;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.List;

public class FriendListOnGroupAdapter extends BaseAdapter {
    private List<LikerList> likers;
    private Context context;
    /**
     * When false, taps on a row do nothing, and the ticks only reflect the items' existing
     * Selected flags.
     */
    private boolean selectable;
    /**
     * Picks which static selection list the taps update.
     */
    private boolean inviteMode;
    private DisplayImageOptions imageOptions;

    public FriendListOnGroupAdapter(Context context, List<LikerList> likers,boolean selectable,boolean inviteMode) {
        this.likers = likers;
        this.context = context;
        this.selectable=selectable;
        this.inviteMode=inviteMode;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .build();
    }

    public void add(List<LikerList> likers) { this.likers.addAll(likers); }

    public int getCount() {
        return likers.size();
    }

    public Object getItem(int position) {
        return likers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {

        if (vi == null) {
            LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi1.inflate(R.layout.friend_list_ongroup_onerow, parent,false);

        }

        RelativeLayout ltm=(RelativeLayout)vi.findViewById(R.id.relRow);
        final ImageView tick=(ImageView)vi.findViewById(R.id.img_tick);

        TextView set_Sender_Name = (TextView) vi.findViewById(R.id.txtSender);
        TextView txt_statusM = (TextView) vi.findViewById(R.id.txt_statusM);
        ImageViewRounded set_UserImage = (ImageViewRounded) vi.findViewById(R.id.UserImage);
        String.valueOf(likers.get(position).user_id);
        // The tick follows the item flag on every bind, so a recycled row shows the state of its
        // current item.
        if(this.likers.get(position).isSelected())
            tick.setVisibility(View.VISIBLE);
        else
            tick.setVisibility(View.INVISIBLE);
        // A fresh listener is set on each bind and replaces the one from the row's previous item.
        // It captures this bind's position and tick view.
        ltm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectable) {
                    if (!inviteMode) {
                        // Selecting sets the flag, animates the tick with btn_anim, appends the
                        // item to the list and shows the tick.
                        if (!likers.get(position).isSelected()) {
                            likers.get(position).Selected = true;
                            tick.startAnimation(AnimationUtils.loadAnimation(context, R.anim.btn_anim));
                            Public_Data.SelectedList.add(likers.get(position));
                            tick.setVisibility(View.VISIBLE);
                        } else {
                            // Deselecting matches entries by user_id rather than by object, so a
                            // different LikerList instance for the same user is also removed.
                            // notifyDataSetChanged then rebinds the visible rows.
                            for (int i = 0; i < Public_Data.SelectedList.size(); i++) {
                                if (likers.get(position).user_id == Public_Data.SelectedList.get(i).user_id) {
                                    Public_Data.SelectedList.remove(i);
                                    FriendListOnGroupAdapter.this.notifyDataSetChanged();
                                    tick.setVisibility(View.INVISIBLE);
                                    likers.get(position).Selected = false;
                                }
                            }
                        }
                    }
                    else
                    {
                        // The same toggle runs against the invite list, but here the tick is shown
                        // before the animation starts.
                        if (!likers.get(position).isSelected()) {
                            likers.get(position).Selected = true;
                            tick.setVisibility(View.VISIBLE);
                            tick.startAnimation(AnimationUtils.loadAnimation(context, R.anim.btn_anim));
                            InviteFriends.SelectedList.add(likers.get(position));
                        } else {
                            for (int i = 0; i < InviteFriends.SelectedList.size(); i++) {
                                if (likers.get(position).user_id == InviteFriends.SelectedList.get(i).user_id) {
                                    InviteFriends.SelectedList.remove(i);
                                    tick.setVisibility(View.INVISIBLE);
                                    likers.get(position).Selected = false;
                                    FriendListOnGroupAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
        ImageLoader.getInstance().displayImage(this.likers.get(position).getProfile_Picture(), set_UserImage, imageOptions);
        set_Sender_Name.setText(likers.get(position).user_username);
        // A failure while setting the status is only logged, so the name colour is still applied.
        try {
            txt_statusM.setText(likers.get(position).StatusM);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            // UColor holds hex digits and gets a '#' prefixed, and an empty value gives black. A
            // null or bad value is logged and leaves the colour unchanged.
            if(likers.get(position).UColor.length()>0)
            {
                set_Sender_Name.setTextColor(Color.parseColor("#" + likers.get(position).UColor));
            }
            else
                set_Sender_Name.setTextColor(Color.parseColor("#000000"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return vi;
    }
}
