/*
 * Keeps the strip of picked media and tracks which item is selected. addPhoto and removePhoto
 * change the photos list and currentIndex, then send the matching RecyclerView notifications and
 * BackPressListener callbacks. Holders draw the selected item's border by comparing their position
 * with currentIndex, so every selection change has to notify the affected rows. A tap on an item
 * is held in pendingIndex and committed 350 ms later through the listener, unless the listener
 * reports the selection as locked.
 */
package app.sendmedia;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.PhonePhoto;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import compat.ColorResolver;

/**
 * RecyclerView adapter for the selected media.
 */
public class PickerCallbacks extends RecyclerView.Adapter {

    /**
     * Callback interface used to notify listeners about selection changes.
     */
    public interface BackPressListener {
        void onPhotoSelected(PhonePhoto photo, int position, boolean animate);

        void onPhotoDeselected(PhonePhoto photo);

        void onSelectionChanged(int selectedIndex, int previousIndex);

        Boolean isSelectionLocked();
    }

    public final Context context;
    public final int thumbnailSize;
    public final int cornerRadius;
    public final int borderColor;
    public final int itemSize;

    /**
     * photos is the shared list that holders index into. currentIndex is the selected row, with -1
     * meaning none. pendingIndex is a tapped row waiting for commitSelection, with -1 meaning no
     * tap is pending.
     */
    public List<PhonePhoto> photos = new ArrayList<>();
    public int currentIndex = -1;
    public int pendingIndex = -1;
    public BackPressListener listener;

    public PickerCallbacks(Context context, BackPressListener listener, int thumbnailSize) {
        this.context = context;
        this.listener = listener;
        this.thumbnailSize = thumbnailSize;
        this.itemSize = thumbnailSize;
        this.cornerRadius = AppUtils2.getInstance().dp(8f);
        this.borderColor = ColorResolver.getColor(context, R.color.colorSelectable);
    }

