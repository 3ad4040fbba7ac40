/*
 * Extra details attached to a message: info, a reply's text, file, sender, id and type, plus music
 * data, forward data, an edited message and story data. DataSet stores this object as Gson JSON
 * and parses it back. Gson matches JSON keys to these field names by default, so renaming a field
 * leaves it null when older stored strings are parsed. The reply text and reply file setters turn
 * null into "", while the other setters store what they are given.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.MessageType;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;

public class Extra_Data implements Serializable {
	/**
	 * info starts as a new Info, and Extra_Data(Info) replaces it with whatever is passed,
	 * including null.
	 */
	private Info info=new Info();
	private String reply_message;
	private String reply_FileURL;
	private String reply_Username;
	private String reply_messageID;
	private MessageType reply_type;
	private MediaExtra musicInfo;
	private SimpleForwardData forward;
	private EditedMessage editedMessage;
	private StoryExtra storyExtra;

	public Extra_Data(Info info) {
		this.info = info;
	}

	public Extra_Data(SimpleForwardData forward) {
		this.forward = forward;
	}

	public Extra_Data() {
	}

	public EditedMessage getEditedMessage() {
		return editedMessage;
	}

	public SimpleForwardData getForward() {
		return forward;
	}

	/**
	 * When info is null, a new Info is returned but not stored, so changes made to it are lost;
	 * call setInfo to keep them.
	 */
	public Info getInfo(){
		return info==null?new Info():info;
	}
	public MediaExtra getMusicInfo() {
		return musicInfo;
	}

	public String getReply_FileURL() {
		// The reply file URL goes through the file helper's resolveFileUrl on each read.
		return AppUtils2.getFileUtils().resolveFileUrl(reply_FileURL);
	}

	public String getReply_Username() {
		return reply_Username;
	}

	public String getReply_message() {
		return reply_message;
	}

	public String getReply_messageID() {
		return reply_messageID;
	}

	public MessageType getReply_type() {
		return reply_type;
	}

	public StoryExtra getStoryExtra() {
		return storyExtra;
	}

	public void setEditedMessage(EditedMessage editedMessage) {
        this.editedMessage = editedMessage;
    }

    public void setForward(SimpleForwardData forward) {
        this.forward = forward;
    }

    public void setInfo(Info info){
		this.info=info;
	}
	/**
	 * setMusicExtra and setMusicInfo(MediaExtra) do the same thing; setMusicInfo(String) builds
	 * the MediaExtra from the given string.
	 */
	public void setMusicExtra(MediaExtra musicInfo){
		this.musicInfo=musicInfo;
	}
	public void setMusicInfo(String JSMusic){
		 this.musicInfo=new MediaExtra(JSMusic);
	}
	/**
	 * null is stored as "", so this field is never null after this call.
	 */
	public void setReply_FileURL(String reply_FileURL) {
		this.reply_FileURL = reply_FileURL==null?"":reply_FileURL;
	}

	public void setReply_Username(String reply_Username) {
		this.reply_Username = reply_Username;
	}

	public void setReply_message(String reply_message) {
		this.reply_message = reply_message==null?"":reply_message;
	}

	public void setReply_messageID(String reply_messageID) {
		this.reply_messageID = reply_messageID;
	}

	public void setReply_type(MessageType reply_type) {
		this.reply_type = reply_type;
	}

	public void setStoryExtra(StoryExtra storyExtra) {
        this.storyExtra = storyExtra;
    }

    public void setMusicInfo(MediaExtra musicInfo) {
        this.musicInfo = musicInfo;
    }

    public enum ExtraType{
		Replay,
		Forward,
		RecordedVoice,
		None
	}
}
