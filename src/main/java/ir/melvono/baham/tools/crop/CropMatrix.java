package ir.melvono.baham.tools.crop;

/**
 * The crop screen's transform of a picked photo. It stays with the photo only while the photo is
 * edited; the draft drops it before the upload.
 */
public class CropMatrix {
}
