/*
 * Seven request kinds, from last-activity queries to secret chat requests.
 */
package ir.melvono.baham.enums;

public enum SmackRequestType {
    getUserLastActivity,notifyUserLastActivity,stopRosterListener,addUserToWhiteList,removeUserFromWhiteList,SecretChat,SecretChatRequest
}
