package picker

/** What a media picker reports back: its request, start, cancel, and the file(s) picked. */
interface MediaPickCallback {
    fun onRequest(requestCode: Int)
    fun onStart()
    fun onCancel()
    fun onMediaPicked(path: String?, isCamera: Boolean, isMulti: Boolean, isOriginal: Boolean, fileName: String?)
    fun onMultipleMediaPicked(images: ArrayList<*>?, isCamera: Boolean, newPath: String?)
}
