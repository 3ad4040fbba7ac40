package ir.melvono.baham.chat

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.MessageDialog
import ir.melvono.baham.R
import android.app.Activity
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.press
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.ui.supervision.ReportChatActivity
import ir.melvono.baham.supervision.ReportMessageActivity
import org.junit.Assert.assertEquals
import app.chat.StanzaPacketHandler
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.work.GroupSyncHelper
import java.util.concurrent.CountDownLatch
import java.util.Date
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.delay.packet.DelayInformation
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Shadows.shadowOf

/** [v] and every view under it. */
internal fun views(v: View): Sequence<View> =
    sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

/** Where [this] view stands in its window (x, y). */
internal fun View.positionInWindow() = IntArray(2).also { getLocationInWindow(it) }

/** Whether [this] view shows, with its size. */
internal fun View.showsWithSize() = isShown && width > 0 && height > 0

/** The children of [box] that show with their size. */
internal fun shownChildren(box: android.view.ViewGroup) = (0 until box.childCount).map(box::getChildAt).filter { it.showsWithSize() }

/** Asserts that [shown] each show with their size, none over another (their places in the window don't overlap). */
internal fun assertApart(vararg shown: View) {
    val places = shown.map { v -> v.positionInWindow().let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
    shown.forEachIndexed { i, v -> check(v.showsWithSize()) { "${v.javaClass.simpleName} ${(v as? android.widget.TextView)?.text} ${places[i]} not shown" } }
    for (i in places.indices) for (j in i + 1 until places.size)
        check(!android.graphics.Rect.intersects(places[i], places[j])) { "${shown[i].javaClass.simpleName} ${places[i]} over ${shown[j].javaClass.simpleName} ${places[j]}" }
}

/** A finger's tap at the centre of [v], which must show inside its window with its size: a touch down and up, dispatched to the window. */
internal fun tap(v: View) = v.positionInWindow().let { touch(v, it[0] + v.width / 2f, it[1] + v.height / 2f) }

/** A finger's tap on the character at [offset] of [text] (a link there, say). */
internal fun tapAt(text: TextView, offset: Int) {
    val line = text.layout.getLineForOffset(offset)
    text.positionInWindow().let { touch(text, it[0] + text.totalPaddingLeft + text.layout.getPrimaryHorizontal(offset) + 1,
        it[1] + text.totalPaddingTop + (text.layout.getLineTop(line) + text.layout.getLineBottom(line)) / 2f) }
}

/** A touch down and up at [x], [y] of [v]'s window, where [v] must show with its size. */
private fun touch(v: View, x: Float, y: Float) {
    check(v.showsWithSize() && x < v.rootView.width && y < v.rootView.height) { "${v.javaClass.simpleName} is ${v.width}x${v.height} at $x,$y" }
    val now = android.os.SystemClock.uptimeMillis()
    for ((action, time) in listOf(android.view.MotionEvent.ACTION_DOWN to now, android.view.MotionEvent.ACTION_UP to now + 50))
        v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, time, action, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** A finger held on the centre of [v], which must show inside its window, past the long-press time, then lifted. */
internal fun longPress(v: View) {
    check(v.insideWindow()) { "${v.javaClass.simpleName} is ${v.width}x${v.height} at ${v.positionInWindow().toList()}" }
    val (x, y) = v.positionInWindow().let { it[0] + v.width / 2f to it[1] + v.height / 2f }
    val (now, held) = android.os.SystemClock.uptimeMillis() to android.view.ViewConfiguration.getLongPressTimeout() + 100L
    v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(held))
    v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + held, android.view.MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The colours [v] shows in [drawn], a bitmap of [root] drawn natively, most drawn first: the first lies behind its letters
 * (most of its place), the second is its letters' as drawn (whatever colour the view names).
 */
internal fun drawnColours(drawn: android.graphics.Bitmap, root: View, v: View): List<Int> {
    val (x, y) = v.positionInWindow().zip(root.positionInWindow()) { a, b -> a - b }
    return (x until x + v.width).flatMap { i -> (y until y + v.height).map { drawn.getPixel(i, it) } }
        .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.map { it.key }
}

/** Those of [texts] that read below 4.5:1 on what is drawn behind them in [root], drawn natively, each as "text: ratio:1". */
internal fun faintTexts(root: View, texts: List<TextView>): List<String> {
    val drawn = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888).also { root.draw(android.graphics.Canvas(it)) }
    return texts.map { it to androidx.core.graphics.ColorUtils.calculateContrast(it.currentTextColor, drawnColours(drawn, root, it)[0]) }
        .filter { it.second < 4.5 }.map { "${it.first.text}: ${it.second}:1" }
}

/** Whether [v] shows with its size wholly inside its window. */
internal fun View.insideWindow() = showsWithSize() && positionInWindow().let { it[0] >= 0 && it[1] >= 0 && it[0] + width <= rootView.width && it[1] + height <= rootView.height }

/** A finger's swipe across [row], from its start to its end (a swipe to reply), or [back] from its end to its start, dispatched to its window. */
internal fun swipe(row: View, back: Boolean = false) {
    check(row.insideWindow()) { "${row.javaClass.simpleName} is ${row.width}x${row.height} at ${row.positionInWindow().toList()}" }
    val (x, y) = row.positionInWindow().let { it[0] to it[1] + row.height / 2f }
    val start = android.os.SystemClock.uptimeMillis()
    fun touch(action: Int, at: Float, time: Long) =
        row.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + time, action, x + if (back) row.width - at else at, y, 0))
    touch(android.view.MotionEvent.ACTION_DOWN, 10f, 0)
    for (step in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, 10f + step * (row.width - 10f) / 10f, step * 16L)
    touch(android.view.MotionEvent.ACTION_UP, row.width - 1f, 200)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The main screen's chats tab, where a finger on the row that shows [text] opens its chat, a [type]. */
