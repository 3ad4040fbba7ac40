/*
 * Draws the two kinds of share-sheet rows in Compose: a chat row that stacks its name over an
 * optional last-message line, and an app row that puts an optional icon before its name. Both rows
 * span the full width and call the given onClick on a tap anywhere in them; padding comes after
 * clickable, so the padding counts as part of the touch area.
 */
package sharesheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.list.AppItem
import ir.melvono.baham.model.ChatItem

/** One chat of the share sheet: its name, and its last message under it. */
@Composable
fun ShareChatItem(chat: ChatItem, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // A null name shows as an empty line; both texts are cut to a single line with an
        // ellipsis.
        Text(chat.name.orEmpty(), style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // With no last message the second line is left out, so such a row is one line shorter.
        chat.lastMessageText?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** One app that can take the shared link: its icon and its name. */
@Composable
fun ShareAppItem(app: AppItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An app without an icon gets no image, but the spacer still leaves 12 dp before its name.
        app.getIcon()?.let {
            Image(it.toBitmap().asImageBitmap(), contentDescription = null, modifier = Modifier.size(40.dp))
        }
        Spacer(Modifier.width(12.dp))
        Text(app.getName(), style = MaterialTheme.typography.bodyLarge)
    }
}
