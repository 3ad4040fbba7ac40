/*
 * Holds a prize list of LuckyItem entries together with the user's chance count. Both are set by
 * the constructor and can be replaced through setters, and the list is stored as passed, not
 * copied.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.tools.luckywheel.model.LuckyItem;

import java.util.List;

public class LuckyWheelResponse {
    private List<LuckyItem> prizelist;
    private int user_chances;

    public LuckyWheelResponse(List<LuckyItem> prizelist, int user_chances) {
        this.prizelist = prizelist;
        this.user_chances = user_chances;
    }

    public List<LuckyItem> getPrizelist() {
        return this.prizelist;
    }

    public int getUser_chances() {
        return this.user_chances;
    }

    public void setPrizelist(List<LuckyItem> prizelist) {
        this.prizelist = prizelist;
    }

    public void setUser_chances(int user_chances) {
        this.user_chances = user_chances;
    }
}
