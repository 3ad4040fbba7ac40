/*
 * Lets the user choose a chat background image, optionally blur it, and save it. Tapping the add
 * button opens a single-image picker under editRequestCode. onActivityResult sends that result's
 * compressed path to ImageEditorActivity under pickRequestCode. The editor's result goes to
 * bindImage, which decodes and shows the image and only then wires the blur switch and save
 * button. Blur state and the blurred copy live in fields that onSaveClicked reads to choose which
 * bitmap saveBackground writes and registers through BadgeUtils.setChatBackground.
 */
package app.backup.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.preferences.BadgeUtils
import jp.wasabeef.blurry.Blurry
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.MediaPickerBuilder
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import picker.PickedImages

class BackgroundPickerFragment : Fragment(R.layout.fragment_background_picker) {

    /**
     * Downsampled image from bindImage; it stays null until an image is bound, and blur toggles
     * are ignored while it is null.
     */
    private var bitmap: Bitmap? = null
    /**
     * Blurred copy made the first time blur is switched on, then reused on later toggles.
     */
    private var cachedBitmap: Bitmap? = null
    /**
     * Tells onSaveClicked whether to save the blurred copy or the plain bitmap.
     */
    private var blurEnabled = false
    /**
     * Written by saveBackground and read right after it returns by onSaveClicked.
     */
    private var saveFailed = false
    /**
     * Code the editor result returns with; onActivityResult hands it to bindImage.
     */
    private val pickRequestCode = 1005
    /**
     * Code the picker is started with; its result is forwarded to the editor.
     */
    private val editRequestCode = 438

