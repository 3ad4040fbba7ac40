/*
 * Binds messages from a cursor into list rows. newView inflates the row and tags it with a
 * MessageViewHolder. bindView fills in the sender name, text, time and avatar, then builds a grid
 * of thumbnails from the comma-separated Mimages column. Each thumbnail loads through a Fresco
 * controller that switches its own progress and error views, and tapping one opens ZoomActivity
 * over the whole image list. The background depends on whether UserID matches the session's user
 * id.
 */
package app.tickets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.imagepipeline.image.ImageInfo;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.media.image.ZoomActivity;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.facebook.drawee.controller.BaseControllerListener;

import app.helpers.UserSession;

public class UserMessageCursorAdapter extends SimpleCursorAdapter
{
    public int layoutId;
    public LayoutInflater inflater;

    public UserMessageCursorAdapter(
            Context context
            , int layoutId
            , Cursor c
            , String[] from
            , int[] to
            , int flag,boolean highlightStatus) {

        super(context, layoutId, c, from, to, flag);
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String reciverId = cursor.getString(cursor.getColumnIndex("UserID"));
        String reciverName= cursor.getString(cursor.getColumnIndex("Username"));
        String text = cursor.getString(cursor.getColumnIndex("mText"));
        String images = cursor.getString(cursor.getColumnIndex("Mimages"));
        String profilePic = cursor.getString(cursor.getColumnIndex("ProfilePic"));

        long mTime= cursor.getLong(cursor.getColumnIndex("MTime"));

        MessageViewHolder holder = (MessageViewHolder) view.getTag();

        holder.nameView.setText(reciverName);
        holder.textView.setText(text);

        // MTime is multiplied by 1000 before it reaches the number formatter, so the formatter
        // receives the stored value scaled up a thousandfold.
        holder.timeView.setText(AppUtils2.getNumberFormatter().formatNumber(mTime * 1000));

        if (images!=null) {
            // A string of three characters or fewer is treated like a missing column: the
            // container is emptied and hidden.
            if (images.length() > 3) {
                String[] items = images.split(",");
                ArrayList<Picture> urls = new ArrayList<>();

                Prefix prefix = Prefix.tn_;

                // When there are several comma-separated names, each is turned into a URL by the
                // URL helper and shown with the tn_ prefix. A single name is kept as given and
                // uses the B_ prefix.
                if (items.length > 1) {
                    for (String imgurl : items)
                        urls.add(new Picture(AppUtils2.getUrlHelper().buildUrl(imgurl)));

                } else if (items.length == 1) {
                    prefix = Prefix.B_;
                    urls.add(new Picture(items[0]));
                }


                // Rows are recycled, so the thumbnails from an earlier binding are removed before
                // the grid is rebuilt.
                holder.imagesContainer.removeAllViews();

                int imageCount = items.length;
                int perRow = 3;
                double ratio = imageCount / (double) perRow;
                // The grid has three cells per row. Four images give 4/3 = 1.33, which rounds up
                // to 2 rows and 6 cells, and the last 2 cells stay empty. One image gives a single
                // row with two empty cells.
                int rows = (int) Math.ceil(ratio);


                // first loop is for the rows
                int count = 0;
                LinearLayout[] columns = new LinearLayout[rows];
                for (int i = 0; i < rows; i++) {
                    columns[i] = new LinearLayout(context);
                    columns[i].setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    columns[i].setLayoutParams(lp);
                    holder.imagesContainer.addView(columns[i]);
                    // Every row always gets three equally weighted cells, even past the last
                    // image, so thumbnails keep the same width in the final row.
                    for (int j = 0; j < 3; j++) {

                        View childView = LayoutInflater.from(context).inflate(R.layout.item_message_image, null);
                        SimpleDraweeView imageView = childView.findViewById(R.id.Image);

                        final View loadingView = childView.findViewById(R.id.DProgressObar);

                        final ImageView errorImage = childView.findViewById(R.id.DImageRefresh);

                        loadingView.setVisibility(View.VISIBLE);
                        errorImage.setVisibility(View.GONE);

                        // The cell index is stored on the view because count keeps changing; the
                        // click listener reads it back to learn which image was tapped.
                        imageView.setTag(count);
                        // Empty padding cells hide the spinner and get neither a click listener
                        // nor an image controller.
                        if (count >= items.length) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (count < items.length) {

                            // A lambda can capture only effectively final locals, and prefix is
                            // reassigned above, so it is copied into finalPrefix.
                            Prefix finalPrefix = prefix;
                            imageView.setOnClickListener(rowView -> {

                                int index = (Integer) rowView.getTag();
                                try {
                                    // Only names containing .jpg open the zoom view, which
                                    // receives the full list and the tapped index. Other files
                                    // show an alert toast, and any exception is printed rather
                                    // than thrown.
                                    if (urls.get(index).getName().contains(".jpg")) {
                                        Intent intent = ZoomActivity.createIntent(context,
                                                new ZoomObject(urls, index, finalPrefix, false));
                                        context.startActivity(intent);
                                    } else
                                        mToast.ShowToast((Activity) context, ToastType.Alert, R.string.can_open_file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        if (count < items.length) {
                            imageView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onFailure(String id, Throwable throwable) {
                                            // When loading fails, this cell's spinner is replaced
                                            // by its error image.
                                            super.onFailure(id, throwable);
                                            loadingView.setVisibility(View.GONE);
                                            errorImage.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            // The untyped info object is cast to ImageInfo and
                                            // handed to onImageSet, which calls the base
                                            // implementation and then hides the spinner.
                                            onImageSet(id, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void onImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            loadingView.setVisibility(View.GONE);

                                        }
                                    }))
                                    .setUri(Uri.parse(urls.get(count).getName()))
                                    .build());
                        }
                        // A zero width with weight 1 splits the row evenly among its three cells.
                        LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        imgparam.weight = 1f;
                        columns[i].addView(childView, imgparam);

                        count++;
                    }
                }

                holder.imagesContainer.setVisibility(View.VISIBLE);

            }else
            {
                holder.imagesContainer.removeAllViews();
                holder.imagesContainer.setVisibility(View.GONE);
            }
        }else
        {
            holder.imagesContainer.removeAllViews();
            holder.imagesContainer.setVisibility(View.GONE);
        }

        // Messages whose UserID equals the session's user id get one background colour, and all
        // others get another. Both branches set it, so a recycled row never keeps the previous
        // colour.
        if(UserSession.getUserId().equals(reciverId))
        {
            holder.rowContainer.setBackgroundColor(0xFFF8F8F8);
        }else
            holder.rowContainer.setBackgroundColor(0xFFE1F5FE);

        holder.avatarView.setImageURI(profilePic);

        // The listener captures this row's id, name and picture, so each rebinding replaces it
        // with the current sender's profile request.
        holder.avatarView.setOnClickListener(vv -> {
            new ProfileRequestBuilder(reciverId, reciverName).setPic(profilePic).build().start(context);
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        view.setTag(new MessageViewHolder(view));
        return view;
    }


    /**
     * Holds the row's views, which are looked up once in newView and reused by every later
     * bindView on that row.
     */
    public class MessageViewHolder {
        public TextView nameView;
        public TextView textView;
        public TextView timeView;
        public TextView extraView;
        public SimpleDraweeView avatarView;

        public LinearLayout imagesContainer;
        public RelativeLayout rowContainer;

        public MessageViewHolder(View root) {
            nameView = root.findViewById(R.id.titleTextView);
            textView = root.findViewById(R.id.messageBodyTextView);
            timeView = root.findViewById(R.id.messageTimeTextView);
            avatarView = root.findViewById(R.id.iconImageView);
            imagesContainer= root.findViewById(R.id.imagesContainer);
            rowContainer= root.findViewById(R.id.rowContainer);

            extraView = root.findViewById(R.id.messageExtraTextView);
        }
    }
}
