/*
 * Pairs an id range with the time it was updated, giving value equality over all three longs,
 * while the key names only the two ends.
 */
package app.range;

import partition.IdRange;

public final class RangeUpdate extends IdRange {
    public final long updateAt;
    public final long first;
    public final long last;

    public RangeUpdate(long updateAt, long first, long last) {
        super(first, last);
        this.updateAt = updateAt;
        this.first = first;
        this.last = last;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RangeUpdate)) return false;
        RangeUpdate that = (RangeUpdate) other;
        if (this.updateAt != that.updateAt) return false;
        if (this.first != that.first) return false;
        return this.last == that.last;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields with the usual 31 multiplier, so objects that equals
        // treats as equal get equal hashes.
        int result = Long.hashCode(this.updateAt);
        result = 31 * result + Long.hashCode(this.first);
        return 31 * result + Long.hashCode(this.last);
    }

    public final long getUpdateAt() {
        return this.updateAt;
    }

    /** Names the range by its ends, without the update time. */
    public final String getKey() {
        // For example, first 10 and last 20 give "10:20".
        return this.first + ":" + this.last;
    }

    @Override
    public String toString() {
        return "RangeUpdate(updateAt=" + this.updateAt + ", first=" + this.first + ", last=" + this.last + ")";
    }
}
