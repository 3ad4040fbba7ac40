/*
 * Names the profile sections that can be edited, each with the string key used to look it up.
 */
package ir.melvono.baham.ui.editProfile.state

enum class EditProfileInputType(val key:String) {
    GALLERY("gallery"),
    PROFILE("profile"),
    COVER("cover"),
    USER_NAME("userName"),
    FIRST_NAME("firstName"),
    JOB("job"),
    BIO("bio"),
    STUDY("study"),
    AGE("age"),
    MARRIED("married"),
    GENDER("gender"),
    CITY("city");

    companion object{
        /**
         * Compares the keys exactly, case included, so "Bio" does not match "bio"; a null or
         * unmatched key returns null.
         */
        fun findByKey(keyValue:String?):EditProfileInputType?{
            return entries.firstOrNull{
                it.key == keyValue
            }
        }
    }
}
