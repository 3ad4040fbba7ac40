/*
 * Describes one media item chosen for sending, and can travel between components as a Parcelable.
 * The file-based constructors fill in the size from the file utilities, and for video or sound
 * they also fill in the duration. Video also gets a thumbnail. writeToParcel and the Parcel
 * constructor must keep the same field order, since the parcel carries no field names.
 */
package ir.melvono.baham.channel.classes;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.share.AppUtils;

public class MediaData  implements Parcelable {
    private String Url = "";
    private String Text = "";
    /**
     * New items start selected and typed as Image unless a constructor or setter says otherwise.
     */
    private boolean Selected = true;
    private int videoLength = 0;
    private String ScreenShotURL = "";
    private long FileSize = 0;
    private MediaTypes MediaType = MediaTypes.Image;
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

    public long getFileSize() {
        return FileSize;
    }

    public MediaTypes getMediaType() {
        return MediaType;
    }

    public String getPath() {
        // An empty or null Url gives null instead of trying to resolve a path.
        if (TextUtils.isEmpty(Url))
            return null;
        return AppUtils2.getFileUtils().getRealPath(android.net.Uri.parse(Url));
    }

    public String getScreenShotURL() {
        return ScreenShotURL == null ? "" : ScreenShotURL;
    }

    public String getText() {
        return this.Text;
    }

    public String getUrl() {
        return this.Url;
    }

    public int getVideoLength() {
        return this.videoLength;
    }

    public boolean isSelected() {
        return this.Selected;
    }

    public void setFileSize(long fileSize) {
        this.FileSize = fileSize;
    }

    public void setMediaType(MediaTypes mediaType) {
        this.MediaType = mediaType;
    }

    public void setScreenShotURL(String screenShotURL) {
        this.ScreenShotURL = screenShotURL;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }

    public void setText(String text) {
        this.Text = text;
    }

    public void setUrl(String url) {
        this.Url = url;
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
        // The media type is written by name. The read side turns it back with valueOf, which needs
        // toString to return the constant's own name.
        dest.writeString(MediaType.toString());
    }

    public MediaData(String _Url) {
        Url = _Url;
        // Only the size is read here; the type stays Image and the duration stays 0.
        FileSize = AppUtils2.getFileUtils().getFileSize(_Url);
    }

    public MediaData(MediaTypes mediaType, String _Url, Context context) {
        MediaType = mediaType;
        Url = _Url;
        FileSize = AppUtils2.getFileUtils().getFileSize(_Url);
        // Image items read nothing more; sound gets a duration but keeps an empty thumbnail.
        if (mediaType == MediaTypes.Video) {
            // The cast narrows the duration from a long to an int.
            videoLength = (int) AppUtils2.getFileUtils().getMediaDuration(_Url);
            ScreenShotURL = AppUtils2.getFileUtils().getVideoThumbnail(_Url);
        } else if (mediaType == MediaTypes.Sound) {
            videoLength = (int) AppUtils2.getFileUtils().getMediaDuration(_Url);
        }
    }

    private MediaData(Parcel in) {
        Url = in.readString();
        Text = in.readString();
        // Any non-zero byte reads back as selected, matching the 1 or 0 that was written.
        Selected = in.readByte() != 0;
        videoLength = in.readInt();
        ScreenShotURL = in.readString();
        FileSize = in.readLong();
        MediaType = MediaTypes.valueOf(in.readString());
    }
}
