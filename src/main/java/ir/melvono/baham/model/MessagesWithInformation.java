/*
 * Pairs a list of posts with a post count held as a string; getMessages returns the posts field.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

public class MessagesWithInformation {

    private ArrayList<Messages> posts;
    private String postCount;

    public MessagesWithInformation() {

    }

    public ArrayList<Messages> getMessages() {
        return posts;
    }

    public String getPostCount() {
        return postCount;
    }


}
