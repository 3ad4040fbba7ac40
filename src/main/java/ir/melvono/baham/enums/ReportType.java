/*
 * Nine reportable item kinds, from post and comment to gallery.
 */
package ir.melvono.baham.enums;

public enum ReportType {
    post,comment,profile,story,GroupMessage,ChannelMessage,Group,Channel,gallery
}
