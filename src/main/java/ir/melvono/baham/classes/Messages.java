/*
 * Models a post with public fields for IDs, owner, media, text, counters and nested comment and
 * sponser lists, plus a span held as a JSON string. setSpan serializes a PostSpan with Gson into
 * that string, and getSpan parses it back on every call, so the object itself stores only text.
 * getMPic and getTitle return "" instead of null, and getMPic takes a picture from medialist when
 * MPic is absent.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.model.sponser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Messages implements Serializable {
    public long MID, MOwnerID, MTime, FSize, FLenght;
    public String Content, MOwnerName, MOwnerPic, MPic, MVideo, MText, videopic, extra_data, FTitle, medialist, sticker, htags, MyIDs, location,story;
    private String Title, span;
    public int feature = 0, MyLike, Type, MStatus;
    public long MyLikesID;
    public int MLikeCount, MCommentsCount, pageid;
    public String viewed,viewCount;
    public boolean seenStory;
    /**
     * Both lists start empty, so a freshly constructed object can be iterated without a null
     * check.
     */
    public List<Comments> MComments = new ArrayList<>();
    public List<sponser> sponsers = new ArrayList<>();
    public Messages() {

    }

    // falls back to the first entry of the media list when no picture is set
    public String getMPic(){
        // The inner if is the whole body of this if. When MPic has text, control skips to the last
        // line. When MPic is null or empty and medialist is null, control also falls through to
        // the last line.
        if(MPic==null || MPic.isEmpty())
            if(medialist!=null){
                // Keeps the first comma-separated piece: "a.jpg,b.jpg" gives "a.jpg". A medialist
                // with no comma is returned whole, and an empty medialist yields "".
                return medialist.split(",")[0];
            }
        // Reached when MPic is non-empty, or when it is missing and there is no medialist. A null
        // MPic becomes "", and an empty MPic is returned as it is.
        return MPic==null?"":MPic;
    }

    /**
     * Static nested, so instances exist and serialize without an enclosing Messages. In the first
     * field line only CMColor starts as ""; the other strings start null.
     */
    public static class Comments implements Serializable {
        public String CMText, CMOwnerName, CMOwnerPic, CSticker, CMColor = "";
        public long CMTime;
        public long CMPID;
        public long CMOwnerID;
        public long CMID;
        public int Reply_count;
        public int CActive;
        public int Reply_id;
    }

    public PostSpan getSpan(){
        // Builds a new Gson and parses span on each call, so edits to the returned PostSpan are
        // not kept unless it is passed back to setSpan.
        if(span!=null)
            try{
                Gson gson= new GsonBuilder().create();
                return gson.fromJson(span,PostSpan.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        return null;
    }

    public List<sponser> getSponsers() {
        return sponsers;
    }
    public String getStringSpan(){ return span; }

    public String getTitle() {
        return Title==null?"":Title;
    }
    public void setSpan(PostSpan p){
        span=new Gson().toJson(p);
    }
    /**
     * Sets only id, text, owner name and the two video fields. Every other field keeps its
     * default: 0, null or the empty lists.
     */
    public Messages(long id, String text, String ownerName, String video, String videopic) {
        this.MID = id;
        this.MText = text;
        this.MOwnerName = ownerName;
        this.MVideo = video;
        this.videopic = videopic;
    }

    public Messages(long id, String text, String pic, long ownerid, String ownername, String ownerpic, String video, int mylike, int likecount, int cmtcount) {
        this.MID = id;
        this.MPic = pic;
        this.MOwnerID = ownerid;
        this.MOwnerName = ownername;
        this.MOwnerPic = ownerpic;
        this.MVideo = video;
        this.MyLike = mylike;
        this.MLikeCount = likecount;
        this.MText = text;
        this.MCommentsCount = cmtcount;
    }


}
