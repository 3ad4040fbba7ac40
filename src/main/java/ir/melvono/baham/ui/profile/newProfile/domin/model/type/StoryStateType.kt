/*
 * Three story states for a profile, carried with no extra data.
 */
package ir.melvono.baham.ui.profile.newProfile.domin.model.type

enum class StoryStateType {
    WITHOUT_STORY,
    HAS_STORY,
    HAS_NEW_STORY
}
