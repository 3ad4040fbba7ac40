/*
 * A TypeToken subclass that captures List<GroupMessages> for Gson in GroupMessagesSaver; the saver
 * reference is only held.
 */
package ir.melvono.baham.util;

import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.classes.GroupMessages;

import java.util.List;

class GroupMessageListType extends TypeToken<List<GroupMessages>> {
    final GroupMessagesSaver saver;
    GroupMessageListType(GroupMessagesSaver groupmessagessaver) {
        super();
        saver = groupmessagessaver;
    }
}
