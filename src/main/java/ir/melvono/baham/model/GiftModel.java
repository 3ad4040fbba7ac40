/*
 * Describes one gift in a message. The type is one of coins, golden or sticker, and it carries a
 * value plus optional id, name, count, MID and a fromMe flag. The type is the only value that is
 * guarded against null: getType maps a missing type to none, so switch statements over the result
 * never get null. The other fields are plain holders that stay null or false until they are set.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class GiftModel implements Serializable {
    private GiftType type;
    private String name;
    private String id;
    private String count;
    private String MID;
    private String value;
    private boolean fromMe;

    /**
     * This constructor sets only the type and the value, and every other field keeps its default.
     */
    public GiftModel(GiftType type, String value) {
        this.type = type;
        this.value = value;
    }

    public GiftModel(GiftType type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getMID() {
        return MID;
    }

    public String getName() {
        return name;
    }

    public GiftType getType() {
        // A null type, for example one left by setType(null), is reported as GiftType.none.
        return type == null ? GiftType.none : type;
    }

    public String getValue() {
        return value;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(GiftType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * none is a fallback that getType returns when no real type has been stored.
     */
    public enum GiftType {coins, golden, sticker, none}

}
