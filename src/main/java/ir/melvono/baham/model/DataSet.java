/*
 * Chat message model extending BaseMessage, holding ids, text, owner, media paths and URLs,
 * download progress, pin and request flags, and a JSON Extra_Data string. MessageTime may be
 * stored in seconds, milliseconds or microseconds. The time getters convert it and cache the
 * result until setMessageTime clears the caches. getExtraDataObject parses Extra_Data with the
 * shared Gson instance on each call, and setExtraDataFromObject serializes it back. The media
 * helpers decide whether a file still needs upload by checking whether paths start with http, and
 * clone returns a shallow field copy.
 */
package ir.melvono.baham.model;

import android.net.Uri;
import android.text.TextUtils;

import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.PvMessageType;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

import app.api.GsonHolder;

import app.helpers.UserSession;

public class DataSet extends BaseMessage implements Cloneable {

    public String MessageID;
    public String _Pic;
    /**
     * Defaults to 0; isMyMessage also passes this value to PvMessageType.
     */
    public int MessageType = 0;
    public ConversationType conversationType;
    public String Content = "";
    public String Screenshot = "";
    public String Extra_Data = "";
    public String _Sticker;
    public Long FileLength;
    public Long FileSize;
    public String FileTitle;
    public long chatId;
    public String downloadPath;
    public int messageViewType;
    public int JokeDeliver;
    private String ScaleID;
    private long DownloadID;
    private String MessageText;
    private long MessageTime;
    public String MessageOwnerID;
    public String MessageOwnerName;
    public String MessageOwnerPic;
    public int MessageView;
    private String DownloadedFile;
    public String RealMediaUrl = "";
    /**
     * Stays -1 until setDownloadInfo sets it to 0.
     */
    public int DownloadPercent = -1;
    private String stanzaId = "";
    private String hourTime = "";

    private String order;
    private String status;

    public boolean isUploaded = false;

    public boolean chatRequest = false;
    public boolean chatAccepted = false;

    public boolean deleted = false;
    public Boolean isPinned = null;

    public boolean isVideoRemoved = false;

    /**
     * A null cache means the converted time has not been computed yet.
     */
    private Long mTimeSecond = null;
    private Long mTimeMillis = null;

    public DataSet(){}

    public DataSet(String MessageID){
        this.MessageID = MessageID;
    }

