/*
 * Holds one message with public fields for the text, the sender, the group and any attached file.
 * Most String getters turn null into "", so display code can use the result directly. The numeric
 * fields MTime, MID, FSize, Type and myid stay 0 when not set. Every field is public, so code can
 * skip the getters and read raw nulls.
 */
package ir.melvono.baham.classes;

public class Cloud{
	public String Message;
	public String extra_data;
	public String MPic;
	public long MTime;
	public long MID;
	public String UID;
	public String UName;
	public String UPic;
	public String GOwnerID;
	public String GPic;
	public String GID;
	public String GName;
	public int Type;
	public String Content;
	public String FN;
	public String FTitle;
	public String FLenght;
	public long FSize;
	public String Sticker;

	public String getContent() {
		return Content==null?"" :Content;
	}

	public String getExtra_data() {
		return extra_data==null?"":extra_data;
	}

	public String getFLenght() {
		return FLenght==null?"":FLenght;
	}

	public String getFN() {
		return FN==null?"":FN;
	}

	public long getFSize() {

		return FSize;
	}

	public String getFTitle() {
		return FTitle==null?"":FTitle;
	}

	public String getGID() {
		return GID==null?"":GID;
	}

	public String getGName() {
		return GName==null?"" :GName;
	}

	public String getGOwnerID() {

		return GOwnerID==null?"":GOwnerID;
	}
	public String getGPic(){
		return GPic==null?"":GPic;
	}
	/**
	 * setGPic is the only setter here; every other field is written directly.
	 */
	public void setGPic(String GPic) {
		this.GPic = GPic;
	}

	public long getMID() {
		return MID;
	}

	public String getMPic() {
		return MPic==null?"":MPic;
	}

	public long getMTime() {
		return MTime;
	}

	public String getMessage() {
		return Message==null?"" :Message;
	}

	public long getMyid() {
		return myid;
	}

	public String getSticker() {
		return Sticker==null?"":Sticker;
	}

	public int getType() {
		return Type;
	}

	public String getUID() {
		return UID==null?"":UID;
	}

	public String getUName() {
		return UName==null?"" :UName;
	}

	public String getUPic() {
		return UPic==null?"" :UPic;
	}

	/**
	 * myid is declared after the getters but is public like the rest; getMyid returns it
	 * unchanged.
	 */
	public long myid;
}
