/*
 * Builds a fixed set of sample sticker shop data in memory once, when the class is first loaded:
 * two categories of shop items, a default sticker and four category states. The static block
 * creates the singleton first because every item is built through its createSticker. Order inside
 * that block matters: categories must be assigned before popularState and defaultSticker, which
 * both read it. The loading, error and empty states all carry an empty list and differ only in the
 * loading flag and the error text.
 */
package app.sticker.category;

import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.model.UiText;

import java.util.List;

import app.sticker2.StickerCategoryUiModel;
import app.sticker2.StickerShopItemUiModel;

import kotlin.collections.CollectionsKt;

public final class StickerCatalog {
    public static final StickerCatalog INSTANCE;
    public static final List<StickerCategoryUiModel> categories;
    public static final StickerShopItemUiModel defaultSticker;
    public static final StickerCategoryState emptyState;
    public static final StickerCategoryState errorState;
    public static final StickerCategoryState loadingState;
    public static final int paddingDp;
    public static final StickerCategoryState popularState;

    public final StickerCategoryState getPopularState() {
        return popularState;
    }

    /**
     * Wraps a new Sticker in a shop item. The ninth argument of the item is true only when
     * discountValue is positive and below points, so 200 with 150 gives true while 120 with 0 or
     * 90 with 90 gives false; the next argument is true only for points 0. Points and discount are
     * also passed as decimal text, e.g. "200" and "150".
     */
    public final StickerShopItemUiModel createSticker(int groupId, String title, int points, int discountValue, boolean animated) {
        Sticker srcSticker = new Sticker(groupId, title, points, 24, "", "نمونه", title, 0, discountValue);
        srcSticker.setType(animated ? Sticker.Type.Animated : Sticker.Type.Normal);
        return new StickerShopItemUiModel(groupId, title, points, discountValue, "", animated, srcSticker, discountValue > 0 && discountValue < points, points == 0, String.valueOf(points), String.valueOf(discountValue));
    }

    static  {
        StickerCatalog catalog = new StickerCatalog();
        INSTANCE = catalog;
        // Mask 24 sets both bits 8 and 16, so those items get discount 0 and are not animated;
        // item 1003 uses 16 alone, so its discount of 150 survives.
        List stickers1 = CollectionsKt.listOf(new StickerShopItemUiModel[]{StickerCatalog.createStickerWithDefaults(catalog, 1001, "سلام", 0, 0, false, 24, null), StickerCatalog.createStickerWithDefaults(catalog, 1002, "خوشحال", 120, 0, false, 24, null), StickerCatalog.createStickerWithDefaults(catalog, 1003, "قلب", 200, 150, false, 16, null), StickerCatalog.createStickerWithDefaults(catalog, 1004, "دوستانه", 90, 0, false, 24, null), StickerCatalog.createStickerWithDefaults(catalog, 1005, "بامزه", 0, 0, false, 24, null)});
        long firstCategoryId = 1L;
        StickerCategoryUiModel stickerCategory1 = new StickerCategoryUiModel(firstCategoryId, "استیکرهای محبوب", stickers1);
        // The animated item calls createSticker directly, since any mask with bit 16 would force
        // animated back to false.
        StickerCategoryUiModel stickerCategory2 = new StickerCategoryUiModel(2L, "جدیدترین\u200cها", CollectionsKt.listOf(new StickerShopItemUiModel[]{catalog.createSticker(2010, "متحرک", 300, 220, true), StickerCatalog.createStickerWithDefaults(catalog, 1011, "خنده", 80, 0, false, 24, null), StickerCatalog.createStickerWithDefaults(catalog, 1012, "تبریک", 0, 0, false, 24, null), StickerCatalog.createStickerWithDefaults(catalog, 1013, "روزمره", 160, 0, false, 24, null)}));
        categories = CollectionsKt.listOf(new StickerCategoryUiModel[]{stickerCategory1, stickerCategory2});
        popularState = new StickerCategoryState(categories, false, null, null);
        loadingState = new StickerCategoryState(CollectionsKt.emptyList(), true, null, null);
        errorState = new StickerCategoryState(CollectionsKt.emptyList(), false, new UiText.DynamicString("خطا در دریافت لیست استیکرها"), null);
        emptyState = new StickerCategoryState(CollectionsKt.emptyList(), false, null, null);
        // CollectionsKt.first throws on an empty list, so both categories and the first category's
        // stickers must stay non-empty; defaultSticker ends up as item 1001.
        StickerCategoryUiModel firstCategory = (StickerCategoryUiModel) CollectionsKt.first(categories);
        defaultSticker = (StickerShopItemUiModel) CollectionsKt.first(firstCategory.getStickers());
        paddingDp = 8;
    }

    // Fills in the defaults for discountValue (bit 8) and animated (bit 16) when their bits are set in mask.
    public static StickerShopItemUiModel createStickerWithDefaults(StickerCatalog catalog, int sId, String title, int points, int discountValue, boolean animated, int mask, Object marker) {
        if ((mask & 8) != 0) {
            discountValue = 0;
        }
        if ((mask & 16) != 0) {
            animated = false;
        }
        return catalog.createSticker(sId, title, points, discountValue, animated);
    }
}
