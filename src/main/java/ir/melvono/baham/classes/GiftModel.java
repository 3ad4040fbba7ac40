/*
 * Holds one gift entry: a GiftType category plus string count, id, name and value fields and a
 * fromMe flag. One of the two constructors fixes the type, and optionally the value, and setters
 * fill in the rest. The class is Serializable, so whole entries can pass through Java
 * serialization, and the type getter never returns null.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class GiftModel implements Serializable {
    public enum GiftType {
        coins,
        golden,
        sticker,
        none
    }

    private String count;
    private boolean fromMe;
    private String id;
    private String name;
    private GiftType type;
    private String value;

    public GiftModel(GiftType Type) {
        this.type = Type;
    }


    public String getCount() {
        return this.count;
    }


    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public GiftType getType() {
        // A null type reads as GiftType.none, so callers can switch on the result without a null
        // check. This covers setType(null) and a deserializer that leaves the field unset.
        return this.type == null ? GiftType.none : this.type;
    }


    public String getValue() {
        return this.value;
    }

    public boolean isFromMe() {
        return this.fromMe;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setType(GiftType type) {
        this.type = type;
    }


    public void setValue(String value) {
        this.value = value;
    }


    public GiftModel(GiftType Type, String Value) {
        this.type = Type;
        this.value = Value;
    }
}
