package ir.melvono.baham.feed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import androidx.databinding.DataBindingUtil
import app.databinding.CommentItemBinding2
import app.dialog.MessageDialog
import app.loading.CommentOptionsDialog
import ir.melvono.baham.chat.views
import app.databinding.UserProfileBinding
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.auth.logIn
import ir.melvono.baham.chat.showsWithSize
import androidx.databinding.ViewDataBinding
import com.google.gson.JsonObject
import ir.melvono.baham.R
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.model.Messages
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.ui.comment.CommentActivity
import ir.melvono.baham.ui.feed.message.MessageActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.preferences.AppPreferences
import ir.melvono.baham.chat.positionInWindow
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ir.melvono.baham.chat.faintTexts
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.assertApart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewmodel.CommentFragment

/** The post's comment button opens the comment screen, which lists the comments and sends a new one; an empty one is refused. */
@RunWith(RobolectricTestRunner::class)
class CommentScreenTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    /** The post's comment count on the stand-in. */
    private fun comments(id: Long) =
        ((backend.call(ApiService.getMessage(id.toString(), "", PostArea.Notification)).value as List<*>)[0] as Messages).MCommentsCount

    /** The texts the list shows, once laid out. */
    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        fun of(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { of(v.getChildAt(it)) }
            else -> emptyList()
        }
        return of(list)
    }

    /** Opens post [id]'s comment screen from the post's comment button; gives its fragment. */
    private fun openComments(id: Long): CommentFragment {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java)
            .putExtra("id", id).putExtra("PostArea", PostArea.Notification)
        val post = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        waitFor("the post") { post.message.MID == id }
        // the button answers once the post is bound to the screen
        var opened: Intent? = null
        waitFor("the comment screen") { post.findViewById<View>(R.id.comment_holder).performClick(); opened = shadowOf(post).nextStartedActivity; opened != null }
        return Robolectric.buildActivity(CommentActivity::class.java, opened).setup().get().fragment as CommentFragment
    }

    /** Sends [text] from the screen's input bar and waits until its row shows in [list]. */
    private fun send(fragment: CommentFragment, list: RecyclerView, text: String) {
        fragment.input.setFieldText(text)
        fragment.input.getChildAt(fragment.input.childCount - 1).performClick()
        waitFor("the comment sent") { fragment.input.messageEditText.text.isNullOrEmpty() }
        // the list lays the new row out on its next frame
        waitFor("the sent comment listed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); text in texts(list) }
    }

    @Test
    fun commentScreenListsAndSendsComments() {
        val id = backend.post("hello")
        backend.call(ApiService.sendComment("first!", id.toString(), "", "0", "0", "0", "", ""))
        val fragment = openComments(id)
        val list = (fragment.binding as UserProfileBinding).listView
        waitFor("the comments") { "first!" in texts(list) }
        send(fragment, list, "second")
        assertEquals(2, comments(id))
        // a blank comment is refused: nothing is sent
        fragment.input.setFieldText("   ")
        fragment.input.getChildAt(fragment.input.childCount - 1).performClick()
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertEquals(2, comments(id))
    }

    /** On a post with no comments the first comments sent show in the open list at once, in their order. */
    @Test
    fun theFirstCommentsOnAPostShowAtOnce() {
        val id = backend.post("quiet post")
        val fragment = openComments(id)
        val list = (fragment.binding as UserProfileBinding).listView
        send(fragment, list, "me first")
        send(fragment, list, "and me")
        assertEquals(2, comments(id))
        assertEquals(listOf("me first", "and me"), texts(list).filter { it == "me first" || it == "and me" })
    }

    /** The comment bar's emoji button opens the popup; its sticker tab shows the pack's stickers four a row, in the window. */
    @Test
    fun theCommentPopupsStickerTabShowsItsStickers() {
        // the key and iv of the app's text encryption, which its sticker menu uses (they come with the install)
        AppPreferences.getInstance().putRawString("ApiKey", "k3y-of-16-bytes!")
        AppPreferences.getInstance().putRawString("ClientKey", "iv-of-16-bytes!!")
        val fragment = openComments(backend.post("hello"))
        fragment.input.emojiButton.performClick()
        val popup = fragment.emojiPopup!!
        popup.getContentView().findViewById<View>(R.id.stickers).performClick()
        val grid = popup.getStickers()!!.recycler
        var cells = listOf<View>()
        waitFor("the stickers") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); cells = (0 until grid.childCount).map(grid::getChildAt); cells.size > 4 }
        val window = fragment.requireActivity().window.decorView
        val (x, y) = cells.map { it.positionInWindow()[0] } to cells.map { it.positionInWindow()[1] }
        assertEquals(List(4) { y[0] }, y.take(4))
        assertTrue(y[4] > y[0] && x.take(4).distinct().size == 4)
        assertTrue(x.zip(y).take(4).all { (left, top) -> left >= 0 && left < window.width && top >= 0 && top < window.height })
    }

    /** The writer deletes his comment from its menu: the server no longer has it, and the list no longer shows it. */
    @Test
    fun aDeletedCommentIsGone() {
        val id = backend.post("hello")
        val fragment = openComments(id)
        val list = (fragment.binding as UserProfileBinding).listView
        send(fragment, list, "a mistake")
        val row = (0 until list.childCount).map(list::getChildAt).first { r -> views(r).any { it is TextView && it.text.toString() == "a mistake" } }
        DataBindingUtil.getBinding<CommentItemBinding2>(row)!!.frame.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = fragment.requireActivity()
        val options = (screen.supportFragmentManager.findFragmentByTag("CMF") as CommentOptionsDialog).optionsList
        val delete = (0 until options.adapter.count).first { options.adapter.getItem(it) == screen.getString(R.string.cmt_op_delete) }
        options.performItemClick(options.adapter.getView(delete, null, options), delete, 0)
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().last().requireView().findViewById<View>(R.id.ok).performClick()
        waitFor("the comment deleted") { comments(id) == 0 && "a mistake" !in texts(list) }
    }

    /**
     * On a 360x760 dp screen a comment's row shows its writer's name, its text and Reply apart, with its 40dp avatar, inside
     * the list. A new comment shows once;
     * a finger on Reply answers the first comment: the reply, and a second one, show under it.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun repliesShowUnderTheCommentTheyAnswer() {
        val id = backend.post("Saffron fields at dusk near Torbat")
        backend.call(ApiService.sendComment("Taken from the old caravanserai", id.toString(), "", "0", "0", "0", "", ""))
        val fragment = openComments(id)
        val list = (fragment.binding as UserProfileBinding).listView
        fun shown() = views(list).filter { it is TextView && it.isShown && it.height > 0 }.sortedBy { it.positionInWindow()[1] }.map { (it as TextView).text.toString() }.toList()
        fun row(text: String) = DataBindingUtil.getBinding<CommentItemBinding2>((0 until list.childCount).map(list::getChildAt).first { r -> views(r).any { it is TextView && it.text.toString() == text } })!!
        fun sendByFinger(text: String) {
            fragment.input.setFieldText(text)
            tap(fragment.input.getChildAt(fragment.input.childCount - 1)) // the send button
            waitFor("$text listed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shown().any { it.endsWith(text) } }
        }
        waitFor("the comment") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); "Taken from the old caravanserai" in shown() }
        val comment = row("Taken from the old caravanserai")
        assertApart(comment.userName, comment.emojiText, comment.replyText)
        // its writer has no picture: the avatar is 40dp, and the row fits in the list
        assertEquals(40f, comment.avatar.height / list.resources.displayMetrics.density)
        assertTrue(comment.root.height < list.height)
        sendByFinger("Lovely light")
        assertEquals(shown().toString(), 1, shown().count { it == "Lovely light" })
        for (reply in listOf("Which one?", "The one by the road")) {
            tap(row("Taken from the old caravanserai").replyText)
            sendByFinger(reply)
        }
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) } // the rows' animations end
        // each shows once, the replies under the comment they answer, each naming the writer it answers (@sara)
        val order = shown().map { it.removePrefix("@sara ") }.filter { it in listOf("Taken from the old caravanserai", "Which one?", "The one by the road") }
        assertEquals(listOf("Taken from the old caravanserai", "Which one?", "The one by the road"), order)
    }

    /** The comments the list holds, top to bottom, each as its writer's name and its text, read while scrolling through it. */
    private fun rows(list: RecyclerView): List<String> {
        val seen = sortedMapOf<Int, String>()
        list.scrollToPosition(0)
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            for (row in (0 until list.childCount).map(list::getChildAt).filter { it.showsWithSize() })
                (DataBindingUtil.getBinding<ViewDataBinding>(row) as? CommentItemBinding2)?.let { seen[list.getChildAdapterPosition(row)] = "${it.userName.text}: ${it.emojiText.text}" }
            val more = list.canScrollVertically(1).also { if (it) list.scrollBy(0, list.height / 2) }
        } while (more)
        return seen.values.toList()
    }

    /** Logs [name] in on the password screen (a new phone) and opens post [id]'s comments, once loaded; gives the screen and its list. */
    private fun openCommentsAs(name: String, id: Long): Pair<CommentFragment, RecyclerView> {
        AppPreferences.getInstance().clear()
        logIn(name)
        val fragment = openComments(id)
        val list = (fragment.binding as UserProfileBinding).listView
        waitFor("the comments") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rows(list).isNotEmpty() }
        return fragment to list
    }

    /** [who] ([name]) comments [text] on post [id] from another phone, answering comment [answers] when given; gives its id. */
    private fun comment(who: JsonObject, name: String, id: Long, text: String, answers: String = "0") = server.form("fnname" to "sendcomment",
        "username" to name, "password" to who["PWD"].asString, "parentid" to id.toString(), "message" to text, "commentID" to answers)["MID"].asString

    /**
     * kourosh, logged in on a new phone, comments twice under shabnam's comments: each of his rows names him, and as the
     * list is scrolled through again each row names its own comment's writer.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun eachCommentNamesItsWriter() {
        val id = backend.post("Tulips by the Karaj road")
        val shabnam = server.signUpAndSignIn("shabnam", "09125550012")
        server.signUpAndSignIn("kourosh", "09125550013")
        for (text in listOf("Were they wild tulips?", "So bright", "I was there too")) comment(shabnam, "shabnam", id, text)
        val (fragment, list) = openCommentsAs("kourosh", id)
        for (text in listOf("Mine are red", "And yellow")) {
            fragment.input.setFieldText(text)
            tap(fragment.input.getChildAt(fragment.input.childCount - 1)) // the send button
            waitFor("$text listed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rows(list).any { it.endsWith(text) } }
        }
        // read twice, scrolling down through the list each time: the rows are bound afresh as they come back into the window
        repeat(2) { assertEquals(listOf("shabnam: Were they wild tulips?", "shabnam: So bright", "shabnam: I was there too", "kourosh: Mine are red",
            "kourosh: And yellow"), rows(list)) }
    }

    /** On shabnam's new phone, her comment's "See 3 replies" shows kourosh's three replies under it, in their order. */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun seeRepliesShowsTheReplies() {
        val id = backend.post("Tulips by the Karaj road")
        val shabnam = server.signUpAndSignIn("shabnam", "09125550012")
        val kourosh = server.signUpAndSignIn("kourosh", "09125550013")
        val asked = comment(shabnam, "shabnam", id, "Were they wild tulips?")
        for (text in listOf("Yes, wild ones", "Red and yellow", "Near the river")) comment(kourosh, "kourosh", id, text, asked)
        comment(kourosh, "kourosh", id, "Lovely colours")
        val (_, list) = openCommentsAs("shabnam", id)
        assertEquals(listOf("shabnam: Were they wild tulips?", "kourosh: Lovely colours"), rows(list))
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        tap(views(list).first { it is TextView && it.text.toString() == "See 3 replies" })
        waitFor("the replies") { rows(list) == listOf("shabnam: Were they wild tulips?", "kourosh: Yes, wild ones", "kourosh: Red and yellow",
            "kourosh: Near the river", "kourosh: Lovely colours") }
    }

    /**
     * Drawn natively on a 360x760 dp screen, the names of a comment's two writers (shabnam, kourosh) read at least 4.5:1 on
     * the list (in the app's green, #57B72D, they read 2.6:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWritersNamesRead() {
        val id = backend.post("Tulips by the Karaj road")
        val shabnam = server.signUpAndSignIn("shabnam", "09125550012")
        comment(shabnam, "shabnam", id, "Were they wild tulips?")
        comment(server.signUpAndSignIn("kourosh", "09125550013"), "kourosh", id, "Lovely colours")
        val (fragment, list) = openCommentsAs("shabnam", id)
        val names = (0 until list.childCount).mapNotNull { (DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? CommentItemBinding2)?.userName }
        waitFor("the names") { names.map { it.text.toString() } == listOf("shabnam", "kourosh") }
        assertEquals(emptyList<String>(), faintTexts(fragment.requireActivity().window.decorView, names))
    }
}
