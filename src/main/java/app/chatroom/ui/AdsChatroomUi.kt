/*
 * Holds the data for one advertisement item in a chat room list, as a ChatItem2 built with the
 * value 12. Most constructor values are private and read through short getter aliases. equals,
 * hashCode and toString are written out by hand over all twelve values, so two instances with the
 * same data compare equal.
 */
package app.chatroom.ui

import app.paging.adapter.ChatItem2

/**
 * adsId and type have no getter, so outside code sees them only through equals, hashCode and
 * toString.
 */
class AdsChatroomUi(
    val id: String,
    private val adsId: String,
    private val type: String?,
    private val link: String?,
    private val position: Int,
    private val pic: String,
    private val name: String,
    private val tag: String,
    val description: String,
    private val textColorButton: Int,
    private val backgroundColorButton: Int,
    private val textButton: String
) : ChatItem2(12) {
    val bckPic get() = backgroundColorButton
    val link_ get() = link
    val name_ get() = name
    val pic_ get() = pic
    val pos get() = position

    /**
     * Compares every constructor value in turn and returns false at the first mismatch, so an ad
     * whose link alone differs counts as a different item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdsChatroomUi) return false

        if (id != other.id) return false
        if (adsId != other.adsId) return false
        if (type != other.type) return false
        if (link != other.link) return false
        if (position != other.position) return false
        if (pic != other.pic) return false
        if (name != other.name) return false
        if (tag != other.tag) return false
        if (description != other.description) return false
        if (textColorButton != other.textColorButton) return false
        if (backgroundColorButton != other.backgroundColorButton) return false
        if (textButton != other.textButton) return false

        return true
    }

    val textColor get() = textColorButton
    val textB get() = textButton
    /**
     * Folds the same twelve values as equals with the multiplier 31. A null type or link adds 0
     * and the Int values are added directly, so equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + adsId.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + position
        result = 31 * result + pic.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + textColorButton
        result = 31 * result + backgroundColorButton
        result = 31 * result + textButton.hashCode()
        return result
    }
    val tagAds get() = tag
    override fun toString(): String {
        return "AdsChatroomUi(id=$id, adsId=$adsId, type=$type, link=$link, position=$position, pic=$pic, name=$name, tag=$tag, description=$description, textColorButton=$textColorButton, backgroundColorButton=$backgroundColorButton, textButton=$textButton)"
    }


}