internal fun <A : Activity> openFromTheChatsTab(type: Class<A>, text: String): A {
    val main = org.robolectric.Robolectric.buildActivity(ir.melvono.baham.ui.main.MainActivity::class.java).setup().get()
    main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_chat
    tap(waitFor("the row of $text") { views(main.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } })
    return open(type, next(main))
}

/** Runs the main thread until [what] holds or [millis] pass; gives [what]'s last answer. */
internal fun idleUntil(millis: Long = 10_000, what: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + millis
    while (!what() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return what()
}

/**
 * Runs the group sync (GroupWorker's) and waits for its end. Its thread stores the messages, then where the next sync
 * resumes (the last message's id): a test that went on once the messages showed left it to write that id into the
 * next test's preferences, whose sync then asked the stand-in (numbering afresh) for later messages only.
 */
internal fun syncGroups(context: Context) {
    val done = CountDownLatch(1)
    GroupSyncHelper().sync(context, object : GroupSyncHelper.ResultCallback {
        override fun onFailure() = done.countDown()
        override fun onSuccess() = done.countDown()
    })
    check(idleUntil { done.count == 0L }) { "the group sync never ended" }
}

/** A private-chat stanza from user [from] (a message unless [type] says otherwise; stamped as [sent] then, as the server stamps one it kept), as the chat connection hands it to the app's stanza handler. */
internal fun receivePrivate(from: String, stanzaId: String, body: String, type: String = "Chat", sent: Date? = null) = StanzaPacketHandler().processStanza(Message().apply {
    this.from = JidCreate.from("$from@localhost/app"); subject = type; this.stanzaId = stanzaId; this.body = body
    if (sent != null) addExtension(DelayInformation(sent))
})

/** The row of [chat]'s message list that shows [text], once it shows. */
internal fun messageRow(chat: chatActivity, text: String): View {
    idleUntil { views(chat.recyclerView).any { it is TextView && it.isShown && it.text.contains(text) } }
    var row = views(chat.recyclerView).first { it is TextView && it.isShown && it.text.contains(text) }
    while (row.parent != chat.recyclerView) row = row.parent as View
    return row
}

/** Types [text] into [chat]'s input bar and taps its send button by a finger. */
internal fun send(chat: chatActivity, text: String) {
    chat.enterView.messageEditText.setText(text)
    tap(chat.enterView.getChildAt(chat.enterView.childCount - 1)) // the send button
}

/** Whether [chat] shows its message [text] sent (the row's tick; a message still sending can't be selected). */
internal fun showsSent(chat: chatActivity, text: String) =
    shadowOf(messageRow(chat, text).findViewById<ImageView>(R.id.img_message_sent).drawable).createdFromResId == R.drawable.check

/**
 * Reports the group or channel whose profile [host] shows: its menu's [item] opens the report screen, which shows [title]
 * and, once its reasons show, [reason] is tapped; gives the server's answer that the screen then shows.
 */
internal fun reportFromTheProfilesMenu(host: Activity, item: Int, title: Int, reason: String): String {
    press(host.getString(R.string.more))
    press(host.getString(item))
    val screen = open(ReportChatActivity::class.java, next(host))
    tapTheReason(screen, host.getString(title), reason)
    return waitFor("the server's answer") { screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.isResumed } }.messageText.toString()
}

/** On a report screen, its bar titled [title] at the top, above the reasons: a finger on the reason that reads [reason]. */
internal fun tapTheReason(screen: ReportMessageActivity, title: String, reason: String) {
    val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
    val row = waitFor("the reasons") { views(list).firstOrNull { it is TextView && it.text.toString() == reason && it.insideWindow() } }
    val bar = screen.findViewById<View>(R.id.toolbar)
    assertEquals(title, screen.supportActionBar!!.title)
    check(bar.insideWindow() && bar.positionInWindow()[1] + bar.height <= list.positionInWindow()[1]) { "the bar at ${bar.positionInWindow()[1]}, the reasons at ${list.positionInWindow()[1]}" }
    tap(row)
}
