/*
 * Read-only holder for an accelerator offer's id, gift, price, special text, title, ratio and
 * picture location; the class itself never assigns these fields.
 */
package ir.melvono.baham.classes;

public class Accelerator {
	private int id;
	private String Gift;
	private String Price;
	private String Special;
	private String Title;
	private String Ratio;
	private String PicLocation;
	/**
	 * Gift, PicLocation and Special read as "" when null, but Price, Ratio and Title are returned
	 * as stored and may be null.
	 */
	public String getGift() {
		return Gift==null?"":Gift;
	}
	public int getId() {
		return id;
	}
	public String getPicLocation() {
		return PicLocation==null?"":PicLocation;
	}
	public String getPrice() {
		return Price;
	}
	public String getRatio() {
		return Ratio;
	}
	public String getSpecial() {
		return Special==null?"":Special;
	}
	public String getTitle() {
		return Title;
	}

}
