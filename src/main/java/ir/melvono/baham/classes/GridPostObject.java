/*
 * Groups post span layout info with two lists of Messages, one of supported videos and one of
 * videos. The getters return the lists as stored, and null when unset.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;

public class GridPostObject {
    private ArrayList<PostSpan> PostPosInfo;
    private ArrayList<Messages> SupportedVideos;
    private ArrayList<Messages> Videos;

    public ArrayList<PostSpan> getPostPosInfo() {
        return this.PostPosInfo;
    }

    public ArrayList<Messages> getSupportedVideos() {
        return this.SupportedVideos;
    }

    public ArrayList<Messages> getVideos() {
        return this.Videos;
    }
}
