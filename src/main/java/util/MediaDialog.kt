package util

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import android.widget.VideoView
import java.io.File

/** Shows a local image or video ("image" / "video") in a dialog; the video plays at once. */
fun Context.showMediaDialog(path: String, type: String) {
    val uri = Uri.fromFile(File(path))
    val view = if (type == "video") VideoView(this).apply { setVideoURI(uri); start() }
    else ImageView(this).apply { setImageURI(uri); adjustViewBounds = true }
    AlertDialog.Builder(this).setView(view).show()
}
