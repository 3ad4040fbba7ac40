/*
 * Twenty-six transaction kinds, each marked by a boolean that isNegative() returns. Seventeen are
 * marked true and nine false.
 */
package ir.melvono.baham.enums;

public enum TransactionType {
    buy_sticker(true), support_post(true), add_coins(false), golden_user(false), free_coins(false), support_channel(true), invite_friend(false), invite_gift(false), support_group(true), buy_medal(true), backed_coins(false), chatting_list(true), change_username(true), add_gift(false), add_game(false), remove_game(true), create_group(true), return_money(true), remove_gift(true), chat_request(true), GoldenUser(true), change_gender(true), continue_story(true), support_story(true), buy_emoji(true), gift_pocket(false);
    private final boolean value;

    TransactionType(final boolean newValue) {
        value = newValue;
    }

    /**
     * Returns the flag passed to the constructor, for example true for buy_sticker and false for
     * add_coins.
     */
    public boolean isNegative() {
        return value;
    }
}
