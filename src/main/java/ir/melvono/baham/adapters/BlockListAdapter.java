/*
 * Shows LikerList entries as rows with a rounded profile picture, username, status line and a
 * per-user name colour. The constructor keeps the caller's list and builds image options that
 * cache in memory and on disk. The same user_photo drawable is shown while loading, for an empty
 * URI and on failure. add appends to that same list without notifying the view, and getView
 * inflates a row only when no recycled one is given.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.List;

public class BlockListAdapter extends BaseAdapter {
    public List<LikerList> My_Messages;
    private Context context;

    public BlockListAdapter(Context context, List<LikerList> con, boolean scrolled) {
        this.My_Messages = con;
        this.context = context;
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
    /**
     * Built once in the constructor and shared by every row's image request.
     */
    DisplayImageOptions imageOptions;
    public void add(List<LikerList> con)
    {
        My_Messages.addAll(con);
    }
    public int getCount() {
        return My_Messages.size();
    }

    public Object getItem(int position) {
        return My_Messages.get(position);
    }

    public long getItemId(int position) {
        return position;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi1.inflate(R.layout.activity_block_list_detail, parent, false);

        }
        TextView set_Sender_Name = (TextView) vi.findViewById(R.id.txtSender);
        TextView txt_statusM = (TextView) vi.findViewById(R.id.txt_statusM);
        ImageViewRounded set_UserImage = (ImageViewRounded) vi.findViewById(R.id.UserImage);

        // The load goes through the shared ImageLoader, and the placeholder replaces any picture
        // left on a recycled row until the new one is shown.
        ImageLoader.getInstance().displayImage(My_Messages.get(position).Profile_Picture, set_UserImage, imageOptions);
        set_Sender_Name.setText(My_Messages.get(position).user_username);
        // A failure while setting the status is only logged, so the name and its colour are still
        // bound below.
        try {
            txt_statusM.setText(My_Messages.get(position).StatusM);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            // UColor holds hex digits without the '#', so "1E88E5" becomes "#1E88E5", and an empty
            // value gives black. A null or unparsable value throws, is logged, and leaves the
            // colour as it was.
            if(My_Messages.get(position).UColor.length()>0)
            {
                set_Sender_Name.setTextColor(Color.parseColor("#" + My_Messages.get(position).UColor));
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
