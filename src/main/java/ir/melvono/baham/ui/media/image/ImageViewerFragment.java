/*
 * Shows one Picture in a zoomable Fresco view, loading a low-res thumbnail first unless the prefix
 * is None, then the big image. newInstance packs position, prefix and picture into the arguments,
 * onCreate unpacks them, and onCreateView turns both picture paths into Uris through resolveUri
 * before wiring a controller listener. When the final image is set, the loading text is hidden. If
 * the big image fails, the view falls back to the thumbnail alone, needsDownload is set, and the
 * listener gets the picture's download URI; onResume sends that again while the flag stays set. A
 * confirmed single tap fades the host activity's toolbar and bottom layer out or in.
 */
package ir.melvono.baham.ui.media.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.imagepipeline.request.ImageRequest;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.tools.fresco.zoomable.ZoomableDraweeView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import app.helpers.ThumbnailConfig;

/**
 * Fragment showing a single zoomable picture.
 */
public class ImageViewerFragment extends Fragment {

    /**
     * position, prefix and picture are filled in onCreate from the arguments; position is only
     * handed back to the listener.
     */
    public int position;
    public Prefix prefix;
    /**
     * Set true by onFailure and false by hideLoading; while it is true, each onResume calls the
     * listener again.
     */
    public boolean needsDownload = false;
    public Picture picture;
    /**
     * imageView and loadingView are bound in onCreateView and stay null until it runs.
     */
    public ZoomableDraweeView imageView;
    public TextView loadingView;




    /**
     * Receives this fragment's position and picture.getDownloadUri(prefix) after the big image
     * fails to load.
     */
    public interface ImageViewerListener {
        void onImageDownloaded(int position, String downloadUri);
    }
    /**
     * Held only as a field and not in the arguments, so a fragment the system recreates has it
     * null, and the null checks then skip every callback.
     */
    public ImageViewerListener listener;

    public static void onImageTapped(ImageViewerFragment f)
    {
        f.toggleOverlays();
    }
    /**
     * A null prefix is stored as a null string, and onCreate's getString default then turns it
     * into Prefix.None.
     */
    public static ImageViewerFragment newInstance(int position, Prefix prefix, Picture picture, ImageViewerListener listener) {
        Bundle args = new Bundle();
        args.putInt("e_pos", position);
        args.putString("e_prefix", prefix == null ? null : prefix.toString());
        args.putParcelable("e_picture", picture);
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }


    /**
     * Needs picture set. A file picture whose path does not start with "http" resolves to a
     * content Uri or a file Uri when the file exists, and to the parsed getZapasUrl() when it does
     * not; every other path is parsed as it is.
     */
    public final Uri resolveUri(String uriString) {
        if (picture.isFile() && !uriString.startsWith("http")) {
            File file = new File(uriString);
            if (file.exists()) {
                Uri contentUri = AppUtils2.getFileUtils().resolveUri(uriString, true);
                String url = contentUri == null ? uriString : contentUri.toString();
                // The content Uri is used only if its text is non-empty and differs from the path.
                // For example, an existing "/x/a.jpg" whose resolver returns null gives url
                // "/x/a.jpg", equal to the path, so Uri.fromFile is returned.
                return !TextUtils.isEmpty(url) && !url.equals(uriString) ? contentUri : Uri.fromFile(file);
            } else {
                return Uri.parse(picture.getZapasUrl());
            }
        } else {
            return Uri.parse(uriString);
        }
    }

    /**
     * The toolbar's visibility alone decides the direction for both views, and both animations run
     * for 500 ms. The host activity's layout must contain both R.id.toolbar and R.id.bottomLayer.
     */
    public final void toggleOverlays() {
        if (getActivity() != null) {
            View layRoot = getActivity().findViewById(R.id.toolbar);
            View layBottom = getActivity().findViewById(R.id.bottomLayer);
            if (layRoot.getVisibility() == View.VISIBLE) {
                // Setting GONE in onEnd keeps the views drawn while they fade out. In the show
                // branch, setting VISIBLE in onStart makes them visible before the fade-in plays.
                YoYo.with(Techniques.FadeOutUp).duration(500).repeat(0).onEnd(animator -> layRoot.setVisibility(View.GONE)).playOn(layRoot);
                YoYo.with(Techniques.FadeOutDown).duration(500).repeat(0).onEnd(animator -> layBottom.setVisibility(View.GONE)).playOn(layBottom);
            } else {
                YoYo.with(Techniques.FadeInDown).duration(500).repeat(0).onStart(animator -> layRoot.setVisibility(View.VISIBLE)).playOn(layRoot);
                YoYo.with(Techniques.FadeInUp).duration(500).repeat(0).onStart(animator -> layBottom.setVisibility(View.VISIBLE)).playOn(layBottom);
            }
        }
    }



