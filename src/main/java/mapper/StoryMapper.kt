package mapper

import app.helpers.UserSession
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia

/**
 * One StoryMedia per owner, in the order the owners first appear, holding that owner's stories in
 * list order; every group is titled [title].
 */
fun ArrayList<Story>.groupStories(title: String): ArrayList<StoryMedia> {
    val groups = LinkedHashMap<Long, StoryMedia>()
    for (story in this) {
        groups.getOrPut(story.userId) {
            StoryMedia().apply {
                userID = story.userId
                userName = story.userName
                userPic = story.userPic
                isMe = story.userId.toString() == UserSession.userId
                isPublic = story.isPublic == "1"
                this.title = title
            }
        }.stories.add(story)
    }
    groups.values.forEach { media -> media.isSeen = media.stories.all { it.seen } }
    return ArrayList(groups.values)
}
