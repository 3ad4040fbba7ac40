/*
 * Serializable Gson packet that pairs a user id with a block flag.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * blockState is mapped to the "blockerUId" JSON key rather than its own name, so JSON with that
 * key fills this flag.
 */
data class BlockPacket(@Expose
                       @SerializedName("userId")
                       val userId: String,
                       @Expose
                       @SerializedName("blockerUId")
                       val blockState: Boolean) : Serializable
