/*
 * Wraps a list of QuizCat categories together with a price string.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizCatModel implements Serializable {
    private ArrayList<QuizCat> categories;
    /**
     * The price is kept as a String, so callers must parse it before doing any arithmetic.
     */
    private String price;

    public ArrayList<QuizCat> getCategories() {
        return categories;
    }

    public String getPrice() {
        return price;
    }

    public void setCategories(ArrayList<QuizCat> categories) {
        this.categories = categories;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
