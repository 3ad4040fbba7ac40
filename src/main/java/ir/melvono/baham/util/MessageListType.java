/*
 * A TypeToken subclass that captures List<Messages> so Gson can parse private messages in
 * MessagesSaver.
 */
package ir.melvono.baham.util;

import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.classes.Messages;

import java.util.List;

class MessageListType extends TypeToken<List<Messages>> {
    final MessagesSaver saver;
    MessageListType(MessagesSaver messagessaver) {
        super();
        saver = messagessaver;
    }
}
