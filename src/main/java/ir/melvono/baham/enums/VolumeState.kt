/*
 * Two volume states, ON and OFF, with no fields attached.
 */
package ir.melvono.baham.enums

enum class VolumeState {
    ON, OFF,
}
