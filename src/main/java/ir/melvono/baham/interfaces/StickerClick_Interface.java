package ir.melvono.baham.interfaces;

/**
 * A sticker in a message was tapped; the sticker address is passed.
 */
public interface StickerClick_Interface {
    void OnStickerClick(String sticker);
}
