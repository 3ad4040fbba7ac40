/*
 * Thirteen message kinds, from Pic and Text to GIFT_POCKET and SELF_DESTRUCTION_TIME.
 */
package ir.melvono.baham.enums;

public enum MessageType {
    Pic,Text,Video,Audio,Sticker,ChannelADV,GroupADV,Poll,ROUNDED_VIDEO,FILE,QIZE_GAME,GIFT_POCKET,SELF_DESTRUCTION_TIME
}
