/*
 * Holds one post as public fields and turns its JSON-string fields into objects on demand. span
 * and extra_data are kept as strings. getSpan, getMessageExtraDataObject and the static helpers
 * parse them with Gson and return null when parsing fails. setSpan and the two ...StringFromObject
 * helpers serialize objects back into strings. getMPic picks a display image from MPic or
 * medialist, and the getProfileRequest methods turn the owner fields of a post, or of a nested
 * Comments entry, into a profile request.
 */
package ir.melvono.baham.model;

import com.google.gson.GsonBuilder;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.api.GsonHolder;
import app.helpers.UserSession;

public class Messages implements Serializable {

    public long MID;
    public String MPic;
    public String MVideo;
    public long MOwnerID;
    public String MOwnerName;
    public String MOwnerPic;
    public int MyLike;
    public int MLikeCount;
    public String MText;
    public long MTime;
    public long MyLikesID;
    public int MCommentsCount;
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check.
     */
    public List<Comments> MComments = new ArrayList<>();
    public String contentUri;
    public String videopic;
    private String Title;
    public String FTitle;
    public long FSize;
    public String ID;
    public long FLenght;
    public int Type;
    public String Content;
    public int MStatus;
    public int version;
    public int feature = 0;
    public String poll;
    public int pageid;
    public Poll pollObject;
    /**
     * sponsorsCount and sponsoredByMe are strings that default to "0", not numbers.
     */
    public String sponsorsCount="0";
    public String sponsoredByMe="0";
    public List<sponser> sponsers=new ArrayList<>();
    public String story;
    public boolean seenStory;
    public String sticker;
    public String viewed;
    public String viewCount;
    public String MyIDs;
    public String message_attr;
    public MessageAttrs messageAttrObject;
    public String extra_data;
    public String medialist;
    public String htags;
    public String location;
    /**
     * Holds the span as a JSON string; getSpan parses it and setSpan writes it.
     */
    private String span;

    public Messages() {
    }

    /**
     * Fills only the listed feed fields; every other field keeps its default, e.g. MTime 0 and
     * videopic null.
     */
    public Messages(long MID, String MText, String MPic, long MOwnerID, String MOwnerName, String MOwnerPic, String MVideo, int MyLike, int MLikeCount, int MCommentsCount) {
        this.MID = MID;
        this.MPic = MPic;
        this.MOwnerID = MOwnerID;
        this.MOwnerName = MOwnerName;
        this.MOwnerPic = MOwnerPic;
        this.MVideo = MVideo;
        this.MyLike = MyLike;
        this.MLikeCount = MLikeCount;
        this.MText = MText;
        this.MCommentsCount = MCommentsCount;
    }

    /**
     * Video-oriented form: sets id, text, owner name, video and videopic, and leaves MPic and the
     * counts at their defaults.
     */
    public Messages(long MID, String MText, String MOwnerName, String MVideo, String videopic) {
        this.MID = MID;
        this.MText = MText;
        this.MOwnerName = MOwnerName;
        this.MVideo = MVideo;
        this.videopic = videopic;
    }

    public String getTitle() {
        return Title != null ? Title : "";
    }

    public String getStringSpan() {
        return span;
    }

    /**
     * Parses span on each call with a new Gson. Returns null when span is null, and also when the
     * JSON cannot be parsed, after printing the stack trace.
     */
    public PostSpan getSpan() {
        if (span != null) {
            try {
                return new GsonBuilder().create().fromJson(span, PostSpan.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Serializes through the shared Gson from GsonHolder and replaces any previous span string.
     */
    public void setSpan(PostSpan span) {
        this.span = GsonHolder.getGson().toJson(span);
    }

    /**
     * Parses extra_data on every call; any parsing exception gives null instead of propagating.
     */
    public MessageExtraData getMessageExtraDataObject() {
        try {
            return GsonHolder.getGson().fromJson(extra_data, MessageExtraData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static MessageExtraData getMessageExtraDataObject(String extra_data) {
        try {
            return GsonHolder.getGson().fromJson(extra_data, MessageExtraData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern for gift-pocket data: null when the string does not parse into GiftPocketModel.
     */
    public static GiftPocketModel getGiftPocketExtraDataObject(String extra_data) {
        try {
            return GsonHolder.getGson().fromJson(extra_data, GiftPocketModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first entry of the comma-separated medialist, e.g. "a.jpg,b.jpg" gives "a.jpg".
     * Returns MPic when it is non-empty, and "" when medialist is null.
     */
    public String getMPic() {
        // An empty MPic is treated like null and falls through to the medialist check.
        if (MPic!=null&&!MPic.isEmpty())
            return MPic;
        else if (medialist==null){
            return "";
        }
        // split keeps the whole string when there is no comma, so "a.jpg" gives "a.jpg", and an
        // empty medialist gives "".
        return medialist.split(",")[0];
    }

    /**
     * Nested comment entry; CMColor defaults to "" while reactions stays null until assigned.
     */
    public static class Comments implements Serializable {
        public long CMID, CMTime, CMPID;
        public long CMOwnerID;
        public String CMOwnerName, CMOwnerPic, CMText, CSticker;
        public int CActive, Reply_id, Reply_count;
        public String CMColor = "";
        public ArrayList<Reaction> reactions;
        public String message_attr;

        /**
         * Builds the request from the comment owner's id, name and picture, the same way the
         * post-level method does.
         */
        public ProfileRequest getProfileRequest() {
            return new ProfileRequestBuilder(String.valueOf(CMOwnerID), CMOwnerName).setPic(CMOwnerPic).build();
        }
    }


    /**
     * Checks the list passed in, not the sponsers field, for an entry whose user id equals the
     * session user id. A null or empty list gives false, and any exception during the comparison
     * is printed and also gives false.
     */
    public boolean isSponsoredByMe(List<sponser> sponsers) {
        if (sponsers == null || sponsers.size() == 0) return false;
        try {
            for (int i = 0; i < sponsers.size(); i++) {
                if (sponsers.get(i).getUserID().equals(UserSession.getUserId())) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Produces a JSON string that getGiftPocketExtraDataObject can parse back into a model.
     */
    public static String getGiftPocketExtraDataStringFromObject(GiftPocketModel model) {
       return  GsonHolder.getGson().toJson(model);
    }
    public static String getMessageExtraDataStringFromObject(MessageExtraData model) {
       return  GsonHolder.getGson().toJson(model);
    }

    /**
     * Converts the post owner's numeric id to a string and passes the name and picture to the
     * builder.
     */
    public ProfileRequest getProfileRequest() {
        return new ProfileRequestBuilder(String.valueOf(MOwnerID), MOwnerName).setPic(MOwnerPic).build();
    }

    public List<sponser> getSponsers() {
        return sponsers;
    }
}
