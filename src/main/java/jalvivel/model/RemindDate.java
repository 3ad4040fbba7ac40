/*
 * Immutable triple of day, hours and minute values, with value equality over all three fields and
 * a matching hash.
 */
package jalvivel.model;

public final class RemindDate {
    public final int remindDay;
    public final int remindHours;
    public final int remindMinute;

    /**
     * No range is enforced, so negative or out-of-range values are stored and compared as given.
     */
    public RemindDate(int remindDay, int remindHours, int remindMinute) {
        this.remindDay = remindDay;
        this.remindHours = remindHours;
        this.remindMinute = remindMinute;
    }

    public final int getRemindDay() {
        return this.remindDay;
    }

    public final int getRemindHours() {
        return this.remindHours;
    }

    public final int getRemindMinute() {
        return this.remindMinute;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, so logs show RemindDateChatroomShopUi.
        return "RemindDateChatroomShopUi(remindDay=" + this.remindDay + ", remindHours=" + this.remindHours + ", remindMinute=" + this.remindMinute + ")";
    }

    @Override
    public int hashCode() {
        // Fields are combined with multiplier 31 in int arithmetic, and overflow wraps silently;
        // for example, day 2, hours 9, minute 30 gives (2*31+9)*31+30 = 71*31+30 = 2231.
        int result = this.remindDay;
        result = result * 31 + this.remindHours;
        result = result * 31 + this.remindMinute;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RemindDate)) {
            return false;
        }
        RemindDate castOther = (RemindDate) other;
        if (this.remindDay != castOther.remindDay) {
            return false;
        }
        if (this.remindHours != castOther.remindHours) {
            return false;
        }
        return this.remindMinute == castOther.remindMinute;
    }
}
