/*
 * Gson serializer and deserializer for the EventContentState variants, keyed by an event type.
 * serialize writes the type's enum name plus a nested data object holding the variant's post and
 * comments. deserialize reads the type back, accepting either that name or a 1-based number, then
 * builds the matching variant from the nested data object or, if that is absent, from the root
 * itself. Follow carries no data in either direction.
 */
package ir.melvono.baham.di.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.EventType
import ir.melvono.baham.ui.notification.domin.models.SimpleCommentUi
import ir.melvono.baham.ui.notification.domin.models.SimplePostUi
import java.lang.reflect.Type

class EventContentStateAdapter :
    JsonSerializer<EventContentState>,
    JsonDeserializer<EventContentState> {
    /**
     * JSON keys shared by serialize and deserialize; renaming one changes the wire format in both
     * directions.
     */
    private val TYPE = "type"
    private val DATA = "data"
    private val POST = "post"
    private val COMMENT = "comment"
    private val PARENT_COMMENT = "parentComment"
    private val REPLAY_COMMENT = "replayComment"
    /**
     * Concrete types passed to context.deserialize, since the context needs a target Type for each
     * nested field.
     */
    private val simplePostType = TypeToken.get(SimplePostUi::class.java).type
    private val simpleCommentType = TypeToken.get(SimpleCommentUi::class.java).type

    override fun serialize(
        src: EventContentState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {

        val root = JsonObject()

        // The enum name is written, which deserialize reads back through EventType.valueOf.
        root.addProperty(TYPE, src.type.name)

        // -------- DATA Object --------
        val data = JsonObject()

        // Field sets per variant: Like writes post; Comment and OtherComment write post,
        // parentComment and comment; Replay writes post, comment and replayComment; Follow leaves
        // data empty.
        when (src) {
            is EventContentState.Like -> {
                data.add(POST, context.serialize(src.post))
            }

            is EventContentState.Comment -> {
                data.add(POST, context.serialize(src.post))
                data.add(PARENT_COMMENT, context.serialize(src.parentComment))
                data.add(COMMENT, context.serialize(src.comment))
            }

            is EventContentState.OtherComment -> {
                data.add(POST, context.serialize(src.post))
                data.add(PARENT_COMMENT, context.serialize(src.parentComment))
                data.add(COMMENT, context.serialize(src.comment))
            }

            is EventContentState.Replay -> {
                data.add(POST, context.serialize(src.post))
                data.add(COMMENT, context.serialize(src.comment))
                data.add(REPLAY_COMMENT, context.serialize(src.replayComment))
            }

            is EventContentState.Follow -> {
                // همینجا هیچ دیتایی اضافه نمی‌شود
            }
        }

        // data is always present, even as {} for Follow.
        root.add(DATA, data)

        return root
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EventContentState {

        val jsonObject = json.asJsonObject

        // --- Parse Type ---
        val typeString = jsonObject[TYPE].asString

        val type = if (typeString.isNotEmpty()) {
            // Only the first character decides the form: "3" selects EventType.entries[2], the
            // third constant, while "LIKE" is looked up by name.
            if (typeString[0] in '0'..'9') {
                // --- numeric enum ---
                EventType.entries[typeString.toInt() - 1]
            } else {
                // --- string enum ---
                EventType.valueOf(typeString)
            }
        } else {
            EventType.valueOf(typeString)
        }
        // Follow returns before any data lookup, so its JSON needs nothing beyond the type.
        if (type == EventType.FOLLOW) return EventContentState.Follow


        // --- DATA section (ممکنه وجود نداشته باشه) ---
        val dataJson = jsonObject.get(DATA)
        // Accepts both {"type":..,"data":{"post":..}} and a flat {"type":..,"post":..} layout.
        val dataObj = if (dataJson != null && dataJson.isJsonObject) {
            dataJson.asJsonObject
        } else {
            jsonObject   // اگر ساختار تخت بود
        }


// ---------- تبدیل ----------
        return when (type) {
            EventType.LIKE -> {
                EventContentState.Like(
                    context.deserialize<SimplePostUi>(dataObj.get(POST), simplePostType)
                )
            }

            // MY_COMMENT builds Comment and COMMENT builds OtherComment; the two share a layout
            // and differ only in which variant results.
            EventType.MY_COMMENT -> {
                EventContentState.Comment(
                    post = context.deserialize(dataObj.get(POST), simplePostType),
                    comment = context.deserialize(dataObj.get(COMMENT), simpleCommentType),
                    parentComment = if (dataObj.has(PARENT_COMMENT) && !dataObj.get(PARENT_COMMENT).isJsonNull)
                        context.deserialize(dataObj.get(PARENT_COMMENT), simpleCommentType)
                    else {
                        // A missing or JSON-null parentComment yields null instead of being passed
                        // to the context.
                        null
                    },
                )
            }
            EventType.COMMENT -> {
                EventContentState.OtherComment(
                    post = context.deserialize(dataObj.get(POST), simplePostType),
                    comment = context.deserialize(dataObj.get(COMMENT), simpleCommentType),
                    parentComment = if (dataObj.has(PARENT_COMMENT) && !dataObj.get(PARENT_COMMENT).isJsonNull)
                        context.deserialize(dataObj.get(PARENT_COMMENT), simpleCommentType)
                    else {
                        null
                    },
                )
            }

            // Any other EventType constant reaches the else branch below and fails with
            // JsonParseException.
            EventType.REPLAY -> {
                EventContentState.Replay(
                    post = context.deserialize(dataObj.get(POST), simplePostType),
                    comment = context.deserialize(dataObj.get(COMMENT), simpleCommentType),
                    replayComment = context.deserialize(dataObj.get(REPLAY_COMMENT), simpleCommentType)
                )
            }

            else -> throw JsonParseException("Unknown event type: $type")
        }
    }
}
