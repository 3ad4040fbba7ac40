/*
 * Eight paid services with lowercase names such as create_group and quiz_help.
 */
package ir.melvono.baham.enums;

public enum PaymentServices {
    create_group,
    more_view,
    channel_more_view,
    group_more_view,
    story_more_view,
    quiz_help,
    chatting,
    change_gender
}
