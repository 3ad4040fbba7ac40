/*
 * Immutable value holding five network flags, with value equality, a hash over all five fields and
 * a readable toString. copy builds a new instance from five explicit values, and copyWithDefaults
 * lets a caller keep selected fields of an existing state by setting bits in a mask.
 */
package app.network3;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isBlocked;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming, boolean blocked) {
        this.isConnected = connected;
        this.isValidated = validated;
        this.isMetered = metered;
        this.isNotRoaming = notRoaming;
        this.isBlocked = blocked;
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public boolean isValidated() {
        return this.isValidated;
    }

    public boolean isMetered() {
        return this.isMetered;
    }

    public boolean isNotRoaming() {
        return this.isNotRoaming;
    }

    public boolean isBlocked() {
        return this.isBlocked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState other = (NetworkState) o;
        if (this.isConnected != other.isConnected) {
            return false;
        }
        if (this.isValidated != other.isValidated) {
            return false;
        }
        if (this.isMetered != other.isMetered) {
            return false;
        }
        if (this.isNotRoaming != other.isNotRoaming) {
            return false;
        }
        return this.isBlocked == other.isBlocked;
    }

    @Override
    public int hashCode() {
        // Standard multiplier-31 hash; Boolean.hashCode gives 1231 for true and 1237 for false, so
        // equal states always hash alike.
        int result = Boolean.hashCode(this.isConnected);
        result = 31 * result + Boolean.hashCode(this.isValidated);
        result = 31 * result + Boolean.hashCode(this.isMetered);
        result = 31 * result + Boolean.hashCode(this.isNotRoaming);
        result = 31 * result + Boolean.hashCode(this.isBlocked);
        return result;
    }

    @Override
    public String toString() {
        return "NetworkState(isConnected=" + this.isConnected
            + ", isValidated=" + this.isValidated
            + ", isMetered=" + this.isMetered
            + ", isNotRoaming=" + this.isNotRoaming
            + ", isBlocked=" + this.isBlocked + ")";
    }

    /**
     * Reads none of this instance's fields; the result depends only on the arguments.
     */
    public NetworkState copy(boolean connected, boolean validated, boolean metered,
                             boolean notRoaming, boolean blocked) {
        return new NetworkState(connected, validated, metered, notRoaming, blocked);
    }

    /**
     * A set bit means take that field from state instead of the argument: 1 connected, 2
     * validated, 4 metered, 8 notRoaming, 16 blocked. Example: flags 5 keeps state's isConnected
     * and isMetered and uses the passed validated, notRoaming and blocked values. extra is never
     * read, and a null state throws NullPointerException at the final copy call.
     */
    public static NetworkState copyWithDefaults(NetworkState state, boolean connected,
                                             boolean validated, boolean metered,
                                             boolean notRoaming, boolean blocked,
                                             int flags, Object extra) {
        if ((flags & 1) != 0) {
            connected = state.isConnected;
        }
        if ((flags & 2) != 0) {
            validated = state.isValidated;
        }
        if ((flags & 4) != 0) {
            metered = state.isMetered;
        }
        if ((flags & 8) != 0) {
            notRoaming = state.isNotRoaming;
        }
        if ((flags & 16) != 0) {
            blocked = state.isBlocked;
        }
        return state.copy(connected, validated, metered, notRoaming, blocked);
    }
}
