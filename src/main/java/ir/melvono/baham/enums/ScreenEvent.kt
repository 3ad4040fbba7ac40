/*
 * Maps screen constants to fixed string values. Several values differ from the constant name:
 * newPostsFragment is MessageList_Fragment and movieFragment is MovieMessage_Fragment. Callers
 * that need the text must read value.
 */
package ir.melvono.baham.enums

enum class ScreenEvent(val value: String) {
    homeFragment("HomeMessage_Fragment"),
    freeHomeFragment("FreeHomeFragment"),
    newPostsFragment("MessageList_Fragment"),
    topPostsFragment("TopMessage_Fragment"),
    movieFragment("MovieMessage_Fragment"),
    supportedPostsFragment("SupportedPostsFragment"),
    servicesFragment("ServiceTabFragment"),
    chatListFragment("ChatListFragment"),
    profileFragment("ProfileFragment"),
    chattinFtagment("ChattinFtagment"),
    quizArea("QuizArea"),
    feedExpandFragment("FeedExpandFragment"),
}
