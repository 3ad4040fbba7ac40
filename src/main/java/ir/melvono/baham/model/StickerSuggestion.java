/*
 * A sticker entry that also carries the emoji it matches and the id of one item in the pack. Both
 * fields are public and are also reachable through getters and setters.
 */
package ir.melvono.baham.model;

public class StickerSuggestion extends Sticker {
    public String emoji;
    public int stickerChildId;

    public String getEmoji() {
        return emoji;
    }

    public int getStickerChildId() {
        return stickerChildId;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setStickerChildId(int stickerChildId) {
        this.stickerChildId = stickerChildId;
    }
}
