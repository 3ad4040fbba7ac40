/*
 * Extends BaseMessage with a post's id, description, author profile fields, repost source and
 * video details, and turns the author fields into a profile request.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest;
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder;

import java.io.Serializable;

public class PostInfo extends BaseMessage implements Serializable {
    public String postId;
    public String postDescription;
    public String profileName;
    public String profileImage;
    public String profileId;
    public String profileUsername;
    public RepostSource source;
    /**
     * These defaults mark a post as non-video, with an empty video and zero duration, until they
     * are set.
     */
    public String postVideo = "";
    public boolean isVideo = false;
    public long videoDuration = 0;

    public ProfileRequest getProfileRequest() {
        // Uses profileId and profileUsername as the request identity and profileImage as its
        // picture.
        return new ProfileRequestBuilder(profileId, profileUsername).setPic(profileImage).build();
    }

    public enum RepostSource {
        CHANNEL("Channel"),
        POST("Post");
        RepostSource(String ch) {
        }
    }
}
