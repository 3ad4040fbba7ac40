/*
 * Holds server addresses: upload and download hosts, per-conversation-type upload URLs, a chat
 * server, sticker and location endpoints, and the chat method. The class has no setters, so the
 * fields keep their initial values unless something outside the class fills them. The getters
 * replace missing values with defaults, so getChatServer, getChatMethod and the upload getters
 * never return null.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.util.Public_Data;

public class BaseURLs {
    /**
     * upServer, dlServer and the sticker and location URLs start as "", so their plain getters
     * return "" rather than null when nothing else has set them.
     */
    private String upServer = "";
    private String dlServer = "";
    /**
     * The six per-type upload URLs start as null and have no initializer, so each one depends on
     * the fallback in its getter.
     */
    private String StoryUploadURL;
    private String PostUploadURL;
    private String GroupUploadURL;
    private String ChannelUploadURL;
    private String ProfileUploadURL;
    private String PrivateUploadURL;
    private String ChatServer;
    private String StickerBaseURL = "";
    private String LocationReverseURL = "";
    private String LocationSearchURL = "";
    private ChatMethod chatMethod;
    public String getUpServer() {
        return upServer;
    }

    public String getDlServer() {
        return dlServer;
    }

    public String getStickerBaseURL() {
        return StickerBaseURL;
    }

    public String getLocationReverseURL() {
        return LocationReverseURL;
    }

    public String getLocationSearchURL() {
        return LocationSearchURL;
    }

    /**
     * A null chat server reads as "".
     */
    public String getChatServer() {
        return ChatServer==null?"":ChatServer;
    }

    /**
     * A missing chat method defaults to ChatMethod.XMPP, so callers can switch on the result
     * without a null check.
     */
    public ChatMethod getChatMethod() {
        return chatMethod==null?ChatMethod.XMPP:chatMethod;
    }

    public String getStoryUploadURL() {
        // A null or empty per-type upload URL falls back to Public_Data.getUploadServerUrl(), and the other
        // upload getters below do the same.
        return StoryUploadURL!=null&&!StoryUploadURL.isEmpty()?StoryUploadURL:Public_Data.getUploadServerUrl();
    }

    public String getPostUploadURL() {
        return PostUploadURL!=null&&!PostUploadURL.isEmpty()?PostUploadURL:Public_Data.getUploadServerUrl();
    }

    public String getGroupUploadURL() {
        return GroupUploadURL!=null&&!GroupUploadURL.isEmpty()?GroupUploadURL:Public_Data.getUploadServerUrl();
    }

    public String getChannelUploadURL() {
        return ChannelUploadURL!=null&&!ChannelUploadURL.isEmpty()?ChannelUploadURL:Public_Data.getUploadServerUrl();
    }

    public String getProfileUploadURL() {
        return ProfileUploadURL!=null&&!ProfileUploadURL.isEmpty()?ProfileUploadURL:Public_Data.getUploadServerUrl();
    }

    public String getPrivateUploadURL() {
        return PrivateUploadURL!=null&&!PrivateUploadURL.isEmpty()?PrivateUploadURL:Public_Data.getUploadServerUrl();
    }
}