    public String getContent() {
        return (Content == null) ? "" : Content;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public long getDownloadID() {
        return DownloadID;
    }

    public int getDownloadPercent() {
        return DownloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        DownloadPercent = downloadPercent;
    }

    public Uri getDownloadedFile() {
        // Uri.parse throws NullPointerException while DownloadedFile is still null, which holds
        // until setDownloadedFileUri runs. This getter and getDownloadedFileUri return the same
        // parse.
        return Uri.parse(DownloadedFile);
    }

    public Uri getDownloadedFileUri() {
        return Uri.parse(DownloadedFile);
    }

    public void setDownloadedFileUri(Uri fileUri) {
        // A null Uri is stored as an empty string, so the two getters above can still parse it
        // afterwards.
        if (fileUri != null) {
            DownloadedFile = fileUri.toString();
        } else DownloadedFile = "";
    }

    public Extra_Data getExtraDataObject() {
        Extra_Data object = null;
        // Any parse failure is swallowed, and a null result, as from a null or empty Extra_Data,
        // falls back to a new Extra_Data, so this never returns null. Each call parses afresh, so
        // edits to the returned object persist only through setExtraDataFromObject.
        try {
            object = GsonHolder.getGson().fromJson(Extra_Data, Extra_Data.class);
        } catch (Exception e) {

        }
        if (object == null)
            object = new Extra_Data();
        return object;
    }

    public String getExtra_Data() {
        return (Extra_Data == null) ? "" : Extra_Data;
    }

    public void setExtraDataFromObject(Extra_Data extraObject) {
        Extra_Data = GsonHolder.getGson().toJson(extraObject);
    }

    public Long getFileLength() {
        return FileLength;
    }

    public Long getFileSize() {
        return FileSize;
    }

    public String getFileTitle() {
        return (FileTitle == null) ? "" : FileTitle;
    }

    public String getHourTime() {
        // With no stored hour, the current local clock time is used and then kept, so the value
        // reflects the first read, not MessageTime. For example, a first read at 9:05 gives
        // "09:05" from then on.
        if (TextUtils.isEmpty(hourTime)) {
            try {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                hourTime = String.format("%02d:%02d", hour, minute);
            } catch (Exception e) {
                hourTime = "0:0";
            }
        }
        return hourTime;
    }

    public void setHourTime(String hourTime) {
        this.hourTime = hourTime;
    }

    public int getJokeDeliver() {
        return JokeDeliver;
    }

    public long getMTimeAsMillis() {
        if (mTimeMillis == null) {
            // Conversion is delegated to AppUtils2.toMillis, and the result is cached until
            // setMessageTime clears it.
            mTimeMillis = AppUtils2.getInstance().toMillis(MessageTime);
        }
        return mTimeMillis;
    }

    public long getMTimeAsSecond() {
        if (mTimeSecond == null) {
            // Guesses the unit by size: values below 171570000000 are kept as seconds, values
            // below 171570000000000 are divided by 1000, values below 171570000000000000 are
            // divided by 1000000, and anything larger is kept unchanged. For example,
            // 1715700000000 falls in the second range and becomes 1715700000.
            if (MessageTime < 171570000000L)
                mTimeSecond = MessageTime;
            else if (MessageTime < 171570000000000L) {
                mTimeSecond = MessageTime / 1000L;
            } else if (MessageTime < 171570000000000000L) {
                mTimeSecond = MessageTime / 1000000L;
            } else
                mTimeSecond = MessageTime;
        }
        return mTimeSecond;
    }


    public String getMediaNeedUpload() {
        // Works only when there is neither a real media URL nor a download path. It returns _Pic
        // if that is a non-http path, else the file extra's media URL if that is non-http.
        // Otherwise it returns null, meaning there is nothing to upload.
        if (TextUtils.isEmpty(getRealMediaUrl()) && TextUtils.isEmpty(downloadPath)) {
            String path = get_Pic();
            if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                return path;
            }
            Extra_Data extraObject = getExtraDataObject();
            if (extraObject != null) {
                if (extraObject.getFileExtra() != null) {
                    if (extraObject.getFileExtra().getMediaUrl() != null && !(extraObject.getFileExtra().getMediaUrl().startsWith("http"))) {
                        return extraObject.getFileExtra().getMediaUrl();
                    }
                }
            }
        }


        return null;
    }

    public String getMessageID() {
        return (MessageID == null) ? "" : MessageID;
    }

    public String getMessageOwnerID() {
        return (MessageOwnerID == null) ? "" : MessageOwnerID;
    }

    public String getMessageOwnerName() {
        return (MessageOwnerName == null) ? "" : MessageOwnerName;
    }

    public String getMessageOwnerPic() {
        return (MessageOwnerPic == null) ? "" : MessageOwnerPic;
    }

    public String getMessageText() {
        if (MessageText == null) return "";
        // The shared number formatter strips anchors and the result is trimmed, so the returned
        // text can differ from what setMessageText stored.
        return AppUtils2.getNumberFormatter().stripAnchors(MessageText).trim();
    }

    public long getMessageTime() {
        // Returns milliseconds through the cached conversion, not the raw stored value.
        return getMTimeAsMillis();
    }

    public int getMessageType() {
        return MessageType;
    }