    /**
     * An unknown prefix string makes valueOf throw; the exception is printed and prefix keeps its
     * old value, which is null on a fresh instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("e_pos");
            try {
                prefix = Prefix.valueOf(args.getString("e_prefix", Prefix.None.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                picture = args.getParcelable("e_picture");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get reference to layout
        View root = inflater.inflate(R.layout.fragment_image_gellery, container, false);
        imageView = root.findViewById(R.id.imageView);
        // onSingleTapConfirmed fires only after a double tap is ruled out, so the first tap of a
        // double tap does not toggle the overlays.
        imageView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onImageTapped(ImageViewerFragment.this);
                return super.onSingleTapConfirmed(e);
            }
        });
        loadingView = root.findViewById(R.id.loading);
        // Stays visible until hideLoading or onFailure hides it.
        loadingView.setVisibility(View.VISIBLE);


        // Get an url
        ImageRequest thumbnail_request = null;
        // A null prefix also passes this check. With None, the thumbnail request stays null and
        // only the big image is requested.
        if (prefix != Prefix.None) {
            Uri thumbnailUri = resolveUri( picture.getThumbImage(prefix, ThumbnailConfig.INSTANCE.getPresetSize26()));
            thumbnail_request = ImageRequest.fromUri(thumbnailUri);
        }
        Uri bigImage = resolveUri(picture.getBigImage(prefix,true));
        ImageRequest picture_request = ImageRequest.fromUri(bigImage);
        // Both requests are kept on the picture; the thumbnail request may be null.
        picture.setBigImageRequest(picture_request);
        picture.setTumbImageRequest(thumbnail_request);
        // A final copy is made so the anonymous listener's onFailure can reuse the thumbnail
        // request.
        final ImageRequest fthumbnail_request = thumbnail_request;
        // Reuses the view's old controller, shows the thumbnail as the low-res image while the big
        // image loads, and reports load events to the listener below.
        DraweeController controller =
                ((AbstractDraweeControllerBuilder)((AbstractDraweeControllerBuilder)((AbstractDraweeControllerBuilder)((AbstractDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController()))
                        .setLowResImageRequest(thumbnail_request)).setImageRequest(picture_request)).setControllerListener(new ControllerListener() {


                    // Runs only from onFinalImageSet and ignores all of its arguments.
                    public void hideLoading(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Remove progress
                        loadingView.setVisibility(View.GONE);
                        needsDownload = false;
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    // The replacement controller loads only the thumbnail and has no listener, so
                    // hideLoading cannot clear needsDownload afterwards. With prefix None it has
                    // no request to load.
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Show image
                        imageView.setController(((AbstractDraweeControllerBuilder)((AbstractDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                                .setOldController(imageView.getController()))
                                .setImageRequest(fthumbnail_request)).build());
                        loadingView.setVisibility(View.GONE);
                        needsDownload = true;
                        if(listener != null)
                        {
                            listener.onImageDownloaded(position, picture.getDownloadUri(prefix));
                        }
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        // callerContext must be an ImageInfo or null, or the cast throws.
                        handleSubmit(id, (ImageInfo) callerContext);
                    }

                    // The second argument is cast to ImageInfo before being passed to hideLoading.
                    @Override
                    public void onFinalImageSet(String id, Object callerContext, Animatable animatable) {
                        hideLoading(id, (ImageInfo) callerContext, animatable);
                    }
                    public void handleSubmit(String id, ImageInfo callerContext) {
                    }
                    @Override
                    public void onIntermediateImageSet(String id, Object callerContext) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }
                })).build();

        // Setting the controller on the view starts the requests.
        imageView.setController(controller);
        // Return view to activity
        return root;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Repeats the failure callback each time the fragment resumes while needsDownload is still
     * true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(needsDownload)
        {
            if(listener != null)
            {
                listener.onImageDownloaded(position, picture.getDownloadUri(prefix));
            }
        }
    }
}
