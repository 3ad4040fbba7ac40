package ir.melvono.baham.network;

import android.content.Context;
import android.content.Intent;

import app.muc.AppSchedulers;
import ir.melvono.baham.classes.GroupPacket;
import ir.melvono.baham.interfaces.GroupActionListener;
import ir.melvono.baham.interfaces.OnMucEventListener;

/**
 * Group (multi-user chat) packets for the XMPP connection: a group is an XMPP group when it is a
 * known MUC room, and packets go to the connection as the "Data" extra of the in-app
 * "ir.melvono.baham.ManageGroup" broadcast, the same way MainNetwork.SendMSG_OnGroup sends them.
 */
public final class XMPPGroupManager {
    /** Screen that waits for group events (group list). */
    public static OnMucEventListener mucEventListener;
    /** Screen that acts on a group (create, edit, block list). */
    public static GroupActionListener groupActionListener;

    private XMPPGroupManager() {
    }

    public static boolean isXMPPGroup(Context context, String groupId) {
        return AppSchedulers.INSTANCE.isMucRoom(groupId);
    }

    public static void SendPacketToRooster(Context context, GroupPacket packet) {
        Intent intent = new Intent("ir.melvono.baham.ManageGroup");
        intent.setPackage(context.getPackageName());
        intent.putExtra("Data", packet);
        context.sendBroadcast(intent);
    }

    public static void setOnMucEventListener(OnMucEventListener listener) {
        mucEventListener = listener;
    }

    public static void setGroupActionListener(GroupActionListener listener) {
        groupActionListener = listener;
    }
}
