/*
 * Read-only model of an item with an id, title, picture location, gift, price, ratio and special
 * text, exposed only through getters. The picture location, gift and special getters turn null
 * into an empty string, while title, price and ratio can return null.
 */
package ir.melvono.baham.model;

public class Accelerator {

    public int getId() {
        return id;
    }

    private int id;


    public String getPicLocation() {
        return (PicLocation == null) ? "" : PicLocation;
    }

    private String PicLocation;

    public String getTitle() {
        return Title;
    }

    private String Title;


    public String getGift() {
        return (Gift == null) ? "" : Gift;
    }

    private String Gift;

    public String getPrice() {
        return Price;
    }

    private String Price;


    public String getRatio() {
        return Ratio;
    }

    private String Ratio;




    public String getSpecial() {
        return (Special == null)?"":Special;
    }

    private String Special;



}