    public int getMessageView() {
        return MessageView;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public long getOrderAsMillis() {
        // An empty or null order means now. Otherwise the order is parsed as a long and scaled to
        // milliseconds: values below 171570000000 are multiplied by 1000, values from
        // 171570000000000 up to 171570000000000000 are divided by 1000, and the rest are kept. For
        // example, "1715700000" becomes 1715700000000. A non-numeric order throws
        // NumberFormatException.
        if (TextUtils.isEmpty(order)) return System.currentTimeMillis();
        long time = Long.parseLong(getOrder());
        if (time < 171570000000L) {
            time = time * 1000;
        } else if (time >= 171570000000000L && time < 171570000000000000L) {
            time = time / 1000;
        }
        return time;
    }

    public ProfileRequest getProfileRequest() {
        // An owner id that parses to a positive number is passed as the id, with the owner name
        // second. Otherwise, including a non-numeric id, the owner name is passed first and the
        // second argument is empty. For example, "42" gives ("42", name) and "abc" gives (name,
        // "").
        long UserID = -1;
        try {
            UserID = Long.parseLong(getMessageOwnerID());
        } catch (Exception e) {
        }
        return new ProfileRequestBuilder(UserID > 0 ? getMessageOwnerID() : getMessageOwnerName(), UserID > 0 ? getMessageOwnerName() : "")
                .setPic(getMessageOwnerPic()).build();
    }

    public String getRealMediaUrl() {
        return RealMediaUrl == null ? "" : RealMediaUrl;
    }

    public String getSafeDownloadPath() {
        // A null or empty path returns null. Otherwise the path is URL-decoded as UTF-8, so
        // "a%20b" becomes "a b". A malformed escape such as a trailing % throws
        // IllegalArgumentException, which this method does not catch.
        if (downloadPath == null || downloadPath.isEmpty()) return null;
        try {
            return URLDecoder.decode(downloadPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getScaleID() {
        return ScaleID == null ? "" : ScaleID;
    }

    public String getScreenshot() {
        return (Screenshot == null) ? "" : Screenshot;
    }

    public String getStanzaId() {
        return (stanzaId == null) ? "" : stanzaId;
    }

    public String getStatus() {
        return status;
    }

    public String get_Pic() {
        return (_Pic == null) ? "" : _Pic;
    }

    public String get_Sticker() {
        return (_Sticker == null) ? "" : _Sticker;
    }

    public boolean isMyMessage() {
        // Either test alone is enough: the owner id matching the session user's id, or
        // PvMessageType classifying MessageType as the user's own.
        return (MessageOwnerID != null && MessageOwnerID.equals(UserSession.getUserId())) || PvMessageType.Companion.isMyMessage(MessageType);
    }

    /**
     * Returns false when isPinned is still null, which is its default.
     */
    public boolean isPinned() {
        return isPinned != null && isPinned;
    }

    public boolean mediaUploaded() {
        // Checks in order: an http real media URL; else, when a file extra exists, whether its
        // media URL is http; else whether _Pic is empty or http. A message with no media at all
        // therefore counts as uploaded.
        if (!getRealMediaUrl().isEmpty() && getRealMediaUrl().startsWith("http")) {
            return true;
        }
        Extra_Data data = getExtraDataObject();
        if (data.getFileExtra() != null) {
            String mediaUrl = data.getFileExtra().getMediaUrl();
            return !TextUtils.isEmpty(mediaUrl) && mediaUrl.startsWith("http");
        }
        return TextUtils.isEmpty(_Pic) || _Pic.startsWith("http");
    }

    public void setMessageOwnerID(String messageOwnerID) {
        MessageOwnerID = messageOwnerID;
    }

    public void setMessageOwnerName(String messageOwnerName) {
        MessageOwnerName = messageOwnerName;
    }

    public void setMessageText(String messageText) {
        MessageText = messageText;
    }

    public void setMessageTime(long messageTime) {
        MessageTime = messageTime;
        // Clearing both caches makes the next getMTimeAsMillis or getMTimeAsSecond recompute from
        // the new value.
        mTimeMillis = null;
        mTimeSecond = null;
    }

    public void setMessageType(int messageType) {
        this.MessageType = messageType;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public void setRealMediaUrl(String realMediaUrl) {
        RealMediaUrl = realMediaUrl;
    }

    public void setDownloadInfo(ConversationType conversationType,
                                String ScaleID,
                                long DownloadID) {
        this.conversationType = conversationType;
        this.ScaleID = ScaleID;
        this.DownloadID = DownloadID;
        // Resetting to 0 separates a started download from the initial -1.
        DownloadPercent = 0;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public ir.melvono.baham.model.DataSet clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares String, Long and enum
            // references with the original, and the cached times carry over. The class implements
            // Cloneable, so the AssertionError path is not taken.
            return (ir.melvono.baham.model.DataSet) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
