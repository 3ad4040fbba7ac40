/*
 * Describes one picked media item through getters and setters: its source and cropped URIs, album,
 * id, crop state, video times, screenshots and an int type. The class is Serializable. The Uri is
 * kept as its string form and converted in getContentUri and setContentUri. The Matrix and the
 * FullCropIwaView are transient and come back null after deserialization.
 */
package ir.melvono.baham.classes;

import android.net.Uri;

import android.graphics.Matrix;
import ir.melvono.baham.tools.cropiwa.FullCropIwaView;

import java.io.Serializable;

public class PhonePhoto implements Serializable {

    private String contentUri;
    private String photoUri;
    private String croppedPhotoUri;
    /**
     * Marked transient, so Java serialization skips it. A restored object needs its crop matrix
     * and cropper set again.
     */
    private transient Matrix cropMatrix;

    private String albumName = "";
    private long id = 0;

    private transient FullCropIwaView cropper;
    /**
     * Both video times start at -1 rather than 0, and the screenshot strings start at "". photoUri
     * and croppedPhotoUri start null.
     */
    private long videoTime = -1;
    private long videoEditedTime = -1;
    private String screenShot="";
    private String screenShotEdited = "";
    /**
     * Starts at 10; setType replaces it with no range check.
     */
    private int type = 10;

    public String getAlbumName() {
        return albumName;
    }

    public Uri getContentUri() {
        // Builds a new Uri from the stored string on each call. A null string returns null instead
        // of being parsed.
        return contentUri == null ? null : Uri.parse(contentUri);
    }

    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    public String getCroppedPhotoUri() {
        return croppedPhotoUri;
    }

    public FullCropIwaView getCropper() {
        return cropper;
    }

    public long getId() {
        return id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getScreenShot(){
        return screenShot;
    }
    public String getScreenShotEdited() {
        return screenShotEdited;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVideoEditedTime() {
        return videoEditedTime;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setContentUri(Uri contentUri) {
        // Stores toString() of the Uri, which getContentUri parses back. A null Uri is stored as
        // null.
        this.contentUri = contentUri == null ? null : contentUri.toString();
    }

    public void setCropMatrix(Matrix cropMatrix) {
        this.cropMatrix = cropMatrix;
    }

    public void setCroppedPhotoUri(String croppedPhotoUri) {
        this.croppedPhotoUri = croppedPhotoUri;
    }

    public void setCropper(FullCropIwaView cropper) {
        this.cropper = cropper;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setScreenShot(String screenShot){
        this.screenShot = screenShot;
    }
    public void setScreenShotEdited(String screenShotEdited) {
        this.screenShotEdited = screenShotEdited;
    }

    public void setVideoEditedTime(long videoEditedTime) {
        this.videoEditedTime = videoEditedTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }
}
