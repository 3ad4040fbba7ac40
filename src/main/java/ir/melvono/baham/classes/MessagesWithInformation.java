/*
 * Read-only holder that pairs a list of Messages posts with a post count kept as a String; neither
 * field has a setter.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;

public class MessagesWithInformation {
    private String postCount;
    private ArrayList<Messages> posts;

    public ArrayList<Messages> getMessages() {
        return posts;
    }

    public String getPostCount() {
        return postCount;
    }
}
