/*
 * Holds a picture URL, a data string, a numeric type and a title, all set by the constructor; only
 * data and type have setters afterwards. Title is package-private, so classes in this package can
 * also read or assign it directly.
 */
package ir.melvono.baham.model;

public class Special {

    private String PicURL;
    private String Data;

    private int Type;
    String Title;

    public Special(String PicURL, String Data, int type, String title) {
        this.PicURL = PicURL;
        this.Data = Data;
        Type = type;
        Title = title;
    }

    public String getData() {
        return Data;
    }

    public String getPicURL() {
        return PicURL;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setType(int type) {
        Type = type;
    }

}
