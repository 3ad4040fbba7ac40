/*
 * Holds a pinned message as public fields: chat and message ids, time, text, picture, owner,
 * status, sticker, file details, extra_data and message_attr.
 */
package ir.melvono.baham.model;

public class PinMessageResponse {
    public long CID;
    public long MID;
    public long MTime;
    public String MText;
    public String MPic;
    public long MOwnerID;
    public String MOwnerName;
    public String MOwnerPic;
    public int status;
    public String sticker;
    public long FLenght;
    public String FTitle;
    public long FSize;
    public String extra_data;
    public String message_attr;
}
