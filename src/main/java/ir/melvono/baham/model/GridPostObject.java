/*
 * Holds grid layout data for posts: span info for each position, all videos, and the subset of
 * videos that are supported. There are no setters, so each getter returns the stored list, or null
 * if it was never filled.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

public class GridPostObject {
    private ArrayList<PostSpan> PostPosInfo;
    private ArrayList<Messages> Videos;
    private ArrayList<Messages> SupportedVideos;

    public ArrayList<PostSpan> getPostPosInfo() {
        return PostPosInfo;
    }

    public ArrayList<Messages> getSupportedVideos() {
        return SupportedVideos;
    }

    public ArrayList<Messages> getVideos() {
        return Videos;
    }
}
