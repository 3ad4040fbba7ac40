/*
 * Gson TypeToken subclass that captures the generic type List<GroupMessages>.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GroupMessages

class GroupMessageListType : TypeToken<List<GroupMessages>>()
