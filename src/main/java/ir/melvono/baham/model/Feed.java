/*
 * Holds one post's fields as plain mutable state: each field starts at Java's default (null, 0 or
 * false) and changes only through its setter, with no checks, so whoever builds a Feed fills what
 * its row needs and leaves the rest unset. Arrays, lists and nested models are stored and returned
 * by reference, so changing a returned list or array changes this post too. getProfileRequest is
 * the only member that derives a value, and the two caption flags keep display state on the post
 * itself. Java serialization of a Feed succeeds only if every non-null nested value it holds is
 * serializable too.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

import ir.melvono.baham.enums.FeedFeature;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;

/**
 * A post as the feed lists show it, built from a stored message row (see AppHelper) or from
 * Messages.toFeed. viewType picks the row layout; extraData holds the story row of the first item.
 */
public class Feed implements java.io.Serializable {
    /**
     * Post id kept as text; null until a builder sets it.
     */
    private String id;
    private String text;
    /**
     * Read by getProfileRequest, which sends an empty id when this is null.
     */
    private String ownerID;
    private String ownerName;
    private String ownerPic;
    /**
     * A long with no unit fixed here; stays 0 when never set.
     */
    private long time;
    /**
     * Nothing here keeps likeCount and hasLiked in step, so a like toggle must update both.
     */
    private int likeCount;
    private int commentCount;
    private boolean hasLiked;
    private String contentUri;
    /**
     * type and viewType are independent ints; setting one never changes the other.
     */
    private int type;
    private String viewReport;
    /**
     * Held as text, as are viewReport and sponsored, so any arithmetic on it needs a parse first.
     */
    private String sponsorsCount;
    private String sponsored;
    private MessageAttrs attrs;
    /**
     * May be null; callers check it before reading its length.
     */
    private Candidate[] mediaList;
    private Chanel channel;
    private FeedFeature feature;
    private SendMessageModel.LocationJson location;
    private String storyID;
    /**
     * Defaults to false, so a post built without story data reads as an unseen story.
     */
    private boolean seenStory;
    /**
     * Defaults to 0, so a Feed whose builder never sets it takes the layout chosen for 0.
     */
    private int viewType;
    private boolean commentingEnable;
    private Poll poll;
    private PostInfo postInfo;
    private GiftPocketModel giftPocekt;
    /**
     * Defaults to false; only a builder that sets it marks the post as unsupported.
     */
    private boolean unSupported;
    private ArrayList<StoryMedia> extraData;
    /**
     * Defaults to false (collapsed) and lives as long as this Feed object, apart from the repost
     * caption's own flag.
     */
    private boolean captionTextExpanded;
    private boolean repostCaptionTextExpanded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPic() {
        return ownerPic;
    }

    public void setOwnerPic(String ownerPic) {
        this.ownerPic = ownerPic;
    }

    /** Opens the owner's profile, with the owner's picture (as Messages.getProfileRequest does). */
    public ProfileRequest getProfileRequest() {
        // Builds a new request on each call, so later changes to ownerID, ownerName or ownerPic
        // show in the next call; ownerName and ownerPic go to the builder unchanged, null
        // included.
        return new ProfileRequestBuilder(ownerID == null ? "" : ownerID, ownerName).setPic(ownerPic).build();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getViewReport() {
        return viewReport;
    }

    public void setViewReport(String viewReport) {
        this.viewReport = viewReport;
    }

    public String getSponsorsCount() {
        return sponsorsCount;
    }

    public void setSponsorsCount(String sponsorsCount) {
        this.sponsorsCount = sponsorsCount;
    }

    public String getSponsored() {
        return sponsored;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public MessageAttrs getAttrs() {
        return attrs;
    }

    public void setAttrs(MessageAttrs attrs) {
        this.attrs = attrs;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Candidate[] getMediaList() {
        return mediaList;
    }

    public void setMediaList(Candidate[] mediaList) {
        this.mediaList = mediaList;
    }

    public Chanel getChannel() {
        return channel;
    }

    public void setChannel(Chanel channel) {
        this.channel = channel;
    }

    public FeedFeature getFeature() {
        return feature;
    }

    public void setFeature(FeedFeature feature) {
        this.feature = feature;
    }

    public SendMessageModel.LocationJson getLocation() {
        return location;
    }

    public void setLocation(SendMessageModel.LocationJson location) {
        this.location = location;
    }

    public String getStoryID() {
        return storyID;
    }

    public void setStoryID(String storyID) {
        this.storyID = storyID;
    }

    public boolean getSeenStory() {
        return seenStory;
    }

    public void setSeenStory(boolean seenStory) {
        this.seenStory = seenStory;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean getCommentingEnable() {
        return commentingEnable;
    }

    public void setCommentingEnable(boolean commentingEnable) {
        this.commentingEnable = commentingEnable;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public GiftPocketModel getGiftPocekt() {
        return giftPocekt;
    }

    public void setGiftPocekt(GiftPocketModel giftPocekt) {
        this.giftPocekt = giftPocekt;
    }

    public boolean getUnSupported() {
        return unSupported;
    }

    public void setUnSupported(boolean unSupported) {
        this.unSupported = unSupported;
    }

    /**
     * Returns the stored list itself; may be null when the post has no story row.
     */
    public ArrayList<StoryMedia> getExtraData() {
        return extraData;
    }

    public void setExtraData(ArrayList<StoryMedia> extraData) {
        this.extraData = extraData;
    }

    public boolean isCaptionTextExpanded() {
        return captionTextExpanded;
    }

    public void setCaptionTextExpanded(boolean captionTextExpanded) {
        this.captionTextExpanded = captionTextExpanded;
    }

    public boolean isRepostCaptionTextExpanded() {
        return repostCaptionTextExpanded;
    }

    public void setRepostCaptionTextExpanded(boolean repostCaptionTextExpanded) {
        this.repostCaptionTextExpanded = repostCaptionTextExpanded;
    }
}
