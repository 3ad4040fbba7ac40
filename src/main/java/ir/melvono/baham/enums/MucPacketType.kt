/*
 * Four packet kinds with no fields: Group, Channel, PV and GroupReaction.
 */
package ir.melvono.baham.enums

enum class MucPacketType {
    Group,
    Channel,
    PV,
    GroupReaction
}
