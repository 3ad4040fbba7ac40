/*
 * Mutable record linking a message id to a download id, a progress percentage and an item
 * position. Every field has a getter and a setter. The initializer value 0 for downloadPercent is
 * always overwritten, because the only constructor sets it from its argument.
 */
package ir.melvono.baham.classes;

public class DownloadInfo {
	private long MID;
	private long DownloadId;
	private int downloadPercent=0;
	private int downloadItemPosition;

	public DownloadInfo(long MID, long downloadId, int downloadPercent, int DownloadItemPosition) {
		this.MID = MID;
		DownloadId = downloadId;
		this.downloadPercent = downloadPercent;
		downloadItemPosition = DownloadItemPosition;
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
