package ir.melvono.baham.tools.crop;

/**
 * The crop state of a picked photo while it is edited; the draft drops it before the upload.
 */
public class Cropper {
}
