/*
 * Lists User entries as rows with a rounded profile picture, a username and a check or
 * empty-circle mark. Selection is only read here, through get_Selected, and nothing in the adapter
 * changes it, so whatever toggles it must refresh the view itself. add extends the caller's list
 * in place. Images load through the shared ImageLoader, with user_photo shown while loading, for
 * an empty URI and on failure.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.User;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    private List<User> users;
    private Context context;
    private DisplayImageOptions imageOptions;

    public FriendListAdapter(Context context, List<User> users) {
        this.users = users;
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

    public void add(List<User> users) {
        this.users.addAll(users);
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    /**
     * The id is the row index, not a user id.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {

        if (vi == null) {
            LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi1.inflate(R.layout.friend_list_row, null);
        }

        TextView text = (TextView) vi.findViewById(R.id.txt_username);
        ImageViewRounded img = (ImageViewRounded) vi.findViewById(R.id.img_user);
        ImageView img_selected = (ImageView) vi.findViewById(R.id.img_select);

        // Both branches set a drawable, so a recycled row never keeps the previous user's mark.
        if (users.get(position).get_Selected()) {
            img_selected.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
        } else {
            img_selected.setImageDrawable(context.getResources().getDrawable(R.drawable.basecircle));
        }

        // The placeholder shows at once, so a reused row does not keep the old user's picture
        // while the new one loads.
        ImageLoader.getInstance().displayImage(users.get(position).get_Profile_Picture(), img, imageOptions);

        text.setText(users.get(position).get_username());

        return vi;
    }
}
