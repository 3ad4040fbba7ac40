/*
 * Three request kinds, GroupName, GroupReport and ChannelReport, with no data.
 */
package ir.melvono.baham.enums;

public enum RequestType {
    GroupName,GroupReport,ChannelReport
}
