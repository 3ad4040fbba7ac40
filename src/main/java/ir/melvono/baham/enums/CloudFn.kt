/*
 * Eighteen constants with no fields, each identified only by name and ordinal.
 */
package ir.melvono.baham.enums

enum class CloudFn {
    ADD,
    MSG,
    PV,
    CPV,
    GPV,
    NewGroup,
    NewChanel,
    ADV,
    Supp,
    ACR,
    Quiz,
    EnableXMPP,
    Mood,
    Event,
    ChannelAdmin,
    GroupAdmin,
    DGP,
    DCP
}
