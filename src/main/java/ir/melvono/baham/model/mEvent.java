/*
 * Serializable notification event linking a user, a post and a comment, typed by EventType. Extra
 * data is held as an EventExtraData object and can be set directly or parsed from JSON text with
 * Gson. getStringExtraData serializes it back to JSON. getProfileRequest builds a ProfileRequest
 * from the user id and username only, with no picture.
 */
package ir.melvono.baham.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.melvono.baham.ui.notification.domin.models.EventType;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;

public class mEvent implements Serializable {
    /**
     * Primitive longs that default to 0; the Comment_id accessors box and unbox it as a Long.
     */
    private long id, user_id, post_id, Comment_id;
    private EventType event_type;
    private String post_text, post_attr, Comment_text, Comment_attr, medialist, ProfilePic, userBio, username;
    private EventExtraData extra_data;

    public String getComment_attr() {
        return Comment_attr;
    }

    public Long getComment_id() {
        return Comment_id;
    }

    public String getComment_text() {
        return Comment_text;
    }

    public EventType getEvent_type() {
        return event_type;
    }

    public EventExtraData getExtra_data() {
        return extra_data;
    }

    public long getId() {
        return id;
    }

    public String getMedialist() {
        return medialist;
    }

    public String getPost_attr() {
        return post_attr;
    }

    public long getPost_id() {
        return post_id;
    }

    public String getPost_text() {
        return post_text;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public ProfileRequest getProfileRequest() {
        // No picture is passed to the builder; the id becomes text, e.g. 7 gives "7".
        return new ProfileRequestBuilder(String.valueOf(user_id), username).build();
    }

    public String getStringExtraData() {
        // A missing extra_data gives "" rather than the JSON text "null"; otherwise a new Gson
        // serializes the object's fields on each call.
        if (extra_data == null)
            return "";
        return new Gson().toJson(extra_data);
    }

    public String getUserBio() {
        return userBio;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setComment_attr(String comment_attr) {
        Comment_attr = comment_attr;
    }

    public void setComment_id(Long comment_id) {
        // Unboxing a null Long here throws NullPointerException.
        Comment_id = comment_id;
    }

    public void setComment_text(String comment_text) {
        Comment_text = comment_text;
    }

    @Deprecated(forRemoval = true, since = "use setEvent_type(EventType event_type)")
    public void setEvent_type(int e_type) {
        // e_type counts from 1 in EventType's declaration order: 1 selects values()[0], and 0 or
        // any number above the constant count throws ArrayIndexOutOfBoundsException.
        this.event_type = EventType.values()[e_type - 1];
    }

    public void setEvent_type(EventType event_type) {
        this.event_type = event_type;
    }

    public void setExtra_data(EventExtraData extra_data) {
        this.extra_data = extra_data;
    }

    public void setExtra_data(String extra_data) {
        // null leaves the current extra_data untouched; strings of 3 characters or fewer, such as
        // "{}", are ignored as well.
        if (extra_data == null)
            return;
        if (extra_data.length() > 3) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Malformed JSON makes Gson throw JsonSyntaxException; the 4-character text "null"
            // passes the length check and sets extra_data to null.
            this.extra_data = gson.fromJson(extra_data, EventExtraData.class);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMedialist(String medialist) {
        this.medialist = medialist;
    }

    public void setPost_attr(String post_attr) {
        this.post_attr = post_attr;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public void setPost_text(String post_text) {
        this.post_text = post_text;
    }

    public void setProfilePic(String profilePic) {
        ProfilePic = profilePic;
    }

    public void setUserBio(String userBio) {
        this.userBio = userBio;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Static nested class, so instances can exist, and be created by Gson, without an mEvent.
     */
    public static class EventExtraData implements Serializable {
        private String Message, RCommentMessage;
        private long PCommentID, RCommentID;
        private MessageAttrs Message_attr, RCommentMessage_attr;
        private long realPostId;

        public String getMessage() {
            return Message;
        }

        public MessageAttrs getMessage_attr() {
            return Message_attr;
        }

        public long getPCommentID() {
            return PCommentID;
        }

        public long getRCommentID() {
            return RCommentID;
        }

        public String getRCommentMessage() {
            // A missing reply message is reported as "0" rather than null.
            return RCommentMessage == null ? "0" : RCommentMessage;
        }

        public MessageAttrs getRCommentMessage_attr() {
            return RCommentMessage_attr;
        }

        public long getRealPostId() {
            return realPostId;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public void setMessage_attr(MessageAttrs messageAttrs) {
            Message_attr = messageAttrs;
        }

        public void setPCommentID(long PCommentID) {
            this.PCommentID = PCommentID;
        }

        public void setRCommentID(long RCommentID) {
            this.RCommentID = RCommentID;
        }

        public void setRCommentMessage(String message) {
            RCommentMessage = message;
        }

        public void setRCommentMessage_attr(MessageAttrs message_attr) {
            RCommentMessage_attr = message_attr;
        }

        public void setRealPostId(long realPostId) {
            this.realPostId = realPostId;
        }
    }
}
