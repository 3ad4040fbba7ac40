/*
 * Shows the pictures in the shared list Public_Data.MyPictures in a swipeable pager, one zoomable
 * page per entry, with menu actions to save, share or set a picture as wallpaper. The activity
 * reads its intent extras into static fields (base URL, profile flag, big-image flag) that every
 * page fragment reads when it builds its view and menu. Each page loads a thumbnail and the full
 * image with Universal Image Loader, and the save and share actions write the shown bitmap to
 * external storage first.
 */
package ir.melvono.baham;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ViewPagerZoomPictures extends AppCompatActivity {

    ViewPager viewPager;

    ProfilePagerAdapter profileAdapter;
    /**
     * Static so the nested static fragment can read them; they hold the values from the most
     * recent onCreate.
     */
    static boolean isProfilePicture;
    int startPosition = 0;
    static String baseUrl = "";
    static boolean useBigImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the pictures out of screenshots and non-secure displays; it is set on
        // the window before the layout is installed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pager);
        profileAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(profileAdapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        Bundle bundle = getIntent().getExtras();
        // Missing keys give the Bundle defaults: null for getString, 0 for getInt, false for
        // getBoolean; any exception is swallowed, keeping whatever was read before it.
        if (bundle != null) {
            try {
                baseUrl = bundle.getString("BaseURL");
                startPosition = bundle.getInt("position");
                isProfilePicture = bundle.getBoolean("isPP");
                useBigImage = bundle.getBoolean("UseBig");
            } catch (Exception ex) {

            }
        }


        // ViewPager clamps the index to the page range, so a position past the list end opens the
        // last picture.
        viewPager.setCurrentItem(startPosition);
    }


    public static class ZoomInZoomOut extends Fragment {

        DisplayImageOptions options;
        TextView loadingLabel;
        ImageView thumbImage;
        private TouchImageView touchImageView;

        String imageUrl = "";

        private static void onMediaScanned(String path, Uri uri) {


        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_single_touchimageview, container, false);
            // Images are cached in memory only, and RGB_565 uses two bytes per pixel instead of
            // four, halving bitmap memory at the cost of alpha.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            setHasOptionsMenu(true);
            int position = getArguments().getInt("pos");
            String thumbUrl = "";
            // A name containing "http" is used as a complete URL; any other name is appended to
            // baseUrl.
            if (Public_Data.MyPictures.get(position).Name.contains("http")) {
                thumbUrl = Public_Data.MyPictures.get(position).Name;

            } else {
                try {
                    thumbUrl = baseUrl + Public_Data.MyPictures.get(position).Name;

                } catch (Exception ex) {
                    // On failure the activity is closed after the toast.
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.http_error));
                    getActivity().finish();

                }
            }

            try {
                // Example: with useBigImage set and the name "tn_a.jpg", the full image is baseUrl
                // + "B_tn_a.jpg"; otherwise every "tn_" is removed from the thumbnail URL, giving
                // baseUrl + "a.jpg".
                if (useBigImage && !Public_Data.MyPictures.get(position).Name.contains("http")) {
                    imageUrl = baseUrl + "B_" + Public_Data.MyPictures.get(position).Name;


                } else {
                    imageUrl = thumbUrl.replace("tn_", "");


                }
            } catch (Exception ex) {
                // Any exception here falls back to the thumbnail-derived URL.
                imageUrl = thumbUrl.replace("tn_", "");

            }

            touchImageView = (TouchImageView) rootView.findViewById(R.id.img);
            thumbImage = (ImageView) rootView.findViewById(R.id.img_tumb);
            loadingLabel = (TextView) rootView.findViewById(R.id.txt_Loading);
            loadingLabel.setVisibility(View.VISIBLE);


            // The thumbnail loads into its own view first; if it fails, a gallery placeholder is
            // put into the zoom view, guarded by isAdded() because getResources() needs an
            // attached fragment.
            ImageLoader.getInstance().displayImage(thumbUrl, thumbImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    if (!isAdded())
                        return;
                    touchImageView.setImageDrawable(getResources().getDrawable(R.drawable.attach_gallery));

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // The zoom view stays hidden until the full image arrives; on success the thumbnail is
            // hidden, and on failure or cancel only the loading label goes, so the thumbnail stays
            // as the visible fallback.
            ImageLoader.getInstance().displayImage(imageUrl, touchImageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    touchImageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadingLabel.setVisibility(View.INVISIBLE);
                    touchImageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingLabel.setVisibility(View.INVISIBLE);
                    thumbImage.setVisibility(View.GONE);
                    touchImageView.setVisibility(View.VISIBLE);


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    loadingLabel.setVisibility(View.INVISIBLE);
                    touchImageView.setVisibility(View.GONE);
                }
            });


            return rootView;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


            inflater.inflate(R.menu.zoom_in_zoom_out, menu);
            // Profile pictures hide the save, share and wallpaper actions.
            if (isProfilePicture) {
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_share).setVisible(false);
                menu.findItem(R.id.action_SetAsBG).setVisible(false);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Set by Save_Pic and read by the share action to rebuild the saved file's Uri, so it only
         * points at the right folder after a save.
         */
        File saveDirectory;

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Share first saves the bitmap; Save_Pic returns 0 when nothing was written,
                    // otherwise the random number that names the file.
                    int code_name = Save_Pic();
                    if (code_name > 0) {
                        Uri bmpUri = Uri.fromFile(new File(saveDirectory, code_name + ".png"));
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        startActivity(shareIntent);
                    }
                    break;
                case R.id.action_save:
                    Save_Pic();
                    break;
                case R.id.action_SetAsBG:
                    WallpaperManager myWallpaperManager = WallpaperManager
                            .getInstance(getActivity());
                    try {
                        // The full image is preferred, with the thumbnail as a fallback; the
                        // success toast appears only when one of them has a drawable.
                        BitmapDrawable drawable = (BitmapDrawable) touchImageView.getDrawable();
                        if (drawable == null)
                            drawable = (BitmapDrawable) thumbImage.getDrawable();
                        if (drawable!= null) {
                        myWallpaperManager.setBitmap(drawable.getBitmap());

                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.BackupIsSuccess));
                        }
                    } catch (IOException e) {
                        // setBitmap can throw IOException; it is printed and no toast is shown.
                        e.printStackTrace();
                    }

                    break;
                case android.R.id.home:
                    // The up arrow closes the whole activity, not just this page.
                    getActivity().finish();
                    break;

            }
            return super.onOptionsItemSelected(item);
        }


        public int Save_Pic() {
            // The full image's drawable is preferred, with the thumbnail's as fallback; 0 is
            // returned when neither view has one.
            BitmapDrawable drawable = (BitmapDrawable) touchImageView.getDrawable();
            if (drawable == null)
                drawable = (BitmapDrawable) thumbImage.getDrawable();
            if (drawable == null) {
                return 0;
            }
            Bitmap bitmap = drawable.getBitmap();

            // Files go to a folder named by the english_name string at the root of external
            // storage; mkdir creates only that last level.
            saveDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.english_name));
            if (!saveDirectory.exists()) {

                saveDirectory.mkdir();

            }
            boolean success = false;
            Random generator = new Random();
            int n = 1000000000;
            // nextInt(1000000000) gives a number from 0 to 999999999 as the file name; a name
            // already in use is overwritten.
            n = generator.nextInt(n);
            File imageFile = new File(saveDirectory, String.valueOf(n) + ".png");
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();

                // success is set only after flush and close succeed; the finally block closes
                // again, which FileOutputStream tolerates.
                success = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success) {
                // The scan broadcast and the MediaScannerConnection scan both register the new
                // file so it appears in media apps; the scan callback does nothing.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                getActivity().sendBroadcast(intent);

                MediaScannerConnection.scanFile(getActivity(), new String[]{imageFile.toString()}, null,
                        (path, uri) -> onMediaScanned(path, uri));
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getResources().getString(R.string.save_successfully));
                // The random number is returned so callers can find the file as n + ".png" in
                // saveDirectory.
                return n;
            } else {
                // The write failed, so an error message is shown.
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.error_save_image));
            }
            return 0;

        }
    }


    /**
     * Creates one ZoomInZoomOut per picture and passes its index as the "pos" argument, which the
     * page uses to look up MyPictures.
     */
    public static class ProfilePagerAdapter extends FragmentStatePagerAdapter {


        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            Fragment fragment = new ZoomInZoomOut();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", pos);
            fragment.setArguments(bundle);
            return fragment;


        }

        @Override
        public int getCount() {

            // The page count is read from the shared list on each call rather than stored.
            return Public_Data.MyPictures.size();
        }


    }
}
