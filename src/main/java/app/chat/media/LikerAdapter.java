/*
 * Backs an AdapterView list of LikerList rows. For each position it inflates a row or reuses one,
 * then binds the check mark, avatar, name, status and name color. When the adapter is selectable,
 * tapping a row toggles the item's Selected flag. The same object is also added to a shared static
 * list, or removed from it by user_id. Because those lists live outside the adapter, the flag on
 * each item and its place in the list have to stay in step.
 */
package app.chat.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.chat3.SelectedLikers;

import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

import avatar.AvatarLoader;

public class LikerAdapter extends BaseAdapter {

    /**
     * A raw list. Every element is cast to LikerList, so any other element type throws
     * ClassCastException as soon as its row is bound.
     */
    public List likers;
    public Context context;
    /**
     * selectable only gates click handling. Check marks still show from each item's flag when it
     * is false.
     */
    public boolean selectable,globalSelection    ;

    public LikerAdapter(Context context, List likers, boolean selectable, boolean globalSelection ) {
        this.likers = likers;

        this.context = context;
        this.selectable = selectable;
        this.globalSelection   = globalSelection   ;

    }

    @Override
    public int getCount() {
        return likers.size();
    }

    @Override
    public Object getItem(int position) {
        return likers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the AdapterView offers no recycled view. Passing parent with
        // attachToRoot false gives the row the parent's layout params without attaching it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.likerlist_row, parent, false);
        }

        final RelativeLayout rlContainer = convertView.findViewById(R.id.rlContainer);
        final ImageView ivCheck = convertView.findViewById(R.id.ivCheck);
        TextView txtName2 = convertView.findViewById(R.id.txtName2);
        // The first bind of a row view caches its original text colors in the tag. Later binds of
        // that recycled view restore the color from the cache.
        if (txtName2.getTag() == null) {
            txtName2.setTag(txtName2.getTextColors());
        }
        TextView txtDetail = convertView.findViewById(R.id.txtDetail);
        SimpleDraweeView imgAvatarOverviewUserN = convertView.findViewById(R.id.imgAvatarOverviewUserN);
        String.valueOf(((LikerList) likers.get(position)).user_id);
        // The check mark is reset from the flag on every bind. INVISIBLE rather than GONE keeps
        // the icon's space in the row.
        if (((LikerList) likers.get(position)).isSelected()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind and captures this position and this row's ivCheck, so
        // a recycled row never acts for its previous item.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable) {
                    // the selection goes to Public_Data or to SelectedLikers, depending on globalSelection
                    if (!globalSelection   ) {
                        // To select: set the flag, play the zoom-in animation, append the same
                        // object to the queue, then show the check.
                        if (!((LikerList) likers.get(position)).isSelected()) {
                            ((LikerList) likers.get(position)).Selected = true;
                            ivCheck.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));

                            Public_Data.downloadQueue.add(((LikerList) likers.get(position)));
                            ivCheck.setVisibility(View.VISIBLE);
                        } else {
                            // Deselecting matches queue entries by user_id, not by object
                            // identity. An entry with an equal id that came from another list is
                            // removed as well.
                            for (int i = 0; i < Public_Data.downloadQueue.size(); i++) {
                                if (((LikerList) likers.get(position)).user_id == Public_Data.downloadQueue.get(i).user_id) {
                                    Public_Data.downloadQueue.remove(i);
                                    // Asks the list to rebind its visible rows from their current
                                    // data.
                                    notifyDataSetChanged();
                                    ivCheck.setVisibility(View.INVISIBLE);
                                    ((LikerList) likers.get(position)).Selected = false;

                                }
                            }


                        }

                    } else {
                        // This branch does the same toggle against SelectedLikers.likers. When
                        // selecting, the check is made visible before the animation starts.
                        if (!((LikerList) likers.get(position)).isSelected()) {
                            ((LikerList) likers.get(position)).Selected = true;

                            ivCheck.setVisibility(View.VISIBLE);
                            ivCheck.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));

                            SelectedLikers.likers.add(((LikerList) likers.get(position)));
                        } else {
                            for (int i = 0; i < SelectedLikers.likers.size(); i++) {
                                if (((LikerList) likers.get(position)).user_id == SelectedLikers.likers.get(i).user_id) {
                                    SelectedLikers.likers.remove(i);
                                    ivCheck.setVisibility(View.INVISIBLE);
                                    ((LikerList) likers.get(position)).Selected = false;

                                    notifyDataSetChanged();
                                }
                            }


                        }

                    }
                }

            }
        });


        // The placeholder is drawn from the username at 48 dp, converted to pixels by
        // AppUtils2.dp. It serves as both the loading image and the failure image, so a missing or
        // broken picture still shows it.
        Drawable d = AvatarLoader.createPlaceholder(context, ((LikerList) likers.get(position)).user_username, AppUtils2.getInstance().dp(48.0F));

        imgAvatarOverviewUserN.getHierarchy().setFailureImage(d);
        imgAvatarOverviewUserN.getHierarchy().setPlaceholderImage(d);

        // Fresco loads the profile picture URI into the drawee. The hierarchy images set above
        // show until the picture arrives or when loading fails.
        imgAvatarOverviewUserN.setImageURI(((LikerList) likers.get(position)).getProfile_Picture());

        txtName2.setText(((LikerList) likers.get(position)).user_username);

        // Status and color are guarded separately. A failure in one still lets the rest of the row
        // bind.
        try {
            txtDetail.setText(((LikerList) likers.get(position)).StatusM);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // An empty UColor gets the layout's original color, so a recycled row does not keep
            // another user's name color.
            txtName2.setTextColor((ColorStateList) txtName2.getTag());
            // UColor holds hex digits without the '#': "FF0000" becomes "#FF0000". An invalid
            // value makes parseColor throw, and a null UColor throws on length(). Either way the
            // restored default color stays.
            if (((LikerList) likers.get(position)).UColor.length() > 0) {
                txtName2.setTextColor(Color.parseColor("#" + ((LikerList) likers.get(position)).UColor));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
}
