/*
 * Holds two Gson-mapped supporter lists under the keys "all" and "active".
 */
package ir.melvono.baham.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SupportersResponse {
    @Expose
    @SerializedName("all")
    ArrayList<LikerList> all = new ArrayList<>();
    @Expose
    @SerializedName("active")
    ArrayList<LikerList> active = new ArrayList<>();

    /**
     * The field initializers run first but are replaced here, so the lists are exactly the ones
     * passed in, null included. Getters and setters hand over the same references.
     */
    public SupportersResponse(ArrayList<LikerList> all, ArrayList<LikerList> active) {
        this.all = all;
        this.active = active;
    }

    public ArrayList<LikerList> getActive() {
        return active;
    }

    public ArrayList<LikerList> getAll() {
        return all;
    }

    public void setActive(ArrayList<LikerList> active) {
        this.active = active;
    }

    public void setAll(ArrayList<LikerList> all) {
        this.all = all;
    }
}
