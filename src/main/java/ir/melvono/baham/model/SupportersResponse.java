/*
 * Holds two lists of LikerList entries, all and active, which Gson reads from keys of the same
 * names. The constructor replaces both initial empty lists with the given ones, which may be null.
 * The getters return the stored lists themselves, not copies.
 */
package ir.melvono.baham.model;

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
