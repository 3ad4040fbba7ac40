/*
 * Shows a conversation's pictures full screen in a swipeable pager, with zoom, a caption and
 * sender overlay, and Save, Share and Set-as-wallpaper actions. The activity reads a ZoomObject
 * from its intent into a static field that the static pager adapter and page fragments read
 * directly, and a static PictureActionListener set by createIntent receives eye clicks, load-more
 * requests and the close notice. Each page loads its image through Fresco, with an optional
 * thumbnail as the low-resolution preview. When a page becomes current it records the current
 * position and refreshes the overlay. Actions fetch the decoded bitmap of the current page, save
 * it to the gallery, then share it or set it as the wallpaper.
 */
package ir.melvono.baham.tools;

import ir.melvono.baham.share.Public_Function;

import ir.melvono.baham.util.utils.AppUtils2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.luseen.autolinklibrary.AutoLinkMode;

import com.facebook.common.executors.CallerThreadExecutor;
import github.ankushsachdeva.emojicon.EmojiconTextViewLink;

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.cc.PicturesLoadedListener;
import ir.melvono.baham.cc.PictureActionListener;
import ir.melvono.baham.classes.Picture;
import ir.melvono.baham.classes.ZoomObject;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.fresco.zoomable.ZoomableDraweeView;

import ir.melvono.baham.tools.PermissionHelper;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ZoomActivity extends BaseActivity implements PicturesLoadedListener {
    /**
     * Set by createIntent before the activity starts and cleared in onDestroy; it is static so the
     * static fragment and adapter classes can reach it, and a later createIntent call replaces it
     * for every open viewer.
     */
    private static PictureActionListener listener;
    /**
     * Holds an empty ZoomObject until onCreate replaces it with the intent's "Data" extra; the
     * adapter, the fragments and updateOverlay all read this one shared instance.
     */
    private static ZoomObject zoomObject = new ZoomObject();
    private PicturePagerAdapter adapter;
    /**
     * Keeps onPageSelected from sending another loadMore while one is pending; it becomes true
     * when a request is sent and false again in addPictures.
     */
    private boolean loadingMore = false;
    private boolean canShowEye = false;
    private ImageView eyeButton;

    ViewPager viewPager;
    /**
     * When above zero, the overlay shows it as the total instead of the loaded list size;
     * createIntentWithCount sets it and onDestroy resets it to zero, but only when a listener is
     * registered.
     */
    public static int totalCount = 0;
    private void closeActivity(View view) {
        finish();
    }

    /**
     * The listener goes into the static field rather than the intent; the ZoomObject goes in as
     * the "Data" extra, which onCreate reads back with getSerializableExtra. totalCount keeps
     * whatever value it already had.
     */
    public static Intent createIntent(Context context, boolean isCanEye, PictureActionListener listener, ZoomObject zo) {
        Intent showIntent = new Intent(context, ZoomActivity.class);
        ZoomActivity.listener = listener;
        showIntent.putExtra("Data", zo);
        showIntent.putExtra("EXTRA_CAN_SHOW_EYE", isCanEye);
        return showIntent;
    }
    /**
     * Same as createIntent, and also sets the static total shown in the picture counter, for when
     * more pictures exist than are loaded.
     */
    public static Intent createIntentWithCount(Context context, boolean isCanEye, PictureActionListener listener, ZoomObject zo, int count) {
        Intent showIntent = new Intent(context, ZoomActivity.class);
        ZoomActivity.listener = listener;
        showIntent.putExtra("Data", zo);
        showIntent.putExtra("EXTRA_CAN_SHOW_EYE", isCanEye);
        totalCount = count;
        return showIntent;
    }
    /**
     * Static so fragments can call it with their host activity; it refreshes the counter, the
     * caption and the sender line for the picture at pos.
     */
    private static void updateOverlay(final Activity activity, int pos) {

        // Set number
        TextView tv = activity.findViewById(R.id.txt_pic_number);

        if (zoomObject.getMyPictures().size() > 1) {
            // The counter text is empty only on the first call from onCreate, so that call shows
            // firstPos; later calls use the page position passed in.
            int number = tv.getText().toString().isEmpty() ? zoomObject.getFirstPos() : pos;
            tv.setVisibility(View.VISIBLE);
            // Example: with 3 loaded pictures, pos 1 and totalCount 0, the format gets 2 and 3,
            // shown with localized digits.
            tv.setText(AppUtils2.getNumberFormatter().localizeDigits(String.format(
                    activity.getString(R.string.img_number),
                    number + 1,
                    totalCount >0 ? totalCount : zoomObject.getMyPictures().size())));
        } else {
            // A single picture gets no counter.
            tv.setVisibility(View.GONE);
        }
        // Set Description
        EmojiconTextViewLink txtContent = (EmojiconTextViewLink) activity.findViewById(R.id.txt_pic_content);
        TextView txtSender = (TextView) activity.findViewById(R.id.txt_pic_sender);
        // Lets a long sender line scroll inside its fixed-height view.
        txtSender.setMovementMethod(new ScrollingMovementMethod());
        if (zoomObject.getMyPictures().size() > 0) {
            // pos can be past the list end, for example before addPictures has run, so the caption
            // is only updated for an index that exists.
            if (zoomObject.getMyPictures().size() > pos) {
                Picture p = zoomObject.getMyPictures().get(pos);
                if (!p.getText().isEmpty()) {
                    txtContent.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeInUp)
                            .duration(300)
                            .repeat(0)
                            .playOn(txtContent);
                    txtContent.addAutoLinkMode(AutoLinkMode.MODE_URL);
                    try{
                        Bundle mBundle = activity.getIntent().getExtras();
                        // With the "SupportUrl" extra the link handler gets the conversation
                        // "type" and "id" extras; otherwise it gets nulls. A failure here is
                        // printed and the caption is still set below.
                        if (mBundle != null && mBundle.getBoolean("SupportUrl"))
                            txtContent.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(activity, null,
                                    mBundle.getString("type"),
                                    mBundle.getString("id")));
                        else txtContent.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(activity,null,null,null));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


                    // Text with HTML tags is rendered as HTML, and its newlines become <br/> first
                    // because HTML rendering treats plain newlines as spaces.
                    if (AppUtils2.getNumberFormatter().containsHtmlTag(p.getText()))
                        txtContent.setAutoLinkText(Html.fromHtml(p.getText().replace("\n", "<br/>")));
                    else
                        txtContent.setAutoLinkText(p.getText());

                } else {
                    // The view is hidden only when the fade-out ends, so the animation stays
                    // visible.
                    YoYo.with(Techniques.FadeOutDown)
                            .duration(300)
                            .repeat(0)
                            .onEnd(animator -> txtContent.setVisibility(View.GONE))
                            .playOn(txtContent);
                }

                // Set Sender
                if (p.getSender().isEmpty()) {
                    txtSender.setVisibility(View.GONE);
                } else {
                    txtSender.setVisibility(View.VISIBLE);
                    // Sender name on the first line and the formatted time on the second.
                    txtSender.setText(String.format("%s\n%s", p.getSender(), Public_Function.PrettyTime(p.getTime())));
                }
            }
        }
    }

    /**
     * Receives the next batch after a loadMore request. The flag is cleared first, so a later page
     * change can ask again even if the refresh below throws.
     */
    @Override
    public void addPictures(ArrayList<Picture> pictures) {
        try {
            loadingMore = false;
            zoomObject.getMyPictures().addAll(pictures);
            // The adapter's count reads the shared list, so this refresh adds the new pages to the
            // pager.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Landscape hides both bars and caps the caption at seven lines; portrait shows the bars and
     * lifts the cap. Other orientation values change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View topBar = findViewById(R.id.top);
        View bottomBar = findViewById(R.id.bottom);
        TextView txtDesp = findViewById(R.id.txt_pic_content);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                txtDesp.setMaxLines(7);
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                txtDesp.setMaxLines(Integer.MAX_VALUE);
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ZoomObject and the secure flag are set up before super.onCreate and setContentView,
        // so the window is already marked secure when content first appears.
        zoomObject = (ZoomObject) getIntent().getSerializableExtra("Data");
        if (zoomObject.isSecure())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        // Registers this activity so that later addPictures calls reach it.
        if (listener != null)
            listener.setLoadedListener(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);

        canShowEye = getIntent().getBooleanExtra("EXTRA_CAN_SHOW_EYE", false);
        eyeButton = findViewById(R.id.eye_button);

        // The eye button acts on the current page, as recorded by the fragment's onResume, and
        // calls the listener only when that picture has a non-empty message id; the time is passed
        // as a string.
        if (canShowEye) {
            eyeButton.setVisibility(View.VISIBLE);
             eyeButton.setOnClickListener(v -> {
                if (listener != null && !TextUtils.isEmpty(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getMessageID())) {
                    listener.onEyeClick(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getMessageID(),
                            String.valueOf(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getTime()));
                }
            });
        } else {
            eyeButton.setVisibility(View.GONE);
        }
        Bundle bExtra = getIntent().getExtras();
        if (bExtra != null) {
            try {
                String type = bExtra.getString("type");
                // The delete receiver is registered only for PV conversations. valueOf throws on a
                // name that is not a ConversationType, and that exception is caught below, so no
                // receiver is registered.
                if (type != null && type.length() > 1 && ConversationType.valueOf(type).equals(ConversationType.PV))
                    registerReceiver(deleteReceiver, new IntentFilter("ir.melvono.baham.action.deleteMessage"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Fills the overlay for the first picture before the pager exists; the fragment's onResume
        // refreshes it again once its page is showing.
        updateOverlay(this, zoomObject.getFirstPos());

        viewPager = findViewById(R.id.pager);
        adapter = new PicturePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(zoomObject.getFirstPos());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Example: with 50 pictures loaded, selecting index 46 or later sends loadMore(50),
            // using the loaded count as the offset; with 49 or fewer pictures it never asks.
            @Override
            public void onPageSelected(int i) {
                // Ask for more pictures when a full page was loaded and the end is near
                if (zoomObject.getMyPictures().size() >= 50 &&
                        i >= (zoomObject.getMyPictures().size() - 4) && listener != null && !loadingMore) {
                    loadingMore = true;
                    listener.loadMore(zoomObject.getMyPictures().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Secure content also hides every action button, so nothing can be saved, shared or set as
        // wallpaper.
        if (zoomObject.isSecure()) {
            findViewById(R.id.btn_save).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
            findViewById(R.id.btn_option).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_actionbar_close).setOnClickListener(this::closeActivity);
    }

    /**
     * Behavior value 1 resumes only the current page's fragment, so PictureFragment.onResume runs
     * when a page becomes current, and that call updates the current position and the overlay.
     */
    public static class PicturePagerAdapter extends FragmentPagerAdapter {
        PicturePagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so it grows after addPictures.
            return zoomObject.getMyPictures().size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only its index; the fragment reads its picture from the shared
            // ZoomObject.
            Fragment result = new PictureFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            result.setArguments(args);
            return result;
        }
    }

    /**
     * One pager page: it builds Fresco requests for its picture, shows a progress label until the
     * image or the thumbnail fallback is set, binds the activity's shared action buttons to
     * itself, and on resume records its position as current. Actions fetch the decoded bitmap of
     * the current page and pass it to handleBitmap.
     */
    public static class PictureFragment extends Fragment {
        ZoomableDraweeView zoomableDraweeView;
        TextView progressBar;
        /**
         * Read from the "pos" argument in onCreateView; onResume passes it to updateOverlay.
         */
        int pos = 0;
        /**
         * Copies of fetched bitmaps, made so they stay usable after the Fresco data source is
         * closed.
         */
        Bitmap thumbBitmap = null;
        Bitmap bigBitmap = null;

        /**
         * A file picture uses the local file when it exists and otherwise the picture's ZapasUrl;
         * any other picture is parsed as a URI directly.
         */
        private Uri getUri(String url, int pos) {
            if (zoomObject.isFile(pos)) {
                File f = new File(url);
                if (f.exists()) return Uri.fromFile(f);
                else
                    return Uri.parse(zoomObject.getMyPictures().get(pos).getZapasUrl());
            } else {
                return Uri.parse(url);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_zoom_full, container, false);
            setHasOptionsMenu(true);
            // With no pictures, the inflated layout is returned without an image or any button
            // bindings.
            if (zoomObject.getMyPictures() != null && zoomObject.getMyPictures().size() > 0) {
                pos = getArguments().getInt("pos");
                zoomableDraweeView = view.findViewById(R.id.zoomableView);
                // A confirmed single tap shows or hides the bars, so tapping does not clash with
                // zoom gestures.
                zoomableDraweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        toggleControls();
                        return super.onSingleTapConfirmed(e);
                    }
                });
                progressBar = view.findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);

                ImageRequest thumb = null;
                // Without a prefix no thumbnail request is made; thumb stays null and Fresco loads
                // only the big image.
                if (!zoomObject.getPrefix().equals(Prefix.None))
                    thumb = ImageRequest.fromUri(getUri(zoomObject.getThumbImage(pos), pos));
                ImageRequest imageRequest = ImageRequest.fromUri(getUri(zoomObject.getBigImage(pos), pos));
                // Both requests are stored on the Picture so fetchAndHandle can fetch the decoded
                // bitmap of this page again later.
                zoomObject.getMyPictures().get(pos).setBigImageRequest(imageRequest);
                zoomObject.getMyPictures().get(pos).setTumbImageRequest(thumb);

                // Final copy so the listener below can use it in its failure fallback.
                final ImageRequest thumbRequest = thumb;
                AbstractDraweeControllerBuilder builder =
                        Fresco.newDraweeControllerBuilder();
                AbstractDraweeController controller = builder
                        .setOldController(zoomableDraweeView.getController())
                        .setLowResImageRequest(thumb)
                        .setImageRequest(imageRequest)
                        .setControllerListener(new ControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // Fall back to the thumbnail when the big image fails
                                zoomableDraweeView.setController(Fresco.newDraweeControllerBuilder()
                                        .setOldController(zoomableDraweeView.getController())
                                        .setImageRequest(thumbRequest)
                                        .build());
                                // The progress label is hidden after either outcome; the action
                                // handlers ask the user to wait while it is visible.
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onRelease(String id) {

                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {

                            }
                        })
                        .build();
                zoomableDraweeView.setController(controller);
                // Every page rebinds the activity-wide Save, Share and Option buttons to itself,
                // so the page created most recently owns them; the actions still read the current
                // position, and only the wait check uses this page's progress label.
                bindButtons(pos);
            }
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (getActivity() != null && zoomObject != null) {
                // With resume-only-current paging this runs when the page becomes the visible one,
                // so currentPos always follows the page on screen.
                zoomObject.setCurrentPos(getArguments().getInt("pos"));
                updateOverlay(getActivity(), pos);
            }
        }

        /**
         * The top bar's state decides the action for both bars. Fading out hides a bar when the
         * animation ends, and fading in shows it when the animation starts, so the animation can
         * be seen.
         */
        private void toggleControls() {
            if (getActivity() != null) {
                final View topBar = getActivity().findViewById(R.id.top);
                final View bottomBar = getActivity().findViewById(R.id.bottom);
                if (topBar.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.FadeOutUp)
                            .duration(500)
                            .repeat(0)
                            .onEnd(animator -> topBar.setVisibility(View.GONE))
                            .playOn(topBar);
                    YoYo.with(Techniques.FadeOutDown)
                            .duration(500)
                            .repeat(0)
                            .onEnd(animator -> bottomBar.setVisibility(View.GONE))
                            .playOn(bottomBar);
                } else {
                    YoYo.with(Techniques.FadeInDown)
                            .duration(500)
                            .repeat(0)
                            .onStart(animator -> topBar.setVisibility(View.VISIBLE))
                            .playOn(topBar);
                    YoYo.with(Techniques.FadeInUp)
                            .duration(500)
                            .repeat(0)
                            .onStart(animator -> bottomBar.setVisibility(View.VISIBLE))
                            .playOn(bottomBar);
                }
            }
        }

        /**
         * The toast helpers are used as method references with runOnUiThread, because handleBitmap
         * can run off the main thread.
         */
        private void showErrorToast() {
            mToast.ShowToast(getActivity(),
                    android.R.drawable.ic_dialog_info,
                    getResources().getString(R.string.error_share));
        }

        private void showSavedToast() {
            mToast.ShowToast(getActivity(),
                    android.R.drawable.ic_dialog_info,
                    getResources().getString(R.string.save_successfully));
        }

        private void showWallpaperSetToast() {
            mToast.ShowToast(getActivity(),
                    android.R.drawable.ic_dialog_info,
                    getString(R.string.change_backsucc));
        }

        private void showWallpaperErrorToast() {
            mToast.ShowToast(getActivity(), ToastType.Alert,
                    getResources().getString(R.string.err_not_In_app));
        }

        /**
         * Every action first saves the bitmap to the gallery; Share and SetBackground then use
         * that result.
         */
        private enum Action {
            Save,
            Share,
            SetBackground,
        }

        /**
         * Loads the bitmap of the current picture and passes it to {@link #handleBitmap};
         * asks for the storage permission first when it is missing.
         */
        private void fetchAndHandle(Action action) {

            if (getActivity() != null) {
                // When the storage permission is missing, only the request is made; the action
                // does not run, so the user has to tap again after granting.
                if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(PermissionHelper.createRequest(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));
                } else {
                    // The page is captured when the action starts, so the bitmap is saved under
                    // the name of the picture that was current at that moment.
                    final int pos = zoomObject.getCurrentPos();
                    ImageRequest bigImageRequest = zoomObject.getMyPictures().get(pos).getBigImageRequest();
                    ImageRequest tumbImageRequest = zoomObject.getMyPictures().get(pos).getTumbImageRequest();

                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    // The big image is preferred; the thumbnail request is used only when no big
                    // request was stored for this page.
                    if (bigImageRequest != null) {
                        DataSource dataSource =
                                imagePipeline.fetchDecodedImage(bigImageRequest, getActivity());
                        // CallerThreadExecutor runs the callbacks on whichever thread delivers the
                        // result, so handleBitmap may run off the UI thread.
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onFailureImpl(DataSource source) {
                                if (dataSource != null) {
                                    dataSource.close();
                                    if (getActivity() != null)
                                        mToast.ShowToast(getActivity(), ToastType.Info,
                                                getString(R.string.not_loaded_image));
                                }
                            }

                            @Override
                            public void onNewResultImpl(Bitmap bitmap) {

                                // isFinished skips intermediate results, so only the final image
                                // is used.
                                if (dataSource.isFinished() && bitmap != null) {
                                    // The bitmap given to this callback is only valid until the
                                    // data source is closed, so a copy is made before closing it
                                    // and handling the copy.
                                    bigBitmap = Bitmap.createBitmap(bitmap);
                                    dataSource.close();
                                    handleBitmap(bigBitmap, action, pos);
                                }
                            }
                        }, CallerThreadExecutor.getInstance());
                    } else {
                        DataSource dataSource =
                                imagePipeline.fetchDecodedImage(tumbImageRequest, getActivity());
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onFailureImpl(DataSource source) {
                                // A failed thumbnail fetch is closed without telling the user.
                                if (dataSource != null) {
                                    dataSource.close();

                                }
                            }

                            @Override
                            public void onNewResultImpl(Bitmap bitmap) {

                                if (dataSource.isFinished() && bitmap != null) {
                                    thumbBitmap = Bitmap.createBitmap(bitmap);
                                    dataSource.close();
                                    handleBitmap(thumbBitmap, action, pos);
                                }
                            }
                        }, CallerThreadExecutor.getInstance());
                    }
                }
            }
        }

        /**
         * Saves the bitmap to the gallery under the last path segment of the picture name, for
         * example "a/b/pic.jpg" becomes "pic.jpg"; a name with no slash is used whole. On success
         * it may then share the saved image or set the wallpaper, and returns. Otherwise the
         * error_share toast below is shown.
         */
        @SuppressLint("MissingPermission")
        public void handleBitmap(final Bitmap bitmap, Action action, int pos) {

            if (bitmap != null) {

                try {
                    String s = zoomObject.getMyPictures().get(pos).getName();
                    String filename = s.substring(s.lastIndexOf("/") + 1);
                    if (getActivity() != null) {
                        Uri result = AppUtils2.INSTANCE.saveBitmapToGallery(getActivity(), bitmap, filename);
                        // Uri.EMPTY from the saver is compared by reference and means the save
                        // failed; this path shows only the share error toast.
                        if (result == Uri.EMPTY) {
                            getActivity().runOnUiThread(ZoomActivity.PictureFragment.this::showErrorToast);
                            return;
                        }

                        if (result != null) {
                            // Run on UI thread:
                            getActivity().runOnUiThread(ZoomActivity.PictureFragment.this::showSavedToast);
                            // Share sends the saved gallery URI as a JPEG through a system
                            // chooser.
                            if (action == Action.Share) {
                                final Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/jpeg");
                                intent.putExtra(Intent.EXTRA_STREAM, result);
                                final Intent chooser = Intent.createChooser(intent, "Share Image");
                                startActivity(chooser);
                            } else if (action == Action.SetBackground) {
                                // The wallpaper is set from the bitmap in memory, not from the
                                // saved file; an IOException shows the alert toast.
                                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
                                try {
                                    wallpaperManager.setBitmap(bitmap);
                                    getActivity().runOnUiThread(ZoomActivity.PictureFragment.this::showWallpaperSetToast);
                                }  catch (IOException e) {
                                    getActivity().runOnUiThread(ZoomActivity.PictureFragment.this::showWallpaperErrorToast);
                                    e.printStackTrace();
                                }
                            }
                            return;
                        } else {
                            // A null result shows this alert and then, after the try block, the
                            // share error toast as well.
                            mToast.ShowToast(getActivity(), ToastType.Alert,
                                    getResources().getString(R.string.err_not_In_app));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached for a null bitmap, a null save result, or any exception; successful paths
            // have already returned.
            if (getActivity() != null)
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info,
                        getResources().getString(R.string.error_share));
        }


        /**
         * Any item in the inflated menu sets the wallpaper, since the clicked item is not checked,
         * and it waits while this page's image is still loading.
         */
        private void showPopupMenu(View v) {
            if (getActivity() != null) {
                try {
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_zoom, popup.getMenu());

                    popup.setOnMenuItemClickListener(item -> {
                        if (zoomableDraweeView != null && progressBar.getVisibility() != View.VISIBLE) {
                            fetchAndHandle(Action.SetBackground);
                        } else {
                            mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.wait));
                        }
                        return true;
                    });
                    popup.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Runs only while the fragment is attached, because the wait toast and fetchAndHandle need
         * its activity and resources.
         */
        private void onSaveClick(View view) {
            if (this.isAdded()) {
                if (zoomableDraweeView != null && progressBar.getVisibility() != View.VISIBLE) {
                    fetchAndHandle(Action.Save);
                } else {
                    mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.wait));
                }
            }
        }

        private void onShareClick(View view) {
            if (zoomableDraweeView != null && progressBar.getVisibility() != View.VISIBLE) {
                fetchAndHandle(Action.Share);
            } else {
                mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.wait));
            }
        }

        /**
         * The listeners point to this fragment's handlers, so its progress label decides whether
         * an action waits or runs.
         */
        private void bindButtons(int pos) {
            if (getActivity() != null) {
                requireActivity().findViewById(R.id.btn_save).setOnClickListener(view -> onSaveClick(view));
                requireActivity().findViewById(R.id.btn_share).setOnClickListener(view -> onShareClick(view));
                requireActivity().findViewById(R.id.btn_option).setOnClickListener(view -> showPopupMenu(view));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Tells the listener the viewer closed and clears the static listener and total, so a
        // later viewer starts with fresh values.
        if (listener != null) {
            listener.onClose();
            listener = null;
            totalCount = 0;
        }
        if (deleteReceiver != null) {
            try {
                // For a conversation that is not PV the receiver was never registered, so
                // unregistering throws; that exception is caught here.
                unregisterReceiver(deleteReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Closes the viewer when a delete broadcast for this conversation names a shown message. The
     * broadcast's user id must equal this intent's "id" extra, and its comma-separated ids are
     * matched against each picture's message id. Ids of five characters or fewer are skipped: in
     * "abc123,xyz" only "abc123" is checked, and each match shows the deleted toast and finishes.
     */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle b = intent.getExtras();
                if (b != null) {
                    String userId = b.getString("deleteMessage_user_id");
                    String id = getIntent().getExtras().getString("id");
                    if (userId != null && userId.equals(id)) {
                        String[] ids = b.getString("deleteMessage_id").split(",");
                        for (String ele : ids) {
                            if (ele.length() > 5) {
                                for (Picture pp : zoomObject.getMyPictures())
                                    if (pp.getMessageID().equals(ele)) {
                                        mToast.ShowToast(ZoomActivity.this, ToastType.Alert, R.string.msg_deleted);
                                        ZoomActivity.this.finish();
                                    }
                            }
                        }
                    }
                }
            } catch (
                    Exception ex) {
                ex.printStackTrace();
            }
        }
    };

}
