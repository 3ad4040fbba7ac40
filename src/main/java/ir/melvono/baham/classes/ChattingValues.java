/*
 * Read-only chatting option with id, description, day count, price and type; the boxed Integer
 * fields mean those getters can return null.
 */
package ir.melvono.baham.classes;

public class ChattingValues {

    private Integer id;
    private String description;
    private Integer mdays;
    private Integer mprice;
    private String mtype;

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
