package ir.melvono.baham.ui.notification.pushNotification;

import java.io.Serializable;

/**
 * Codes come from getValue(), not ordinal(), so declaration order doesn't matter. The values 1 to
 * 22 are unique and contiguous.
 */
public enum NotificationGroup implements Serializable {

    //خصوصی
    PV(1),
    //پست همگانی
    Post(2),
    //کانال
    Channel(3),
    //گروهی
    Group(4),
    //سایر
    Other(5),
    //اعلان
    NotificationManager(6),
    //دعوت به گروه
    InviteToGroup(7),
    //پذیرفتن درخواست دنبال کردن
    Follow(8),
    //پیام ها
    MSG(9),
    //دعوت به کانال
    InviteToChannel(10),
    //پذیرش درخواست خصوصی
    AcceptChatRequest(11),
    //مسابقات
    Quiz(12),
    //تغییر حال
    MoodChanged(13),
    //دانلود فایل با موفقیت انجام شد
    DownloadCompleted(14),
    //ربات استارت
    ComeBack(15),
    //پنل مدیریت گروه
    GroupAdmin(16),
    //پنل مدیریت کانال
    ChannelAdmin(17),
    //پاسخ به استوری
    PVReaction(18),
    //پشتیبانی
    Support(19),

    NotificationManager_Comment(20),
    NotificationManager_Follow(21),
    NotificationManager_Like(22),
    ;
    private final int value;

    NotificationGroup(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
