/*
 * Serializes group and private messages to JSON after changing the message object itself, clearing
 * downloadPath and any screenshot or picture field that holds a local path.
 */
package app.api

import app.ui.viewext.toJsonSafe
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.PV_Message

fun GroupMessages.serializeGroupMessage() =
    apply {
        downloadPath = null
        if (screenShot.isLocalPath()) screenShot = null
        if (mPic.isLocalPath()) mPic = null
    }.toJsonSafe()

fun PV_Message.serializePvMessage() =
    apply {
        downloadPath = null
        if (screenShot.isLocalPath()) screenShot = null
        if (mPicData.isLocalPath()) mPic = null
    }.toJsonSafe()

/**
 * Any non-empty value that doesn't start with "http" counts as local, so "https" URLs are kept.
 */
private fun String?.isLocalPath() = !isNullOrEmpty() && !startsWith("http")