    companion object {
        var TAG: String = BackgroundPickerFragment::class.java.simpleName

        fun create(): BackgroundPickerFragment {
            val args = Bundle()
            val fragment = BackgroundPickerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    fun setupListeners() {

        // Listeners are not wired while the fragment is detached.
        activity ?: return

        view?.findViewById<View?>(R.id.btnAdd)?.setOnClickListener { v ->
            onPickClicked(v)
        }
    }

    private fun onPickClicked(view: View) {
        launchImagePicker()
    }

    private fun onBlurToggled(
        activity: FragmentActivity,
        image: SimpleDraweeView?,
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        val safeBitmap = bitmap ?: return
        try {
            blurEnabled = isChecked

            if (isChecked) {
                // The blurred bitmap is computed once and cached
                if (cachedBitmap == null) {
                    // Blurry draws into the view, and the view's drawable is then read back as the
                    // cached blur. If that drawable is not a BitmapDrawable, nothing is cached and
                    // the next toggle blurs again.
                    Blurry.with(activity).from(safeBitmap).into(image)
                    (image?.drawable as? BitmapDrawable)?.let { result -> setBlurredBitmap(image, result) }
                } else {
                    image?.setImageBitmap(cachedBitmap)
                }
            } else {
                image?.setImageBitmap(safeBitmap)
            }

        } catch (e: Throwable) {
            // Throwable also covers errors such as OutOfMemoryError from bitmap work; a collection
            // is requested and the toggle is dropped.
            runCatching { System.gc() }
            e.printStackTrace()
        }
    }

    private fun onSaveClicked(activity: FragmentActivity, view: View) {
        // If blur is on but no blurred copy was cached, the plain bitmap is saved.
        val target = if (blurEnabled) (cachedBitmap ?: bitmap) else bitmap
        saveBackground(target)
        if (saveFailed) {
            mToast.ShowToast(activity, ToastType.Alert, getString(R.string.can_not_save_option))
            return
        }
        mToast.ShowToast(activity, ToastType.Success, getString(R.string.done))
        // The screen closes only after a successful save.
        activity.onBackPressed()
    }

    private fun launchImagePicker() {
        MediaPickerBuilder(activity)
            .enableSingleMode()
            .startPicker(editRequestCode)
    }

    private fun setBlurredBitmap(image: SimpleDraweeView?, result: BitmapDrawable) {
        try {
            // A detached fragment keeps no blurred copy.
            if (!isAdded) return
            cachedBitmap = result.bitmap
            image?.setImageBitmap(cachedBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveBackground(bitmap: Bitmap?) {
        // Reset so a failure from an earlier save does not carry over.
        saveFailed = false
        try {
            val activity = activity ?: return
            var mediaStorageDir =
                activity
                    .getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES
                    )
            // Under scoped storage, Public_Data.imagesFolder is used instead of the app's pictures
            // directory.
            if (AppUtils2.instance.isScopedStorage()) {
                mediaStorageDir = java.io.File(Public_Data.imagesFolder)
            }

            if (mediaStorageDir != null && !mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs()
            }
            // getExternalFilesDir can return null, and in that case nothing is saved.
            if (mediaStorageDir != null) {
                // The timestamp in milliseconds gives each saved file a distinct name, and the
                // string form of the saved result is stored as the chat background.
                BadgeUtils.setChatBackground(
                    activity,
                    AppUtils2.instance.saveBitmapToGallery(
                        activity, bitmap,
                        "baham_background" + java.util.Date().time
                    ).toString()
                )
            }
        } catch (e: java.lang.Exception) {
            // Any exception from creating the folder or saving marks the save as failed.
            saveFailed = true
            e.printStackTrace()
        }
    }

    /**
     * Wraps the compressed path of the first picked image in MediaData; returns null for null
     * data, an empty pick or any exception.
     */
    fun extractMedia(data: Intent?): MediaData? {
        try {
            if (data != null) {
                val images = PickedImages.getImages(data)
                if (images != null && images.size > 0) {
                    return MediaData(
                        AppUtils2.instance.getCompressedImagePath(
                            activity, images[0].path
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent is ignored before the result code is checked.
        val safeData = data ?: return

        if (resultCode != Activity.RESULT_OK) return
        try {
            when (requestCode) {
                pickRequestCode -> {
                    bindImage(safeData)
                }

                editRequestCode -> {
                    // The editor opens only when a path could be extracted.
                    extractMedia(safeData)?.url?.let {
                        ImageEditorActivity.startForResult(
                            activity,
                            it,
                            pickRequestCode,
                            13,
                            0.5625f
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindImage(data: Intent?) {

        val data = data ?: return
        val activity = activity ?: return

        val root = view

        val btnAdd = root?.findViewById<View?>(R.id.btnAdd)
        val imageContainer = root?.findViewById<View?>(R.id.imagecontainer)
        val image = root?.findViewById<SimpleDraweeView?>(R.id.image)
        val blurSwitch = root?.findViewById<SwitchCompat?>(R.id.btnBlur)
        val btnSave = root?.findViewById<View?>(R.id.btnSave)

        val listPath = ArrayList<String>()

        val imageUri = data.data
        // A null real path throws here, and onActivityResult catches the exception.
        listPath.add(
            AppUtils2.fileUtils.getRealPath(imageUri)!!
        )

        // Hides the add button and shows the preview container.
        btnAdd?.visibility = View.GONE
        imageContainer?.visibility = View.VISIBLE

        imageUri?.path
        val contentUri = imageUri!!
        // Decodes the image downsampled to within maxSize on both sides.
        val scaledBitmap = AppUtils2.instance.decodeSampledBitmap(
            contentUri,
            AppUtils2.instance.maxSize,
            AppUtils2.instance.maxSize,
            activity
        )
        bitmap = scaledBitmap

        // If decoding returns null, the URI is shown directly and bitmap stays null, so blur does
        // nothing.
        scaledBitmap?.let {
            image?.setImageBitmap(it)
        } ?: image?.setImageURI(contentUri)

        // Wired on each bind, replacing earlier listeners, so blur and save only work once an
        // image is shown.
        blurSwitch?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onBlurToggled(activity, image, buttonView, isChecked)
        }
        btnSave?.setOnClickListener { v -> onSaveClicked(activity, v) }
    }
}
