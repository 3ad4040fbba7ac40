/*
 * Three lowercase monitor targets: profile, chatroom and blocked_profiles, with no fields.
 */
package ir.melvono.baham.enums

enum class UserMonitorType {
    profile, chatroom, blocked_profiles
}
