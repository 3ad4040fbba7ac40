/*
 * Bundles the optional extras that go with a chat message: reply details, file and media info,
 * gift pocket, quiz, poll, pin, story, forward, edit and link preview. It is usually read back
 * from JSON; GroupMessages.getExtraDataObject parses its stored string with Gson. Most getters
 * return the raw field, so an extra that was never set reads as null. A few getters add guards:
 * they return fresh defaults when the field is null, they resolve the file URL on each read, or
 * they parse the reply attributes lazily and cache the result.
 */
package ir.melvono.baham.model;

import android.text.TextUtils;

import ir.melvono.baham.enums.MessageType;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;

import app.api.GsonHolder;

public class Extra_Data implements Serializable {
    private String reply_Username;
    private String reply_messageID;
    private String reply_messageStanzaID;
    private String reply_message;
    private String reply_FileURL;
    private String reply_message_attr;
    private MessageType reply_type;
    /**
     * This is a parsed cache of reply_message_attr. It stays null until getReplyMessageAttr fills
     * it, and setReply_message_attr clears it.
     */
    private MessageAttrs replyMessageAttr = null;
    private Integer width,height;
    private boolean isFileType = false;
    private SelfDestructionTime destructionTime;
    private FileExtra fileExtra;
    private Info info = new Info();
    /**
     * isSupportedMessage compares this value to a fixed threshold. The default is 0, which counts
     * as supported.
     */
    public int version = 0;
    private boolean isGiftPocket = false;
    private GiftPocketModel giftPocketExtra;
    private boolean isQuizGame = false;
    private QuizGame quizGameExtra;
    public LinkPreview linkPreview;
    private EditedMessage editedMessage;
    private PinnedMessageExtra pinnedMessage;
    private StoryExtra storyExtra;
    private MediaExtra musicInfo;
    private Poll poll;
    private SimpleForwardData forward;

    public SelfDestructionTime getDestructionTime() {
        // A null field gives a new SelfDestructionTime that is not stored. Changes made to that
        // returned object are therefore lost.
        return destructionTime == null ? new SelfDestructionTime() : destructionTime;
    }

    public EditedMessage getEditedMessage() {
        return editedMessage;
    }

    public FileExtra getFileExtra() {
        return fileExtra;
    }

    public SimpleForwardData getForward() {
        return forward;
    }

    public GiftPocketModel getGiftPocketExtra() {
        return giftPocketExtra;
    }

    public Integer getHeight() {
        return height;
    }

    public Info getInfo() {
        // The field starts as a new Info, but setInfo or the Info constructor can make it null. In
        // that case each call returns a new, unstored Info.
        return info == null ? new Info() : info;
    }

    public LinkPreview getLinkPreview() {
        return linkPreview;
    }

    public MediaExtra getMusicInfo() {
        return musicInfo;
    }

    public PinnedMessageExtra getPinnedMessageExtra() {
        return pinnedMessage;
    }

    public Poll getPoll() {
        return poll;
    }

    public QuizGame getQuizGameExtra() {
        return quizGameExtra;
    }

    /**
     * The JSON is parsed only while the cache is null and the raw string is non-empty. A parse
     * failure is logged and null is returned, and the next call tries to parse again.
     */
    public MessageAttrs getReplyMessageAttr() {
        try {
            if (replyMessageAttr == null && !TextUtils.isEmpty(reply_message_attr))
                replyMessageAttr = GsonHolder.getGson().fromJson(reply_message_attr, MessageAttrs.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return replyMessageAttr;
    }

    /**
     * The stored value is passed through the file helper's resolveFileUrl on every read, so the raw field may differ
     * from what this returns.
     */
    public String getReply_FileURL() {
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

    public String getReply_messageStanzaID() {
        return reply_messageStanzaID;
    }

    public MessageType getReply_type() {
        return reply_type;
    }

    public StoryExtra getStoryExtra() {
        return storyExtra;
    }

    public Integer getWidth() {
        return width;
    }

    public boolean isFileType() {
        return isFileType;
    }

    public boolean isGiftPocket() {
        return isGiftPocket;
    }

    public boolean isQuizGame() {
        return isQuizGame;
    }

    public boolean isSupportedMessage() {
        // A message counts as supported only when its version is at or below this fixed threshold.
        // For example, the default version 0 passes and 13509 fails.
        return this.version <= 13508;
    }

    public void setDestructionTime(SelfDestructionTime destructionTime) {
        this.destructionTime = destructionTime;
    }

    public void setEditedMessage(EditedMessage editedMessage) {
        this.editedMessage = editedMessage;
    }

    public void setFileExtra(FileExtra fileExtra) {
        this.fileExtra = fileExtra;
    }

    public void setFileType(boolean fileType) {
        isFileType = fileType;
    }

    public void setForward(SimpleForwardData forward) {
        this.forward = forward;
    }

    public void setGiftPocket(boolean giftPocket) {
        isGiftPocket = giftPocket;
    }

    public void setGiftPocketExtra(GiftPocketModel giftPocketExtra) {
        this.giftPocketExtra = giftPocketExtra;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setLinkPreview(LinkPreview linkPreview) {
        this.linkPreview = linkPreview;
    }

    /**
     * This has the same effect as setMusicInfo(MediaExtra). Both overloads replace musicInfo.
     */
    public void setMusicExtra(MediaExtra musicInfo) {
        this.musicInfo = musicInfo;
    }

    /**
     * Wraps the given string in a new MediaExtra, so this overload always leaves musicInfo
     * non-null.
     */
    public void setMusicInfo(String musicInfo) {
        this.musicInfo = new MediaExtra(musicInfo);
    }

    public void setPinnedMessageExtra(PinnedMessageExtra PinnedMessage) {
        this.pinnedMessage = PinnedMessage;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public void setQuizGame(boolean quizGame) {
        isQuizGame = quizGame;
    }

    public void setQuizGameExtra(QuizGame quizGameExtra) {
        this.quizGameExtra = quizGameExtra;
    }

    public void setReply_FileURL(String reply_FileURL) {
        // A null argument is stored as an empty string, so the raw field is never null once this
        // setter has run.
        this.reply_FileURL = reply_FileURL == null ? "" : reply_FileURL;
    }

    public void setReply_Username(String reply_Username) {
        this.reply_Username = reply_Username;
    }

    public void setReply_message(String reply_message) {
        // Null is turned into an empty string here, in the same way as setReply_FileURL.
        this.reply_message = reply_message == null ? "" : reply_message;
    }

    public void setReply_messageID(String reply_messageID) {
        this.reply_messageID = reply_messageID;
    }

    public void setReply_messageStanzaID(String reply_messageStanzaID) {
        this.reply_messageStanzaID = reply_messageStanzaID;
    }

    public void setReply_message_attr(String reply_message_attr) {
        this.reply_message_attr = reply_message_attr;
        // Clearing the cached object makes the next getReplyMessageAttr call parse the new string
        // instead of returning the stale result.
        this.replyMessageAttr = null;
    }

    public void setReply_type(MessageType reply_type) {
        this.reply_type = reply_type;
    }

    public void setStoryExtra(StoryExtra storyExtra) {
        this.storyExtra = storyExtra;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Extra_Data() {

    }
    public Extra_Data(Info info) {
        this.info = info;
    }
    public Extra_Data(SimpleForwardData forward) {
        this.forward = forward;
    }
    public void setMusicInfo(MediaExtra musicInfo) {
        this.musicInfo = musicInfo;
    }
    public enum ExtraType {
        Replay,
        Forward,
        RecordedVoice,
        None
    }
}
