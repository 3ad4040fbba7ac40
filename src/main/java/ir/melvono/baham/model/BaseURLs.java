/*
 * Configuration model for server endpoints and related settings. It covers upload and download
 * hosts, per-conversation upload URLs, sticker, emoji and location endpoints, the chat method and
 * server, proxy, push and Sentry settings. Some values are public fields and others are private
 * with getters. A few getters supply defaults, so callers of those getters need not check for
 * null. toString prints only a subset of the fields.
 */
package ir.melvono.baham.model;

import com.google.gson.annotations.SerializedName;

import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.enums.DownloadManagerType;

public class BaseURLs {
    /**
     * The two server hosts and the sticker, emoji and location URLs start as empty strings. The
     * upload URLs, ChatServer, FontUrl and the config objects have no initializer and can be null.
     */
    private String upServer = "";
    private String dlServer = "";
    public boolean EnableClarity;
    public String xmppGroup;
    private String StickerBaseURL = "";
    private String AnimatedEmojiBaseURL = "";
    private String LocationReverseURL = "";
    private String LocationSearchURL = "";
    private ChatMethod chatMethod;
    private String PrivateUploadURL;
    private String GroupUploadURL;
    private String ChannelUploadURL;
    private String PostUploadURL;
    private String ProfileUploadURL;
    private String StoryUploadURL;
    private String ChatServer;
    public ProxyInfo proxyInfo = null;
    public String Payment_Link = null;
    public String backupUrl = null;
    public String redirectLinkUrl = null;
    public String channelLogoUrl = null;
    public String groupLogoUrl = null;
    public String postPictureURL = null;
    public String groupLinkURL = null;
    public String ipFinderURL = null;
    public String appLinkHostNameURL = null;
    public DownloadManagerType DownloadManager = null;
    public String ContactInviteMessage = null;
    public long PvMsgCheckerTime;
    public MediaDomainReplacement mediaDomainReplacement = null;
    private String FontUrl;
    private PushConfig pushConfig;
    /**
     * Gson maps the JSON key SentryConfig onto this differently cased field.
     */
    @SerializedName("SentryConfig")
    private SentryConfigModel sentryConfig;

    public String getAnimatedEmojiBaseURL() {
        return AnimatedEmojiBaseURL;
    }

    public String getChannelUploadURL() {
        return ChannelUploadURL;
    }

    public ChatMethod getChatMethod() {
        // A missing chat method falls back to XMPP, so this getter never returns null.
        return (chatMethod == null) ? ChatMethod.XMPP : chatMethod;
    }

    public String getChatServer() {
        // Null becomes an empty string here, unlike the upload URL getters, which pass null
        // through.
        return (ChatServer == null) ? "" : ChatServer;
    }

    public String getDlServer() {
        return dlServer;
    }

    public String getFontURL() {
        // Reads FontUrl despite the getter's spelling, and may return null.
        return FontUrl;
    }

    public String getGroupUploadURL() {
        return GroupUploadURL;
    }

    public String getLocationReverseURL() {
        return LocationReverseURL;
    }

    public String getLocationSearchURL() {
        return LocationSearchURL;
    }

    public String getPostUploadURL() {
        return PostUploadURL;
    }

    public String getPrivateUploadURL() {
        return PrivateUploadURL;
    }

    public String getProfileUploadURL() {
        return ProfileUploadURL;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public SentryConfigModel getSentryConfig() {
        return sentryConfig;
    }

    public String getStickerBaseURL() {
        return StickerBaseURL;
    }

    public String getStoryUploadURL() {
        return StoryUploadURL;
    }

    public String getUpServer() {
        return upServer;
    }

    @Override
    public String toString() {
        // Prints the raw chatMethod field, so an unset method shows as null rather than the XMPP
        // default. EnableClarity, xmppGroup, AnimatedEmojiBaseURL, the logo, link and finder URLs,
        // FontUrl and the push and Sentry configs are left out.
        return "BaseURLs{" +
                "upServer='" + upServer + '\'' +
                ", dlServer='" + dlServer + '\'' +
                ", StickerBaseURL='" + StickerBaseURL + '\'' +
                ", LocationReverseURL='" + LocationReverseURL + '\'' +
                ", LocationSearchURL='" + LocationSearchURL + '\'' +
                ", ChatMethod=" + chatMethod +
                ", PrivateUploadURL='" + PrivateUploadURL + '\'' +
                ", GroupUploadURL='" + GroupUploadURL + '\'' +
                ", ChannelUploadURL='" + ChannelUploadURL + '\'' +
                ", PostUploadURL='" + PostUploadURL + '\'' +
                ", ProfileUploadURL='" + ProfileUploadURL + '\'' +
                ", StoryUploadURL='" + StoryUploadURL + '\'' +
                ", ChatServer='" + ChatServer + '\'' +
                ", PvMsgCheckerTime=" + PvMsgCheckerTime +
                "', proxyInfo=" + proxyInfo +
                "', Payment_Link=" + Payment_Link +
                '}';
    }
}
