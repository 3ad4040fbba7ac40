/*
 * Lists device media in a RecyclerView, with the holder class chosen from each PhonePhoto's
 * getType value. Items of type 11 get AlternateImageHolder with an unsupported-file icon, and
 * items of type 10 get VideoPhotoHolder with a real thumbnail and video duration. Every other type
 * gets DefaultImageHolder with a generic icon. All holders report picks through
 * ThumbnailListener.onImageItemClick and share a touch filter based on canSelect. VideoPhotoHolder
 * taps are debounced through the adapter-wide selectedPosition and delivered 350 ms later.
 */
package app.sendmedia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.PhonePhoto;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import compat.ColorResolver;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    /**
     * These are compared against PhonePhoto.getType(). The view type is the photo's own type
     * value, so any other value is also a valid view type.
     */
    private static final int TYPE_IMAGE = 10;
    private static final int TYPE_UNKNOWN = 11;
    public Context context;
    public ThumbnailListener listener;
    public List<PhonePhoto> photos = new ArrayList<>();
    public int selectedPosition = -1;

    public ThumbnailAdapter(Context context, ThumbnailListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return photos.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // The holder classes here must match the casts in onBindViewHolder for the same type, or
        // binding throws ClassCastException.
        switch (type) {
            case TYPE_UNKNOWN:
                return new AlternateImageHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_photo_default, viewGroup, false));
            case TYPE_IMAGE:
                return new VideoPhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_photo, viewGroup, false));
        }
        return new DefaultImageHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_photo_default, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // The default label sits in the middle but still only catches types that match no other
        // case. Its break stops it from falling through into the TYPE_IMAGE branch.
        switch (type) {
            case TYPE_UNKNOWN:
                AlternateImageHolder imageHolder = (AlternateImageHolder) viewHolder;
                imageHolder.bind(photos.get(position));
                break;
                default: {
                    DefaultImageHolder defaultHolder = (DefaultImageHolder) viewHolder;
                    defaultHolder.bind(photos.get(position));
                    break;
                }
            case TYPE_IMAGE:
                VideoPhotoHolder holder = (VideoPhotoHolder) viewHolder;
                holder.bind(photos.get(position));
                break;
        }
    }

    public void setPhotos(List<PhonePhoto> photos) {
        // The given list is kept by reference, and every row is rebound.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Every holder type gets the same ACTION_DOWN filter in its constructor, so the canSelect rule
     * covers all rows.
     */
    public abstract class BasePhotoHolder extends RecyclerView.ViewHolder {
        public BasePhotoHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true for ACTION_DOWN consumes the press, so the view's own
                    // click handling never sees it while canSelect() is true. With no listener
                    // every event passes through.
                    return motionEvent.getAction() == MotionEvent.ACTION_DOWN && listener != null && listener.canSelect();
                }
            });
        }
    }

    public class DefaultImageHolder extends BasePhotoHolder {
        public ImageView image;
        public DefaultImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        void onItemClicked(final View view) {
            int position = getAdapterPosition();
            // A click during removal or rebinding has no position and is ignored. Otherwise the
            // photo at the current position is reported immediately, with animate set to true.
            if (position == RecyclerView.NO_POSITION) return;
            listener.onImageItemClick(photos.get(position), true);
        }

        public void bind(PhonePhoto photo) {
            // The item's own content is never loaded here; only a fixed icon is shown.
            Drawable drawable = ColorResolver.getDrawable(context, R.drawable.ic_image_default_24dp);
            image.setImageDrawable(drawable);
            itemView.setOnClickListener(this::onItemClicked);
        }
    }

    public class AlternateImageHolder extends BasePhotoHolder {
        public ImageView image;
        public AlternateImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        void onItemClicked(final View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            listener.onImageItemClick(photos.get(position), true);
        }

        public void bind(PhonePhoto photo) {
            Drawable drawable = ColorResolver.getDrawable(context, R.drawable.ic_unsupported_file_24dp);
            image.setImageDrawable(drawable);
            itemView.setOnClickListener(this::onItemClicked);
        }
    }

    public class VideoPhotoHolder extends BasePhotoHolder {
        public TextView duration;
        public SimpleDraweeView image;

        public VideoPhotoHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            duration = itemView.findViewById(R.id.duration);
        }

        void onItemClicked(final View view) {
            // selectedPosition belongs to the adapter, so one pending tap blocks taps on every
            // video holder until commitSelection clears it 350 ms later.
            if (selectedPosition < 0) {
                selectedPosition = getAdapterPosition();
                itemView.postDelayed(this::commitSelection, 350L);
            }
        }

        public void bind(PhonePhoto photo) {
            if (photo.isVideo()) {
                duration.setVisibility(View.VISIBLE);
                String videoTime = AppUtils2.getInstance().formatDuration(photo.getVideoTime(), true);
                duration.setText(videoTime);
            } else {
                duration.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this::onItemClicked);
            // A video with a non-empty screenshot path shows that file. Otherwise the content URI
            // is used, or a file URI built from photoUri.
            if (photo.isVideo() && photo.getScreenShot() != null && photo.getScreenShot().length() > 0) {
                image.setImageURI(Uri.fromFile((new File(photo.getScreenShot()))));
            } else {
                image.setImageURI(photo.getContentUri() == null ? Uri.fromFile(new File(photo.getPhotoUri())) : photo.getContentUri());
            }
        }

        private void commitSelection() {
            // The photo is looked up when the delay ends, at the position recorded at tap time.
            // selectedPosition is then reset so the next tap can be scheduled.
            if (selectedPosition > -1) {
                listener.onImageItemClick(photos.get(selectedPosition), true);
            }
            selectedPosition = -1;
        }
    }

    public interface ThumbnailListener {
        /**
         * Called from every holder with animate set to true.
         */
        void onImageItemClick(PhonePhoto photo, boolean animate);

        boolean canSelect();
    }
}
