/*
 * Serializable message record. Public fields hold the sender, time, media and group details;
 * private ones hold text, status, order and download state. Extra_Data is kept as a JSON string
 * and converted to and from an Extra_Data object with Gson, so reply, forward, music and edit
 * details travel with the message as text. Download tracking starts with setDownloadInfo and is
 * then updated by setDownloadPercent and setDownloadedFileUri. Most String getters replace null
 * with "", while the Long fields and a few Strings may still return null.
 */
package ir.melvono.baham.classes;

import android.net.Uri;

import com.google.gson.Gson;

import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;

public class DataSet implements Serializable {
	public String _Pic;
	private String MessageText;
	public String MessageOwnerID;
	public String MessageOwnerName;
	public String MessageOwnerPic;
	public long MessageTime;
	/**
	 * MessageType starts at 0, and Content, Screenshot, GroupOrChannelID, Extra_Data and
	 * RealMediaUrl start as "". They are public and can be set to null directly, so their getters
	 * still turn null into "".
	 */
	public int MessageType=0;
	public int MessageView;
	public int JokeDeliver;
	private String status;
	public String MessageID;
	private String order;
	public String Content="";
	public Long FileLength;
	public String FileTitle;
	public Long FileSize;
	public String Screenshot="";
	public String GroupOrChannelID="";
	public String Extra_Data="";
	private String ScaleID;
	private long DownloadID;
	public int DownloadPercent;
	private String DownloadedFile;
	private String stanzaId="";
	private ConversationType conversationType;
	public String _Sticker;
	public String RealMediaUrl="";
	public DataSet() {

	}

	public DataSet(String messageID) {
		MessageID = messageID;
	}

	/**
	 * Replaces any existing Extra_Data string with the Gson JSON of data.
	 */
	private void setExtraDataFromObject(Extra_Data data){
		this.Extra_Data=new Gson().toJson(data);
	}

	public String getContent() {
		return Content==null?"" :Content;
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

	/**
	 * Both download-file getters parse the same stored string on each call; setDownloadedFileUri
	 * is the setter that fills it.
	 */
	public Uri getDownloadedFile() {
		return Uri.parse(DownloadedFile);
	}

	public Uri getDownloadedFileUri() {
		return Uri.parse(DownloadedFile);
	}

	/**
	 * Parses Extra_Data anew on each call, so changes to the returned object are not saved back
	 * unless the string is rewritten. A parse error and a null result, such as from a null
	 * Extra_Data field, both give a new empty Extra_Data.
	 */
	public Extra_Data getExtraDataObject(){
		Extra_Data ed = null;
		try {
			ed=new Gson().fromJson(Extra_Data, Extra_Data.class);
		}catch (Exception ignored){

		}
		return ed==null?new Extra_Data():ed;
	}

	public String getExtra_Data() {
		return Extra_Data==null?"":Extra_Data;
	}

	/**
	 * FileLength and FileSize are boxed Longs returned as stored, so they can be null.
	 */
	public Long getFileLength() {
		return FileLength;
	}

	public Long getFileSize() {
		return FileSize;
	}

	public String getFileTitle() {
		return FileTitle==null?"":FileTitle;
	}

	public String getGroupOrChannelID() {
		return GroupOrChannelID==null?"":GroupOrChannelID;
	}

	public int getJokeDeliver() {
		return JokeDeliver;
	}

	public String getMessageID() {
		return MessageID==null?"":MessageID;
	}

	public String getMessageOwnerID() {
		return MessageOwnerID==null?"" :MessageOwnerID;
	}

	public String getMessageOwnerName() {
		return MessageOwnerName==null?"":MessageOwnerName;
	}

	public String getMessageOwnerPic() {
		return MessageOwnerPic==null?"":MessageOwnerPic;
	}

	/**
	 * The text has its anchor tags stripped and is trimmed on each read, so what is returned can differ from what was
	 * stored.
	 */
	public String getMessageText() {
		return MessageText==null?"" :AppUtils2.getNumberFormatter().stripAnchors(MessageText).trim();
	}

	public long getMessageTime() {
		return MessageTime;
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

	public String getRealMediaUrl() {
		return RealMediaUrl==null?"":RealMediaUrl;
	}

	public String getScaleID() {
		return ScaleID;
	}

	public String getScreenshot() {
		return Screenshot==null?"" :Screenshot;
	}

	public String getStanzaId() {
		return stanzaId==null?"":stanzaId;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Unlike the other getters, the picture goes through the file helper's resolveFileUrl instead of a null check.
	 */
	public String get_Pic() {
		return AppUtils2.getFileUtils().resolveFileUrl(_Pic);
	}

	public String get_Sticker() {
		return _Sticker==null?"":_Sticker;
	}

	/**
	 * Records the conversation type, scale id and download id together and resets the percentage
	 * to 0, so a new download does not start with an earlier download's progress.
	 */
	public void setDownloadInfo( ConversationType conversationType,String scaleID, long downloadID) {
		this.conversationType=conversationType;
		ScaleID = scaleID;
		DownloadID = downloadID;
		DownloadPercent=0;
	}

	public void setDownloadPercent(int downloadPercent) {
		DownloadPercent = downloadPercent;
	}

	/**
	 * A null Uri is stored as "" rather than null.
	 */
	public void setDownloadedFileUri(Uri downloadedFile) {
		if(downloadedFile!=null)
			DownloadedFile = downloadedFile.toString();
		else
			DownloadedFile = "";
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

	public void setOrder(String order) {
		this.order = order;
	}

	public void setRealMediaUrl(String realMediaUrl) {
		RealMediaUrl = realMediaUrl;
	}

	public void setStanzaId(String stanzaId) {
		this.stanzaId = stanzaId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
