/*
 * Two candidate kinds, image and video, with no attached data.
 */
package ir.melvono.baham.enums

enum class CandidateType {
    image,
    video
}
