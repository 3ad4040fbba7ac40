/*
 * Serializable response shape grouping a list of chatroom ads, a list of users and an integer
 * extra status.
 */
package ir.melvono.baham.model;

import java.io.Serializable;
import java.util.List;

public class ChattingCloud implements Serializable {
    public List<AdsChatroom> ads;
    public List<UserInfo> users;
    public int extra_status;
}
