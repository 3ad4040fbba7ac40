/*
 * Feeds sticker thumbnails of one pack to an AdapterView, where getView builds each image URL from
 * the sticker host, the pack id and the sticker name, and Universal Image Loader fetches and
 * caches it. The constructor sets up the process-wide ImageLoader singleton before any view is
 * bound. As a result, its disk cache settings apply to every other user of that loader too.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import ir.melvono.baham.R;
import ir.melvono.baham.util.Public_Data;

import java.io.File;
import java.util.List;

public class StickerListAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private List<String> stickers;
    private Context context;
    private int PackId;

    public StickerListAdapter(Context context, List<String> stickers, int PackId) {
        this.stickers = stickers;
        this.context = context;
        this.PackId = PackId;

        File cacheDir = StorageUtils.getCacheDirectory(this.context);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
                .diskCache(new LimitedAgeDiskCache(cacheDir, 365 * 24 * 60 * 60))
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.getInstance().init(config);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.white_bg)
                .showImageForEmptyUri(R.drawable.white_bg)
                .showImageOnFail(R.drawable.white_bg)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Appends without notifyDataSetChanged, so the caller must notify for the grid to update.
     */
    public void add(List<String> items) {
        stickers.addAll(items);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // Joins pack id and sticker name with no separator, so pack 7 and sticker happy give
        // "7happy".
        return new StringBuilder(String.valueOf(PackId)).append(stickers.get(position)).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflated = convertView;
        // Inflates only when there is no recycled view to reuse.
        if (inflated == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflated = inflater.inflate(R.layout.stickers_row, parent, false);
        }
        ImageView imageView = (ImageView) inflated.findViewById(R.id.img_sticker);
        String baseUrl = Public_Data.getStickerHost() + String.valueOf(PackId) + "/";
        String imageName = stickers.get(position) + ".png";

        // Loads the thumbnail variant, prefixed t_, so with pack 7 and sticker happy the URL is
        // the host followed by 7/t_happy.png.
        imageLoader.displayImage(baseUrl + "t_" + imageName, imageView, displayOptions);
        return inflated;
    }
}
