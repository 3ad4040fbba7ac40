package cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ir.melvono.baham.model.PhonePhoto;
import ir.melvono.baham.tools.cropiwa.FullCropIwaView;

/**
 * The pages of the photos being posted. Each page is an empty RelativeLayout tagged "l" + its
 * position; the screen puts the photo's crop view in it (SendMediaFragment.refreshCropViews) and
 * shows the photo there through bindCropView. A tap on a page goes to the listener.
 */
public class CropAdapter extends PagerAdapter {

    /** Photos are decoded at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 2048;

    private final Context context;
    private final CropListener listener;
    private List<PhonePhoto> items = new ArrayList<>();

    public CropAdapter(Context context, CropListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<PhonePhoto> getItems() {
        return items;
    }

    public void setItems(List<PhonePhoto> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RelativeLayout page = new RelativeLayout(context);
        page.setTag("l" + position);
        page.setOnClickListener(v -> {
            if (listener != null && position < items.size()) {
                listener.onEditClicked(items.get(position));
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The crop view stays with its photo, free to go on a new page.
        ((ViewGroup) object).removeAllViews();
        container.removeView((View) object);
    }

    /** Pages are laid anew on each change, as the crop views are put back by position. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /** Shows the photo in its crop view; a photo that cannot be read leaves the view as it is. */
    public void bindCropView(FullCropIwaView view, PhonePhoto item) {
        if (view == null || item == null) return;
        Bitmap bitmap = decode(item.getContentUri());
        if (bitmap != null) {
            view.setImage(bitmap);
        }
    }

    private Bitmap decode(Uri uri) {
        if (uri.getScheme() == null && uri.getPath() != null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
