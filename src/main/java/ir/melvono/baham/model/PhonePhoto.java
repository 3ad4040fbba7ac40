/*
 * Describes one photo or video picked for upload: album, source uri strings, an optional cropped
 * copy and crop view, video times, screenshots, a type code and upload info. Uris are stored as
 * strings, and getContentUri rebuilds a Uri, preferring contentUri over photoUri. An item counts
 * as a video once videoTime is set to zero or more. -1 is the unset value for both videoTime and
 * videoEditedTime.
 */
package ir.melvono.baham.model;

import android.net.Uri;

import ir.melvono.baham.tools.cropiwa.FullCropIwaView;

import java.io.Serializable;

import video.UploadCallback;

public class PhonePhoto implements Serializable {

    private long id = 0;
    private String albumName = "";
    private String photoUri;
    /**
     * Stored as a string through setContentUri; when it is null, getContentUri uses photoUri
     * instead.
     */
    private String contentUri;
    private String croppedPhotoUri;
    private long videoTime = -1;
    private long videoEditedTime = -1;
    private FullCropIwaView cropIwaView;
    private boolean aspectRatio;
    private String screenShot = "";
    private String screenShotEdited = "";
    private int type = 10;
    private UploadCallback videoEditedInfo;
    public String hashContentBeforeCompress = "";

    public String getAlbumName() {
        return albumName;
    }

    public Uri getContentUri() {
        // Parses on every call, so each call returns a new Uri. For example, a null contentUri
        // with photoUri "file:/a.jpg" gives a Uri for "file:/a.jpg".
        return Uri.parse(contentUri == null ? photoUri : contentUri);
    }

    public FullCropIwaView getCropIwaView() {
        return cropIwaView;
    }

    public String getCroppedPhotoUri() {
        return croppedPhotoUri;
    }

    public long getId() {
        return id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getScreenShot() {
        return screenShot;
    }

    public String getScreenShotEdited() {
        return screenShotEdited;
    }

    public int getType() {
        return type;
    }

    public UploadCallback getVideoEditedInfo() {
        return videoEditedInfo;
    }

    public long getVideoEditedTime() {
        return videoEditedTime;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public boolean isAspectRatio() {
        return aspectRatio;
    }

    public boolean isVideo() {
        // Zero counts as a video, so only a negative time, such as the default -1, marks a photo.
        return videoTime >= 0;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAspectRatio(boolean aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setContentUri(Uri contentUri) {
        // Passing null clears the stored string, so photoUri becomes the fallback again.
        this.contentUri = contentUri == null ? null : contentUri.toString();
    }

    public void setCropIwaView(FullCropIwaView cropIwaView) {
        this.cropIwaView = cropIwaView;
    }

    public void setCroppedPhotoUri(String croppedPhotoUri) {
        this.croppedPhotoUri = croppedPhotoUri;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setScreenShot(String screenShot) {
        this.screenShot = screenShot;
    }

    public void setScreenShotEdited(String screenShotEdited) {
        this.screenShotEdited = screenShotEdited;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoEditedInfo(UploadCallback videoEditedInfo) {
        this.videoEditedInfo = videoEditedInfo;
    }

    public void setVideoEditedTime(long videoEditedTime) {
        this.videoEditedTime = videoEditedTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    @Override
    public String toString() {
        // Leaves out cropIwaView, aspectRatio and hashContentBeforeCompress.
        return "PhonePhoto{" +
                "id=" + id +
                ", albumName='" + albumName + '\'' +
                ", photoUri='" + photoUri + '\'' +
                ", contentUri='" + contentUri + '\'' +
                ", croppedPhotoUri='" + croppedPhotoUri + '\'' +
                ", videoTime=" + videoTime +
                ", videoEditedTime=" + videoEditedTime +
                ", screenShot='" + screenShot + '\'' +
                ", screenShotEdited='" + screenShotEdited + '\'' +
                ", type=" + type +
                ", videoEditedInfo=" + videoEditedInfo +
                '}';
    }
}
