package ir.melvono.baham.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.List;

/**
 * List adapter for users who liked an item. Each row opens the user's profile, and a time is shown
 * when one is present.
 */
public class LikersListAdapter extends BaseAdapter {

    private List<LikerList> list;
    private Context c;
    private boolean GroupMessage = false;
    private DisplayImageOptions displayOptions;

    public LikersListAdapter(Context context, List<LikerList> pl, boolean GMessage) {
        this.list = pl;
        this.c = context;
        GroupMessage = GMessage;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo).build();
    }

    public void add(List<LikerList> pl) {
        list.addAll(pl);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The ID is the position, not a user ID, so it is unstable after add().
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_liker_list_detail, viewGroup, false);
        }
        TextView txt_sender = (TextView) view.findViewById(R.id.txtSender);
        TextView txt_status = (TextView) view.findViewById(R.id.txt_statusM);
        ImageViewRounded i_v = (ImageViewRounded) view.findViewById(R.id.UserImage);
        TextView _txtTime=(TextView) view.findViewById(R.id.txtTime);
        ImageLoader.getInstance().displayImage(list.get(pos).Profile_Picture, i_v, displayOptions);
        // The position is stored in the tag, so a recycled view's listener reads the row it is
        // currently bound to.
        i_v.setTag(pos);
        i_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Position = Integer.valueOf(v.getTag().toString());
                Intent intent = new Intent(c, ProfileActivity.class);
                intent.putExtra("userid", String.valueOf(list.get(Position).user_id));
                intent.putExtra("User_Name", list.get(Position).user_username);
                // NEW_TASK lets the start succeed even when c is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        });
        txt_sender.setText(list.get(pos).user_username);
        try {
            txt_status.setText(list.get(pos).StatusM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // UColor is a hex colour without '#'. A null or malformed value is caught, and the
            // previous colour is kept.
            if (list.get(pos).UColor.length() > 0)
                txt_sender.setTextColor(Color.parseColor("#" + list.get(pos).UColor));
            else
                txt_sender.setTextColor(Color.parseColor("#000000"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Button chatIcon = (Button) view.findViewById(R.id.btn_sendMessage);
        // Both branches hide the button, so the listener below is never reachable from the UI.
        if (GroupMessage)
            chatIcon.setVisibility(View.GONE);
        else
            chatIcon.setVisibility(View.GONE);
        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c, PrivateMessage_Activity.class);
                intent.putExtra("userid", String.valueOf(list.get(pos).user_id));
                intent.putExtra("User_Name", list.get(pos).user_username);
                intent.putExtra("ProfilePic", list.get(pos).Profile_Picture);
                c.startActivity(intent);
            }
        });
        // Times are in seconds and are converted to milliseconds. For example, 1500000000 becomes
        // 1500000000000. Values of 1000 or less are treated as missing.
        if(list.get(pos).getTime()>1000L) {
            _txtTime.setVisibility(View.VISIBLE);
            _txtTime.setText(Public_Function.PrettyTime(list.get(pos).getTime() * 1000L));
        }
        else
            _txtTime.setVisibility(View.GONE);
        return view;
    }
}
