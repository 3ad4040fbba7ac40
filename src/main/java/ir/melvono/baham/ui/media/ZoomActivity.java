/*
 * Shows a swipeable full-screen gallery of pictures taken from a parcelled ZoomObject, with zoom,
 * captions, sender info and save, share and wallpaper actions. The launching screen builds the
 * intent through one of the static factories, which also park the ActionCallback3 listener in a
 * static field. onCreate then replaces the static zoomObject from the intent, and the pager
 * adapter and every page fragment read that same static object. A page reports itself as current
 * from onResume, which updates the current position and redraws the page counter, caption and
 * sender line. Near the end of a long list the listener is asked for more pictures, which arrive
 * through onListLoaded, and onDestroy notifies the listener before clearing it and totalCount.
 */
package ir.melvono.baham.ui.media;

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
import android.content.pm.PackageManager;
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.luseen.autolinklibrary.AutoLinkMode;

import github.ankushsachdeva.emojicon.EmojiconTextViewLink;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.enums.ToastType;
import app.callback.PermissionCallback;
import app.callback3.ListCallback;
import app.callback3.ActionCallback3;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.fresco.zoomable.ZoomableDraweeView;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.tools.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ZoomActivity extends BaseActivity implements ListCallback {

    /**
     * Static so the static adapter and page fragments can read it. The default empty instance is
     * replaced in onCreate, and a newer launch of this activity overwrites it for every live
     * instance.
     */
    private static ZoomObject zoomObject = new ZoomObject();
    /**
     * Denominator of the page counter when positive; 0 or less means the list size is used
     * instead. onDestroy resets it to 0 only when a listener was set.
     */
    public static int totalCount = 0;
    /**
     * Set by the factories before the activity starts, since an intent extra cannot carry it.
     * onDestroy clears it after calling onRefresh.
     */
    private static ActionCallback3 listener;
    ViewPager viewPager;
   private ZoomPagerAdapter pagerAdapter;

    /**
     * Keeps the listener from being asked for the next batch twice. It is set when a request goes
     * out and cleared by onListLoaded.
     */
    private boolean loadingMore = false;
    private ImageView eyeButton;
    private boolean canShowEye = false;

    /**
     * One-shot hook set by a page fragment before it asks for storage permission.
     * onRequestPermissionsResult runs it on grant and clears it either way.
     */
    public PermissionCallback permissionCallback = null;
    /**
     * Closes the viewer when a private chat whose id matches this activity's 'id' extra reports
     * that one of the shown messages was deleted. It is registered only for PV conversations.
     */
    private final android.content.BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String deletedPrivate = extras.getString("deleteMessage_user_id");
                    String currentPrivate = getIntent().getExtras().getString("id");
                    if (deletedPrivate != null && deletedPrivate.equals(currentPrivate)) {
                        String deletedMessageIds = extras.getString("deleteMessage_id");
                        // The ids arrive as one comma-separated string. Pieces of five characters
                        // or fewer are skipped, so an empty piece from a trailing comma never
                        // matches. Any exception, such as a missing 'id' extra, is caught and
                        // logged.
                        for (String deletedId : deletedMessageIds.split(",")) {
                            if (deletedId.length() > 5) {
                                for (Picture p : zoomObject.getMyPictures()) {
                                    if (p.getMessageID().equals(deletedId)) {
                                        mToast.ShowToast(ZoomActivity.this, ToastType.Alert, R.string.file_not_exist);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds the launch intent and stores the listener statically. The ZoomObject travels as a
     * parcel under 'Data', and totalCount is left unchanged.
     */
    public static Intent createCallbackIntent(Context context, boolean canShowEye, final ActionCallback3 zoomListener, final ZoomObject zoomObjects) {
        Intent intent = new Intent(context, ZoomActivity.class);
        listener = zoomListener;
        intent.putExtra("Data", zoomObjects);
        intent.putExtra("EXTRA_CAN_SHOW_EYE", canShowEye);
        return intent;
    }

    /**
     * Same as createCallbackIntent, but also sets totalCount so the counter can show a total
     * larger than the pictures loaded so far. For example, 50 loaded of 120 gives a denominator of
     * 120.
     */
    public static Intent createPositionIntent(Context context, boolean canShowEye, final ActionCallback3 zoomListener, final ZoomObject zoomObjects, int count) {
        Intent intent = new Intent(context, ZoomActivity.class);
        listener = zoomListener;
        intent.putExtra("Data", zoomObjects);
        intent.putExtra("EXTRA_CAN_SHOW_EYE", canShowEye);
        totalCount = count;
        return intent;
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Static so page fragments can call it with their host activity. It redraws the counter,
     * caption and sender line for pos, and each part is wrapped so a missing view or picture field
     * is only logged.
     */
    private static void bindPictureInfo(Activity activity, int pos) {
        try {
            TextView pageInfo = activity.findViewById(R.id.pageInfo);
            if (zoomObject.getMyPictures().size() > 1) {
                // The intent's first position is used only while the counter is still empty, which
                // is the first bind; later calls show pos. Example: three pictures, first position
                // 1 and totalCount 0 give the format arguments 2 and 3.
                int shownPos = pageInfo.getText().toString().isEmpty() ? zoomObject.getFirstPos() : pos;
                pageInfo.setVisibility(View.VISIBLE);
                pageInfo.setText(AppUtils2.getNumberFormatter().localizeDigits(String.format(activity.getString(R.string.pageInfo), shownPos + 1, totalCount <= 0 ? zoomObject.getMyPictures().size() : totalCount)));
            } else
                pageInfo.setVisibility(View.GONE);

            EmojiconTextViewLink caption = activity.findViewById(R.id.Pl_teAlarmMessage);
            TextView sender = activity.findViewById(R.id.tvUserName);
            sender.setMovementMethod(new ScrollingMovementMethod());
            try {
                // The range check matters because pos can come from the intent before any picture
                // at that index exists.
                if (zoomObject.getMyPictures().size() > 0 && zoomObject.getMyPictures().size() > pos) {
                    Picture p = zoomObject.getMyPictures().get(pos);
                    // A blank caption is faded out and only hidden at the end, so the animation
                    // stays visible. A non-blank caption is shown and faded in.
                    if (!p.getText().isEmpty()) {
                        caption.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeInUp).duration(300).repeat(0).playOn(caption);

                        // URLs in the caption get a link handler. When the intent has SupportUrl
                        // set, the conversation type and id extras are passed to the handler too.
                        caption.addAutoLinkMode(AutoLinkMode.MODE_URL);
                        try {
                            Bundle extra = activity.getIntent().getExtras();
                            if (extra != null && extra.getBoolean("SupportUrl")) {
                                caption.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(activity, null, extra.getString("type"), extra.getString("id")));
                            } else {
                                caption.setAutoLinkOnClickListener(AppUtils2.getNumberFormatter().createLinkHandler(activity, null, null, null));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // HTML captions go through Html.fromHtml with newlines turned into <br/>,
                        // because HTML rendering would otherwise collapse them. Plain text is set
                        // directly.
                        if (AppUtils2.getNumberFormatter().containsHtmlTag(p.getText()))
                            caption.setAutoLinkText(Html.fromHtml(p.getText().replace("\n", "<br/>")));
                        else
                            caption.setAutoLinkText(p.getText());
                    } else
                        YoYo.with(Techniques.FadeOutDown).duration(300).repeat(0).onEnd(animator -> caption.setVisibility(View.GONE)).playOn(caption);

                    // The sender line shows the name above a relative time built from the
                    // picture's timestamp.
                    if (p.getSender().isEmpty())
                        sender.setVisibility(View.GONE);
                    else {
                        sender.setVisibility(View.VISIBLE);
                        sender.setText(String.format("%s\n%s", p.getSender(), Public_Function.PrettyTime(p.getTime())));
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callback for listener.loadList and for later batches. It appends the pictures, clears the
     * loading guard and lets the pager grow, since the adapter counts the same list.
     */
    @Override
    public void onListLoaded(ArrayList<Picture> pics) {
        try {
            loadingMore = false;
            zoomObject.getMyPictures().addAll(pics);
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In landscape the header and control bar are hidden and the caption is capped at seven lines
     * to leave room for the picture. Portrait restores all three, and other orientation values
     * change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View header = findViewById(R.id.header);
        View footer = findViewById(R.id.contorl_layout);
        TextView Pl_teAlarmMessage = findViewById(R.id.Pl_teAlarmMessage);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Pl_teAlarmMessage.setMaxLines(7);
                header.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Pl_teAlarmMessage.setMaxLines(Integer.MAX_VALUE);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before anything reads zoomObject, because the adapter and fragments use it as
        // soon as the pager is set up.
        zoomObject = (ZoomObject) getIntent().getParcelableExtra("Data");
        // FLAG_SECURE is set before the content view exists, so the window can't be captured by
        // screenshots or recording. Secure lists also lose the save, share and more buttons
        // further down.
        if (zoomObject.isSecure())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The listener is asked for the list before super.onCreate. The pictures it returns come
        // back through onListLoaded.
        if (listener != null)
            listener.loadList(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_main);
        canShowEye = getIntent().getBooleanExtra("EXTRA_CAN_SHOW_EYE", false);
        eyeButton = findViewById(R.id.eye_button);
        if (canShowEye) {
            eyeButton.setVisibility(View.VISIBLE);
            // Sends the current picture's message id and time to the listener's onPair. This
            // happens only when both a listener and a non-empty id are present.
            eyeButton.setOnClickListener(v -> {
                if (listener != null && !TextUtils.isEmpty(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getMessageID())) {
                    listener.onPair(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getMessageID(), String.valueOf(zoomObject.getMyPictures().get(zoomObject.getCurrentPos()).getTime()));
                }
            });
        } else {
            eyeButton.setVisibility(View.GONE);
        }
        Bundle extra = getIntent().getExtras();
        try {
            if (extra != null) {
                String type = extra.getString("type");
                // Only PV conversations get the delete receiver. A type that is not a
                // ConversationType name makes valueOf throw, and that is caught here.
                if (type != null && type.length() > 1 && ConversationType.valueOf(type).equals(ConversationType.PV)) {
                    registerReceiver(deleteReceiver, new IntentFilter("ir.melvono.baham.action.deleteMessage"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Counter and caption are drawn before the pager exists, so the first page has its info at
        // once.
        bindPictureInfo(this, zoomObject.getFirstPos());

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ZoomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(zoomObject.getFirstPos());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Prefetch trigger: it fires only when at least 50 pictures are loaded and the
                // selected page is one of the last four. Example: with 50 pictures, selecting
                // position 46 asks the listener with offset 50, while position 45 does not.
                if (zoomObject.getMyPictures().size() >= 50 && position >= zoomObject.getMyPictures().size() - 4 && listener != null && !loadingMore) {
                    loadingMore = true;
                    listener.onProgressTick(zoomObject.getMyPictures().size(), System.currentTimeMillis());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


        });
        // Secure lists show no save, share or overflow buttons, so the actions in the page
        // fragment can't be reached.
        if (zoomObject.isSecure()) {
            findViewById(R.id.contorl_save).setVisibility(View.GONE);
            findViewById(R.id.contorl_share).setVisibility(View.GONE);
            findViewById(R.id.contorl_more).setVisibility(View.GONE);
        }
        findViewById(R.id.close_button).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    protected void onDestroy() {
        // onRefresh is called and the statics are reset only when a listener is still set.
        if (listener != null) {
            listener.onRefresh();
            listener = null;
            totalCount = 0;
        }

        // unregisterReceiver throws when the receiver was never registered, which is the case for
        // any non-PV conversation; that exception is caught.
        if (deleteReceiver != null) {
            try {
                unregisterReceiver(deleteReceiver);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Static so it holds no activity reference. It reads the static zoomObject for its size, which
     * is why onListLoaded only has to notify it.
     */
    public static class ZoomPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Because of this behaviour only the visible page reaches onResume, and that is what
         * drives the current position and the page info.
         */
        ZoomPagerAdapter(FragmentManager fragmentManager) {
            // 1: only the current fragment is resumed
            super(fragmentManager, 1);
        }

        @Override
        public int getCount() {
            return zoomObject.getMyPictures().size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page only gets its index; the fragment looks up its picture in zoomObject.
            Fragment fragment = new ZoomPageFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Only the first result is checked, which matches the single storage permission being
     * requested. The callback is cleared whatever the outcome, so after a denial the user has to
     * tap again.
     */
    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        try {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null)
                    permissionCallback.onResult(true);
            }
            permissionCallback = null;
        } catch (Exception ignore) {
        }
    }

    /**
     * One zoomable page. It loads the thumbnail and full image through Fresco, toggles the
     * controls on a single tap, and runs save, share and wallpaper on the current picture.
     */
    public static class ZoomPageFragment extends Fragment {
        ZoomableDraweeView photoView;
        TextView loadingView;

        /**
         * Copies of the last fetched bitmaps, kept so the result outlives the pipeline's data
         * source.
         */
        Bitmap cachedThumb = null, cachedBigBitmap = null;
        /**
         * Index of this page, set in onCreateView; it stays 0 if the list was empty then.
         */
        int position = 0;

        private void showWallpaperError() {
            mToast.ShowToast(getActivity(), ToastType.Alert, getResources().getString(R.string.noStorage));
        }

        /**
         * Any entry of the overflow menu sets the wallpaper, because the item is not checked.
         */
        private boolean onMenuItemClick(MenuItem item) {
            // Actions wait until this page has finished loading. With no photo view, or with the
            // loading label still showing, a please-wait toast appears instead.
            if (!(photoView == null || loadingView.getVisibility() == View.VISIBLE))
                performAction(Action.SetBackground);
            else
                mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.pls_wait));

            return true;
        }

        private void showPopupMenu(View view) {
            if (getActivity() != null) {
                try {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.zoom_extra, popup.getMenu());
                    popup.setOnMenuItemClickListener(item -> onMenuItemClick(item));
                    popup.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void onSaveClick(View view) {
            if (isAdded()) {
                if (!(photoView == null || loadingView.getVisibility() == View.VISIBLE))
                    performAction(Action.Save);
                else
                    mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.pls_wait));
            }
        }

        private void onShareClick(View view) {
            if (!(photoView == null || loadingView.getVisibility() == View.VISIBLE))
                performAction(Action.Share);
            else
                mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.pls_wait));
        }

        /**
         * The buttons belong to the activity, so every page rebinds them to itself when its view
         * is created. The actions still target zoomObject's current position, not pos.
         */
        private void bindActionButtons(int pos) {
            if (getActivity() != null) {
                requireActivity().findViewById(R.id.contorl_save).setOnClickListener(this::onSaveClick);
                requireActivity().findViewById(R.id.contorl_share).setOnClickListener(this::onShareClick);
                requireActivity().findViewById(R.id.contorl_more).setOnClickListener(v -> showPopupMenu(v));
            }
        }


        private Uri resolveUri(String fullPath, int pos) {
            Uri uri;
            if (zoomObject.isFile(pos)) {
                File file = new File(fullPath);
                if (file.exists()) {
                    uri = AppUtils2.getFileUtils().resolveUri(fullPath, true);
                    String uriString = uri == null ? fullPath : uri.toString();
                    if (TextUtils.isEmpty(uriString) || uriString.equals(fullPath))
                        uri = Uri.fromFile(file);
                } else
                    uri = Uri.parse(zoomObject.getMyPictures().get(pos).getZapasUrl());
            } else
                uri = Uri.parse(fullPath);

            return uri;
        }

        /**
         * Gets a decoded bitmap of the current picture from Fresco and hands it to handleResult.
         * It prefers the full-size request stored by onCreateView and falls back to the thumbnail.
         * Without storage permission it parks a retry in the activity and asks for the permission.
         */
        private void performAction(Action action) {
            if (getActivity() != null) {
                if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    int pos = zoomObject.getCurrentPos();
                    ImageRequest request = zoomObject.getMyPictures().get(pos).getBigImageRequest();
                    ImageRequest thumbRequest = zoomObject.getMyPictures().get(pos).getTumbImageRequest();
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    if (request != null) {
                        // CallerThreadExecutor makes the callbacks run on whatever thread delivers
                        // the result, not necessarily the UI thread.
                        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, getActivity());
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> failedSource) {
                                if (dataSource != null) {
                                    dataSource.close();
                                    if (getActivity() != null)
                                        mToast.ShowToast(getActivity(), ToastType.Info, getString(R.string.downloading));
                                }
                            }

                            @Override
                            public void onNewResultImpl(Bitmap bitmap) {
                                // isFinished skips intermediate results, so only the final bitmap
                                // is used.
                                if (dataSource.isFinished() && bitmap != null) {
                                    // The pipeline's bitmap is only valid inside this callback, so
                                    // it is copied before the source is closed.
                                    cachedBigBitmap = Bitmap.createBitmap(bitmap);
                                    dataSource.close();
                                    handleResult(cachedBigBitmap, action, pos);
                                }
                            }
                        }, CallerThreadExecutor.getInstance());
                    } else {
                        // No full-size request was stored, so the thumbnail is fetched instead; a
                        // failure here shows nothing.
                        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(thumbRequest, getActivity());
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> failedSource) {
                                if (dataSource != null) {
                                    dataSource.close();
                                }
                            }

                            @Override
                            public void onNewResultImpl(Bitmap bitmap) {
                                if (dataSource.isFinished() && bitmap != null) {
                                    cachedThumb = Bitmap.createBitmap(bitmap);
                                    dataSource.close();
                                    handleResult(cachedThumb, action, pos);
                                }
                            }
                        }, CallerThreadExecutor.getInstance());
                    }
                } else {
                    try {
                        if (getActivity() != null)
                            ((ZoomActivity) getActivity()).permissionCallback = granted -> {
                                if (granted)
                                    performAction(action);
                            };
                    } catch (Exception ignore) {
                    }
                    pub.devrel.easypermissions.EasyPermissions.requestPermissions(PermissionHelper.createRequest(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE));

                }
            }
        }


        /**
         * Hides the header and control bar with fade-outs, or shows them with fade-ins. Visibility
         * changes at the end of a fade-out and at the start of a fade-in, so each view stays
         * visible while it animates.
         */
        private void toggleControls() {
            if (getActivity() != null) {
                View header = getActivity().findViewById(R.id.header);
                View footer = getActivity().findViewById(R.id.contorl_layout);
                if (header.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.FadeOutUp).duration(500).repeat(0).onEnd(animator -> header.setVisibility(View.GONE)).playOn(header);
                    YoYo.with(Techniques.FadeOutDown).duration(500).repeat(0).onEnd(animator -> footer.setVisibility(View.GONE)).playOn(footer);
                } else {
                    YoYo.with(Techniques.FadeInDown).duration(500).repeat(0).onStart(animator -> header.setVisibility(View.VISIBLE)).playOn(header);
                    YoYo.with(Techniques.FadeInUp).duration(500).repeat(0).onStart(animator -> footer.setVisibility(View.VISIBLE)).playOn(footer);
                }
            }
        }

        private void showImageError() {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getResources().getString(R.string.error_save_image));
        }

        private void showImageSaved() {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getResources().getString(R.string.save_successfully));
        }

        private void showWallpaperSet() {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.wallpaper_set));
        }



        /**
         * Builds this page's Fresco controller. The thumbnail request is null when the prefix is
         * None, so no low-res image shows then. Both requests are stored on the Picture for
         * performAction.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_page_zoom, container, false);
            setHasOptionsMenu(true);

            // With no pictures the page stays empty, and photoView and loadingView remain null.
            if (zoomObject.getMyPictures() != null && zoomObject.getMyPictures().size() > 0) {
                // pos and position hold the same index, taken from the arguments.
                int pos = position = getArguments().getInt("pos");

                photoView = rootView.findViewById(R.id.photo_view);
                photoView.setTapListener(new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        toggleControls();
                        return super.onSingleTapConfirmed(e);
                    }
                });

                loadingView = rootView.findViewById(R.id.loadingView);
                loadingView.setVisibility(View.VISIBLE);
                ImageRequest thumbRequest = zoomObject.getPrefix().equals(Prefix.None) ? null : ImageRequest.fromUri(resolveUri(zoomObject.getThumbImage(pos), pos));
                ImageRequest request = ImageRequest.fromUri(resolveUri(zoomObject.getBigImage(pos), pos));
                zoomObject.getMyPictures().get(pos).setBigImageRequest(request);
                zoomObject.getMyPictures().get(pos).setTumbImageRequest(thumbRequest);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(photoView.getController())
                        .setLowResImageRequest(thumbRequest)
                        .setImageRequest(request)
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onRelease(String id) {
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                            }

                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                // Hiding the label is what lets save, share and wallpaper run for
                                // this page.
                                loadingView.setVisibility(View.GONE);

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // If the full image fails, a new controller shows only the
                                // thumbnail. The loading label is hidden either way, so the
                                // actions become available.
                                photoView.setController(Fresco.newDraweeControllerBuilder().setOldController(photoView.getController())
                                        .setImageRequest(thumbRequest).build());
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {
                            }
                        }).build();

                photoView.setController(controller);
                bindActionButtons(pos);
            }
            return rootView;
        }

        /**
         * With the adapter's resume-only-current behaviour, this runs when the page becomes
         * current. It records the position that performAction uses and redraws the page info.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (getActivity() != null && zoomObject != null) {
                zoomObject.setCurrentPos(getArguments().getInt("pos"));

                bindPictureInfo(getActivity(), position);
            }
        }

        /**
         * Saves the bitmap to the gallery for every action, then shares it or sets it as
         * wallpaper. Uri.EMPTY from the save gives an error toast and null gives a no-storage
         * toast. Every path that does not return also ends in the generic save-error toast.
         */
        @SuppressLint("MissingPermission")
        public void handleResult(Bitmap result, Action action, int pos) {
            if (result != null) {
                try {
                    String filename = zoomObject.getMyPictures().get(pos).getName();
                    // Keeps the part after the last slash, so 'a/b/c.jpg' gives 'c.jpg'. A name
                    // without a slash is kept whole, since lastIndexOf returns -1.
                    filename = filename.substring(filename.lastIndexOf("/") + 1);
                    if (getActivity() != null) {
                        Uri imageUri = AppUtils2.INSTANCE.saveBitmapToGallery(getActivity(), result, filename);

                        // Compared by identity with the Uri.EMPTY constant, which is handled as a
                        // failed save.
                        if (imageUri != null && imageUri == Uri.EMPTY) {
                            getActivity().runOnUiThread(this::showImageError);
                            return;
                        }

                        // Toasts go through runOnUiThread because this can run on the pipeline's
                        // delivery thread.
                        if (imageUri != null) {
                            getActivity().runOnUiThread(this::showImageSaved);
                            // The share intent carries the saved gallery Uri, not the bitmap.
                            if (action == Action.Share) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpeg");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            } else if (action == Action.SetBackground) {
                                // setBitmap can throw IOException, and in that case the storage
                                // error toast is shown.
                                WallpaperManager manager = WallpaperManager.getInstance(getActivity());
                                try {
                                    manager.setBitmap(result);
                                    getActivity().runOnUiThread(this::showWallpaperSet);
                                } catch (IOException e) {
                                    getActivity().runOnUiThread(this::showWallpaperError);
                                    e.printStackTrace();

                                }
                            }

                            // Success returns here, so the fallback error toast below is skipped.
                            return;
                        } else
                            mToast.ShowToast(getActivity(), ToastType.Alert, getResources().getString(R.string.noStorage));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached when the bitmap is null, the save returned null, or an exception was caught.
            if (getActivity() != null)
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getResources().getString(R.string.error_save_image));
        }

    }

    /**
     * What performAction does with the fetched bitmap. handleResult handles each value, and Save
     * needs no step beyond the gallery save.
     */
    private enum Action {
        Save, Share, SetBackground
    }


}
