/*
 * Pairs the full list of medals with the user's own medal entries, each giving a medal id and an
 * active value as text.
 */
package ir.melvono.baham.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MedalsItem implements Serializable {


    /**
     * May return null when the data had no medals, since no default list is set.
     */
    public ArrayList<Medal> getMedals() {
        return medals;
    }

    private ArrayList<Medal> medals;

    public ArrayList<UserMedals> getUsers_medals() {
        return users_medals;
    }

    private ArrayList<UserMedals> users_medals;



    public class UserMedals implements Serializable {


        /**
         * The active state is kept as text, so callers must compare the string themselves.
         */
        private String active;

        public String getMedal_id() {
            return medal_id;
        }

        private String medal_id;


        public String getActive() {
            return active;
        }


    }
}
