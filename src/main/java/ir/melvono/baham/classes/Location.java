/*
 * Serializable pair of state and city strings that start empty. The setters accept null, so the
 * getters may return null after a set.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class Location implements Serializable {
    private String State = "";
    private String City = "";

    public String get_City() {
        return this.City;
    }

    public String get_State() {
        return this.State;
    }

    public void set_City(String _City) {
        this.City = _City;
    }

    public void set_State(String _State) {
        this.State = _State;
    }
}
