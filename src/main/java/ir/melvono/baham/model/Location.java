/*
 * Serializable state and city pair. Both start as empty strings and are reached through getters
 * and setters whose names begin with an underscore.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class Location implements Serializable {


    public String get_State() {
        return State;
    }

    public void set_State(String _State) {
        State = _State;
    }

    public String get_City() {
        return City;
    }

    public void set_City(String _City) {
        City = _City;
    }

    private String State = "";
    private String City = "";

}
