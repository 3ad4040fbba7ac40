/*
 * Serializable contact with id, picture, name, username, follow and chat status, a status message,
 * a color and a mobile number. The constructor sets only name and mobile. The other fields start
 * from their initializers ("", 0, false) or null, and setters fill them in later.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class Contact implements Serializable {
	private String user_id="";
	private String Profile_Picture="";
	private String Name;
	private String user_username="";
	private int follow_status=0;
	private String StatusM;
	private boolean Pixeli=false;
	private String UColor;
	private int chat_status;
	private String user_mobile;

	public Contact(String name, String user_mobile) {
		Name = name;
		this.user_mobile = user_mobile;
	}

	public int getChat_status() {
		return chat_status;
	}

	public String getName() {
		return Name==null?"":Name;
	}

	/**
	 * Profile_Picture starts as "", but setProfile_Picture stores null as given and this getter
	 * does not guard it.
	 */
	public String getProfile_Picture() {
		return Profile_Picture;
	}
	public String getStatusM() {
		return StatusM;
	}

	public String getUColor() {
		return UColor==null?"":UColor;
	}

	/**
	 * user_id starts as "", so this returns "" until setUser_id(null) is called, after which it
	 * returns "0".
	 */
	public String getUser_id() {
		return user_id==null?"0":user_id;
	}

	public String getUser_mobile() {
		return user_mobile==null?"":user_mobile;
	}

	public String getUser_username() {
		return user_username;
	}

	/**
	 * getFStatus and setFStatus read and write follow_status, whose default is 0.
	 */
	public int getFStatus() {
		return follow_status;
	}
	public boolean isPixeli() {
		return Pixeli;
	}

	public void setChat_status(int chat_status) {
		this.chat_status = chat_status;
	}

	public void setFStatus(int follow_status) {
		this.follow_status = follow_status;
	}

	public void setName(String name) {
		Name = name;
	}
	public void setPixeli(boolean pixeli) {
		Pixeli = pixeli;
	}
	public void setProfile_Picture(String profile_Picture) {
		Profile_Picture = profile_Picture;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public void setUser_username(String user_username) {
		this.user_username = user_username;
	}


}
