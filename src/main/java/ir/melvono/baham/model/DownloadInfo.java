/*
 * Mutable record tying a message id to a download id, a progress percent and an item position. The
 * constructor sets all four fields, and each field has a plain getter and setter.
 */
package ir.melvono.baham.model;

public class DownloadInfo {
    private long MID;
    private long DownloadId;
    /**
     * No range is enforced on the percent or the position; values are stored exactly as passed.
     */
    private int downloadPercent;
    private int downloadItemPosition;

    public DownloadInfo(long MID, long DownloadId, int downloadPercent, int downloadItemPosition) {
        this.MID = MID;
        this.DownloadId = DownloadId;
        this.downloadPercent = downloadPercent;
        this.downloadItemPosition = downloadItemPosition;
    }

    public long getDownloadId() {
        return DownloadId;
    }

    public int getDownloadItemPosition() {
        return downloadItemPosition;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public long getMID() {
        return MID;
    }

    public void setDownloadId(long downloadId) {
        DownloadId = downloadId;
    }

    public void setDownloadItemPosition(int downloadItemPosition) {
        this.downloadItemPosition = downloadItemPosition;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public void setMID(long MID) {
        this.MID = MID;
    }
}
