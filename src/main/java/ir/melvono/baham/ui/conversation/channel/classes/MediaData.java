/*
 * Describes one media item to send, such as an image, video or sound file, and passes it between
 * Android components as a Parcelable. The constructors read the file size from the file at the
 * given path, and for video or sound also its duration. When videoEditedInfo is set, the size,
 * thumbnail and duration getters prefer its values and write them back into the fields. A later
 * writeToParcel then carries the edited values.
 */
package ir.melvono.baham.ui.conversation.channel.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.util.utils.AppUtils2;

import app.api.GsonHolder;

import video.UploadCallback;

public class MediaData implements Parcelable {
    /**
     * Rebuilds instances through the private Parcel constructor, which must read fields in the
     * same order that writeToParcel writes them.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
    private String Url = "", Text = "";
    private boolean Selected = true;
    private int videoLength = 0;
    private String ScreenShotURL = "";
    private long FileSize = 0;
    private MediaTypes MediaType = MediaTypes.Image;
    public UploadCallback videoEditedInfo = null;
    public String hashContentBeforeCompress = "";
    public String cachedPath = "";
    public int isVoice = 0;
    public int isRoundVideo = 0;
    public String messageAttrs = "";

    public MediaData(String path) {
        Url = path;
        FileSize = AppUtils2.getFileUtils().getFileSize(path);
    }

    // constructor with media type and path
    // with video - call get video thumbnail and video duration
    public MediaData(MediaTypes type, String mPath) {
        MediaType = type;
        Url = mPath;
        FileSize = AppUtils2.getFileUtils().getFileSize(mPath);
        if (type == MediaTypes.Video) {
            // A video gets both a duration and a thumbnail path, and a sound file gets only a
            // duration. Other types keep videoLength 0 and an empty thumbnail.
            videoLength = (int) AppUtils2.getFileUtils().getMediaDuration(mPath);
            ScreenShotURL = AppUtils2.getFileUtils().getVideoThumbnail(mPath);
        } else if (type == MediaTypes.Sound) {
            videoLength = (int) AppUtils2.getFileUtils().getMediaDuration(mPath);
        }
    }

    private MediaData(Parcel in) {
        Url = in.readString();
        Text = in.readString();
        Selected = in.readByte() != 0;
        videoLength = in.readInt();
        ScreenShotURL = in.readString();
        FileSize = in.readLong();
        MediaType = MediaTypes.valueOf(in.readString());
        // If reading the serialized upload info fails, the error is logged, videoEditedInfo stays
        // null, and reading continues with the next field.
        try {
            videoEditedInfo = (UploadCallback) in.readSerializable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedPath = in.readString();
        messageAttrs = in.readString();
        hashContentBeforeCompress = in.readString();
        isVoice = in.readInt();
        isRoundVideo = in.readInt();
    }

    public long getFileSize() {
        // Reading the size has a side effect: with a stored 2000000 and edited info of 800000
        // bytes, this returns 800000 and keeps it. An edited size of 0 or less is ignored.
        if (videoEditedInfo != null) {
            if (videoEditedInfo.fileSize > 0)
                this.FileSize = videoEditedInfo.fileSize;
        }
        return FileSize;
    }

    public MediaTypes getMediaType() {
        return MediaType;
    }

    public String getMessageAttrs() {
        return messageAttrs;
    }

    public String getPath() {
        // A null or empty Url gives null. Otherwise the path from resolveFileUrl is used when it
        // finds one, and the raw Url is returned when it does not.
        if (TextUtils.isEmpty(Url)) return null;
        String p = AppUtils2.getFileUtils().resolveFileUrl(Url);
        return (p == null) ? Url : p;
    }

    public String getScreenShotURL() {
        if (videoEditedInfo != null) {
            if (!TextUtils.isEmpty(videoEditedInfo.thumbnailPath)) {
                ScreenShotURL = videoEditedInfo.thumbnailPath;
            }
        }
        return ScreenShotURL == null ? "" : ScreenShotURL;
    }

    public String getText() {
        return Text;
    }

    public String getUrl() {
        return Url;
    }

    public int getVideoLength() {
        if (videoEditedInfo != null) {
            // The edited duration replaces the stored length only when it is positive, and it is
            // cast to int.
            if (videoEditedInfo.duration > 0) {
                videoLength = (int) videoEditedInfo.duration;
            }
        }
        return videoLength;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public void setMediaType(MediaTypes mediaType) {
        MediaType = mediaType;
    }

    public void setMessageAttrs(CharSequence txt) {
        // Stores the attributes built from the text as a JSON string, replacing any earlier value
        // rather than merging with it.
        messageAttrs = GsonHolder.getGson().toJson(MessageAttrs.Companion.create(txt));
    }

    public void setScreenShotURL(String screenShotURL) {
        ScreenShotURL = screenShotURL;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Url);
        dest.writeString(Text);
        dest.writeByte((byte) (Selected ? 1 : 0));
        dest.writeInt(videoLength);
        dest.writeString(ScreenShotURL);
        dest.writeLong(FileSize);
        // The Parcel constructor reads this back with MediaTypes.valueOf, so the written string
        // must match a constant name.
        dest.writeString(MediaType.toString());
        dest.writeSerializable(videoEditedInfo);
        dest.writeString(cachedPath);
        dest.writeString(messageAttrs);
        dest.writeString(hashContentBeforeCompress);
        dest.writeInt(isVoice);
        dest.writeInt(isRoundVideo);
    }
}
