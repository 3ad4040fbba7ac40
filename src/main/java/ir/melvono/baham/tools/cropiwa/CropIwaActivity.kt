/*
 * Shows an image in a crop view and lets the user save a cropped PNG, which is then opened in the
 * image editor. onCreate binds the views first, then reads the intent extras and configures the
 * crop frame. The image is decoded on a background executor and posted back to the UI thread. The
 * save button crops the source file into a new file in the image directory. When the editor later
 * returns any result, its data URI is passed back to this screen's caller and the screen closes.
 */
package ir.melvono.baham.tools.cropiwa

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import config.OutputOptions
import crop.AspectRatio
import crop.CropInput
import cropper.ImageCropper
import ir.melvono.baham.R
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppFileUtils
import ir.melvono.baham.util.utils.AppUtils2
import shapes.CircleHighlight
import java.io.File

class CropIwaActivity : AppCompatActivity() {
    lateinit var cropiwa: FullCropIwaView
    lateinit var saveButton: TextView
    /**
     * Request code from the caller's intent (default 0), passed unchanged to the image editor.
     */
    private var code=0
    /**
     * Left empty when the path extra is absent; saveCrop builds its source URI from this value.
     */
    private var filePath = ""
    /**
     * A missing aspect ratio defaults to 3:3, which gives a square frame, and a missing type
     * defaults to 1, the rectangular crop. A null path is still forwarded so that startCrop can
     * show the error.
     */
    private fun loadArguments() {
        val path = intent.getStringExtra(getFilePathKey())
        filePath = path ?: ""
        val aspectRatio_x = intent.getIntExtra(getAspectRatioXKey(), 3)
        val aspectRatio_y = intent.getIntExtra(getAspectRatioYKey(), 3)
        val type = intent.getIntExtra(getTypeKey(), 1)
        code=intent.getIntExtra(getCodeKey(),0)

        startCrop(path, aspectRatio_x, aspectRatio_y, type)
    }

    /**
     * resultUri is not used; the path is rebuilt from the directory and name chosen in saveCrop,
     * so it points at the PNG the cropper wrote.
     */
    private fun openImageEditor(dir: File?, name: String?, resultUri: Uri?) {

        val p= File(dir, name).absolutePath
        ImageEditorActivity.start(this, p, code,11,false)
    }


    private fun loadBitmap(path: String) {


        val bitmap = decodeBitmap(path) ?: return
        runOnUiThread { setBitmapInView(bitmap) }
    }

    private fun setBitmapInView(bitmap: Bitmap) {
        try {
            cropiwa!!.setImage(bitmap)
        } catch (e: Exception) {
        }
    }

    /**
     * The path is parsed as a URI and decoded at a sample size bounded by the screen width. A null
     * result makes loadBitmap return without touching the view.
     */
    fun decodeBitmap(path: String?): Bitmap? {
        val uri = Uri.parse(path)
        return AppUtils2.decodeSampledBitmap(
            uri!!,
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.widthPixels, this
        )
    }

    fun startCrop(path: String?, aspectRatio_x: Int, aspectRatio_y: Int, type: Int) {
        // A missing path only shows a toast, and no save listener is attached.
        if (path == null) Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_SHORT).show() else {
            loadImage(path)
            // type 2 uses a circular crop shape
            if (type == 2)
                cropiwa!!.cropConfig()
                    .setDynamicCrop(false)
                    .setCropScale(1.0f)
                    .setDrawGrid(false)
                    .setAspectRatio(AspectRatio(aspectRatio_x, aspectRatio_y))
                    .setCropShape(CircleHighlight(cropiwa.cropConfig()))
                    .applyChanges()
            else cropiwa!!.cropConfig()
                .setDynamicCrop(false)
                .setAspectRatio(AspectRatio(aspectRatio_x, aspectRatio_y))
                .setCropScale(1.0f)
                .setDrawGrid(false)
                .applyChanges()
            saveButton!!.setOnClickListener { saveCrop() }
        }
    }

    /**
     * Must run before loadArguments, because startCrop uses the lateinit cropiwa and saveButton
     * fields and would throw if they were unset.
     */
    fun bindViews() {
        cropiwa = findViewById<View>(R.id.cropview) as FullCropIwaView
        saveButton = findViewById<View>(R.id.save) as TextView
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
    }


    /**
     * Builds a single crop job from the view's current mask and crop area, read at click time. The
     * completion listener then opens the editor on the written file.
     */
    fun saveCrop() {
        val items: MutableList<CropInput> = ArrayList()
        val dir = AppUtils2.fileUtils.getTypeDirectory(AppFileUtils.Type.Image)
        // The name is the current time in milliseconds, so each save produces a new file instead
        // of overwriting an earlier crop.
        val name = System.currentTimeMillis().toString() + ".png"

        val sourceUri = Uri.fromFile(File(filePath))
        val destinationUri = Uri.fromFile(File(dir, name))
        val outputOptions = OutputOptions.Builder(destinationUri).setCompressFormat(Bitmap.CompressFormat.PNG)
            .setQuality(100).build()

        val cropShape = cropiwa!!.getMask()
        val cropValue = cropiwa!!.getCropArea()

        items.add(CropInput(sourceUri, outputOptions, cropShape, cropValue))
          ImageCropper.getInstance().crop((this), items)
        cropiwa!!.setCropSaveCompleteListener { resultUri -> openImageEditor(dir,name,resultUri) }
    }

    /**
     * Handles every request code the same way. Only the returned data URI is copied into a fresh
     * intent, along with the same result code, and the activity then finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val i = Intent()
        i.data = data?.data
        setResult(resultCode, i)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cropiwa)
        bindViews()
        loadArguments()
    }

    fun loadImage(path: String) {
        // Decode off the main thread, then hand the bitmap to the view
        Application.getExecutor().execute { loadBitmap(path) }
    }


    /**
     * Extra keys that callers use to fill the launching intent; loadArguments reads the extras
     * through the getters.
     */
    companion object {
        const val MAX_COUNT = 8
        private val EXTRA_FILE_PATH = "FILE_PATH"
        private val EXTRA_TYPE = "TYPE"
        private val EXTRA_CODE= "CODE"
        private val EXTRA_ASPECT_RATIO_X = "ASPECT_RATIO_X"
        private val EXTRA_ASPECT_RATIO_Y = "ASPECT_RATIO_Y"
        fun getAspectRatioXKey(): String {
            return EXTRA_ASPECT_RATIO_X
        }

        fun getAspectRatioYKey(): String {
            return EXTRA_ASPECT_RATIO_Y
        }

        fun getCodeKey(): String {
            return EXTRA_CODE
        }
      fun getTypeKey(): String {
            return EXTRA_TYPE
        }

        fun getFilePathKey(): String {
            return EXTRA_FILE_PATH
        }



    }
}