    @NonNull
    @Override
    public PagerPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_phone_media, parent, false);
        return new PagerPhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PagerPhotoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Adds a photo, or selects it if it is already in the list, and returns its index and
     * whether it was already in the list.
     *
     * @param photo the photo to add
     */
    public Pair<Integer, Boolean> addPhoto(PhonePhoto photo) {
        Log.d("TAGPAGER", "add: " + photo.getPhotoUri());
        int previousIndex = currentIndex;
        for (int i = 0; i < photos.size(); i++) {
            // A match on either the id or the photo URI counts as the same item. That entry is
            // selected instead of being added again, and its stored URI is refreshed from the new
            // photo.
            if (photos.get(i).getId() == photo.getId() || photos.get(i).getPhotoUri().equals(photo.getPhotoUri())) {
                currentIndex = i;
                photos.get(i).setPhotoUri(photo.getPhotoUri());
                if (previousIndex > -1 && previousIndex != currentIndex) {
                    if (listener != null) {
                        listener.onPhotoDeselected(photos.get(previousIndex));
                    }
                    notifyItemChanged(previousIndex);
                }
                notifyItemChanged(currentIndex);
                return new Pair<>(i, true);
            }
        }
        // An image removes the first video in the list, and a video clears the whole list. A video
        // therefore never sits beside other items.
        if (!photo.isVideo())
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).isVideo()) {
                    photos.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        else photos.clear();
        photos.add(photo);
        currentIndex = photos.size() - 1;
        // A cleared or previously empty list takes the full refresh, so no deselect callback
        // fires. For example, with [A] selected at 0 and image C added, the list becomes [A, C]
        // and currentIndex becomes 1. Row 0 is then rebound, A is reported deselected, and row 1
        // is announced as inserted.
        if (photos.size() == 1) {
            notifyDataSetChanged();
        } else {
            if (photos.size() == 2) notifyItemChanged(0);
            if (previousIndex > -1 && previousIndex != currentIndex) {
                if (listener != null) {
                    listener.onPhotoDeselected(photos.get(previousIndex));
                }
                notifyItemChanged(previousIndex);
            }
            notifyItemInserted(photos.size() - 1);
        }
        return new Pair<>(currentIndex, false);
    }

    /** Returns the current list of photos. */
    public List<PhonePhoto> getPhotoList() {
        // Returns the live list, so changes made by the caller skip the adapter's notifications.
        return photos;
    }

    /** Binds a photo into the item. */
    public void bindPhoto(PagerPhotoHolder holder, int position) {
        PhonePhoto photo = photos.get(position);
        holder.bind(photo);
    }

    /** Clears the list and emits a change event. */
    public void clear() {
        photos.clear();
        currentIndex = -1;
        notifyDataSetChanged();
        // The listener receives -1 for both the new and the previous selection.
        if (listener != null) {
            listener.onSelectionChanged(currentIndex, -1);
        }
    }

    /** Removes the photo at the provided index and updates the selection. */
    public void removePhoto(int index) {
        // This also ignores NO_POSITION (-1) coming from a holder that is mid-removal.
        if (index < 0) {
            return;
        }
        photos.remove(index);
        int selected = currentIndex;
        // The selection shifts down when the removed row is at or before it. With currentIndex 2,
        // removing 0 or 2 gives 1, and removing 3 leaves 2.
        if (index <= selected) {
            selected--;
        }
        currentIndex = selected;
        // If the selection would fall below zero while items remain, the first item becomes
        // selected.
        if (currentIndex < 0 && !photos.isEmpty()) {
            currentIndex = 0;
        }
        if (photos.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(index);
            notifyItemChanged(currentIndex);
        }
        if (listener != null) {
            // No onPhotoDeselected call is made here. The listener learns the new selection and
            // the removed index through onSelectionChanged only.
            listener.onSelectionChanged(currentIndex, index);
        }
    }

    /** Allows swapping the listener at runtime. */
    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    /**
     * RecyclerView holder for an individual item, with a remove button and selection handling.
     */
    public class PagerPhotoHolder extends RecyclerView.ViewHolder {
        public TextView duration;
        public SimpleDraweeView image;
        public View removeButton;

        public PagerPhotoHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.image);
            removeButton = view.findViewById(R.id.removePhotoButton);
            duration = view.findViewById(R.id.duration);
        }

        void onRemoveClicked(final View view) {
            removePhoto(getAbsoluteAdapterPosition());
        }

        void scheduleSelection(final View view) {
            try {
                // Only the first tap is scheduled. Further taps on any holder are ignored until
                // commitSelection resets pendingIndex, which debounces rapid taps over a 350 ms
                // window.
                if (pendingIndex < 0) {
                    pendingIndex = getAbsoluteAdapterPosition();
                    itemView.postDelayed(this::commitSelection, 350L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** Applies the styling and callbacks for the selected state. */
        public void bind(PhonePhoto photo) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
            // The selected row gets borderColor at 1.5dp, and all other rows get black at 1dp.
            // Rows must be rebound after currentIndex changes for the border to follow.
            roundingParams.setBorder(getAbsoluteAdapterPosition() == currentIndex ?
                    borderColor : Color.BLACK,
                    getAbsoluteAdapterPosition() == currentIndex ?
                            AppUtils2.getInstance().dp(1.5f) : AppUtils2.getInstance().dp(1f));
            image.getHierarchy().setRoundingParams(roundingParams);
            boolean isVideo = photo.isVideo();
            if (itemSize > 0) {
                if (isVideo) {
                    duration.setVisibility(View.VISIBLE);
                    String videoTime = AppUtils2.getInstance().formatDuration(photo.getVideoTime(), true);
                    duration.setText(videoTime);
                } else {
                    duration.setVisibility(View.GONE);
                }
                image.setMinimumHeight(thumbnailSize);
                image.setMinimumWidth((int) (thumbnailSize * 1f));
            }
            // For a video, the screenshot file is shown when its path is non-empty. Otherwise the
            // content URI is used, or a file URI built from photoUri when there is no content URI.
            if (isVideo && photo.getScreenShot() != null && photo.getScreenShot().length() > 0) {
                image.setImageURI(Uri.fromFile((new File(photo.getScreenShot()))));
            } else {
                image.setImageURI(photo.getContentUri() == null ? Uri.fromFile(new File(photo.getPhotoUri())) : photo.getContentUri());
            }
            removeButton.setOnClickListener(this::onRemoveClicked);
            itemView.setOnClickListener(this::scheduleSelection);
        }

        private void commitSelection() {
            try {

            // When there is no listener or the selection is locked, the tap is discarded but
            // pendingIndex is still cleared. The previous item is reported deselected before the
            // new one is reported selected, and then every row is rebound.
            if (listener != null && pendingIndex > -1 &&
                    !listener.isSelectionLocked()) {
                int prev = currentIndex;
                currentIndex = pendingIndex;
                if (prev > -1 && currentIndex != prev) {
                    listener.onPhotoDeselected(photos.get(prev));
                }
                listener.onPhotoSelected(photos.get(currentIndex), currentIndex, true);
                 notifyDataSetChanged();
            }
            pendingIndex = -1;
            } catch (Exception e) {
                // Any exception, including unboxing a null isSelectionLocked result, also clears
                // pendingIndex so later taps can be scheduled again.
                pendingIndex = -1;
                e.printStackTrace();
            }
        }
    }
}
