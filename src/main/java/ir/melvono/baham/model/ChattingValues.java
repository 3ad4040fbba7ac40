/*
 * Read-only model of an option with a type, description, id, price and day count. The numeric
 * fields are boxed Integers, so their getters can return null.
 */
package ir.melvono.baham.model;

public class ChattingValues {
    private String mtype, description;

    private Integer id, mprice, mdays;

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMdays() {
        return mdays;
    }

    public Integer getMprice() {
        return mprice;
    }

    public String getMtype() {
        return mtype;
    }
}
