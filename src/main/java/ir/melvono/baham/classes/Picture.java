/*
 * Describes one image entry: name, text, ZapasUrl, sender, time and message ID, plus a selection
 * flag and two Fresco ImageRequest slots, one big and one tumb. String getters return "" for null,
 * and getText also trims. The request fields stay null until their setters run. The six-argument
 * constructor adds messageID to what the five-argument one sets, and Picture(String) sets only
 * Name.
 */
package ir.melvono.baham.classes;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Serializable;

public class Picture implements Serializable {
    public String Name,Text,messageID;
    /**
     * Public and without a setter, so it is changed by writing the field directly; isSelected
     * reads the same value.
     */
    public boolean IsSelected = false;
    private String ZapasUrl,Sender;
    private long Time;
    private ImageRequest bigImageRequest=null,tumbImageRequest=null;
    public String getMessageID(){ return messageID==null?"":messageID; }
    public String getName() {
        return Name==null?"":Name;
    }

    public String getZapasUrl() {
        return ZapasUrl==null?"":ZapasUrl;
    }

    public String getSender() {
        return Sender==null?"":Sender;
    }
    public long getTime(){
        return Time;
    }

    public String getText() {
        // trim removes only leading and trailing whitespace: "  hi there \n" returns "hi there".
        // The stored Text keeps its spaces.
        return Text==null?"":Text.trim();
    }

    public ImageRequest getTumbImageRequest() {
        return tumbImageRequest;
    }

    public void setTumbImageRequest(ImageRequest tumbImageRequest) {
        this.tumbImageRequest = tumbImageRequest;
    }

    public ImageRequest getBigImageRequest() {
        return bigImageRequest;
    }

    public void setBigImageRequest(ImageRequest bigImageRequest) {
        this.bigImageRequest = bigImageRequest;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setMessageID(String messageID){
        this.messageID = messageID;
    }

    public Picture(String name, String ZapasUrl, String text, String sender, long time) {
        this.Name = name;
        this.Text = text;
        this.Sender =sender;
        Time= time;
        this.ZapasUrl = ZapasUrl;

    }
    public Picture(String messageID, String name, String ZapasUrl, String text, String sender, long time) {
        this.messageID = messageID;
        this.Name = name;
        this.Text = text;
        this.Sender =sender;
        Time= time;
        this.ZapasUrl = ZapasUrl;

    }
    /**
     * Leaves Text, ZapasUrl, Sender and messageID null and Time at 0. The string getters still
     * return "" for them.
     */
    public Picture(String Name) {
        this.Name = Name;
    }

}
