/*
 * Holds a list of Medal entries and a list of UserMedals records, each pairing a medal id string
 * with an active string.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.model.Medal;

import java.io.Serializable;
import java.util.ArrayList;

public class MedalsItem implements Serializable{
    private ArrayList<Medal> medals;
    private ArrayList<UserMedals> users_medals;

    public ArrayList<Medal> getMedals() {
        return this.medals;
    }

    public ArrayList<UserMedals> getUsers_medals() {
        return this.users_medals;
    }

    /**
     * Non-static inner class, so serializing a UserMedals also serializes its enclosing
     * MedalsItem, which therefore must stay Serializable too.
     */
    public class UserMedals implements Serializable{
        private String active;
        private String medal_id;

        public String getActive() {
            return this.active;
        }

        public String getMedal_id() {
            return this.medal_id;
        }
    }
}
