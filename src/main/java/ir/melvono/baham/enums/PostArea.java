/*
 * Twenty-one post listing areas, from Home and New to Notification and Ticket.
 */
package ir.melvono.baham.enums;

public enum PostArea {
    Home,New,Profile,Archive,Top,NewHashTag,TopHashTag,Page,Clip,Report,Sponsored,Specials,Liked,Manage,Supported,Medal,EvreLio,Link,Notification,NotificationManager,Ticket
}
