/*
 * Holds helper callbacks for the story-sending screen, each acting on a SendStoryFragment.
 * ImageLoadSubscriber takes a bitmap from an image pipeline result and gives the fragment a copy
 * as the foreground. It also builds a blurred 50×50 version as the background, and it posts view
 * updates to the UI thread. LinkTextWatcher copies edited text into a link model and rebuilds the
 * preview. PageChangeListener keeps a page indicator drawable in step with a ViewPager2.
 */
package story2

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import jp.wasabeef.blurry.Blurry
import com.facebook.datasource.DataSource
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import ir.melvono.baham.model.StoryLink
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.util.utils.AppUtils2
import app.ui.indicator.PageIndicatorDrawable

 class ImageLoadSubscriber(
    private val dataSource: DataSource<*>,
    private val fragment: SendStoryFragment,
    private val activity: FragmentActivity
) : BaseBitmapDataSubscriber() {
    override fun onNewResultImpl(bitmap: Bitmap?) {
        try {
            // the data source is closed in every case, also when it is not finished yet
            if (!dataSource.isFinished) return
            if (bitmap == null) return
            // The pipeline releases its bitmap after this callback, so an own copy is kept.
            val ownBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: return
            fragment.setForegroundBitmap(ownBitmap)
            AppUtils2.instance.runOnUiThread {
                fragment.binding.thumbnailView.setImageBitmap(ownBitmap)
            }

            // The blur source is taken from the pipeline bitmap, then downscaled to 50×50
            // regardless of aspect ratio without filtering.
            val mmBlurBitmap = Bitmap.createBitmap(bitmap)
            val thumbnailBitmap = Bitmap.createScaledBitmap(
                mmBlurBitmap,
                50, 50,
                false
            )
            val blurred = ImageView(activity)
            Blurry.with(activity).radius(110).from(thumbnailBitmap).into(blurred)
            // This reads the drawable straight after into(). If no BitmapDrawable was set, the
            // cast throws and the catch below handles it.
            val drawable = blurred.drawable as BitmapDrawable
            fragment.setBackgroundBitmap(drawable.bitmap)
            AppUtils2.instance.runOnUiThread {
                fragment.binding.avatarView.setImageDrawable(drawable)
                fragment.binding.avatarView.hierarchy.setFailureImage(drawable)
            }
        } catch (e: Throwable) {
            try {
                System.gc()
            } catch (e: Exception) {
            }
            e.printStackTrace()
        } finally {
            dataSource?.close()
        }
    }

    public override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        dataSource?.close()
    }
}
 class LinkTextWatcher(
    private val model: StoryObjectModel,
    private val fragment: SendStoryFragment,
    private val layout: RelativeLayout
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only StoryLink configs are updated. For example, " a.com\n" is stored as "a.com", and its
     * host becomes the title. The preview is rebuilt after every edit, whatever the config type.
     */
    override fun afterTextChanged(s: Editable?) {
        (model.configModelBuild as? StoryLink)?.let {
            it.link = s?.toString()?.trim()?.replace("\n", "");
            it.title = fragment.extractHost(it.link)
        }
        fragment.addPreviewViews(layout)
    }
}

 class PageChangeListener(private val indicator: PageIndicatorDrawable) :
    ViewPager2.OnPageChangeCallback() {
    /**
     * The index is set, and then the drawable is invalidated so it redraws with the new position
     * highlighted.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        indicator.setCurrentIndex(position)
        indicator.invalidateSelf()
    }
}
