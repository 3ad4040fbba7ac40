/*
 * Result of a lucky wheel request: the prize items and the user's chance count. Both are set at
 * construction and can be replaced through setters.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.tools.luckywheel.model.LuckyItem;

import java.util.List;

public class LuckyWheelResponse {

    private List<LuckyItem> prizelist;
    private int user_chances;

    public LuckyWheelResponse(List<LuckyItem> prizelist, int user_chances) {
        // The list is stored by reference, so later changes the caller makes to it show through
        // getPrizelist.
        this.prizelist = prizelist;
        this.user_chances = user_chances;
    }

    public List<LuckyItem> getPrizelist() {
        return prizelist;
    }

    public void setPrizelist(List<LuckyItem> prizelist) {
        this.prizelist = prizelist;
    }

    public int getUser_chances() {
        return user_chances;
    }

    public void setUser_chances(int user_chances) {
        this.user_chances = user_chances;
    }

}
