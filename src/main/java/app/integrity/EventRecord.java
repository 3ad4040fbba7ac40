/*
 * Immutable value pairing an int event type with a long timestamp, exposed through the overridden
 * a() and b(). equals accepts any f_2 whose a() and b() match, not only another EventRecord, and
 * hashCode uses the same two fields, so equal records hash alike.
 */
package app.integrity;

import com.google.android.play.integrity.internal.f_2;

public final class EventRecord extends f_2 {
    public final int eventType;
    public final long eventTimestamp;

    public EventRecord(int eventType, long eventTimestamp) {
        this.eventType = eventType;
        this.eventTimestamp = eventTimestamp;
    }

    @Override
    public final int a() {
        return this.eventType;
    }

    @Override
    public final long b() {
        return this.eventTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof f_2) {
            f_2 other = (f_2) obj;
            if (this.eventType == other.a() && this.eventTimestamp == other.b()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.eventTimestamp;
        // The long is folded to an int by XORing its high and low 32 bits, so a timestamp of 1
        // folds to 1 because its high half is zero. The type, XORed and multiplied by 1000003, is
        // mixed in after that.
        return ((this.eventType ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        int i = this.eventType;
        long j = this.eventTimestamp;
        StringBuilder sb = new StringBuilder();
        sb.append("EventRecord{eventType=");
        sb.append(i);
        sb.append(", eventTimestamp=");
        sb.append(j);
        sb.append("}");
        return sb.toString();
    }
}
