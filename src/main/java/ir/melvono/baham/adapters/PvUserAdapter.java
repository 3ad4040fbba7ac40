package ir.melvono.baham.adapters;

import android.content.Context;

import java.util.List;

import ir.melvono.baham.classes.PvUser;

/**
 * The name PVSearchActivity gives its private-chat user rows: R_pvUsersSearchAdapter's rows (unread
 * count, last message preview, name and avatar) over the caller's own list.
 */
public class PvUserAdapter extends R_pvUsersSearchAdapter {
    public PvUserAdapter(Context context, List<PvUser> users) {
        super(context, users);
    }
}
